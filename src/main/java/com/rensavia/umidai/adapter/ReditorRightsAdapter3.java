/*
 * Binds each entry, cast to ReditorRightsModel3.ReditorRightsModel3Data, into a row of the
 * adapter_reditorrights3 layout showing the rate, invested amount, earned amount with the yuan
 * suffix, end date and title. Rows are recycled through a ViewHolder kept as the view tag, so view
 * lookups happen only when a new row is inflated.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.ReditorRightsModel3;

import java.util.List;

public class ReditorRightsAdapter3<T> extends CommonAdapter<T> {
	public ReditorRightsAdapter3(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated with attachToRoot false because the list attaches the returned
		// view itself. The holder is stored as the tag so that later recycled calls can skip
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_reditorrights3, parent, false);
			holder = new ViewHolder();
			holder.adapter_reditorrights3Text1 = (TextView) convertView.findViewById(R.id.adapter_reditorrights3Text1);
			holder.adapter_reditorrights3Text2 = (TextView) convertView.findViewById(R.id.adapter_reditorrights3Text2);
			holder.adapter_reditorrights3Text3 = (TextView) convertView.findViewById(R.id.adapter_reditorrights3Text3);
			holder.adapter_reditorrights3Text4 = (TextView) convertView.findViewById(R.id.adapter_reditorrights3Text4);
			holder.adapter_reditorrights3Text6 = (TextView) convertView.findViewById(R.id.adapter_reditorrights3Text6);
			holder.submiting_bid_tv_title = (TextView) convertView.findViewById(R.id.submiting_bid_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.adapter_reditorrights3Text1.setText(((ReditorRightsModel3.ReditorRightsModel3Data) mDatas.get(position)).getRate());
		holder.adapter_reditorrights3Text2.setText(((ReditorRightsModel3.ReditorRightsModel3Data) mDatas.get(position)).getInvAmount());
		// Only the earned amount gets the yuan suffix, while the invested amount on the line above
		// is shown as returned.
		holder.adapter_reditorrights3Text3.setText(((ReditorRightsModel3.ReditorRightsModel3Data) mDatas.get(position)).getEarnAmount() + mContext.getResources().getString(R.string.yuan));
		holder.adapter_reditorrights3Text4.setText(((ReditorRightsModel3.ReditorRightsModel3Data) mDatas.get(position)).getEndDate());
		// Appending an empty string makes a null title show as the text "null" instead of passing
		// null to setText.
		holder.submiting_bid_tv_title.setText(((ReditorRightsModel3.ReditorRightsModel3Data) mDatas.get(position)).getZqtitle() + "");
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_reditorrights3Text1;
		TextView adapter_reditorrights3Text2;
		TextView adapter_reditorrights3Text3;
		TextView adapter_reditorrights3Text4;
		TextView adapter_reditorrights3Text5;
		TextView adapter_reditorrights3Text6;
		TextView submiting_bid_tv_title;
	}

}
