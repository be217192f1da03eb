/*
 * Lists bound bank cards by name and number and turns the third text view of each row into a
 * delete control. A click passes the row position to the BankCardDeleteIntef given through
 * setBankCardDeleteIntef, and that callback decides what deleting means. The adapter itself
 * changes no data.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.intef.BankCardDeleteIntef;
import com.rensavia.umidai.model.MyBankModel;

import java.util.List;

public class BoundBankCardAdapter<T> extends CommonAdapter<T> {
	/**
	 * Receives delete clicks. It must be set before any delete text is clicked, because onClick
	 * calls it without a null check.
	 */
	private BankCardDeleteIntef bankCardDeleteIntef;

	public BoundBankCardAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	public void setBankCardDeleteIntef(BankCardDeleteIntef bankCardDeleteIntef) {
		this.bankCardDeleteIntef = bankCardDeleteIntef;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_boundbankcard, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.adapter_boundbankcardText1 = (TextView) convertView.findViewById(R.id.adapter_boundbankcardText1);
			holder.adapter_boundbankcardText2 = (TextView) convertView.findViewById(R.id.adapter_boundbankcardText2);
			holder.adapter_boundbankcardText3 = (TextView) convertView.findViewById(R.id.adapter_boundbankcardText3);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.adapter_boundbankcardText1.setText(((MyBankModel.MyBankListData) mDatas.get(position)).getBankname());
		holder.adapter_boundbankcardText2.setText(((MyBankModel.MyBankListData) mDatas.get(position)).getBankNumber());
		// A new listener is attached on every bind and replaces the one from the row's previous
		// position, so a recycled view reports its current position.
		holder.adapter_boundbankcardText3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bankCardDeleteIntef.deleteBankCard(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_boundbankcardText1, adapter_boundbankcardText2, adapter_boundbankcardText3;
	}
}
