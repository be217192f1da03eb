package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.StationInfoModel;

import java.util.List;

public class StationInfoAdapter<T> extends CommonAdapter<T> {
	/**
	 * -1 matches no position, so every message starts collapsed.
	 */
	private int index = -1;

	/**
	 * The item whose message is open, or null.
	 */
	private Object selected;

	public StationInfoAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	/**
	 * Stores the position and opens its message, or closes it when it is the open one. The row
	 * changes when getView next runs for it.
	 */
	public void setIndex(int index) {
		selected = mDatas.get(index) == selected ? null : mDatas.get(index);
		this.index = index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_stationinfo,
					parent, false);
			holder = new ViewHolder();
			holder.adapter_stationinfoTitle = (TextView) convertView
					.findViewById(R.id.adapter_stationinfoTitle);
			holder.adapter_stationinfoTime = (TextView) convertView
					.findViewById(R.id.adapter_stationinfoTime);
			holder.adapter_stationinfomsg = (TextView) convertView
					.findViewById(R.id.adapter_stationinfomsg);
			holder.adapter_stationinfomsgLayout = (LinearLayout) convertView
					.findViewById(R.id.adapter_stationinfomsgLayout);
			holder.adapter_stationinfomsgImg = (ImageView) convertView
					.findViewById(R.id.adapter_stationinfomsgImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.adapter_stationinfoTitle
				.setText(((StationInfoModel.StationInfoModelData) mDatas
						.get(position)).getTitle());
		holder.adapter_stationinfoTime
				.setText(((StationInfoModel.StationInfoModelData) mDatas
						.get(position)).getSendTime());
		holder.adapter_stationinfomsg
				.setText(((StationInfoModel.StationInfoModelData) mDatas
						.get(position)).getContent());
		// Open or closed state lives in selected, not in the row's view, so binding the same item
		// again (scrolling, a data-set notification) keeps it as the user left it.
		if (index == position) {
			if (mDatas.get(position) == selected) {
				holder.adapter_stationinfomsgLayout
						.setVisibility(android.view.View.VISIBLE);
				holder.adapter_stationinfomsgImg
						.setImageResource(R.drawable.stationinfo_arrow);
			} else {
				holder.adapter_stationinfomsgLayout
						.setVisibility(android.view.View.GONE);
				holder.adapter_stationinfomsgImg
						.setImageResource(R.drawable.stationinfo_arrow2);
			}
		} else {
			// Rows other than the selected one are always collapsed here, with the closed arrow.
			holder.adapter_stationinfomsgLayout
					.setVisibility(android.view.View.GONE);
			holder.adapter_stationinfomsgImg
					.setImageResource(R.drawable.stationinfo_arrow2);
		}
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_stationinfoTitle;
		TextView adapter_stationinfoTime;
		TextView adapter_stationinfomsg;
		LinearLayout adapter_stationinfomsgLayout;
		ImageView adapter_stationinfomsgImg;
	}

}
