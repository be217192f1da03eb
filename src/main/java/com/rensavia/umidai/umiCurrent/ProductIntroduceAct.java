/*
 * Shows the product introduction screen: one text view holds a fixed label followed by the rate
 * text the caller passes under the intentTag extra. Nothing is loaded from the network, and
 * getData, onClick and initListener are empty.
 */
package com.rensavia.umidai.umiCurrent;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;

/**
 * 产品介绍
 *
 */
public class ProductIntroduceAct extends BaseActivity{
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.ummi_current_tv_cpjs);
		view = inflater.inflate(R.layout.activity_product_introduce, null);
		contextLayout.addView(view);
		// If the extra is missing this is null, and the string concatenation below then shows the
		// text null after the label.
		String yqnhl = (String) getIntent().getSerializableExtra("intentTag");
		
		initWidget(yqnhl);
	}
	private void initWidget(String yqnhl) {
		TextView tv_yqnhl = (TextView) view.findViewById(R.id.activity_product_introduce_tv_yqnhl);
		tv_yqnhl.setText(getString(R.string.ummi_current_product_introduce_tv_yqlhl)+yqnhl);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void getData(String link) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
