/*
 * Binds red-packet rows from BinRedPacketModel data: the amount, the source, a minimum-investment
 * line rendered from HTML, a status label, the days left and the validity period. Views are found
 * once per inflated row and reused through a ViewHolder tag.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.BinRedPacketModel;

import java.util.List;

public class BinRedPacketAdapter<T> extends CommonAdapter<T> {

	public BinRedPacketAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_binredpacket, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.adapter_binredpacketText1=(TextView) convertView.findViewById(R.id.adapter_binredpacketText1);
			holder.adapter_binredpacketText2=(TextView) convertView.findViewById(R.id.adapter_binredpacketText2);
			holder.adapter_binredpacketText3=(TextView) convertView.findViewById(R.id.adapter_binredpacketText3);
			holder.adapter_binredpacketText4=(TextView) convertView.findViewById(R.id.adapter_binredpacketText4);
			holder.adapter_binredpacketText5=(TextView) convertView.findViewById(R.id.adapter_binredpacketText5);
			holder.adapter_binredpacketText6=(TextView) convertView.findViewById(R.id.adapter_binredpacketText6);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		// The item is cast once here; later lines cast mDatas.get(position) again, which yields
		// the same object.
		BinRedPacketModel.BinRedPacketModelData mBinRedPacketModelData = (BinRedPacketModel.BinRedPacketModelData)mDatas.get(position);
		holder.adapter_binredpacketText1.setText(mBinRedPacketModelData.getMoney()+"元");
		// Html.fromHtml turns the inline font tag into styled text, so the minimum amount appears
		// in its own colour inside the sentence.
		holder.adapter_binredpacketText3.setText(Html.fromHtml("单笔投资<font size='3' color =#fd894e>满"+mBinRedPacketModelData.getBidMoney()+"元</font>可以使用"));
		holder.adapter_binredpacketText2.setText(((BinRedPacketModel.BinRedPacketModelData)mDatas.get(position)).getSource());
		String status =((BinRedPacketModel.BinRedPacketModelData)mDatas.get(position)).getStatus();
		// Four status codes map to fixed labels. Any other status sets nothing and leaves the
		// label a recycled row showed before, and a null status throws on equals.
		if (status.equals("WSY")) {
			holder.adapter_binredpacketText4.setText("未使用");
		} else if (status.equals("YGQ")) {
			holder.adapter_binredpacketText4.setText("已过期");
		} else if (status.equals("YSY")) {
			holder.adapter_binredpacketText4.setText("已使用");
		} else if (status.equals("YDJ")) {
			holder.adapter_binredpacketText4.setText("已冻结");
		}
		// The day count is followed by a suffix saying it expires after that many days, so 3 shows
		// 3天后过期.
		holder.adapter_binredpacketText5.setText(((BinRedPacketModel.BinRedPacketModelData)mDatas.get(position)).getDay()+"天后过期");
		holder.adapter_binredpacketText6.setText("有效期："+((BinRedPacketModel.BinRedPacketModelData)mDatas.get(position)).getValidTime());
		return convertView;
	}

	final class ViewHolder {
		TextView adapter_binredpacketText1,adapter_binredpacketText2,adapter_binredpacketText3,adapter_binredpacketText4,adapter_binredpacketText5,adapter_binredpacketText6; 
	}
}
