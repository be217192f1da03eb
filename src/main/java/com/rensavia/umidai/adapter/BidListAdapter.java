/*
 * Binds one loan listing per row from BidModel data: a badge, a title, a credit letter, the rate
 * and the amount each split into whole and fractional parts, the term and its unit, the repayment
 * method, and a ring showing how much of the amount is already raised. The rate and amount strings
 * come from DigitalManage and are split at their first dot. Views are looked up once per inflated
 * row and kept in a ViewHolder tag, so a field left unset on a bind still shows what the recycled
 * row held.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.DigitalManage;
import com.rensavia.umidai.model.BidModel;
import com.rensavia.umidai.view.RoundProgressBar;

import java.util.List;

public class BidListAdapter<T> extends CommonAdapter<T> {

	public BidListAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_bidlist, parent,false);
			ViewHolder holder = new ViewHolder();
			holder.adapter_bidlistImage = (TextView) convertView.findViewById(R.id.adapter_bidlistImage);
			holder.adapter_bidlistTitle = (TextView) convertView.findViewById(R.id.adapter_bidlistTitle);
			holder.adapter_bidlistcredit = (TextView) convertView.findViewById(R.id.adapter_bidlistcredit);
			holder.adapter_bidlistpofit1 = (TextView) convertView.findViewById(R.id.adapter_bidlistpofit1);
			holder.adapter_bidlistpofit2 = (TextView) convertView.findViewById(R.id.adapter_bidlistpofit2);
			holder.adapter_bidlistmonth = (TextView) convertView.findViewById(R.id.adapter_bidlistmonth);
			holder.adapter_bidlistmoney1 = (TextView) convertView.findViewById(R.id.adapter_bidlistmoney1);
			holder.adapter_bidlistmoney2 = (TextView) convertView.findViewById(R.id.adapter_bidlistmoney2);
			holder.time_unit = (TextView) convertView.findViewById(R.id.time_unit);
			holder.adapter_bidlistmsg = (TextView) convertView.findViewById(R.id.adapter_bidlistmsg);
			holder.adapter_bidlistroundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.adapter_bidlistroundProgressBar);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		BidModel.BidModelData model = (BidModel.BidModelData) mDatas.get(position);

		String flag=model.getFlag();
		// The badge is hidden when the flag is null or empty and shows the flag text otherwise;
		// both branches set visibility, so a recycled row doesn't keep the last row's state.
		if(flag!=null&&!"".equals(flag)){
			holder.adapter_bidlistImage.setText(flag);
			holder.adapter_bidlistImage.setVisibility(View.VISIBLE);
		}else{
			holder.adapter_bidlistImage.setVisibility(View.GONE);
		};
		holder.adapter_bidlistTitle.setText(model.getBidTitle());
		
		// credit rating number mapped to a letter: 1 -> A, 2 -> B, ...
		String creditStr =model.getCreditRating();
		// parseInt throws NumberFormatException when the rating isn't a whole number; 64 is one
		// below the code of 'A', so a rating of 3 becomes 67, which is 'C'.
		int credit =  Integer.parseInt(creditStr)+64;
		creditStr = String.valueOf((char) credit); 
		holder.adapter_bidlistcredit.setText(creditStr);
		
		String rate =  DigitalManage.toPercent(model.getRate());
		// The part before the first dot goes to the large text and the dot with the rest goes to
		// the small one, so 12.50 splits into 12 and .50; a string with no dot makes substring
		// throw.
		holder.adapter_bidlistpofit1.setText(rate.substring(0,rate.indexOf(".")));
		holder.adapter_bidlistpofit2.setText(rate.substring(rate.indexOf("."),rate.length()));
		
		holder.adapter_bidlistmonth.setText(model.getCycle()+"");
		
		String amount = DigitalManage.toWan(model.getAmount());
		// Same split for the amount string returned by toWan.
		holder.adapter_bidlistmoney1.setText(amount.substring(0,amount.indexOf(".")));
		holder.adapter_bidlistmoney2.setText(amount.substring(amount.indexOf("."),amount.length()));
		// Any value other than F shows the day unit; only F switches to the geyue string resource.
		if (!model.getIsDay().equals("F")) {
			holder.time_unit.setText("天");
		} else {
			holder.time_unit.setText(R.string.geyue);
		}
		
		String paymentType = model.getPaymentType();

		// Each of the four payment codes appends its own label after the shared prefix; any other
		// code sets nothing, so the row keeps the text it had before.
		if(paymentType.equals("DEBX")){
			holder.adapter_bidlistmsg.setText(new StringBuilder().append(mContext.getResources().getString(R.string.paymentType)).append(mContext.getResources().getString(R.string.DEBX)).toString());
		}else if (paymentType.equals("MYFX")) {
			holder.adapter_bidlistmsg.setText(new StringBuilder().append(mContext.getResources().getString(R.string.paymentType)).append(mContext.getResources().getString(R.string.MYFX)).toString());
		}else if (paymentType.equals("YCFQ")) {
			holder.adapter_bidlistmsg.setText(new StringBuilder().append(mContext.getResources().getString(R.string.paymentType)).append(mContext.getResources().getString(R.string.YCFQ)).toString());
		}else if (paymentType.equals("DEBJ")) {
			holder.adapter_bidlistmsg.setText(new StringBuilder().append(mContext.getResources().getString(R.string.paymentType)).append(mContext.getResources().getString(R.string.DEBJ)).toString());
		}
		double total = Double.parseDouble(model.getAmount());
		double remaining = Double.parseDouble(model.getRemainAmount());
		// Share already raised, as a whole percent truncated by the int cast: an amount of 10000
		// with 2500 remaining gives 75. Non-numeric amounts make parseDouble throw.
		int progress =(int) (((total-remaining) / total) * 100);
		
		holder.adapter_bidlistroundProgressBar.setCircleColor(mContext.getResources().getColor(R.color.bin_proportionDefault));
		// Values up to 33 draw red, 34 to 66 green and 67 to 100 blue; a value above 100 sets no
		// progress colour, so the ring keeps its previous one.
		if (progress<=33) {
			holder.adapter_bidlistroundProgressBar.setCircleProgressColor(mContext.getResources().getColor(R.color.bin_proportionRed));
		}else if (progress>33&&progress<=66) {
			holder.adapter_bidlistroundProgressBar.setCircleProgressColor(mContext.getResources().getColor(R.color.bin_proportionGreen));
		}else if (progress>66&&progress<=100) {
			holder.adapter_bidlistroundProgressBar.setCircleProgressColor(mContext.getResources().getColor(R.color.bin_proportionBlue));
		}
		holder.adapter_bidlistroundProgressBar.setProgress(progress);
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_bidlistImage, adapter_bidlistTitle, adapter_bidlistcredit,
		adapter_bidlistpofit1, adapter_bidlistpofit2, adapter_bidlistmonth,
		adapter_bidlistmoney1, adapter_bidlistmoney2,time_unit, adapter_bidlistmsg;
		RoundProgressBar adapter_bidlistroundProgressBar;
	}
}
