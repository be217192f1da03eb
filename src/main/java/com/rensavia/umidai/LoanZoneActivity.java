package com.rensavia.umidai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensavia.umidai.base.BaseActivity;

/**
 * 贷款专区、公告、积分商城、协议等网页：标题取 title，地址取 link
 */
public class LoanZoneActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(getIntent().getStringExtra("title"));
		View view = inflater.inflate(R.layout.activity_loan_zone, null);
		contextLayout.addView(view);
		webView = (WebView) view.findViewById(R.id.loan_zone_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient());
		getData(getIntent().getStringExtra("link"));
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void getData(String link) {
		// 带上登录会话的cookie
		synCookies(this, link);
		webView.loadUrl(link);
	}

	@Override
	public void onClick(View v) {
	}
}
