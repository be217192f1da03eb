/*
 * Binds coupon rows that show a rate boost and an expiry day from BidCouponModel data, reusing
 * each row's views through a ViewHolder kept as the view's tag.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.BidCouponModel;

import java.util.List;

public class BidCouponAdapter<T> extends CommonAdapter<T>{
	
	public BidCouponAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_bidcoupon, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.adapter_bidcouponText1=(TextView) convertView.findViewById(R.id.adapter_bidcouponText1);
			holder.adapter_bidcouponText2=(TextView) convertView.findViewById(R.id.adapter_bidcouponText2);
			holder.adapter_bidcouponText3=(TextView) convertView.findViewById(R.id.adapter_bidcouponText3);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		// The rate gets a leading plus and a trailing percent sign, so a rate of 1.5 reads +1.5%.
		holder.adapter_bidcouponText1.setText("+"+((BidCouponModel.BidCouponModelData)mDatas.get(position)).getRate()+"%");
		String time=((BidCouponModel.BidCouponModelData)mDatas.get(position)).getValidTime();
		// Keeps only the text before the first space, which drops the time part of a date-time
		// value; a value with no space makes indexOf return -1, and substring then throws.
		time=time.substring(0,time.indexOf(" "));
		holder.adapter_bidcouponText3.setText(time+"到期");
		return convertView;
	}
	

	final class ViewHolder{
		TextView  adapter_bidcouponText1,adapter_bidcouponText2,adapter_bidcouponText3;
	}
}
