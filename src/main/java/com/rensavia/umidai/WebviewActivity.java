/*
 * Hosts a WebView page inside the base layout. onCreate reads the title and URL from intent extras
 * whose keys come from titleExtra and linkExtra. It then inflates layoutId, finds the WebView by
 * webViewId and loads the URL through getData. Subclasses such as LoanZoneActivity override these
 * four hooks to change keys and layout while keeping the same setup order.
 */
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
		baseactivity_title.setText(getIntent().getStringExtra(titleExtra()));
		View view = inflater.inflate(layoutId(), null);
		contextLayout.addView(view);
		webView = (WebView) view.findViewById(webViewId());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient());
		getData(getIntent().getStringExtra(linkExtra()));
	}

	protected String titleExtra() {
		return "intentTag";
	}

	protected String linkExtra() {
		return "intentTag2";
	}

	protected int layoutId() {
		return R.layout.activity_webview;
	}

	protected int webViewId() {
		return R.id.activity_webview_webView;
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
