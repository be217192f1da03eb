package com.rensavia.umidai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensavia.umidai.base.BaseActivity;

/**
 * 网页页面：标题取 intentTag，地址取 intentTag2
 */
public class WebviewActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(getIntent().getStringExtra("intentTag"));
		View view = inflater.inflate(R.layout.activity_webview, null);
		contextLayout.addView(view);
		webView = (WebView) view.findViewById(R.id.activity_webview_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient());
		getData(getIntent().getStringExtra("intentTag2"));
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
