/*
 * Runs the app's main screen: four tab fragments share one container, and a bottom bar of four
 * tabs switches between them, with tabs 1 to 3 open only to a logged-in user and otherwise a
 * prompt to go to the login screen. changeFragment adds each fragment the first time it is shown
 * and afterwards only shows or hides it, using currentIndex as the shared record of the visible
 * tab, while changeBottomTab repaints the bar to match. onResume reads a requested page from
 * UserManage and resets it, so another screen can pick the tab to open. At startup the activity
 * may auto-login, which can also be triggered by a broadcast and on success fetches finance data,
 * and may check for an app update. Every request goes through getAsyncHttpClient, whose persistent
 * cookie store lets cookies from one request be sent by later clients.
 */
package com.rensavia.umidai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.manage.ActivityManage;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.MD5;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.manage.VersionManage;
import com.rensavia.umidai.model.UserModel;
import com.rensavia.umidai.model.finance.FinanceModel;
import com.rensavia.umidai.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	// 主界面Fragment
	private List<Fragment> fragments = new ArrayList<Fragment>();
	// 底部Tab页
	private LinearLayout main_tabLayout0;
	private LinearLayout main_tabLayout1;
	private LinearLayout main_tabLayout2;
	private LinearLayout main_tabLayout3;
	// 底部Tab图片
	private ImageView main_tabImg0;
	private ImageView main_tabImg1;
	private ImageView main_tabImg2;
	private ImageView main_tabImg3;
	// 底部Tab文字
	private TextView main_tabText0;
	private TextView main_tabText1;
	private TextView main_tabText2;
	private TextView main_tabText3;
	// fragment容器View
	private FrameLayout main_content;
	/**
	 * Replaced with a new transaction on every changeFragment call, since a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction ftManager;
	// 登陆管理
	private UserManage mUserManage;
	// 当前Fragment索引
	private int currentIndex = 0;
	// 检查更新弹出框
	private AlertDialog alertDialog;
	// 自动登陆广播
	private AutoLoginReceiver mAutoLoginReceiver;

	/**
	 * Order matters: the fragment list and mUserManage must exist before initview wires click
	 * handlers and before autoLogin or checkVersion use them, and the receiver registered at the
	 * end is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复系统保存的 Fragment (如旋转后): 下面每次都新建并加入四个标签页, 恢复的会与之重叠
		super.onCreate(null);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ftManager = getSupportFragmentManager().beginTransaction();
		fragments.add(new TabHome());
		fragments.add(new TabMember());
		fragments.add(new TabAsset());
		fragments.add(new TabMore());
		// Only tab 0 is added here, which is why currentIndex starts at 0; the other fragments are
		// added the first time changeFragment shows them.
		ftManager.add(R.id.main_content, fragments.get(0));
		ftManager.commit();
		mUserManage = UserManage.getInstance(this);
		initview();
		// autoLogin itself also does nothing unless both a stored user name and a stored password
		// are non-empty.
		if (mUserManage.getAutoLogin()){
		autoLogin();
		}
		ActivityManage.getInstance().addActivity(this);
		// 是否提示检查更新
		if (mUserManage.getPromptUpdate()) {
			// The URL carries verType=1 and the installed version code, for example a version code
			// of 12 gives "...?verType=1&verNO=12".
			checkVersion(ConstantManage.LINK_VERSIONINFO + "?verType=1&verNO="
					+ VersionManage.getVersionCode(this));
		}
		// Lets other screens start a fresh autoLogin by broadcasting Constants.AUTO_LOGIN_ACTION
		// while this activity is alive.
		mAutoLoginReceiver = new AutoLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.AUTO_LOGIN_ACTION);
        registerReceiver(mAutoLoginReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored value of 0 to 3 selects that tab once; it is then set to 100, which matches no
		// branch, so later resumes keep whatever tab is showing. Unlike the tab clicks, this path
		// does not check login state.
		if (mUserManage.getMainPage() == 0) {
			changeFragment(0);
			changeBottomTab(0);
			mUserManage.setMainPage(100);
		} else if (mUserManage.getMainPage() == 1) {
			changeFragment(1);
			changeBottomTab(1);
			mUserManage.setMainPage(100);
		} else if (mUserManage.getMainPage() == 2) {
			changeFragment(2);
			changeBottomTab(2);
			mUserManage.setMainPage(100);
		} else if (mUserManage.getMainPage() == 3) {
			changeFragment(3);
			changeBottomTab(3);
			mUserManage.setMainPage(100);
		}
	}

	// 初始化View
	private void initview() {
		// Must run after setContentView, otherwise findViewById finds none of these views.
		this.main_tabLayout0 = (LinearLayout) findViewById(R.id.main_tabLayout0);
		this.main_tabLayout1 = (LinearLayout) findViewById(R.id.main_tabLayout1);
		this.main_tabLayout2 = (LinearLayout) findViewById(R.id.main_tabLayout2);
		this.main_tabLayout3 = (LinearLayout) findViewById(R.id.main_tabLayout3);

		this.main_tabImg0 = (ImageView) findViewById(R.id.main_tabImg0);
		this.main_tabImg1 = (ImageView) findViewById(R.id.main_tabImg1);
		this.main_tabImg2 = (ImageView) findViewById(R.id.main_tabImg2);
		this.main_tabImg3 = (ImageView) findViewById(R.id.main_tabImg3);

		this.main_tabText0 = (TextView) findViewById(R.id.main_tabText0);
		this.main_tabText1 = (TextView) findViewById(R.id.main_tabText1);
		this.main_tabText2 = (TextView) findViewById(R.id.main_tabText2);
		this.main_tabText3 = (TextView) findViewById(R.id.main_tabText3);

		this.main_content = (FrameLayout) findViewById(R.id.main_content);

		// The home tab is the only one reachable without logging in.
		this.main_tabLayout0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeBottomTab(0);
				changeFragment(0);
			}
		});

		this.main_tabLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When logged out, neither the tab highlight nor the visible fragment changes; the
				// user only sees the login prompt.
				if (mUserManage.isLoginState()) {
					// 会员
					changeBottomTab(1);
					changeFragment(1);
				} else {
					loginPage();
				}
			}
		});

		this.main_tabLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserManage.isLoginState()) {
					// 资产
					changeBottomTab(2);
					changeFragment(2);
				} else {
					loginPage();
				}
			}
		});

		this.main_tabLayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mUserManage.isLoginState()) {
					// 更多
					changeBottomTab(3);
					changeFragment(3);
				} else {
					loginPage();
				}
			}
		});
	}

	// 改变底部Tab状态
	private void changeBottomTab(int index) {
		// Exactly one tab gets its "_s" icon and tab_text_s colour and the other three get "_n"
		// and tab_text_n; an index outside 0 to 3 changes nothing.
		if (index == 0) {
			this.main_tabImg0.setImageResource(R.drawable.tab_home_s);
			this.main_tabImg1.setImageResource(R.drawable.tab_member_n);
			this.main_tabImg2.setImageResource(R.drawable.tab_asset_n);
			this.main_tabImg3.setImageResource(R.drawable.tab_more_n);
			this.main_tabText0.setTextColor(getResources().getColor(R.color.tab_text_s));
			this.main_tabText1.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText2.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText3.setTextColor(getResources().getColor(R.color.tab_text_n));
		} else if (index == 1) {
			this.main_tabImg0.setImageResource(R.drawable.tab_home_n);
			this.main_tabImg1.setImageResource(R.drawable.tab_member_s);
			this.main_tabImg2.setImageResource(R.drawable.tab_asset_n);
			this.main_tabImg3.setImageResource(R.drawable.tab_more_n);
			this.main_tabText0.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText1.setTextColor(getResources().getColor(R.color.tab_text_s));
			this.main_tabText2.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText3.setTextColor(getResources().getColor(R.color.tab_text_n));
		} else if (index == 2) {
			this.main_tabImg0.setImageResource(R.drawable.tab_home_n);
			this.main_tabImg1.setImageResource(R.drawable.tab_member_n);
			this.main_tabImg2.setImageResource(R.drawable.tab_asset_s);
			this.main_tabImg3.setImageResource(R.drawable.tab_more_n);
			this.main_tabText0.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText1.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText2.setTextColor(getResources().getColor(R.color.tab_text_s));
			this.main_tabText3.setTextColor(getResources().getColor(R.color.tab_text_n));
		} else if (index == 3) {
			this.main_tabImg0.setImageResource(R.drawable.tab_home_n);
			this.main_tabImg1.setImageResource(R.drawable.tab_member_n);
			this.main_tabImg2.setImageResource(R.drawable.tab_asset_n);
			this.main_tabImg3.setImageResource(R.drawable.tab_more_s);
			this.main_tabText0.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText1.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText2.setTextColor(getResources().getColor(R.color.tab_text_n));
			this.main_tabText3.setTextColor(getResources().getColor(R.color.tab_text_s));
		}
	}

	// 状态不是登陆状态，跳转到登陆界面
	private void loginPage() {
		// The two buttons come back from DialogManage in the order of the texts passed; the first
		// opens LoginActivity, the second only closes the dialog.
		DialogManage mDialogManage = DialogManage.getInstance(this);
		final Dialog dialog = mDialogManage.getDialog();
		List<Button> buttons = mDialogManage.showDialogTwoBut(
				getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel),
				getResources().getString(R.string.login_hint));
		Button button1 = buttons.get(0);
		Button button2 = buttons.get(1);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Guarded so a dialog that is already closed is not dismissed again.
				if (dialog.isShowing())
					dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing())
					dialog.dismiss();

			}
		});
	}

	// 改变主页面Fragment
	private void changeFragment(int index) {
		// Calling with the current index does nothing, and the new transaction is left
		// uncommitted.
		ftManager = getSupportFragmentManager().beginTransaction();
		if (currentIndex != index) {
			// The animation follows the direction of travel: going from 0 to 2 uses the left-slide
			// pair, going from 3 to 1 the right-slide pair. It must be set before add, show and
			// hide for them to be animated.
			if (currentIndex < index) {
				ftManager.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else if (currentIndex > index) {
				ftManager.setCustomAnimations(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
			Fragment nFragment = fragments.get(currentIndex);
			// Calls onPause and onResume directly because hide and show do not run these lifecycle
			// callbacks, so fragments would otherwise not learn they became hidden or visible.
			nFragment.onPause();
			nFragment = fragments.get(index);
			if (nFragment.isAdded()) {
				nFragment.onResume();
			} else {
				// First visit only; from then on the fragment stays in main_content and is shown
				// or hidden.
				ftManager.add(R.id.main_content, nFragment);
			}
			// Every fragment but the target is hidden, so only one is visible after the commit.
			for (int i = 0; i < fragments.size(); i++) {
				nFragment = fragments.get(i);
				if (index == i) {
					ftManager.show(nFragment);
				} else {
					ftManager.hide(nFragment);
				}
			}
			// Updated before commit because the commit runs asynchronously, and the next call must
			// compare against the new tab.
			currentIndex = index;
			ftManager.commit();
		}
	}

	// 检查更新的接口调用
	private void checkVersion(String link) {
		// Expects a body whose "code" contains "000000" and whose data.version holds verNO, url,
		// isMustUpdate and mark. A missing field throws JSONException, which is printed and no
		// dialog is shown.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String code = response.getString("code");
					if (code.contains("000000")) {
						JSONObject datas = response.getJSONObject("data");
						JSONObject version = datas.getJSONObject("version");
						final String verNO = version.getString("verNO");
						final String url = version.getString("url");
						int isMustUpdate = version.getInt("isMustUpdate");// 0非强制
																			// 1强制
						if (VersionManage.compareVersion(verNO, MainActivity.this)) {
							View view = LayoutInflater.from(MainActivity.this)
									.inflate(R.layout.check_popup, null);
							view.setBackgroundColor(getResources().getColor(R.color.black));
							// An alpha of 90 out of 255 makes the black background translucent.
							view.getBackground().setAlpha(90);
							
							Button dialog_exitbutton1 = (Button) view.findViewById(R.id.check_popupButton1);
							Button dialog_exitbutton2 = (Button) view.findViewById(R.id.check_popupButton2);
							TextView dialog_layoutContext = (TextView) view.findViewById(R.id.check_popupContext);
							dialog_layoutContext.setTextSize(16);
							dialog_layoutContext.setGravity(Gravity.LEFT);
							String mark = version.getString("mark");
							
							// Html.fromHtml treats raw line breaks as spaces, so server line
							// breaks become <br>; only "\r\n" pairs are converted, and a lone "\n"
							// still collapses.
							mark = mark.replaceAll("\r\n","<br>");
							Spanned content = Html
									.fromHtml("<font size='3' color =#ff7834>新版本"
											+ verNO
											+ "更新了以下功能："
											+ "<br></font>" + mark);
						    dialog_layoutContext.setText(content);
							
							dialog_exitbutton1.setText(MainActivity.this.getString(R.string.dialog_main_update1));
							dialog_exitbutton2.setText(MainActivity.this.getString(R.string.dialog_main_update2));
							alertDialog = new AlertDialog.Builder(MainActivity.this).create();
					        // The custom view is set after show() because the AlertDialog installs
					        // its own layout when first shown, which would replace a view set
					        // earlier.
					        alertDialog.show();
					        Window window = alertDialog.getWindow();
					        window.setContentView(view);	
							// With 0, touches outside do not close the popup; with 1,
							// check_popupLayout1 is hidden; any other value gets neither change.
							if(isMustUpdate == 0){
								alertDialog.setCanceledOnTouchOutside(false);
							}else if(isMustUpdate == 1){
								view.findViewById(R.id.check_popupLayout1).setVisibility(View.GONE);
							}
							dialog_exitbutton1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (alertDialog.isShowing())
										alertDialog.dismiss();
								}
							});
							
							// Passes the download URL to UpdateProgressActivity under the extra
							// key "intentTag".
							dialog_exitbutton2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (alertDialog.isShowing())
										alertDialog.dismiss();
									Intent intent = new Intent(MainActivity.this,UpdateProgressActivity.class);
									intent.putExtra("intentTag", url);
									startActivity(intent);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed check only runs the handler's default behaviour and shows nothing.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void autoLogin(){
		if(!mUserManage.getUserName().equals("") && !mUserManage.getUserPassword().equals("")){
			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("accountName", mUserManage.getUserName());
			params.put("password", mUserManage.getUserPassword());
			params.put("weixin", "weixin");
			long time = System.currentTimeMillis();
			params.put("time", String.valueOf(time));
			// The flag is the MD5 of "name|password|time" with the same millisecond time sent as
			// "time". For name "a", password "b" and time 1000 the hashed text is "a|b|1000".
			String md5 = MD5.MD5(mUserManage.getUserName() + "|" + mUserManage.getUserPassword() + "|" + time);
			params.put("flag", md5);
			client.post(ConstantManage.LINK_LOGIN, params,
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Login counts as successful only when the parsed description contains
					// "success"; any other description clears the login state.
					if (statusCode == 200) {
						Gson gson = new Gson();
						Type type = new TypeToken<UserModel>() { }.getType();
						UserModel userModel = gson.fromJson(response.toString(), type);
						if (userModel.getDescription().contains("success")) {
							mUserManage.setLoginState(true);
							// Started as soon as login is marked, so it runs in parallel with
							// storing the profile fields below.
							getMyFinance();
							UserModel.UserModelData mUser = userModel.getData();
							String realName = mUser.getRealName();
							String idCard = mUser.getIdCard();
							int bankCount = mUser.getBankCount();
							boolean idcardVerified = mUser.isIdcardVerified();
							// When the ID card is not verified, the stored real name and ID card
							// are set to empty, so values saved for an earlier login are not kept.
							if(idcardVerified){
								mUserManage.setIdcardVerified(idcardVerified);
								mUserManage.setUserRealName(realName);
								mUserManage.setIdCard(idCard);
							}else{
								mUserManage.setIdcardVerified(idcardVerified);
								mUserManage.setUserRealName("");
								mUserManage.setIdCard("");
							}
							mUserManage.setBankCount(bankCount);
							mUserManage.setYMFinancial(mUser.isIslcs());
							mUserManage.setUserPhone(mUser.getPhone());
						}else{
							mUserManage.setLoginState(false);
							
						}
					}
				}
				// Only the JSONArray-failure variant is overridden, and it keeps the default
				// handling; login state is not changed on failure.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		}
	}
	/**
	 * The "data" field is read as JSON text and parsed into FinanceModel. If either that read or
	 * the Gson parse fails, setFinanceModel stores an empty placeholder; a non-200 status leaves
	 * saved data unchanged.
	 */
	private void getMyFinance() {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_MY_FINANCE,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if(statusCode == 200){
							try {
								Gson gson = new Gson();
								FinanceModel mFinance = gson.fromJson(response.getString("data"),FinanceModel.class);
								mUserManage.saveMyFinance(mFinance);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								setFinanceModel();
							} catch (JSONException e) {
								e.printStackTrace();
								setFinanceModel();
							}
						}
					}
				});
	}
	/**
	 * Saves a model whose every field is an empty string, replacing any finance data saved before.
	 */
	private void setFinanceModel(){
		FinanceModel mFinance = new FinanceModel();
		mFinance.setIsbind("");
		FinanceModel.FinanceInfo info = new FinanceModel.FinanceInfo();
		info.setId("");
		info.setName("");
		info.setPhone("");
		info.setToCheckVideo("");
		mFinance.setLcs(info);
		mUserManage.saveMyFinance(mFinance);
	}
	// 初始化Client
	protected AsyncHttpClient getAsyncHttpClient() {
		// A new client per request; because each uses a PersistentCookieStore, cookies received by
		// one request, such as the login, are sent with later ones such as getMyFinance.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(Constants.TIME_OUT);
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MainActivity.this);
		client.setCookieStore(myCookieStore);
		// Follows at most 3 redirects and allows a redirect chain that revisits a URL.
		client.getHttpClient().getParams()
				.setParameter("http.protocol.max-redirects", 3);
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
		return client;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always shows the exit dialog and is consumed, so it never finishes the
		// activity directly; other keys get the default handling.
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			DialogManage dialogManage = DialogManage.getInstance(this);
			dialogManage.showExitDialog();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	protected void onDestroy() {
		// Dismissing a visible update dialog and unregistering the receiver keep them from
		// outliving the activity.
		super.onDestroy();
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		if (mAutoLoginReceiver != null) {
            this.unregisterReceiver(mAutoLoginReceiver);
        }
	}

	/**
	 * An inner class, so a matching broadcast runs autoLogin on this activity; a null intent is
	 * ignored and the action is compared case-insensitively.
	 */
	private class AutoLoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			 if (arg1 != null) {
                 String action = arg1.getAction();
                 if (Constants.AUTO_LOGIN_ACTION.equalsIgnoreCase(action)) {
                	 autoLogin();
                 }
             }
		}
		
	}
}
