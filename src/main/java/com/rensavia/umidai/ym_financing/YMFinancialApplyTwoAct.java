/*
 * Runs the second step of an application form. It shows the current user's name, ID card, account
 * and phone, lets the user pick a province, city and county or district from cascading lists, and
 * submits the chosen county id. initListener fills the provinces from a string array and requests
 * that province's cities. Each city response in getData picks a city and requests its zones, and
 * each zone response sets zoneId. showPopupArea restarts the same chain from whichever level the
 * user changes. The index fields and zoneId are shared by the network callbacks, the pickers and
 * submitApplyData.
 */
package com.rensavia.umidai.ym_financing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.WebviewActivity;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.CityModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财师申请Act2
 * 
 */
public class YMFinancialApplyTwoAct extends BaseActivity {

	private View mView;
	private TextView tv_province, tv_city, tv_zone;
	private RadioButton btn_radio;
	private List<CityModel.CityModelData> cityList, provinceList, zoneList;// 城市数据列表
	/**
	 * Each index marks the row highlighted when the matching picker opens. zoneId stays -1 until a
	 * zone response or a zone pick supplies one, and it is the value sent as xian on submit.
	 */
	private int province_index = 0, city_index = 0, zone_index = 0, zoneId = -1;// 当前选中的省、城市、县、区下标、县区id
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title
				.setText(R.string.ym_financing_apply_two_tv_title);
		// The layout is inflated without a parent and then added to contextLayout, so it sits
		// inside the base activity's frame under its title.
		mView = inflater.inflate(R.layout.ym_financial_apply_two_act, null);
		contextLayout.addView(mView);
		// initListener must run after mView is inflated, because every view lookup it makes goes
		// through mView.
		initListener();
	}

	/**
	 * 初始化事件、控件
	 */
	@Override
	protected void initListener() {
		TextView tv_name = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_name);
		TextView tv_idCard = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_idCard);
		TextView tv_account = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_account);
		TextView tv_tel = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_tel);
		tv_province = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_province);
		tv_city = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_city);
		tv_zone = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_zone);
		TextView tv_time = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_act_tv_time);
		TextView tv_hetong = (TextView) mView
				.findViewById(R.id.ym_financial_apply_two_tv_hetong);
		btn_radio = (RadioButton) mView
				.findViewById(R.id.ym_financial_apply_two_act_radio);
		Button btn_submit = (Button) mView
				.findViewById(R.id.ym_financial_apply_two_act_btn_submit);

		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_zone.setOnClickListener(this);
		tv_hetong.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		tv_name.setText(mUserManage.getUserRealName());
		tv_idCard.setText(mUserManage.getIdCard());
		tv_account.setText(mUserManage.getUserName());
		tv_tel.setText(mUserManage.getUserPhone());

		// Each province entry gets its array position as its id, so province ids run 0 to n-1 in
		// array order.
		provinceList = new ArrayList<CityModel.CityModelData>();
		String[] provinces = getResources().getStringArray(R.array.province);
		for (int i = 0; i < provinces.length; i++) {
			CityModel.CityModelData pro = new CityModel.CityModelData(i,
					provinces[i]);
			provinceList.add(pro);
		}
		// Preselects the province at position 6 and requests its cities with the loading dialog
		// shown, so all three fields fill in without user action. This throws if the array has
		// fewer than seven entries.
		province_index = 6;
		String pro = provinceList.get(province_index).getSheng();
		tv_province.setText(pro);
		getData(ConstantManage.LINK_BANK_ADDRESS + "?name=" + pro, true);
	}

	/**
	 * 获取网络数据
	 * 
	 * @param link
	 * @param visible
	 *            是否显示加载框
	 */
	private void getData(final String link, final boolean visible) {
		// The link decides which level a response fills. URLs containing LINK_BANK_ADDRESS are
		// read as city lists, and every other URL is read as a zone list.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (visible)
					showLoadingDialog("获取数据…");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				showToast("获取数据失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String code = response.getString("code");
					// Only the code "000000" counts as success. Any other code shows the server's
					// description instead.
					if ("000000".equals(code)) {
						Gson gson = new Gson();
						CityModel cityModel = gson.fromJson(response.toString(),
								new TypeToken<CityModel>() {
								}.getType());
						// The city branch leaves the loading dialog open. The chained zone request
						// passes false so it opens no second dialog, and the zone branch dismisses
						// the first one when it arrives.
						if (link
								.contains(ConstantManage.LINK_BANK_ADDRESS)) {
							cityList = cityModel.getData();
							if (cityList != null) {
								CityModel.CityModelData model = null;
								boolean select = false;// 是否选中某项
								// Picks the first city whose name contains a fixed city name. For
								// example, with three cities and a match at position 2, city_index
								// becomes 2 and zones are requested for that name.
								for (int i = 0; i < cityList.size(); i++) {
									model = cityList.get(i);
									if (!model.getSheng().contains("韶关市"))
										continue;
									select = true;
									city_index = i;
									tv_city.setText(model.getSheng());
									getData(
											ConstantManage.LINK_AREA_ADDRESS + "?name="
													+ model.getSheng(),
											false);
									break;
								}
								// If no name matches, falls back to the first city, so a non-empty
								// list always gets a city and a zone request.
								if (!select && cityList.size() > 0) {
									city_index = 0;
									model = cityList.get(city_index);
									tv_city.setText(model.getSheng());
									getData(
											ConstantManage.LINK_AREA_ADDRESS + "?name="
													+ model.getSheng(),
											false);
								}
							}
						} else {
							if (loadDialog != null && loadDialog.isShowing())
								loadDialog.dismiss();
							// An empty or missing zone list clears the field and resets zoneId to
							// -1. Submit then stops at the empty-zone check.
							zoneList = cityModel.getData();
							if (zoneList != null && zoneList.size() > 0) {
								zone_index = 0;
								CityModel.CityModelData model = zoneList.get(zone_index);
								tv_zone.setText(model.getSheng());
								zoneId = model.getId();
							} else {
								tv_zone.setText("");
								zoneId = -1;
							}
						}

					} else {
						if (loadDialog != null && loadDialog.isShowing())
							loadDialog.dismiss();
						showToast(response.getString("description"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadDialog != null && loadDialog.isShowing())
						loadDialog.dismiss();
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ym_financial_apply_two_act_tv_province:// 省
			showPopupArea(1, province_index);
			break;
		case R.id.ym_financial_apply_two_act_tv_city:// 市
			showPopupArea(2, city_index);
			break;
		case R.id.ym_financial_apply_two_act_tv_zone:// 县区
			showPopupArea(3, zone_index);
			break;
		case R.id.ym_financial_apply_two_tv_hetong:// 合作协议
			// Opens the cooperation agreement in WebviewActivity, passing the title and the
			// agreement URL as extras.
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("intentTag", "《合禾理财师合作协议》");
			intent.putExtra("intentTag2",
					ConstantManage.LINK_YM_HT);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ym_financial_apply_two_act_btn_submit:// 提交
			// Checks run in order: province, city, zone, then the agreement radio. The first check
			// that fails shows its toast and breaks without submitting.
			String province = tv_province.getText().toString();
			String city = tv_city.getText().toString();
			String zone = tv_zone.getText().toString();
			if ("".equals(province)) {
				showLongToast(getString(R.string.ym_financing_apply_two_toast_provice_empty));
				break;
			}
			if ("".equals(city)) {
				showLongToast(getString(R.string.ym_financing_apply_two_toast_city_empty));
				break;
			}
			if ("".equals(zone)) {
				showLongToast(getString(R.string.ym_financing_apply_two_toast_zone_empty));
				break;
			}
			if (!btn_radio.isChecked()) {
				showLongToast(getString(R.string.ym_financing_apply_two_toast_is_read));
				break;
			}
			submitApplyData();
			break;
		}

	}

	/*** 显示城市弹出框 */
	private void showPopupArea(final int flag, int select) {
		// flag selects the level: 1 is province, 2 is city, 3 is zone. select is the row shown as
		// checked. The city and zone pickers return early with a toast when their list is empty,
		// so no dialog appears.
		View popupView = inflater.inflate(R.layout.boundbankcard_popup, null);
		popupView.setBackgroundColor(getResources().getColor(R.color.black));
		// Sets the black background to alpha 90 out of 255, making it partly transparent.
		popupView.getBackground().setAlpha(90);
		TextView boundbankcard_popupTitle = (TextView) popupView
				.findViewById(R.id.boundbankcard_popupTitle);
		ListView mListView = (ListView) popupView
				.findViewById(R.id.boundbankcard_popup_ListView);

		if (flag == 1) {
			boundbankcard_popupTitle.setText(R.string.choiceProvince);
			AreaAdapter mAreaAdapter = new AreaAdapter(this, provinceList);
			mAreaAdapter.setSelectPos(select);
			mListView.setAdapter(mAreaAdapter);
		} else if (flag == 2) {
			if (cityList == null || cityList.isEmpty()) {
				showToast("城市数据为空");
				return;
			}
			boundbankcard_popupTitle.setText(R.string.choiceCity);
			AreaAdapter mAreaAdapter = new AreaAdapter(this, cityList);
			mAreaAdapter.setSelectPos(select);
			mListView.setAdapter(mAreaAdapter);
		} else if (flag == 3) {
			if (zoneList == null || zoneList.isEmpty()) {
				showToast("县、区数据为空");
				return;
			}
			boundbankcard_popupTitle.setText(R.string.choiceZone);
			AreaAdapter mAreaAdapter = new AreaAdapter(this, zoneList);
			mAreaAdapter.setSelectPos(select);
			mListView.setAdapter(mAreaAdapter);
		}

		// The dialog is shown before its window content is replaced with popupView, so the list
		// appears inside the dialog window.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(popupView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a province refetches its cities, which cascades to a new city and zone.
				// Picking a city refetches only its zones. Picking a zone updates the field and
				// zoneId locally, with no request.
				if (flag == 1) {
					province_index = position;
					String pro = provinceList.get(position).getSheng();
					tv_province.setText(pro);
					getData(ConstantManage.LINK_BANK_ADDRESS + "?name="
							+ pro, true);
				} else if (flag == 2) {
					// The city pick passes true, so the loading dialog shows. The zone branch of
					// getData dismisses it when the response arrives.
					city_index = position;
					String city = cityList.get(position).getSheng();
					tv_city.setText(city);
					getData(ConstantManage.LINK_AREA_ADDRESS + "?name="
							+ city, true);
				} else if (flag == 3) {
					zone_index = position;
					CityModel.CityModelData model = zoneList.get(position);
					tv_zone.setText(model.getSheng());
					zoneId = model.getId();
				}
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}

			}
		});
	}

	/**
	 * 申请开户
	 */
	private void submitApplyData() {
		AsyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", mUserManage.getUserId());
		// zoneId is sent as a string. It can only be -1 when the zone text is empty, and onClick
		// blocks that case.
		params.put("xian", zoneId + "");
		client.get(ConstantManage.LINK_YM_APPLY, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("申请中…");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						showToast("申请失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						// The body is read only on status 200. Any other status closes the loading
						// dialog and shows nothing.
						if (statusCode == 200) {
							try {
								String code = response.getString("code");
								if ("000000".equals(code)) {
									// On success the user is flagged in mUserManage. The
									// one-button dialog's button closes the dialog, finishes this
									// screen and opens FinancingPersonalDetailAct.
									mUserManage.setYMFinancial(true);
									DialogManage mDialogManage = DialogManage
											.getInstance(YMFinancialApplyTwoAct.this);
									mDialog = mDialogManage.getDialog();
									Button mButton = mDialogManage
											.showDialogOneBut("申请成功！");
									mButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mDialog.isShowing())
												mDialog.dismiss();

											finish();
											setIntentClass(FinancingPersonalDetailAct.class);
										}
									});
									// Touching outside the dialog does not close it, so the user
									// leaves only through the button.
									mDialog.setCanceledOnTouchOutside(false);
								} else {
									showToast(response.getString("description"));
								}

							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	@Override
	protected void getData(String link) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the success dialog if it is still showing when the activity is destroyed.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	/***
	 * 省、市、和区适配器
	 * 
	 * 
	 */
	public class AreaAdapter extends CommonAdapter<CityModel.CityModelData> {

		/**
		 * -1 means no row is checked. showPopupArea sets the real position through setSelectPos
		 * before attaching the adapter.
		 */
		private int pos = -1;

		public AreaAdapter(Context context, List<CityModel.CityModelData> mDatas) {
			super(context, mDatas);
		}

		public void setSelectPos(int position) {
			pos = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.adapter_bandpopup, position);
			LinearLayout linear_item = viewHolder
					.getView(R.id.adapter_bandpopup_linear);
			TextView tv_name = viewHolder
					.getView(R.id.adapter_bandpopuptextText);
			ImageView iv_select = viewHolder
					.getView(R.id.adapter_bandpopuptextImg);

			CityModel.CityModelData model = getItem(position);
			tv_name.setText(model.getSheng());
			// Only the row at pos gets the checked drawable. Backgrounds alternate by position:
			// rows 0 and 2 use list_item_text_bg, and rows 1 and 3 use the light gray one.
			if (pos == position) {
				iv_select.setImageResource(R.drawable.radio_bg_s);
			} else {
				iv_select.setImageResource(R.drawable.radio_bg_n);
			}
			if (position % 2 == 0) {
				linear_item.setBackgroundResource(R.drawable.list_item_text_bg);
			} else {
				linear_item
						.setBackgroundResource(R.drawable.list_item_light_gray_bg);
			}

			return viewHolder.getConvertView();
		}
	}
}
