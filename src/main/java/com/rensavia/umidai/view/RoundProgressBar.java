/*
 * Draws a ring-shaped progress indicator: a full background circle, then an arc covering
 * mProgress/mMax of 360 degrees, and in STROKE style only a centred percentage label. Colours,
 * stroke width, text size, max and style are read from XML attributes once in the constructor. The
 * setters change a colour or the progress afterwards and invalidate the view, so onDraw repaints
 * with the shared mPaint.
 */
package com.rensavia.umidai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rensavia.umidai.R;

/**
 * 圆形进度条：底圈 + 进度圆弧，空心时可在中间显示百分比
 */
public class RoundProgressBar extends View {

	// style属性的取值
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One Paint object is reused for every shape, so each drawing step below sets its own style,
	 * width and colour before drawing.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mRoundColor;
	private int mRoundProgressColor;
	private float mRoundWidth;
	private int mTextColor;
	private float mTextSize;
	private int mMax;
	private boolean mTextIsDisplayable;
	private int mStyle;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray must be recycled after reading, which the last constructor line does. The
		// defaults scale dp by screen density; for example, a 4 dp stroke becomes 12 px at density
		// 3.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		float density = getResources().getDisplayMetrics().density;
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 4 * density);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is subtracted so the ring stays inside the view: a 100x80 view with an 8
		// px stroke gives centre (50, 40) and radius 36, so the stroke reaches 40 px from the
		// centre.
		float radius = Math.min(cx, cy) - mRoundWidth / 2;

		// 底圈
		mPaint.setStyle(Paint.Style.STROKE);
		// Style and width are reset here because the percentage text step of the previous frame
		// left the shared paint in FILL with width 0.
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// 进度圆弧，从正上方顺时针画
		float sweep = 360f * mProgress / mMax;
		// The sweep is 360 * progress / max; for example, 25 of 100 gives 90 degrees. The oval is
		// the square around the ring's radius.
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mRoundProgressColor);
		if (mStyle == FILL) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With useCenter true the arc is closed through the centre, giving a filled pie wedge
			// instead of a line along the ring.
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		} else {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}

		// 中间的百分比
		if (mTextIsDisplayable && mStyle == STROKE) {
			// The percentage is truncated, not rounded: progress 33 of max 200 gives 16.5, shown
			// as 16%.
			String text = (int) (100f * mProgress / mMax) + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative and descent positive, so subtracting their mean centres the
			// glyphs vertically: ascent -12 and descent 3 put the baseline 4.5 px below cy.
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	public void setCircleColor(int color) {
		mRoundColor = color;
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		mRoundProgressColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
}
