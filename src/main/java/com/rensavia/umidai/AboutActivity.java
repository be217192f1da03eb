/*
 * Builds the About screen inside the base activity's content container, appends the app's version
 * name to the about text, and handles taps on three rows. The two link rows open WebviewActivity
 * with a title and a page path appended to ConstantManage.LINK. The phone row places a call.
 * initListener must run after view is inflated and added, because it looks up its rows inside
 * view.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.VersionManage;

public class AboutActivity extends BaseActivity{

	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.about);
		// Inflated with no parent and then added to contextLayout, so view is the root that every
		// later findViewById call searches.
		view = inflater.inflate(R.layout.activity_about, null);
		contextLayout.addView(view);
		initListener();
		TextView aboutPress =(TextView)view. findViewById(R.id.aboutText);
		aboutPress.append(VersionManage.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutLayout1:
			setIntentWebView(WebviewActivity.class,getResources().getString(R.string.noviceGuide) ,ConstantManage.LINK + "novice-guide");
			break;
		case R.id.aboutLayout2:
			setIntentWebView(WebviewActivity.class,getResources().getString(R.string.about) ,ConstantManage.LINK + "about");
			break;
		case R.id.aboutPhone:
			// The number is read from the row's displayed text at tap time, so whatever the layout
			// shows is exactly what gets dialled.
			String phoneNumber = ((TextView)view.findViewById(R.id.aboutPhone)).getText().toString();
			Intent intent = new Intent();
	        /*
	         * 启动一个意图,用来发出拨电话的请求
	         */
	        intent.setAction(Intent.ACTION_CALL);
	        /*
	         * 设置拨打电话的号码
	         */
	        intent.setData(Uri.parse("tel:"+phoneNumber));
	        startActivity(intent);
			break;
		
	}
		
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.aboutLayout1).setOnClickListener(this);
		view.findViewById(R.id.aboutLayout2).setOnClickListener(this);
		view.findViewById(R.id.aboutPhone).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		
	}

}
