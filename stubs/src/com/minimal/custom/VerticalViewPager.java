// 替身（stand-in）：代替 com.minimal 的竖向翻页控件 VerticalViewPager。
// 简单做法：各页上下排在一个竖向 ScrollView 里，每页高度等于控件本身的高度，上下滑动即可看到下一页。
package com.minimal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class VerticalViewPager extends ScrollView {

	private LinearLayout mPages;
	private int mPageHeight;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPages = new LinearLayout(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (mPageHeight <= 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
				// 每页都与控件等高
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int pageSpec = MeasureSpec.makeMeasureSpec(mPageHeight,
						MeasureSpec.EXACTLY);
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					getChildAt(i).measure(
							MeasureSpec.makeMeasureSpec(width,
									MeasureSpec.EXACTLY), pageSpec);
				}
				setMeasuredDimension(width, mPageHeight * count);
			}
		};
		mPages.setOrientation(LinearLayout.VERTICAL);
		addView(mPages);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPageHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
				: MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		mPages.removeAllViews();
		scrollTo(0, 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.instantiateItem(mPages, i);
		}
	}
}
