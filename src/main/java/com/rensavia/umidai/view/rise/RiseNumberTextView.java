/*
 * Counts a TextView up from 0 to a target number with a ValueAnimator. withNumber sets the target
 * and whether it is shown as an integer or with two decimals. setDuration and setOnEndListener are
 * optional, and start then animates and calls the listener once the final value is shown.
 */
package com.rensavia.umidai.view.rise;

import java.text.DecimalFormat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0滚动增长到目标值的TextView
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

	private float mNumber;
	// 整数不带小数，浮点数保留两位
	private boolean mIsInt;
	private long mDuration = 1500;
	private EndListener mEndListener;

	public interface EndListener {
		public void onEndFinish();
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void withNumber(int number) {
		mNumber = number;
		mIsInt = true;
	}

	@Override
	public void withNumber(float number) {
		mNumber = number;
		mIsInt = false;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	@Override
	public void start() {
		// Each start call builds a new animator from the values set beforehand, so withNumber must
		// come first; without it the target stays 0.
		ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showNumber((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting the exact target at the end means the text ends on the precise target
				// rather than on whatever value the final frame carried.
				showNumber(mNumber);
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	private void showNumber(float value) {
		if (mIsInt) {
			// Integer mode truncates, so 1234.7 on the way up shows 1234; decimal mode formats
			// 3.14159 as 3.14.
			setText(String.valueOf((int) value));
		} else {
			setText(new DecimalFormat("0.00").format(value));
		}
	}
}
