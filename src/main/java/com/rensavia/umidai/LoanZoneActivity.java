/*
 * Reuses WebviewActivity's page setup with its own layout and WebView id, and reads the title and
 * URL from the title and link extras.
 */
package com.rensavia.umidai;

/**
 * 贷款专区、公告、积分商城等网页：标题取 title，地址取 link
 */
public class LoanZoneActivity extends WebviewActivity {

	@Override
	protected String titleExtra() {
		return "title";
	}

	@Override
	protected String linkExtra() {
		return "link";
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_loan_zone;
	}

	@Override
	protected int webViewId() {
		return R.id.loan_zone_webview;
	}
}
