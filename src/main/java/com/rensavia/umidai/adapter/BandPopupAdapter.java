/*
 * Fills a popup list of text rows, each with a radio-style image marking the selected row and a
 * background that alternates by row parity. The selection is held in index, which callers set
 * through setIndex and getView reads on every bind. The default of -1 matches no position, so no
 * row starts marked.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;

import java.util.List;

public class BandPopupAdapter<T> extends CommonAdapter<T> {
	/**
	 * Position of the marked row; -1 means none. setIndex only stores the value, so the marks
	 * change when the list next binds its rows.
	 */
	private int index = -1;
	public BandPopupAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_bandpopup, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.linear_item =(LinearLayout) convertView.findViewById(R.id.adapter_bandpopup_linear);
			holder.adapter_bandpopuptextText =(TextView) convertView.findViewById(R.id.adapter_bandpopuptextText);
			holder.adapter_bandpopuptextImg =(ImageView) convertView.findViewById(R.id.adapter_bandpopuptextImg);
			convertView.setTag(holder);
		}
		final ViewHolder holder =(ViewHolder) convertView.getTag();
		
		// Items are cast to String, so any other element type throws ClassCastException here.
		holder.adapter_bandpopuptextText.setText((String)mDatas.get(position));
		if (index == position) {
			holder.adapter_bandpopuptextImg.setImageResource(R.drawable.radio_bg_s);
		} else {
			holder.adapter_bandpopuptextImg.setImageResource(R.drawable.radio_bg_n);
		}
		
		// Even positions get one background and odd positions the other, so rows 0 and 2 look
		// alike while row 1 differs.
		if(position%2==0){
			holder.linear_item.setBackgroundResource(R.drawable.list_item_text_bg);
		}else{
			holder.linear_item.setBackgroundResource(R.drawable.list_item_light_gray_bg);
		}

		return convertView;
	}

	final class ViewHolder{
		LinearLayout linear_item;
		TextView adapter_bandpopuptextText;
		ImageView adapter_bandpopuptextImg;

	}
}
