/*
 * Extends a list with a pull-down refresh header and a load-more footer. Move events feed a small
 * header state machine: dragging down from the top reveals the header, dragging past its height
 * arms a refresh, and releasing calls onRefresh, after which the caller must call
 * onRefreshComplete. Stopping the scroll at the end or tapping the footer calls onLoadMore,
 * guarded by mIsLoadingMore until onLoadMoreComplete or setLoadingFinish, and a load never starts
 * during a header refresh. Footer text follows mCanLoadMore but is left alone while a load runs.
 */
package com.rensavia.umidai.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavia.umidai.R;

/**
 * 下拉刷新、底部加载更多的ListView
 * 只添加一个头部（下拉刷新头），所以条目点击的position要减1才是数据下标
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉头的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与下拉头移动距离之比
	private static final int RATIO = 2;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Natural height measured once in the constructor; both the hiding padding and the release
	 * threshold derive from it.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	private boolean mIsRecorded;
	private int mStartY;

	private View mFootView;
	private TextView mLoadMoreView;
	private ProgressBar mFootProgressBar;
	private boolean mFootAdded;
	private boolean mCanLoadMore = true;
	/**
	 * Set when onLoadMore is called and cleared only by onLoadMoreComplete or setLoadingFinish, so
	 * missing one of those blocks later loads.
	 */
	private boolean mIsLoadingMore;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		setLastUpdated();
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// 平时把下拉头藏在列表上方
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Added as the only header, not selectable and carrying no data object, so it occupies
		// position 0.
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.listfooter_more, null);
		mLoadMoreView = (TextView) mFootView.findViewById(R.id.load_more);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
		// Tapping the footer goes through the same guards as the scroll-triggered load.
		mFootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFootView, null, false);
		mFootAdded = true;

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener the header never moves and the touch goes straight to the
		// list.
		if (mRefreshListener != null) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (atTop()) {
					mIsRecorded = true;
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 列表滑到顶部后才开始记录下拉
				if (!mIsRecorded && atTop()) {
					mIsRecorded = true;
					mStartY = y;
				}
				if (mIsRecorded && mHeadState != REFRESHING) {
					// Example: with mHeadHeight 100, a 250 px drag gives offset 125, so the state
					// becomes RELEASE_TO_REFRESH and the top padding 25; a 120 px drag gives 60
					// and padding -40, still PULL_TO_REFRESH.
					int offset = (y - mStartY) / RATIO;
					if (offset > 0) {
						changeHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
					} else if (mHeadState != DONE) {
						changeHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only an armed header refreshes; a partial pull snaps back, and a REFRESHING
				// header is left as is.
				if (mHeadState == RELEASE_TO_REFRESH) {
					changeHeadState(REFRESHING);
					mRefreshListener.onRefresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					changeHeadState(DONE);
				}
				mIsRecorded = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 列表在顶部: 收起的下拉头高为 0, 滑动或刷新数据后可能不再是第一个子 View, 此时第一条数据贴着顶部也算
	 */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				|| (getFirstVisiblePosition() == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	private void changeHeadState(int state) {
		// Repeated states return early so text and rotation are not reset on every move event.
		if (mHeadState == state) {
			return;
		}
		mHeadState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		// Covers DONE: the negative padding hides the header above the list again.
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private void setLastUpdated() {
		mLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * 下拉刷新完成，收起下拉头
	 */
	public void onRefreshComplete() {
		// The caller must invoke this after onRefresh finishes, since touches cannot leave
		// REFRESHING.
		changeHeadState(DONE);
		setLastUpdated();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// Starts nothing without a listener or footer, after loading is finished, while a load
		// runs, or during a header refresh.
		if (mLoadMoreListener == null || !mFootAdded || !mCanLoadMore || mIsLoadingMore
				|| mHeadState == REFRESHING) {
			return;
		}
		mIsLoadingMore = true;
		mFootProgressBar.setVisibility(View.VISIBLE);
		mLoadMoreView.setText(R.string.p2refresh_doing_end_refresh);
		mLoadMoreListener.onLoadMore();
	}

	/**
	 * 加载更多完成，恢复底部状态
	 */
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		updateFootView();
	}

	/**
	 * During a load only the flag changes; the text follows at onLoadMoreComplete.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFootView();
	}

	/**
	 * 数据已全部加载，底部显示没有更多
	 */
	public void setLoadingFinish() {
		mIsLoadingMore = false;
		mCanLoadMore = false;
		updateFootView();
	}

	/**
	 * 重新加上底部加载更多，并允许再次加载
	 */
	public void addMoreView() {
		if (!mFootAdded) {
			addFooterView(mFootView, null, false);
			mFootAdded = true;
		}
		mCanLoadMore = true;
		updateFootView();
	}

	/**
	 * Removing the footer also disables startLoadMore through mFootAdded, while mCanLoadMore keeps
	 * its value.
	 */
	public void removeMoreView() {
		if (mFootAdded) {
			removeFooterView(mFootView);
			mFootAdded = false;
		}
	}

	private void updateFootView() {
		if (mIsLoadingMore) {
			return;
		}
		mFootProgressBar.setVisibility(View.GONE);
		mLoadMoreView.setText(mCanLoadMore ? R.string.p2refresh_end_click_load_more
				: R.string.p2refresh_already_end_load_more);
	}
}
