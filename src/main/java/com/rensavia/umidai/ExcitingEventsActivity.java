/*
 * Asks the server for a page address and shows that page in an embedded WebView. The title comes
 * from the HomeGridItemModel passed in the "intentTag" extra. If the device is online, getData
 * requests LINK_APPFUNCTION and loads the returned url; otherwise the bad-network layout is shown.
 * The WebViewClient shows loadDialog on link taps and dismisses it when a page finishes, then
 * swaps in the content layout. The WebChromeClient also dismisses loadDialog when progress reaches
 * 100. Load errors replace the page with an empty HTML document.
 */
package com.rensavia.umidai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcitingEventsActivity extends BaseActivity {
	
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present; a missing one makes mHomeGridItemModel null and getTitle1
		// throws.
		HomeGridItemModel mHomeGridItemModel =(HomeGridItemModel) getIntent().getSerializableExtra("intentTag");
		baseactivity_title.setText(mHomeGridItemModel.getTitle1());
		View view = inflater.inflate(R.layout.activity_excitinevents,null);
		contextLayout.addView(view);
		webView = (WebView)view.findViewById(R.id.excitinevents_webView);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// Pages may run JavaScript, use DOM storage and open windows, but cannot read local files.
		webSettings.setJavaScriptEnabled(true);  
        webSettings.setDomStorageEnabled(true); 
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
        // Offline devices skip the request entirely and go straight to the bad-network layout.
        if(NetWorkState.isNetworkAvailable(this)){
        	getData(ConstantManage.LINK_APPFUNCTION);
        }else{
        	showBadnetworkLayout();
        }
	}
	
	public WebChromeClient getWebChromeClient(){
		return new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a progress value of exactly 100 closes the dialog; intermediate values are
				// ignored.
				if(100==newProgress){
					if(loadDialog!=null){
						if(loadDialog.isShowing()) loadDialog.dismiss();
					}
				}
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
	}
	
	public WebViewClient getWebViewClient(){
		return new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A dialog is shown only when loadDialog already exists; if it is null, link taps
				// load without one.
				if(loadDialog!=null){
					if(!loadDialog.isShowing()) showLoadingDialog("");
				}
				// Tapped links are loaded into this same WebView, so navigation stays inside the
				// activity.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if(loadDialog!=null){
					if(loadDialog.isShowing()) loadDialog.dismiss();
				}
				// The content layout replaces the loading layout here, after the page finishes,
				// not when the JSON reply arrives.
				showContextLayout();
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
				// An empty page replaces the WebView's own error page, so no error details are
				// shown.
				String appErrorPage = "<html><body></body></html>";
				view.loadData(appErrorPage, "text/html", "UTF-8");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient mAsyncHttpClient =getAsyncHttpClient();
		mAsyncHttpClient.get(link,new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingLayout();
			}
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers, JSONObject response) {
				// A success callback with a status other than 200 changes nothing, leaving the
				// loading layout in place.
				if (statusCode == 200) {
					try {
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							JSONObject mJSONObject = response.getJSONObject("data");
							String url = mJSONObject.getString("url");
							// Loading starts here; the layout switch happens later in
							// onPageFinished.
							webView.loadUrl(url);
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						// A malformed reply is shown the same way as a network failure.
						showBadnetworkLayout();
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View arg0) {
	}

}
