/*
 * Fills home-screen grid cells from HomeGridItemModel items, each with a main title, an optional
 * second title and an image given as a drawable resource id. Views are found once per inflated
 * cell and reused through a ViewHolder tag.
 */
package com.rensavia.umidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.HomeGridItemModel;

import java.util.List;

public class HomeGridAdapter<T> extends CommonAdapter<T> {

	public HomeGridAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_gridview_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.home_gridview_itemText1 = (TextView) convertView.findViewById(R.id.home_gridview_itemText1);
			holder.home_gridview_itemText2 = (TextView) convertView.findViewById(R.id.home_gridview_itemText2);
			holder.home_gridview_itemImg = (ImageView) convertView.findViewById(R.id.home_gridview_itemImg);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.home_gridview_itemText1.setText(((HomeGridItemModel) mDatas.get(position)).getTitle1());
		// An empty second title still sets the text explicitly, so a reused cell drops the text of
		// the item it showed before; a null title2 throws on equals.
		if (((HomeGridItemModel) mDatas.get(position)).getTitle2().equals("")) {
			holder.home_gridview_itemText2.setText("");
		} else {
			holder.home_gridview_itemText2.setText(((HomeGridItemModel) mDatas.get(position)).getTitle2());
		}
		// getImgId must return a valid drawable resource id, since setImageResource looks it up
		// directly.
		holder.home_gridview_itemImg.setImageResource(((HomeGridItemModel) mDatas.get(position)).getImgId());
		return convertView;
	}

	final class ViewHolder {
		TextView home_gridview_itemText1, home_gridview_itemText2;
		ImageView home_gridview_itemImg;
	}
}
