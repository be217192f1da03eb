/*
 * Displays two kinds of red packets in one row layout. The title always comes from the item, while
 * the other two texts depend on an adapter-wide type: 2 by default, or 3 for the other kind. Rows
 * are recycled through a ViewHolder held in the view tag, and items are cast to
 * RedPacketModel2.RedPacketModel2Data.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.RedPacketModel2;

import java.util.List;

/**
 * 红包2界面的list的adapter(增息红包和加薪红包)
 * 
 */
public class RedPacketAdapter2<T> extends CommonAdapter<T> {

	// 默认是2代表加薪红包， 3代表增息红包
	private int type = 2;

	public RedPacketAdapter2(Context context, List<T> mDatas) {
		super(context, mDatas);

	}

	public void setType(int type) {
		this.type = type;
	}

	final class ViewHolder {
		TextView adapter_redpacket2Text1;
		TextView adapter_redpacket2Text2;
		TextView adapter_redpacket2Text3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_redpacket2, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.adapter_redpacket2Text1 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket2Text1);
			viewHolder.adapter_redpacket2Text2 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket2Text2);
			viewHolder.adapter_redpacket2Text3 = (TextView) convertView
					.findViewById(R.id.adapter_redpacket2Text3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.adapter_redpacket2Text1
				.setText(((RedPacketModel2.RedPacketModel2Data) mDatas.get(position))
						.getTitle());

		// Type 2 shows the amount followed by "元红包", and the valid time cut before its first
		// space. Type 3 puts "增加投资" before the amount and shows the using time, cut the same way,
		// with the source appended directly: using time "abc def" and source "S" give "abcS". For
		// any other type only the title is written.
		if (type == 2) {// 加薪红包
			viewHolder.adapter_redpacket2Text2
					.setText(((RedPacketModel2.RedPacketModel2Data) mDatas.get(position))
							.getMoney() + "元红包");
			viewHolder.adapter_redpacket2Text3
					.setText(((RedPacketModel2.RedPacketModel2Data) mDatas.get(position))
							.getValidTime().substring(
									0,
									((RedPacketModel2.RedPacketModel2Data) mDatas
											.get(position)).getValidTime()
											.indexOf(" ")));
		} else if (type == 3) {// 增息红包
			viewHolder.adapter_redpacket2Text2.setText("增加投资"
					+ ((RedPacketModel2.RedPacketModel2Data) mDatas.get(position)).getMoney()
					+ "元红包");
			viewHolder.adapter_redpacket2Text3
					.setText(((RedPacketModel2.RedPacketModel2Data) mDatas.get(position))
							.getUsingTime().substring(
									0,
									((RedPacketModel2.RedPacketModel2Data) mDatas
											.get(position)).getUsingTime()
											.indexOf(" "))
							+ ((RedPacketModel2.RedPacketModel2Data) mDatas.get(position))
									.getSource());
		}
		return convertView;
	}
}
