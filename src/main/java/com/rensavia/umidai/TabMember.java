/*
 * Shows the signed-in user's member page: name, avatar, level badges, points, sign-in state and
 * progress figures, all filled from one user-info request, plus entries for daily sign-in, points,
 * rules, a prize draw and a credit shop. onResume calls getData with the user-info link for a
 * logged-in user. Clicking the header's right area calls getData with the sign-in link, and a
 * successful sign-in fetches user info again so the page shows fresh figures. Both response
 * handlers write straight into views found through the inflated layout held in view. isSign is
 * shared between the click path and both responses.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.ScreenUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wuanran.apptuan.cache.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMember extends BaseFragment {
	/**
	 * Set from the server's isSign field on each user-info load, and set to true when the sign-in
	 * area is clicked or a sign-in succeeds.
	 */
	private boolean isSign = false; // 记录今天是否已签到
	private boolean isGetData = false;
	private View view;
	private ImageLoader mImageLoader;
	private ImageView tabmember_userHand;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		basefragment_title.setText(R.string.tab_member);
		// The page layout is inflated into the base fragment's content area. view must be set
		// before initListener and getData, which look up every child through it.
		view = inflater.inflate(R.layout.tabmember, null);
		contextLayout.addView(view);

		// One loader is kept per fragment and reused for every avatar load.
		mImageLoader = new ImageLoader(getActivity());
		credit_market = (TextView) view.findViewById(R.id.credit_market);
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged-out users get no request, so the page keeps whatever the layout or an earlier
		// load put there.
		if (mUserManage.isLoginState()) {
			getData(ConstantManage.LINK_USER_INFO);
		}
	}

	/**
	 * Assigned in onActivityCreated before initListener, which attaches the credit shop click to
	 * it.
	 */
	private TextView credit_market;

	@Override
	protected void initListener() {
		credit_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the credit shop page in LoanZoneActivity, passing its title and link as
				// the title and link extras.
				Intent intent = new Intent(getActivity(),
						LoanZoneActivity.class);
				intent.putExtra("title", "积分商城");
				intent.putExtra("link",
						ConstantManage.LINK_CREDIT_MARKET);
				startActivity(intent);

			}
		});
		tabmember_userHand = (ImageView) view
				.findViewById(R.id.tabmember_userHand);
		// The header's right area acts as the sign-in button. onClick dispatches on view id for it
		// and for the three layout entries.
		basefragment_rightLayout.setOnClickListener(this);
		view.findViewById(R.id.tabmember_myPoints).setOnClickListener(this);
		view.findViewById(R.id.tabmember_jifenShuoMing).setOnClickListener(this);
		view.findViewById(R.id.tabmember_choujiang).setOnClickListener(
				this);
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		if (link.equals(ConstantManage.LINK_USER_INFO)) {
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// Only an HTTP 200 body is read. The code is matched with contains, so any
						// code text holding 000000 counts as success; anything else shows the
						// server's description in a dialog.
						if (statusCode == 200) {
							String code = response.getString("code");
							String description = response
									.getString("description");
							if (code.contains("000000")) {
								JSONObject data = response
										.getJSONObject("data");
								String userName = data.getString("userName");
								String realName = mUserManage
										.getUserRealName();
								String phone = mUserManage.getUserName();
								// A real name saved locally wins over the server's userName. A
								// null or empty real name falls back to userName.
								if (realName != null && !realName.equals("")) {
									((TextView) view
											.findViewById(R.id.tabmember_userName))
											.setText(realName);
								} else {
									((TextView) view
											.findViewById(R.id.tabmember_userName))
											.setText(userName);
								}
								String icon = data.getString("icon");
								// The icon path loses its first character before being appended to
								// the base link, so an icon of /img/a.png becomes LINK plus
								// img/a.png. The launcher drawable is handed to the loader before
								// the display call, and an empty icon sets it directly.
								if (icon != null && icon.length() > 0) {
									icon = ConstantManage.LINK	+ icon.substring(1, icon.length());
									mImageLoader.isHeadImageRescuse(R.drawable.ic_launcher);
									mImageLoader.DisplayImage(icon, tabmember_userHand, false);
								} else {
									tabmember_userHand.setImageResource(R.drawable.ic_launcher);
								}

								// Levels 1 to 5 pair v1 to v5 in tabmember_v with member_v2 to
								// member_v6 in tabmember_v2. Any other value leaves both images as
								// they were.
								int memberLevel = data.getInt("memberLevel");
								if (memberLevel == 1) {
									((ImageView) view
											.findViewById(R.id.tabmember_v))
											.setImageResource(R.drawable.v1);
									((ImageView) view
											.findViewById(R.id.tabmember_v2))
											.setImageResource(R.drawable.member_v2);
								} else if (memberLevel == 2) {
									((ImageView) view
											.findViewById(R.id.tabmember_v))
											.setImageResource(R.drawable.v2);
									((ImageView) view
											.findViewById(R.id.tabmember_v2))
											.setImageResource(R.drawable.member_v3);
								} else if (memberLevel == 3) {
									((ImageView) view
											.findViewById(R.id.tabmember_v))
											.setImageResource(R.drawable.v3);
									((ImageView) view
											.findViewById(R.id.tabmember_v2))
											.setImageResource(R.drawable.member_v4);
								} else if (memberLevel == 4) {
									((ImageView) view
											.findViewById(R.id.tabmember_v))
											.setImageResource(R.drawable.v4);
									((ImageView) view
											.findViewById(R.id.tabmember_v2))
											.setImageResource(R.drawable.member_v5);
								} else if (memberLevel == 5) {
									((ImageView) view
											.findViewById(R.id.tabmember_v))
											.setImageResource(R.drawable.v5);
									((ImageView) view
											.findViewById(R.id.tabmember_v2))
											.setImageResource(R.drawable.member_v6);
								}
								// Called with the same level even when no badge case matched.
								// showPrivilegeColor itself does nothing for values outside 1 to
								// 5.
								showPrivilegeColor(memberLevel);

								int integral = data.getInt("integral");
								((TextView) view
										.findViewById(R.id.tabmember_integral))
										.setText(String.valueOf(integral));

								// The right-hand header controls are shown only once user info has
								// loaded. A signed day disables the image button; the unsigned
								// branch changes image and text only.
								isSign = data.getBoolean("isSign");
								basefragment_rightLayout.setVisibility(View.VISIBLE);
								basefragment_btnright.setVisibility(View.VISIBLE);
								basefragment_btnrightOther.setVisibility(View.VISIBLE);
								if (isSign) {
									basefragment_btnright.setImageResource(R.drawable.member_signed);
									basefragment_btnright.setEnabled(false);
									basefragment_btnrightOther.setText(R.string.Signed);
								} else {
									basefragment_btnright.setImageResource(R.drawable.member_sign);
									basefragment_btnrightOther.setText(R.string.Sign);
								}

								int needAmount = data.getInt("needAmount");
								((TextView) view.findViewById(R.id.tabmember_needAmount)).setText(String.valueOf(needAmount));

								// presentage is read as a string and shown with a percent sign
								// appended, so a value of 45 displays as 45%.
								String presentage = data.getString("presentage");
								((TextView) view.findViewById(R.id.tabmember_presentage)).setText(presentage + "%");

							} else {
								showOneBtnDialog(description);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (link.equals(ConstantManage.LINK_SIGNIN)) {
			client.get(link, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Sign-in counts only when the code holds 000000 and the description also
					// contains the localized Success string. A 000000 code without that text
					// changes nothing on screen.
					if (statusCode == 200) {
						try {
							String description = response
									.getString("description");
							String code = response.getString("code");
							if (code.contains("000000")) {
								if (description.contains(getResources()
										.getString(R.string.Success))) {
									isSign = true;
									basefragment_btnright.setImageResource(R.drawable.member_signed);
									basefragment_btnright.setEnabled(false);
									basefragment_btnrightOther.setText(R.string.Signed);
									
									// Refetching user info brings points and progress figures up
									// to date after the sign-in.
									getData(ConstantManage.LINK_USER_INFO);
									
									// A toast with a custom layout is placed at the top, 50 pixels
									// left of the screen width and 100 pixels down, e.g. x = 1030
									// on a screen 1080 pixels wide.
									Toast t = new Toast(getActivity());
									View layout = inflater.inflate(R.layout.layout_sign, null);
									t.setView(layout);
									t.setGravity(Gravity.TOP, ScreenUtil.getScreenWidth(getActivity())-50, 100);
									t.show();
								}

							} else {
								showOneBtnDialog(description);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Colors the cell at child index v in rows 1, 2, 3 and 5 with bin_redColor, so level 3
	 * recolors the fourth child of each of those rows. Child 0 is never touched, other values do
	 * nothing, and no earlier highlight is reset.
	 */
	private void showPrivilegeColor(int v) {
		TableRow tabmember_tableRow1 = (TableRow) view
				.findViewById(R.id.tabmember_tableRow1);
		TableRow tabmember_tableRow2 = (TableRow) view
				.findViewById(R.id.tabmember_tableRow2);
		TableRow tabmember_tableRow3 = (TableRow) view
				.findViewById(R.id.tabmember_tableRow3);
		TableRow tabmember_tableRow5 = (TableRow) view
				.findViewById(R.id.tabmember_tableRow5);
		if (v == 1) {
			((TextView) tabmember_tableRow1.getChildAt(1))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow2.getChildAt(1))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow3.getChildAt(1))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow5.getChildAt(1))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
		}
		if (v == 2) {
			((TextView) tabmember_tableRow1.getChildAt(2))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow2.getChildAt(2))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow3.getChildAt(2))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow5.getChildAt(2))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
		}
		if (v == 3) {
			((TextView) tabmember_tableRow1.getChildAt(3))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow2.getChildAt(3))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow3.getChildAt(3))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow5.getChildAt(3))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
		}

		if (v == 4) {
			((TextView) tabmember_tableRow1.getChildAt(4))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow2.getChildAt(4))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow3.getChildAt(4))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow5.getChildAt(4))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
		}
		if (v == 5) {
			((TextView) tabmember_tableRow1.getChildAt(5))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow2.getChildAt(5))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow3.getChildAt(5))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
			((TextView) tabmember_tableRow5.getChildAt(5))
					.setTextColor(getResources().getColor(R.color.bin_redColor));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isSign is set before the request is sent, so it reads true whether or not the sign-in
		// then succeeds. The next user-info load overwrites it.
		case R.id.basefragment_rightLayout:
			isSign = true;
			getData(ConstantManage.LINK_SIGNIN);
			break;
		case R.id.tabmember_myPoints:
			// Points open only for a logged-in user; otherwise the click does nothing.
			if (mUserManage.isLoginState()){
				setIntentClass(MyPointsActivity.class);
			}
			break;
		case R.id.tabmember_jifenShuoMing:
			// The points rules come from an HTML file bundled in the app's assets, while the draw
			// page loads from a remote link.
			setIntentWebView(
					WebviewActivity.class,
					getResources().getString(
							R.string.jifenShuoMing),
							"file:///android_asset/jifenshuoming.html");
			break;
		case R.id.tabmember_choujiang:
			setIntentWebView(
					WebviewActivity.class,
					getResources().getString(
							R.string.jifenchoujiang),
							ConstantManage.LINK_CHOUJIANGA);
			break;
		default:
			break;
		}
	}

}
