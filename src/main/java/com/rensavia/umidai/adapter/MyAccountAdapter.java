/*
 * Shows account transaction rows with the type, the time and a signed amount from MyAccountModel
 * data, appending the yuan string resource to the amount. Views are kept in a ViewHolder tag, so a
 * reused row only rebinds its text.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.MyAccountModel;

import java.util.List;

public class MyAccountAdapter<T> extends CommonAdapter<T> {

	public MyAccountAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_myaccount, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.adapter_myaccountTitle = (TextView) convertView
					.findViewById(R.id.adapter_myaccountTitle);
			holder.adapter_myaccountTime = (TextView) convertView
					.findViewById(R.id.adapter_myaccountTime);
			holder.adapter_myaccountMoney = (TextView) convertView
					.findViewById(R.id.adapter_myaccountMoney);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.adapter_myaccountTitle.setText(((MyAccountModel.MyAccountModelData) mDatas
				.get(position)).getTranType());
		holder.adapter_myaccountTime.setText(((MyAccountModel.MyAccountModelData) mDatas
				.get(position)).getTranTime());
		String money = ((MyAccountModel.MyAccountModelData) mDatas.get(position))
				.getRevAmount();
		// An amount containing a minus is shown as given and every other amount gets a leading
		// plus, so -50.00 stays -50.00 and 50.00 becomes +50.00, each followed by the yuan text. A
		// null amount throws on contains.
		if (money.contains("-")) {
			holder.adapter_myaccountMoney.setText(new StringBuilder()
					.append(money)
					.append(mContext.getResources().getString(R.string.yuan))
					.toString());
		} else {
			holder.adapter_myaccountMoney.setText("+"
					+ money

					+ mContext.getResources().getString(R.string.yuan));
		}

		return convertView;
	}

	final class ViewHolder {
		TextView adapter_myaccountTitle, adapter_myaccountTime,
				adapter_myaccountMoney;
	}
}
