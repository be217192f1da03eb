/*
 * Binds interest-coupon rows from JiaXiQuanModel data, showing the rate boost and when validity
 * ends, and switches both halves of the ticket to gray backgrounds when the adapter's type is 4.
 * The type is one value for the whole adapter, set through setType, and applies to every row bound
 * after the call.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.JiaXiQuanModel;

import java.util.List;

public class MyJiaXiQuanAdapter1<T> extends CommonAdapter<T> {
	/**
	 * Defaults to 0, which keeps the backgrounds that come from the layout.
	 */
	private int type = 0;

	public MyJiaXiQuanAdapter1(Context context, List<T> mDatas) {
		super(context, mDatas);
	}
	
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_myjiaxiquan1,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.adapterMyjiaxiquan1Text1 = (TextView) convertView
					.findViewById(R.id.adapterMyjiaxiquan1Text1);
			holder.adapterMyjiaxiquan1Text2 = (TextView) convertView
					.findViewById(R.id.adapterMyjiaxiquan1Text2);
			holder.adapterMyjiaxiquan1Layout1 = (LinearLayout) convertView
					.findViewById(R.id.adapterMyjiaxiquan1Layout1);
			holder.adapterMyjiaxiquan1Layout2 = (LinearLayout) convertView
					.findViewById(R.id.adapterMyjiaxiquan1Layout2);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A rate of 2 reads +2%, and the valid time is followed by a suffix meaning before.
		holder.adapterMyjiaxiquan1Text1.setText("+"
				+ ((JiaXiQuanModel.JiaXiQuanModelData) mDatas.get(position)).getRate() + "%");
		holder.adapterMyjiaxiquan1Text2
				.setText(((JiaXiQuanModel.JiaXiQuanModelData) (mDatas.get(position)))
						.getValidTime() + "前");
		// Only type 4 sets backgrounds. Other types leave whatever the row already has, which is
		// the layout default on a fresh row but gray on a row recycled while type 4 was bound.
		if (type == 4) {// type 4 uses the gray ticket background
			holder.adapterMyjiaxiquan1Layout1
					.setBackgroundResource(R.drawable.ticket_gray_left);
			holder.adapterMyjiaxiquan1Layout2
					.setBackgroundResource(R.drawable.ticket_gray_rigth);
		}
		return convertView;
	}

	final class ViewHolder {
		TextView adapterMyjiaxiquan1Text1, adapterMyjiaxiquan1Text2;
		LinearLayout adapterMyjiaxiquan1Layout1, adapterMyjiaxiquan1Layout2;
	}
}
