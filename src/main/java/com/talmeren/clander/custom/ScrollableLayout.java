/*
 * A vertical layout that scrolls its own content up by as much as mMaxY to collapse the first
 * child, and back down to expand it. onMeasure derives mMaxY from the first child's height and
 * Constants.scale, and grows the layout by that amount. The touch methods decide when a vertical
 * drag moves this layout rather than the child below, and scrollTo clamps every scroll and reports
 * it to the listener.
 */
package com.talmeren.clander.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talmeren.clander.Constants;

/**
 * 可收起的纵向布局：第一个子控件为日历网格，其下为列表。
 * 上滑时整个布局向上滚动收起日历（保留一行，即最多滚动 行数-1 行的高度，Constants.scale = 1/(行数-1)），
 * 收起后滑动交给列表；列表在顶部时下滑展开日历。
 */
public class ScrollableLayout extends LinearLayout {

	private int mMaxY;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private OnScrollListener mOnScrollListener;
	private ScrollableHelper mHelper = new ScrollableHelper();

	public interface OnScrollListener {
		/**
		 * @param currentY 当前滚动的距离
		 * @param maxY     最大滚动距离
		 */
		void onScroll(int currentY, int maxY);
	}

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public int getMaxY() {
		return mMaxY;
	}

	public int getMinY() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		if (head != null) {
			// The head is measured first so its height is known before mMaxY is derived. For
			// example, a 600 px six-row head with scale 0.2 gives mMaxY 500, leaving 100 px, one
			// row, visible.
			measureChild(head, widthMeasureSpec, heightMeasureSpec);
			// 收起后保留一行
			mMaxY = (int) (head.getMeasuredHeight() / (1 + Constants.scale));
		}
		// 高度加上可滚动的距离，收起后下面的列表占满
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mLastY = mDownY;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = ev.getY() - mDownY;
				// Only mostly vertical drags past the touch slop are considered; shorter or more
				// horizontal ones stay with the child.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
					// 上滑且未收起，或下滑且列表在顶部并未展开：由本布局滚动
					if ((dy < 0 && getScrollY() < mMaxY) || (dy > 0 && getScrollY() > getMinY() && mHelper.isTop())) {
						// Restarting mLastY at the current point stops the slop distance already
						// moved from being applied as a jump. isTop dereferences the helper's
						// container, so setCurrentContainer must have been called before a
						// downward drag on a partly collapsed layout.
						mLastY = ev.getY();
						return true;
					}
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A finger moving up gives a positive dy and scrolls the content up. Subtracting only
			// the whole pixels used carries the fraction over: mLastY 100.0 and y 97.6 scroll by 2
			// and leave mLastY at 98.0.
			int dy = (int) (mLastY - ev.getY());
			scrollBy(0, dy);
			mLastY -= dy;
		}
		// Returning true keeps the rest of the gesture's events coming here.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// scrollBy goes through scrollTo, so drags are clamped here to between 0 and mMaxY, and
		// the listener hears every call with the clamped value.
		if (y > mMaxY) {
			y = mMaxY;
		} else if (y < getMinY()) {
			y = getMinY();
		}
		super.scrollTo(x, y);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(y, mMaxY);
		}
	}

	/**
	 * 记录收起后接管滑动的列表
	 */
	public static class ScrollableHelper {
		private View mCurrentContainer;

		public void setCurrentContainer(View scrollableView) {
			mCurrentContainer = scrollableView;
		}

		/**
		 * 列表是否已在顶部
		 */
		public boolean isTop() {
			// canScrollVertically(-1) is false when the view cannot scroll further up, which
			// counts as being at the top.
			return !mCurrentContainer.canScrollVertically(-1);
		}
	}
}
