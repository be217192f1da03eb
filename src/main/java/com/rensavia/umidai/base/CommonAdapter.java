/*
 * Base for list adapters over a List<T>. It answers count, item and id from mDatas and leaves view
 * building to subclasses, which get mContext and an inflater made once from it.
 */
package com.rensavia.umidai.base;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用列表适配器，子类只需实现getView
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The caller's list is held by reference, so edits to it need notifyDataSetChanged.
	 */
	protected List<T> mDatas;
	protected LayoutInflater mInflater;

	public CommonAdapter(Context context, List<T> mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
