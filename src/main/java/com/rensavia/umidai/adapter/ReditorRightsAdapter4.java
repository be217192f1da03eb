/*
 * Shows transferred debt entries, each cast to ReditorRightsModel4.ReditorRightsModel4Data, in
 * rows of the debt_list_had_transfered layout. Each row has the title, three amounts with a 元
 * suffix, the loss as the negated F08 value, and the transfer date. The date string goes through
 * getFormatDate, which splits an English "Mon d, yyyy" style string and rebuilds it as
 * year-month-day using a shared static month-name map.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.ReditorRightsModel4;

import java.util.HashMap;
import java.util.List;

public class ReditorRightsAdapter4<T> extends CommonAdapter<T> 
{
	
	private ReditorRightsModel4.ReditorRightsModel4Data tmp;

	public ReditorRightsAdapter4(Context context, List<T> mDatas)
	{
		super(context, mDatas);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.debt_list_had_transfered,
					parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.fee = (TextView) convertView.findViewById(R.id.fee);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.loss = (TextView) convertView.findViewById(R.id.loss);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String title = ((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getJkbName();
		// A null title leaves the row's title empty, so a recycled row does not keep the title it
		// showed before.
		if (title != null)
		holder.title.setText(title);
		else
		holder.title.setText("");
		holder.price.setText(((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getF04()+"元");
		holder.value.setText(((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getF03()+"元");
		holder.fee.setText(((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getF05()+"元");
		// The loss label shows F08 with its sign flipped, so an F08 of -120 reads as 120 元.
		holder.loss.setText("亏损："+(-((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getF08())+"元");
		String dateString = ((ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position)).getF06();
		
		holder.date.setText("转让日期："+getFormatDate(dateString));
		
		tmp =  (ReditorRightsModel4.ReditorRightsModel4Data) mDatas.get(position);
		
			return convertView;
	
	}
	
	final class ViewHolder {	
		TextView title;
		TextView price;
		TextView value;
		TextView fee;
		TextView date;
		TextView loss;
	}

	/**
	 * Maps month abbreviations to month numbers and is refilled on every getFormatDate call.
	 * Because it is static, all adapters and both overloads share it.
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	private static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	// turns "Mon d, yyyy ..." into "yyyy-M-d"
	public static String getFormatDate(String dateStr) {

		for (int i = 1; i <= 12; i++) {
			map.put(months[i - 1], i);
		}
		map.put("sept", 9);
		// For example, "Jan 5, 2016 3:04:05 PM" splits into "Jan", "5,", "2016", "3:04:05" and
		// "PM", and dropping the trailing comma from the day gives "2016-1-5". Fewer than three
		// parts makes the indexing throw.
		String[] arr = dateStr.split(" ");

		arr[1] = arr[1].substring(0, arr[1].length() - 1);

		return arr[2] + "-" + map.get(arr[0]) + "-" + arr[1];
	}

	public static String getFormatDate(String dateStr,
			int choicelessormoretimeint) {

		for (int i = 1; i <= 12; i++) {
			map.put(months[i - 1], i);
		}

		String[] arr = dateStr.split(" ");

		// Uses the same split as above and adds the fourth part with its last three characters
		// cut, so "3:04:05" becomes "3:04" and the result is "2016-1-5 3:04".
		arr[1] = arr[1].substring(0, arr[1].length() - 1);

		return arr[2] + "-" + map.get(arr[0]) + "-" + arr[1] + " "
				+ arr[3].substring(0, arr[3].length() - 3);

	}
}
