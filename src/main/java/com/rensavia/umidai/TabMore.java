/*
 * Builds the account tab: the user's name, phone, avatar and level badge, a header button for
 * login or logout, and entries for identity, bank card, finances, password, about, sharing and
 * updates. onResume either fills the header from locally stored user data and requests user info,
 * or clears the header for a logged-out user. The user-info response fills the avatar and badge
 * and keeps the avatar URL in headURL for the avatar-change screen. Clicks dispatch on view id,
 * and several branches check login, identity or finance state held by mUserManage before picking
 * the activity to open.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.financing.MyFinancingAct;
import com.rensavia.umidai.financing.NoFinancingAct;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.finance.FinanceModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wuanran.apptuan.cache.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMore extends BaseFragment {
	private View view;
	private TextView tabmore_userName;
	private TextView tabmore_userPho;
	private ImageView tabmore_userHand;
	/**
	 * Null until a user-info response carries a non-empty icon. It is passed to the avatar-change
	 * screen as it stands.
	 */
	private String headURL;
	/**
	 * Holds the bank-card prompt dialog so onDestroy can dismiss it. The logout dialog is kept in
	 * a local variable instead.
	 */
	private Dialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		basefragment_title.setText(R.string.account);
		view = inflater.inflate(R.layout.tabmore, null);
		contextLayout.addView(view);
		tabmore_userHand = (ImageView) view.findViewById(R.id.tabmore_userHand);
		tabmore_userName = (TextView) view.findViewById(R.id.tabmore_userName);
		tabmore_userPho = (TextView) view.findViewById(R.id.tabmore_userPho);

		// The header's right button is shown with the login image in every state. onClick decides
		// between logout and login from the login flag.
		basefragment_rightLayout.setVisibility(View.VISIBLE);
		basefragment_btnright
				.setImageResource(R.drawable.more_login);
		basefragment_btnright.setVisibility(View.VISIBLE);
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mUserManage.isLoginState()) {
			String realName = mUserManage.getUserRealName();
			String phone = mUserManage.getUserName();
			// Stored name and phone are written only when non-empty, so an empty value leaves the
			// text from before.
			if (realName != null && !realName.equals("")) {
				tabmore_userName.setText(realName);
			}
			if (phone != null && !phone.equals("")) {
				tabmore_userPho.setText(phone);
			}
			basefragment_btnright
					.setImageResource(R.drawable.more_login);
			getData(ConstantManage.LINK_USER_INFO);
		} else {
			// For a logged-out user both texts are cleared and the avatar is reset to the launcher
			// drawable.
			tabmore_userName.setText("");
			tabmore_userPho.setText("");
			basefragment_btnright
					.setImageResource(R.drawable.more_login);
			tabmore_userHand.setImageResource(R.drawable.ic_launcher);
			
		}

	}

	@Override
	protected void initListener() {
		// The click is bound to the button itself, so onClick matches basefragment_btnright rather
		// than the surrounding layout.
		basefragment_btnright.setOnClickListener(this);
		tabmore_userHand.setOnClickListener(this);
		view.findViewById(R.id.tabmore_identityLayout).setOnClickListener(this);
		view.findViewById(R.id.tabmore_binBankLayout).setOnClickListener(this);
		view.findViewById(R.id.tabmore_linear_my_money).setOnClickListener(this);
		view.findViewById(R.id.tabmore_ChangePsLayout).setOnClickListener(this);
		view.findViewById(R.id.tabmore_aboutLayout).setOnClickListener(this);
		view.findViewById(R.id.tabmore_shareLayout).setOnClickListener(this);
		view.findViewById(R.id.tabmore_updateLayout).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		if (link.equals(ConstantManage.LINK_USER_INFO)) {
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject rsp) {
					// The status code is not checked here; any body that reaches onSuccess is
					// parsed.
					super.onSuccess(statusCode, headers, rsp);
					try {
						String code = rsp.getString("code");
						String description = rsp.getString("description");
						if (code.contains("000000")) {
							// A new loader is built for each response.
							ImageLoader mImageLoader = new ImageLoader(
									getActivity());
							JSONObject data = rsp.getJSONObject("data");

							String icon = data.getString("icon");
							// The first character of the icon path is dropped before it is joined
							// to the base link. An empty icon resets the avatar to the launcher
							// drawable and leaves headURL unchanged.
							if (icon != null && icon.length() > 0) {
								headURL = ConstantManage.LINK
										+ icon.substring(1, icon.length());
								mImageLoader
										.isHeadImageRescuse(R.drawable.ic_launcher);
								mImageLoader.DisplayImage(headURL,
										tabmore_userHand, false);
							} else {
								tabmore_userHand
										.setImageResource(R.drawable.ic_launcher);
							}

							int memberLevel = data.getInt("memberLevel");
							// Levels 1 to 5 select badges v1 to v5; other values leave the badge
							// as it was.
							if (memberLevel == 1) {
								((ImageView) view.findViewById(R.id.tabmore_V))
										.setImageResource(R.drawable.v1);
							} else if (memberLevel == 2) {
								((ImageView) view.findViewById(R.id.tabmore_V))
										.setImageResource(R.drawable.v2);
							} else if (memberLevel == 3) {
								((ImageView) view.findViewById(R.id.tabmore_V))
										.setImageResource(R.drawable.v3);
							} else if (memberLevel == 4) {
								((ImageView) view.findViewById(R.id.tabmore_V))
										.setImageResource(R.drawable.v4);
							} else if (memberLevel == 5) {
								((ImageView) view.findViewById(R.id.tabmore_V))
										.setImageResource(R.drawable.v5);
							}
						} else {
							showOneBtnDialog(description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.basefragment_btnright:
			if(mUserManage.isLoginState()){
			showLogoutDialog();
			}else{
			    setIntentClass(LoginActivity.class);
			}
			break;
		case R.id.tabmore_userHand:
			if(mUserManage.isLoginState()){
				setIntentClass(ChangeHandActivity.class, headURL);
			}else{
				setIntentClass(LoginActivity.class);
			}
		break;
		case R.id.tabmore_identityLayout:
				setIntentClass(IdentityVerificationActivity.class);
			break;
		case R.id.tabmore_binBankLayout:
			// Binding a card needs a verified identity. Without one, a one-button prompt is shown
			// whose button closes it and opens identity verification.
			if (mUserManage.getIdcardVerified()) {
				setIntentClass(BoundBankCardActivity.class,"moreIoto");
			} else {
				// 跳转到实名认证页面。
				DialogManage mDialogManage = DialogManage
						.getInstance(getActivity());
				dialog = mDialogManage.getDialog();
				Button ok = mDialogManage
						.showDialogOneBut("您还没有实名认证，马上认证？");

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						setIntentClass(IdentityVerificationActivity.class);
					}
				});
			}
			break;
		case R.id.tabmore_linear_my_money:
			FinanceModel finance = mUserManage.getMyFinance();
			// With no finance model cached, an isbind of 1 opens the empty-finance screen and any
			// other value, null included, opens the finance screen. A cached model always opens
			// the finance screen.
			if(finance==null){
				String isbind = mUserManage.getMyFinanceIsbind();
				if("1".equals(isbind)){
					setIntentClass(NoFinancingAct.class);
				}else{
				    setIntentClass(MyFinancingAct.class);
				}
			}else{
			   setIntentClass(MyFinancingAct.class);
			}
			break;
		case R.id.tabmore_ChangePsLayout:
				setIntentClass(ChangePswActivity.class);
			break;
		case R.id.tabmore_aboutLayout:

			setIntentClass(AboutActivity.class);
			break;
		case R.id.tabmore_shareLayout:
			setIntentClass(SharingApplicationActivity.class);
			break;
		case R.id.tabmore_updateLayout:
			setIntentClass(CheckUpdateActivity.class);
			break;
		}
	}

	/**
	 * Sends the logout request without waiting for it. The reply does not touch local state, which
	 * the caller clears at once.
	 */
	private void logout() {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_LOGOUT,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject rsp) {
						if (statusCode == 200) {
							try {
								boolean b = rsp.getString("description")
										.equals("success");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void showLogoutDialog() {
		DialogManage dialogManage = DialogManage.getInstance(getActivity());
		final Dialog dialog = dialogManage.getDialog();
		List<Button> buttons = dialogManage.showDialogTwoBut(getActivity()
				.getResources().getString(R.string.ok), getActivity()
				.getResources().getString(R.string.cancel), getActivity()
				.getResources().getString(R.string.logout_hint));
		// Buttons come back in argument order, so index 0 is the confirm button and index 1 is
		// cancel.
		Button button1 = buttons.get(0);
		Button button2 = buttons.get(1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing())
					dialog.dismiss();
				// Local logout happens regardless of the server reply: login and auto-login flags
				// are cleared, the header texts are emptied, the login screen opens, and
				// setReLandingTabMember and setReLandingTabAsset are both set to true.
				logout();
				mUserManage.setLoginState(false);
				mUserManage.setAutoLogin(false);
				tabmore_userName.setText("");
				tabmore_userPho.setText("");
				basefragment_btnright
						.setImageResource(R.drawable.more_login);
				setIntentClass(LoginActivity.class);
				mUserManage.setReLandingTabMember(true);
				mUserManage.setReLandingTabAsset(true);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Only the bank-card prompt held in the field is dismissed here.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}


}
