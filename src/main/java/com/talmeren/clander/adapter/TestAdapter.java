/*
 * Shows each string of the inherited list as one row of the platform's simple list item layout.
 */
package com.talmeren.clander.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.base.CommonAdapter;

/**
 * 文字列表适配器，每行显示一条文字
 */
public class TestAdapter extends CommonAdapter<String> {

	public TestAdapter(Context context, List<String> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(position));
		return convertView;
	}
}
