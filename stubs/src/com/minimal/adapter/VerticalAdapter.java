// 替身（stand-in）：代替 com.minimal 竖向翻页控件的 VerticalAdapter，只含调用方用到的部分。
package com.minimal.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.minimal.custom.VerticalPagerAdapter;

import java.util.List;

/**
 * 以一组 View 为页面的适配器；持有调用方的列表本身，构造后加入的 View 也算在内。
 */
public class VerticalAdapter extends VerticalPagerAdapter {

	private List<View> mViews;

	public VerticalAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}
}
