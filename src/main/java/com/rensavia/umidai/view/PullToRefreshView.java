/*
 * Wraps scrolling content in a vertical layout that adds pull-down refresh and pull-up load. The
 * header's top margin drives both: it rests at minus the header height, rises toward 0 to reveal
 * the header, and drops further to push the content up and reveal the footer parked past the
 * bottom edge. Interception starts only when the found AdapterView is at its top or bottom, after
 * which onTouchEvent moves the margin and on release either calls a listener or snaps back. While
 * a refresh runs new pulls are ignored until the matching complete method is called.
 */
package com.rensavia.umidai.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavia.umidai.R;

/**
 * 包住GridView的下拉刷新、上拉加载布局（竖直LinearLayout）
 * 头部放在最上面，用负的topMargin藏起来；尾部放在最下面的界外，头部topMargin再往上减时露出
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	// 手指移动距离与布局移动距离之比
	private static final float RATIO = 0.4f;

	private View mHeaderView;
	private View mFooterView;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private TextView mFooterTextView;
	private int mHeaderHeight;
	private int mFooterHeight;

	/**
	 * The last AdapterView child found after inflation; null means pulls are allowed in both
	 * directions at any time.
	 */
	private AdapterView<?> mAdapterView;
	private int mTouchSlop;
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	/**
	 * True from a triggered refresh until the matching complete call; blocks new pulls meanwhile.
	 */
	private boolean mRefreshing;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// Negative margin equal to its height keeps the header just above the visible area.
		params.topMargin = -mHeaderHeight;
		// 头部在XML里的子View之前
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after XML children are attached, so the footer is appended after them as the last
		// child.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = measureHeight(mFooterView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight);
		// 尾部不占本布局的高度，排在最下面的界外
		params.bottomMargin = -mFooterHeight;
		addView(mFooterView, params);

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw y is used because the content shifts as the margin changes, which would distort
		// view-relative coordinates.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a direction is chosen, the gesture is taken from the child and later moves go
			// to onTouchEvent; mLastMotionY resets so the first delta there starts from this
			// point.
			if (checkPullState(y - mLastMotionY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_NONE) {
				// 按下时没有子View接手，事件直接到这里
				if (!checkPullState(deltaY)) {
					break;
				}
			} else if (mPullState == PULL_DOWN) {
				// Deltas are incremental, so each move adds only the change since the previous
				// event.
				moveHeader(deltaY);
			} else {
				moveFooter(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// Example: header 60 px, footer 50 px; a release at margin 0 or more refreshes, a
				// release at -30 snaps back to -60.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			} else if (mPullState == PULL_UP) {
				// With the same sizes the footer is fully shown at margin -110, so a release at
				// -110 or lower loads and -90 snaps back.
				if (-topMargin >= mHeaderHeight + mFooterHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		// Always consumes, so the layout keeps getting events even when no child took the down
		// event.
		return true;
	}

	/**
	 * 根据手指方向和GridView是否到顶/到底，决定是下拉还是上拉
	 */
	private boolean checkPullState(int deltaY) {
		if (mRefreshing || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && isAdapterViewTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && isAdapterViewBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isAdapterViewTop() {
		if (mAdapterView == null || mAdapterView.getVisibility() != View.VISIBLE) {
			return true;
		}
		View first = mAdapterView.getChildAt(0);
		// An empty AdapterView counts as at the top; otherwise the first item must be position 0
		// and sit no higher than the top padding.
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isAdapterViewBottom() {
		if (mAdapterView == null || mAdapterView.getVisibility() != View.VISIBLE) {
			return true;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// Mirror of the top check: the last item must be the final adapter position with its
		// bottom inside the bottom padding.
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	private void moveHeader(int deltaY) {
		// RATIO 0.4 turns a 50 px finger move into 20 px; the margin never goes below minus the
		// header height but has no upper limit, and the arrow flips once the margin reaches 0.
		int top = Math.max(getHeaderTopMargin() + (int) (deltaY * RATIO), -mHeaderHeight);
		setHeaderTopMargin(top);
		boolean release = top >= 0;
		mHeaderImageView.setRotation(release ? 180 : 0);
		mHeaderTextView.setText(release ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	private void moveFooter(int deltaY) {
		// Clamped at minus the header height from above so a pull-up cannot reveal the header; a
		// margin of -(header+footer) or lower flips the footer arrow.
		int top = Math.min(getHeaderTopMargin() + (int) (deltaY * RATIO), -mHeaderHeight);
		setHeaderTopMargin(top);
		boolean release = -top >= mHeaderHeight + mFooterHeight;
		mFooterImageView.setRotation(release ? 180 : 0);
		mFooterTextView.setText(release ? R.string.pull_to_refresh_footer_release_label
				: R.string.pull_to_refresh_footer_pull_label);
	}

	private void headerRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		// Holds the content shifted up by the footer height so the loading footer stays visible.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderUpdateTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * 加载更多完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}
}
