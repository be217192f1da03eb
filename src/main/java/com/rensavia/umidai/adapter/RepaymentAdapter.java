/*
 * Binds each entry, cast to TransferRepaymentModel.Data, into a repayment_plan_item row through
 * the shared utils ViewHolder, filling in the date, sum, type and status. The row is returned from
 * holder.getConvertView().
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.TransferRepaymentModel;
import com.rensavia.umidai.utils.ViewHolder;

import java.util.List;

import galrono.loan.Util;

public class RepaymentAdapter<T> extends CommonAdapter<T> {
	
	public RepaymentAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(
				mContext, convertView, parent, R.layout.repayment_plan_item, position);
		final TransferRepaymentModel.Data t = (TransferRepaymentModel.Data) mDatas.get(position);
		holder.setText(R.id.repayment_date, Util.getFormatDate(t.getF02()));
		// F01 is concatenated with an empty string so that it reaches setText in its string form.
		holder.setText(R.id.repayment_sum, t.getF01() + "");
		holder.setText(R.id.repayment_type, t.getF05());
		holder.setText(R.id.repayment_state, t.getStatus());
		return holder.getConvertView();
		
	}

}
