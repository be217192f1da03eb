/*
 * Lists interest-boost coupons. getView inflates a row layout only when no view is offered for
 * reuse, keeps its three text views in a ViewHolder stored as the view's tag, and on reuse takes
 * them back from the tag instead of searching again. Each row shows the item's source, its rate
 * followed by "%加息券", and its valid time cut before the first space. Every list item must be a
 * JiaXiQuanModel.JiaXiQuanModelData, because each field is read through that cast.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.JiaXiQuanModel;

import java.util.List;

/**
 * 我的加息券界面的list的适配器
 * 
 */
public class MyJiaXiQuanAdapter2<T> extends CommonAdapter<T> {

	public MyJiaXiQuanAdapter2(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	final class ViewHolder {
		TextView adapterMyjiaxiquan2Text1;
		TextView adapterMyjiaxiquan2Text2;
		TextView adapterMyjiaxiquan2Text3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_myjiaxiquan2,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.adapterMyjiaxiquan2Text1 = (TextView) convertView
					.findViewById(R.id.adapterMyjiaxiquan2Text1);
			viewHolder.adapterMyjiaxiquan2Text2 = (TextView) convertView
					.findViewById(R.id.adapterMyjiaxiquan2Text2);
			viewHolder.adapterMyjiaxiquan2Text3 = (TextView) convertView
					.findViewById(R.id.adapterMyjiaxiquan2Text3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.adapterMyjiaxiquan2Text1
				.setText(((JiaXiQuanModel.JiaXiQuanModelData) mDatas.get(position))
						.getSource());
		viewHolder.adapterMyjiaxiquan2Text2.setText(((JiaXiQuanModel.JiaXiQuanModelData) mDatas
				.get(position)).getRate() + "%加息券");
		// Only the text before the first space of the valid time is shown, so "abc def" becomes
		// "abc". The value must contain a space, because indexOf returning -1 makes substring
		// throw.
		viewHolder.adapterMyjiaxiquan2Text3.setText(((JiaXiQuanModel.JiaXiQuanModelData) mDatas
				.get(position)).getValidTime().substring(
				0,
				((JiaXiQuanModel.JiaXiQuanModelData) mDatas.get(position)).getValidTime()
						.indexOf(" ")));
		return convertView;
	}
}
