/*
 * Rotates through an array of one-line strings, every INTERVAL milliseconds sliding the visible
 * TextView up and out while a second one slides in from below. The two stacked TextViews swap
 * roles after each step, so only two views exist however many strings there are. A self-reposting
 * runnable drives the loop: setTextArray restarts it, attaching to a window restarts it, and
 * detaching cancels it.
 */
package com.rensavia.umidai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;

/**
 * 单行公告，隔一段时间向上滚动换下一条，循环显示
 */
public class ScrollTextViewLayout extends FrameLayout {

	// 每条公告停留的时间
	private static final int INTERVAL = 3000;

	private int mAnimationDuration;
	private TextView mCurrentView;
	private TextView mNextView;
	private String[] mTexts;
	// 当前显示的是第几条，从1开始
	private int mIndex;

	/**
	 * After each step the runnable posts itself again, so one pending chain keeps running until
	 * removeCallbacks cancels it.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollToNext();
			postDelayed(this, INTERVAL);
		}
	};

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scrollText);
		mAnimationDuration = a.getInt(R.styleable.scrollText_animationDuration, 500);
		a.recycle();
		mCurrentView = createTextView();
		mNextView = createTextView();
		// Both views overlap at full size in the frame; the spare one stays invisible until a
		// scroll step fills it.
		mNextView.setVisibility(View.INVISIBLE);
		addView(mCurrentView);
		addView(mNextView);
	}

	private TextView createTextView() {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	public void setTextArray(String[] texts) {
		mTexts = texts;
		mIndex = 1;
		mCurrentView.setText(texts.length > 0 ? texts[0] : "");
		// Removing the pending runnable first keeps a second call from starting a second chain.
		// With zero or one string nothing is scheduled and the text stays put.
		removeCallbacks(mScrollRunnable);
		if (texts.length > 1) {
			postDelayed(mScrollRunnable, INTERVAL);
		}
	}

	public int getmIndex() {
		return mIndex;
	}

	private void scrollToNext() {
		// mIndex is the one-based position of the shown string, which equals the zero-based index
		// of the following one: with three strings and mIndex 3, next is 0, so the list wraps and
		// mIndex becomes 1.
		int next = mIndex % mTexts.length;
		mNextView.setText(mTexts[next]);
		mNextView.setVisibility(View.VISIBLE);

		TextView out = mCurrentView;
		// Offsets use the current view height: the outgoing text moves from 0 to -height and the
		// incoming one from +height to 0 over the same duration.
		Animation outAnim = new TranslateAnimation(0, 0, 0, -getHeight());
		outAnim.setDuration(mAnimationDuration);
		Animation inAnim = new TranslateAnimation(0, 0, getHeight(), 0);
		inAnim.setDuration(mAnimationDuration);
		out.startAnimation(outAnim);
		// 动画仍会画完，之后旧的这条不再显示
		out.setVisibility(View.INVISIBLE);
		mNextView.startAnimation(inAnim);

		// Swapping the references makes the old view the spare for the next step.
		mCurrentView = mNextView;
		mNextView = out;
		mIndex = next + 1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTexts != null && mTexts.length > 1) {
			// Cleared before posting so a chain already started by setTextArray is not doubled.
			removeCallbacks(mScrollRunnable);
			postDelayed(mScrollRunnable, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}
}
