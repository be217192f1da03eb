/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Each page's key object is the View itself,
 * which is added to the container when the page is created and removed when it is destroyed.
 */
package com.rensavia.umidai.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的页面适配器
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is held by reference, so a change to it changes getCount and must be
	 * followed by notifyDataSetChanged.
	 */
	protected List<View> mViews;

	public MyPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the View as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
