/*
 * Renders investment red packets. Each row shows the amount after "￥", a countdown or overdue day
 * count, the source, the remark, the minimum single investment and the validity period. A
 * ViewHolder stored in the row tag holds the six texts and the two background layouts, so reused
 * rows skip the lookups. One adapter-wide type, set through setType, decides whether every row
 * switches to the gray backgrounds used for expired packets.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.RedPacketModel1;

import java.util.List;

/**
 * 红包1界面的list的adapter(投资红包)
 * 
 */
public class RedPacketAdapter1<T> extends CommonAdapter<T> {

	/**
	 * Applies to all rows at once. Only the value 4 changes how rows are drawn; any other value
	 * leaves the backgrounds as inflated.
	 */
	private int type = 0;// 标示是否是要显示已过期的; 4代表已过期的红包

	public RedPacketAdapter1(Context context, List<T> mDatas) {
		super(context, mDatas);

	}

	/**
	 * getView reads this field on each call, so rows drawn before a change keep their look until
	 * the list redraws them.
	 */
	public void setType(int type) {
		this.type = type;
	}

	final class ViewHolder {
		TextView adapter_redpacket1Text1;
		TextView adapter_redpacket1Text2;
		TextView adapter_redpacket1Text3;
		TextView adapter_redpacket1Text4;
		TextView adapter_redpacket1Text5;
		TextView adapter_redpacket1Text6;
		LinearLayout adapter_redpacket1Layout1;
		LinearLayout adapter_redpacket1Layout2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_redpacket1, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.adapter_redpacket1Text1 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text1);
			viewHolder.adapter_redpacket1Text2 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text2);
			viewHolder.adapter_redpacket1Text3 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text3);
			viewHolder.adapter_redpacket1Text4 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text4);
			viewHolder.adapter_redpacket1Text5 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text5);
			viewHolder.adapter_redpacket1Text6 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket1Text6);
			viewHolder.adapter_redpacket1Layout1 = (LinearLayout) convertView
					.findViewById(R.id.adapter_redpacket1Layout1);
			viewHolder.adapter_redpacket1Layout2 = (LinearLayout) convertView
					.findViewById(R.id.adapter_redpacket1Layout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.adapter_redpacket1Text1
				.setText("￥"
						+ ((RedPacketModel1.RedPacketModel1Data) mDatas.get(position))
								.getMoney());

		// A non-negative count reads as days left, so 0 gives "0天后过期" and 5 gives "5天后过期". A
		// negative count is negated and read as days past expiry, so -3 gives "已过期3天".
		int day = ((RedPacketModel1.RedPacketModel1Data) mDatas.get(position)).getDay();
		if (day >= 0) {
			viewHolder.adapter_redpacket1Text2.setText(day + "天后过期");
		} else if (day < 0) {
			day = -day;
			viewHolder.adapter_redpacket1Text2.setText("已过期" + day + "天");
		}

		viewHolder.adapter_redpacket1Text3
				.setText(((RedPacketModel1.RedPacketModel1Data) mDatas.get(position))
						.getSource());
		viewHolder.adapter_redpacket1Text4
				.setText(((RedPacketModel1.RedPacketModel1Data) mDatas.get(position))
						.getRemark());
		viewHolder.adapter_redpacket1Text5.setText("单笔投资满"
				+ ((RedPacketModel1.RedPacketModel1Data) mDatas.get(position)).getBidMoney()
				+ "元可以使用");
		viewHolder.adapter_redpacket1Text6
				.setText("有效期"
						+ ((RedPacketModel1.RedPacketModel1Data) mDatas.get(position))
								.getValidTime());
		// Only the backgrounds depend on type; all texts were already set above whatever the type
		// is.
		if (type == 4) {// 代表已经过期了
			viewHolder.adapter_redpacket1Layout1
					.setBackgroundResource(R.drawable.hongbao_gray1);
			viewHolder.adapter_redpacket1Layout2
					.setBackgroundResource(R.drawable.hongbao_gray2);
		}

		return convertView;
	}
}
