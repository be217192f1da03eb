/*
 * Base screen for the app's activities: onCreate installs a shared frame with a title bar and four
 * stacked areas (loading, bad network, empty, content), and the show*Layout methods switch which
 * one is visible. Each instance registers with ActivityManage on creation and leaves it through
 * closeActivity. Navigation helpers start other screens with fixed extra keys and slide
 * animations. HTTP helpers build an AsyncHttpClient backed by a persistent cookie store, and copy
 * those cookies into the WebView CookieManager. Dialogs opened here are dismissed in onDestroy.
 */
package com.rensavia.umidai.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.MainActivity;
import com.rensavia.umidai.R;
import com.rensavia.umidai.manage.ActivityManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

/**
 * Subclasses must supply initListener and getData; this class never calls either, so each subclass
 * decides when they run.
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected RelativeLayout topLayout;
	protected ImageView back;
	protected ImageView baseactivity_rightImg;
	protected TextView baseactivity_title;
	protected TextView baseactivity_rightText;
	protected LinearLayout contextLayout; // 内容视图
	protected LinearLayout badnetworkLayout; // 网络异常视图
	protected LinearLayout loadingLayout; // 加载数据视图
	protected LinearLayout linear_empty; // 没有数据视图
	protected TextView tv_empty;
	protected Button btn_back;
	protected LinearLayout baseactivity_rightLayout; // 导航栏自定义装置布局

	/**
	 * Holds the dialog from the most recent showOneBtnDialog call, so that a later call or
	 * onDestroy can dismiss it.
	 */
	private Dialog oneDialog;
	/**
	 * Each showLoadingDialog call replaces this reference, so only the most recently created
	 * loading dialog is dismissed in onDestroy.
	 */
	protected Dialog loadDialog;
	protected UserManage mUserManage;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if the window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		topLayout = (RelativeLayout) findViewById(R.id.baseactivity_topLayout);
		back = (ImageView) findViewById(R.id.baseactivity_back);
		baseactivity_rightImg = (ImageView) findViewById(R.id.baseactivity_rightImg);
		baseactivity_title = (TextView) findViewById(R.id.baseactivity_title);
		baseactivity_rightText = (TextView) findViewById(R.id.baseactivity_rightText);
		contextLayout = (LinearLayout) findViewById(R.id.baseactivity_contextLayout);
		badnetworkLayout = (LinearLayout) findViewById(R.id.baseactivity_badnetworkLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.baseactivity_loadingLayout);
		baseactivity_rightLayout = (LinearLayout) findViewById(R.id.baseactivity_rightLayout);
		linear_empty = (LinearLayout) findViewById(R.id.baseactivity_linear_empty);
		tv_empty = (TextView) findViewById(R.id.baseactivity_tv_empty);
		btn_back = (Button) findViewById(R.id.baseactivity_btn_back);
		// The empty-state button is routed to this class's onClick, which does nothing here, so
		// the button has no effect unless a subclass overrides onClick.
		btn_back.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		// The title-bar back icon goes through closeActivity, so the screen is also removed from
		// ActivityManage and gets the slide-out animation.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});

		mUserManage = UserManage.getInstance(this);

		// Paired with deleteActivity in closeActivity.
		ActivityManage.getInstance().addActivity(this);
	}

	/**
	 * 显示加载框
	 */
	protected void showLoadingDialog(String msg) {
		// Builds a bare AlertDialog that can't be dismissed by tapping outside it; it stays up
		// until the caller or onDestroy dismisses it.
		loadDialog = new AlertDialog.Builder(BaseActivity.this).create();
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
		View mView = LayoutInflater.from(this).inflate(
				R.layout.public_loading_progress, null);
		TextView tv_content = (TextView) mView
				.findViewById(R.id.public_loading_tv);
		// A null or empty message hides the text line, leaving only the progress layout visible.
		if (msg != null && !"".equals(msg)) {
			tv_content.setText(msg);
			tv_content.setVisibility(View.VISIBLE);
		} else {
			tv_content.setVisibility(View.GONE);
		}
		// Runs after show() so the inflated view replaces the layout that AlertDialog installs
		// when it is first shown.
		loadDialog.setContentView(mView);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 关闭Activity
	 */
	public void closeActivity() {
		// Deregisters before finish() so the manager no longer holds this activity once it is
		// finishing; the transition override must follow finish() to apply to the exit.
		ActivityManage.getInstance().deleteActivity(this);
		finish();
		overridePendingTransition(R.anim.dialog_right_in,
				R.anim.dialog_right_out);
	}

	/**
	 * 跳转Activity
	 * 
	 * @param cla
	 *            所指向的Activity
	 */
	public void setIntentClass(Class<?> cla) {
		Intent intent = new Intent();
		intent.setClass(this, cla);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 带参数跳转
	 * 
	 * @param cla
	 *            所指向的Activity
	 * @param obj
	 *            发送的参数
	 */
	public void setIntentClass(Class<?> cla, Object obj) {
		Intent intent = new Intent();
		intent.setClass(this, cla);
		// obj must implement Serializable or this cast throws ClassCastException; a null obj
		// passes the cast and is stored as a null extra.
		intent.putExtra("intentTag", (Serializable) obj);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 带参数跳转-携带isHistory
	 * 
	 * @param cla
	 *            所指向的Activity
	 * @param obj
	 *            发送的参数
	 * @param isHistory
	 *            isHistory标识
	 */
	public void setIntentClass(Class<?> cla, Object obj, boolean isHistory) {
		Intent intent = new Intent();
		intent.setClass(this, cla);
		intent.putExtra("intentTag", (Serializable) obj); // 参数
		// The target screen reads the flag under the key "isHistory", next to the object under
		// "intentTag".
		intent.putExtra("isHistory", isHistory);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 跳转到首页
	 * 
	 * @param pageIndex
	 *            首页显示的页面
	 */
	public void setIntentMainActivity(int pageIndex) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// The page index is stored through UserManage rather than in the Intent, so MainActivity
		// has to read it from there.
		mUserManage.setMainPage(pageIndex);
		startActivity(intent);
		// The current screen finishes, so returning from MainActivity does not come back to it.
		finish();

		overridePendingTransition(R.anim.dialog_right_in,
				R.anim.dialog_right_out);
	}

	/**
	 * 跳转致网页
	 * 
	 * @param cla
	 * @param title
	 * @param link
	 */
	public void setIntentWebView(Class<?> cla, String title, String link) {
		Intent intent = new Intent();
		intent.setClass(this, cla);
		// The title and link reuse the extra keys "intentTag" and "intentTag2" that
		// BaseFragment.setIntentWebView also uses, so either caller can open the same web screen.
		intent.putExtra("intentTag", title);
		intent.putExtra("intentTag2", link);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 加载中页面
	 */
	protected void showLoadingLayout() {
		// Each show*Layout method makes exactly one of the four areas visible and hides the other
		// three.
		loadingLayout.setVisibility(View.VISIBLE);
		badnetworkLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.GONE);
		linear_empty.setVisibility(View.GONE);
	}

	/**
	 * 网络异常页面
	 */
	protected void showBadnetworkLayout() {
		loadingLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.GONE);
		badnetworkLayout.setVisibility(View.VISIBLE);
		linear_empty.setVisibility(View.GONE);
	}

	/**
	 * 没有数据页面
	 */
	protected void showEmptyLayout(int btnVisible, CharSequence emptyText) {
		loadingLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.GONE);
		badnetworkLayout.setVisibility(View.GONE);
		linear_empty.setVisibility(View.VISIBLE);
		// btnVisible is a View visibility constant such as View.VISIBLE or View.GONE and is passed
		// straight to the button.
		btn_back.setVisibility(btnVisible);
		// A null or empty text keeps whatever the empty view last displayed.
		if (emptyText != null && !"".equals(emptyText)) {
			tv_empty.setText(emptyText);
		}
	}

	/**
	 * 内容数据页面
	 */
	protected void showContextLayout() {

		loadingLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.VISIBLE);
		badnetworkLayout.setVisibility(View.GONE);
		linear_empty.setVisibility(View.GONE);
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长Toast
	 * 
	 * @param msg
	 */
	protected void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建请求
	 * 
	 * @return
	 */
	protected AsyncHttpClient getAsyncHttpClient() {
		// Each call returns a new client; the timeout comes from Constants.TIME_OUT.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(Constants.TIME_OUT);
		// The store is backed by the app's storage, so cookies from earlier responses are sent and
		// new ones are kept between calls and clients.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		// A redirect chain stops after 3 hops, and URLs already visited in the chain may be
		// revisited.
		client.getHttpClient().getParams()
				.setParameter("http.protocol.max-redirects", 3);
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
		return client;
	}

	/**
	 * 设置显示一个按钮的dialog
	 * 
	 * @param finish
	 *            点击按钮后是否关闭Activity
	 * @param msg
	 */
	protected void showOneBtnDialog(final boolean finish, String msg) {
		// Any dialog still shown from an earlier call is closed first, so only one is visible at a
		// time.
		if (oneDialog != null && oneDialog.isShowing()) {
			oneDialog.dismiss();
		}
		DialogManage mDialogManage = DialogManage.getInstance(this);
		// The dialog is read from DialogManage before showDialogOneBut, and the click handler
		// dismisses this stored reference.
		oneDialog = mDialogManage.getDialog();
		Button mButton = mDialogManage.showDialogOneBut(msg);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (oneDialog.isShowing()) {
					oneDialog.dismiss();
				}
				// With finish true, the button also closes the screen through closeActivity,
				// including deregistering and the exit animation.
				if (finish) {
					closeActivity();
				}

			}
		});
	}

	/**
	 * 获取cookie字符串
	 * 
	 * @return
	 */
	protected String getCookieText() {
		// Joins each stored cookie as name=value; with a trailing semicolon, skipping any whose
		// name or value is empty: cookies a=1 and b=2 give "a=1;b=2;", and an empty store gives
		// "".
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		List<Cookie> cookies = myCookieStore.getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName)
					&& !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		return sb.toString();
	}

	/**
	 * 同步cookie
	 * 
	 * @param context
	 * @param url
	 */
	protected void synCookies(Context context, String url) {
		// Clears every WebView cookie, session ones included, and then sets the HttpClient cookie
		// text under url, so the WebView ends up with only those cookies.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();// 移除
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url, getCookieText());// cookies是在HttpClient中获得的cookie
		// sync() pushes the in-memory cookie changes to storage for the WebView.
		CookieSyncManager.getInstance().sync();
	}

	/*
	 * 功能：同步Cookie 参数：context, url
	 */
	protected void syncCookie(Context context, String url) {
		try {
			// Clears the WebView cookies and sets one JSESSIONID cookie with domain and path
			// attributes under url; only cookie lengths are logged, never their values.
			Log.d("Nat: webView.syncCookie.url", url);
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();

			// Log:oldCookie
			String oldCookie = cookieManager.getCookie(url);
			if (oldCookie != null) {
				Log.d("Nat: webView.syncCookieOutter.oldCookie",
						"length=" + oldCookie.length());
			}

			String JSESSIONIDString = "INPUT YOUR JSESSIONID STRING";
			// The finished string has the form "JSESSIONID=<id>;domain=<domain>;path=<path>".
			String cookieValue = String.format("JSESSIONID=%s", JSESSIONIDString);

			String DOMAINString = "INPUT YOUR DOMAIN STRING";
			cookieValue += String.format(";domain=%s", DOMAINString);

			String PATHString = "INPUT YOUR PATH STRING";
			cookieValue += String.format(";path=%s", PATHString);

			cookieManager.setCookie(url, cookieValue);
			CookieSyncManager.getInstance().sync();

			// Log:newCookie
			String newCookie = cookieManager.getCookie(url);
			if (newCookie != null) {
				Log.d("Nat: webView.syncCookie.newCookie",
						"length=" + newCookie.length());
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, so callers can't tell whether the cookie was
			// set.
			Log.e("Nat: webView.syncCookie failed", e.toString());
		}
	}

	/**
	 * 判断输入的字符串
	 * 
	 * @param et_content
	 *            输入的字符串
	 * @return 是否是正整数
	 */
	protected boolean isEditPositiveInteger(String et_content) {
		// Matches a digit 1–9 followed by any digits: "12" gives true; "0", "012", "-5" and ""
		// give false. There is no length limit, so values beyond int range still match. A null
		// argument throws from matcher().
		Pattern p = Pattern.compile("^[1-9]\\d*$");
		Matcher m = p.matcher(et_content);
		return m.matches();
	}

	protected abstract void initListener();

	protected abstract void getData(String msg);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Showing dialogs are dismissed here so that no dialog window outlives the activity.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		if (oneDialog != null && oneDialog.isShowing()) {
			oneDialog.dismiss();
		}
	}
}
