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

	public StationInfoAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	/**
	 * This only changes the stored position. The row changes when getView next runs for it.
	 */
	public void setIndex(int index) {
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
		// Open or closed state lives in the row's view, not in the data. Each getView of the
		// selected row flips it, so binding the same row again collapses what was just expanded.
		if (index == position) {
			if (holder.adapter_stationinfomsgLayout.getVisibility() == android.view.View.GONE) {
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
			// Rows other than the selected one are always collapsed here. Their arrow image is
			// left as it was last set on this view.
			holder.adapter_stationinfomsgLayout
					.setVisibility(android.view.View.GONE);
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
