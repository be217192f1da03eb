/*
 * Binds a points-history list. Each row shows the record's remark, the part of its creation time
 * before the first space, and its score with a sign and color chosen by the record's direction.
 * Rows are recycled through a ViewHolder kept in the view tag, so the layout lookups happen once
 * per inflated row. Items are cast to MyPointsModel.MyPointsModelData.MyPointsModelItem.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.MyPointsModel;

import java.util.List;

/**
 * 积分界面的list的适配器
 * 
 */
public class MyPointsAdapter<T> extends CommonAdapter<T> {

	public MyPointsAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);

	}

	final class ViewHolder {
		TextView adapter_mypointsText1;
		TextView adapter_mypointsText2;
		TextView adapter_mypointsText3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_mypoints, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.adapter_mypointsText1 = (TextView) convertView
					.findViewById(R.id.adapter_mypointsText1);
			viewHolder.adapter_mypointsText2 = (TextView) convertView
					.findViewById(R.id.adapter_mypointsText2);
			viewHolder.adapter_mypointsText3 = (TextView) convertView
					.findViewById(R.id.adapter_mypointsText3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.adapter_mypointsText1.setText(((MyPointsModel.MyPointsModelData.MyPointsModelItem) mDatas
				.get(position)).getRemark());
		// The creation time is cut at its first space, so "abc def" shows "abc". A value with no
		// space makes substring throw.
		String time = ((MyPointsModel.MyPointsModelData.MyPointsModelItem) mDatas.get(position))
				.getCreateTime();
		viewHolder.adapter_mypointsText2.setText(time.substring(0,
				time.indexOf(" ")));

		// Only the exact string "ADD" counts as a gain and is shown as "+" plus the score in the
		// red color. Any other value, including a different letter case, is shown as "-" plus the
		// score in green. Both branches set the color, so a recycled row never keeps the previous
		// row's color.
		if (((MyPointsModel.MyPointsModelData.MyPointsModelItem) mDatas.get(position)).getIntegralWay()
				.equals("ADD")) {// 增加积分
			viewHolder.adapter_mypointsText3
					.setText("+"
							+ ((MyPointsModel.MyPointsModelData.MyPointsModelItem) mDatas.get(position))
									.getScore());
			viewHolder.adapter_mypointsText3.setTextColor(mContext
					.getResources().getColor(R.color.bin_proportionRed));
		} else {// 减少积分
			viewHolder.adapter_mypointsText3
					.setText("-"
							+ ((MyPointsModel.MyPointsModelData.MyPointsModelItem) mDatas.get(position))
									.getScore());
			viewHolder.adapter_mypointsText3.setTextColor(mContext
					.getResources().getColor(R.color.bin_proportionGreen));
		}
		return convertView;
	}
}
