/*
 * Binds each list entry, cast to ReditorRightsModel2.ReditorRightsModel2Data, into a row of the
 * adapter_reditorrights2 layout. Each row shows the rate, the invested amount with the yuan
 * suffix, repaid over total terms, the remaining time, the title and a sold percentage. getView
 * inflates a row and caches its views in a ViewHolder tag the first time, then reuses that holder
 * when the list recycles the row.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.ReditorRightsModel2;

import java.text.DecimalFormat;
import java.util.List;

/**
 * At run time T must be ReditorRightsModel2.ReditorRightsModel2Data, because getView casts every
 * entry to it.
 */
public class ReditorRightsAdapter2<T> extends CommonAdapter<T> {
	private DecimalFormat df = new DecimalFormat("0.00");
	public ReditorRightsAdapter2(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. A recycled row must carry the ViewHolder set below as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_reditorrights2,
					parent, false);
			holder = new ViewHolder();
			holder.adapter_reditorrights2Text1 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text1);
			holder.adapter_reditorrights2Text2 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text2);
			holder.adapter_reditorrights2Text3 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text3);
			holder.adapter_reditorrights2Text4 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text4);
			holder.adapter_reditorrights2Text5 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text5);
			holder.adapter_reditorrights2Text6 = (TextView) convertView
					.findViewById(R.id.adapter_reditorrights2Text6);
			holder.submiting_bid_tv_title = (TextView) convertView.findViewById(R.id.submiting_bid_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.adapter_reditorrights2Text1
				.setText(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas
						.get(position)).getRate());
		holder.adapter_reditorrights2Text2
				.setText(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas
						.get(position)).getInvAmount()
						+ mContext.getResources().getString(R.string.yuan));
		// Shows term progress as back term over total term, so 3 and 12 give "3/12".
		holder.adapter_reditorrights2Text3
				.setText(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas
						.get(position)).getBackTerm()
						+ "/"
						+ ((ReditorRightsModel2.ReditorRightsModel2Data) mDatas
								.get(position)).getTotalTerm());
		holder.adapter_reditorrights2Text4
		.setText(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas.get(position)).getSurTime());
		holder.submiting_bid_tv_title.setText(""+((ReditorRightsModel2.ReditorRightsModel2Data) mDatas.get(position)).getZqtitle());
		// Both amounts arrive as strings and are parsed here, and a value that is not a number
		// makes parseDouble throw.
		double totalAmount = Double.parseDouble(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas.get(position)).getTotalAmount());
		double remainAmount = Double.parseDouble(((ReditorRightsModel2.ReditorRightsModel2Data) mDatas.get(position)).getRemainAmount());
		// share of the total amount already sold, shown as a whole percentage
		double rate = (totalAmount-remainAmount)/totalAmount;
		DecimalFormat decimalFormat=new DecimalFormat("0");
		// With a total of 10000 and 2500 remaining, the rate is 0.75, which is formatted with no
		// decimals as "75", parsed to 75 and shown as ": 75%".
		String percent=decimalFormat.format(rate*100);
		int rateInt = Integer.parseInt(percent);
		holder.adapter_reditorrights2Text5
				.setText(": " + rateInt + "%");
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_reditorrights2Text1;
		TextView adapter_reditorrights2Text2;
		TextView adapter_reditorrights2Text3;
		TextView adapter_reditorrights2Text4;
		TextView adapter_reditorrights2Text5;
		TextView adapter_reditorrights2Text6;
		TextView submiting_bid_tv_title;
	}

}
