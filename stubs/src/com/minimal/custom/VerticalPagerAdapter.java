// 替身（stand-in）：代替 com.minimal 竖向翻页控件的 VerticalPagerAdapter，只含 VerticalViewPager 用到的部分。
package com.minimal.custom;

import android.view.ViewGroup;

/**
 * 竖向翻页的页面来源。
 */
public abstract class VerticalPagerAdapter {

	public abstract int getCount();

	/** 把第 position 页加入 container 并返回它 */
	public abstract Object instantiateItem(ViewGroup container, int position);
}
