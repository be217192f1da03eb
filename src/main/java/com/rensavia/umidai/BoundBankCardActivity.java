/*
 * Lets the user either bind a new bank card or manage cards already bound, choosing the mode from
 * the bank count stored in UserManage. In bind mode, onCreate fills the province list from a
 * string resource and requests the bank list and the cities of a default province. showPopup shows
 * those name lists in a dialog and stores the picked position in indexBank, indexProvince or
 * indexCity; picking a province reloads the cities. Submitting checks the form and posts ids
 * looked up by those indices in bankData and cityData. In manage mode the bound cards are listed,
 * and the adapter calls back deleteBankCard; every request goes through getData, which dispatches
 * on the link.
 */
package com.rensavia.umidai;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavia.umidai.adapter.BandPopupAdapter;
import com.rensavia.umidai.adapter.BoundBankCardAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.intef.BankCardDeleteIntef;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.BankModel;
import com.rensavia.umidai.model.CityModel;
import com.rensavia.umidai.model.MyBankModel;
import com.rensavia.umidai.view.CustomerScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BoundBankCardActivity  extends BaseActivity implements BankCardDeleteIntef{
	private View view;
	private TextView boundbankcard_YinHang;
	private TextView boundbankcard_Provine2;
	private TextView boundbankcard_City2;
	private EditText boundbankcard_Name;
	private EditText boundbankcard_cardNumber;
	private EditText boundbankcard_Name2;
	/**
	 * Parsed bank entries; position i here matches position i in bankName, so indexBank picks the
	 * id sent on submit.
	 */
	private List<BankModel.BankModelData> bankData;//data
	/**
	 * Parsed cities of the current province, filled in the same loop as cityName so indexCity
	 * addresses both lists.
	 */
	private List<CityModel.CityModelData> cityData;//data
	private List<String> bankName;//名
	private List<String> cityName;//名
	private List<String> provinceName;//名
	private BandPopupAdapter bandPopupAdapter;
	/**
	 * True until the city response first contains the hard-coded default city; after that match,
	 * later city loads never auto-select a city.
	 */
	private boolean defaultCity = true;
	/**
	 * Makes the loading layout appear only for the first bank-list request.
	 */
	private boolean firstLoad = true;
	/**
	 * Selection indices start at -1, meaning nothing picked; submit refuses to post while the bank
	 * or city index is still -1.
	 */
	private int indexBank = -1;
	private int indexProvince = -1;
	private int indexCity = -1;
	private UserManage mUserManage;
	private CustomerScrollView boundbankcard_CustomerScrollView;
	private ListView boundbankcard_ListView;
	private List<MyBankModel.MyBankListData> myBankList;//data
	private BoundBankCardAdapter boundBankCardAdapter;
	/**
	 * Intent extra "intentTag"; the value "moreIoto" hides the second button.
	 */
	private String moreIoto;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.BoundBankCard);	
		view = inflater.inflate(R.layout.activity_boundbankcard, null);
		contextLayout.addView(view);
		moreIoto = this.getIntent().getStringExtra("intentTag");
		if(moreIoto != null){
			if(moreIoto.equals("moreIoto")){
				view.findViewById(R.id.boundbankcard_Button2).setVisibility(View.GONE);
			}
		}
		
		// Must be assigned before initListener, which reads the user's real name from it.
		mUserManage = UserManage.getInstance(this);
		
		initListener();
		// 0 绑定银行卡
		//>0 已经绑定
		if(mUserManage.getBankCount() <= 0){
			// No bound card: show the bind form and load its choice lists.
			boundbankcard_CustomerScrollView.setVisibility(View.VISIBLE);
			boundbankcard_ListView.setVisibility(View.GONE);
			
			bankName = new ArrayList<String>();//net 初始化  银行列表
			provinceName = new ArrayList<String>();//province 初始化  省
			cityName = new ArrayList<String>();//city
			String[] provinces = getResources().getStringArray(R.array.province);
			int length = provinces.length;
			for (int i = 0; i < length; i++) {
				String province = provinces[i];
				provinceName.add(province);
			}
			// The seventh province of the resource array is shown as the default, and its cities
			// are requested below; indexProvince stays -1 until the user picks a province.
			boundbankcard_Provine2.setText(provinceName.get(6));

			//网络只用 银行列表
			getData(ConstantManage.LINK_BANK_LIST);
			getData(ConstantManage.LINK_BANK_ADDRESS + "?name=" + provinceName.get(6));
		}else{
			// Cards already bound: show only the list of bound cards.
			boundbankcard_CustomerScrollView.setVisibility(View.GONE);
			boundbankcard_ListView.setVisibility(View.VISIBLE);
			getData(ConstantManage.LINK_MY_BANK_LIST);
		}
	}
	
	@Override
	protected void initListener() {
		boundbankcard_YinHang = (TextView) view.findViewById(R.id.boundbankcard_YinHang);//银行
		boundbankcard_Provine2 = (TextView) view.findViewById(R.id.boundbankcard_Provine2);//省
		boundbankcard_City2 = (TextView) view.findViewById(R.id.boundbankcard_City2);    //市
		boundbankcard_Name = (EditText) view.findViewById(R.id.boundbankcard_Name);    //姓名
		boundbankcard_cardNumber = (EditText) view.findViewById(R.id.boundbankcard_cardNumber);//号码
		boundbankcard_Name2 = (EditText) view.findViewById(R.id.boundbankcard_Name2); //支行名称
		boundbankcard_CustomerScrollView = (CustomerScrollView) view.findViewById(R.id.boundbankcard_CustomerScrollView);
		boundbankcard_ListView = (ListView) view.findViewById(R.id.boundbankcard_ListView);
		
		view.findViewById(R.id.boundbankcard_YinHang).setOnClickListener(this);
		view.findViewById(R.id.boundbankcard_Provine2).setOnClickListener(this);
		view.findViewById(R.id.boundbankcard_City2).setOnClickListener(this);
		view.findViewById(R.id.boundbankcard_Button1).setOnClickListener(this);
		view.findViewById(R.id.boundbankcard_Button2).setOnClickListener(this);
		// The name is taken from the stored real name and locked, so the user cannot edit it here.
		boundbankcard_Name.setText(mUserManage.getUserRealName());
		boundbankcard_Name.setFocusable(false);
		boundbankcard_Name.setEnabled(false);
		
	}
	

	@Override
	protected void getData(String link) {
		// Without a network only a toast is shown and no request or form check runs.
		if (!NetWorkState.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.badnetword));
		}else{

			// The bank list link is matched exactly; the other links are matched with contains,
			// since they may carry query parameters.
			if(link.equals(ConstantManage.LINK_BANK_LIST)){//银行列表
				AsyncHttpClient client = this.getAsyncHttpClient();
				client.get(link, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if(firstLoad){
							showLoadingLayout();
							firstLoad = !firstLoad;
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if(statusCode == 200){
							showContextLayout();
							try {
								String description = response.getString("description");		
								// A code containing "000000" counts as success; any other code
								// shows the server's description in a dialog.
								if(response.getString("code").contains("000000")){
									Gson gson = new Gson();
									Type type = new TypeToken<BankModel>() {
									}.getType();
									BankModel mBankModel  = gson.fromJson(response.toString(), type);
									// Names are appended to bankName without clearing it, so the
									// bank list is expected to be requested once per screen.
									bankData = mBankModel.getData();//bank 列表 实际的数据列表
									if (bankData != null && bankData.size() > 0) {
										for(BankModel.BankModelData bankModelData : bankData){
											bankName.add(bankModelData.getBankName());//显示列表									
										}
									}
								}else{
									showOneBtnDialog(false,description);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							showToast("银行列表 "+"onFailure");
						}	
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// A transport failure replaces the content with the bad-network layout.
						showBadnetworkLayout();
					}
				});	
			}else if(link.contains(ConstantManage.LINK_BANK_ADDRESS)){//城市列表
				AsyncHttpClient client = this.getAsyncHttpClient();
				client.get(link, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if(statusCode == 200){
							try {
								String description = response.getString("description");		
								if(response.getString("code").contains("000000")){
									// Cleared before refilling so a new province's cities replace
									// the old ones; cityData is replaced by the new parse.
									cityName.clear();
									Gson gson = new Gson();
									Type type = new TypeToken<CityModel>() {
									}.getType();
									CityModel cityModel  = gson.fromJson(response.toString(), type);
									cityData = cityModel.getData();//city 列表
									CityModel.CityModelData cityModelData;
									for (int i = 0; i < cityData.size(); i++) {
										cityModelData = cityData.get(i);
										cityName.add(cityModelData.getSheng());
										// The first city whose name contains the fixed default
										// string is preselected: its text is shown and indexCity
										// is set to its position.
										if(defaultCity && cityModelData.getSheng().contains("韶关市")){
											boundbankcard_City2.setText(cityModelData.getSheng());
											defaultCity = !defaultCity;
											indexCity = i;
										}
									}
								}else{
									showOneBtnDialog(false,description);	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}else if(link.contains(ConstantManage.LINK_ADD_BANKCARD)){//绑定银行卡
				// Fields are checked in order name, card number, branch, bank, city; the first
				// missing one shows its own hint as a toast.
				if(boundbankcard_Name.getText().toString() == null || boundbankcard_Name.getText().toString().equals("")){
					showToast(boundbankcard_Name.getHint().toString());
				}else if(boundbankcard_cardNumber.getText().toString() == null || boundbankcard_cardNumber.getText().toString().equals("")){
					showToast(boundbankcard_cardNumber.getHint().toString());
				}else if(boundbankcard_Name2.getText().toString() == null || boundbankcard_Name2.getText().toString().equals("")){
					showToast(boundbankcard_Name2.getHint().toString());
				}else if(indexBank == -1){
					showToast(boundbankcard_YinHang.getHint().toString());
				}else if(indexCity == -1){
					showToast(boundbankcard_City2.getHint().toString());
				}else{
					RequestParams params = new RequestParams();
					params.put("banknumber", boundbankcard_cardNumber.getText().toString());
					// Ids are looked up by the selected positions, e.g. indexBank 2 sends the id
					// of bankData's third entry.
					params.put("bankId", String.valueOf(bankData.get(indexBank).getId()));
					params.put("subbranch", boundbankcard_Name2.getText().toString());
					params.put("xian", String.valueOf(cityData.get(indexCity).getId()));
					
					AsyncHttpClient client = BoundBankCardActivity.this.getAsyncHttpClient();
					client.post(link, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								String code = response.getString("code");	
								String description = response.getString("description");

								// On success the stored state is updated to verified, with a bank
								// count of 1 and the entered real name.
								if("000000".contains(code)){
									mUserManage.setIdcardVerified(true);//实名认证已通过
									mUserManage.setBankCount(1);//银行卡数大于0 已绑定
									mUserManage.setUserRealName(boundbankcard_Name.getText().toString());//真实名字
									showOneBtnDialog(true,"提交绑定成功");
								}else{
									showOneBtnDialog(false,description);	
								}
							} catch (JSONException e) {
								showToast("提交绑定 "+"onFailure");
							}
						}
					});
				}
			}else if(link.contains(ConstantManage.LINK_MY_BANK_LIST)){
				AsyncHttpClient client = this.getAsyncHttpClient();
				client.get(link, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if(statusCode == 200){
							Gson gson = new Gson();
							MyBankModel myBankModel = gson.fromJson(response.toString(), new TypeToken<MyBankModel>() {}.getType());

							// With no data or an empty card list the screen closes and opens
							// IdentityVerificationActivity instead.
							if(myBankModel == null || myBankModel.getData() == null){
								BoundBankCardActivity.this.finish();
								BoundBankCardActivity.this.setIntentClass(IdentityVerificationActivity.class);
								return;
							}

							myBankList = myBankModel.getData().getMyBankList();

							if(myBankList != null && myBankList.size() > 0){
								// The adapter is given this activity as its delete callback, which
								// ends up in deleteBankCard.
								boundBankCardAdapter = new BoundBankCardAdapter<>(BoundBankCardActivity.this, myBankList);
								boundBankCardAdapter.setBankCardDeleteIntef(BoundBankCardActivity.this);
								boundbankcard_ListView.setAdapter(boundBankCardAdapter);
							 }else{
								 BoundBankCardActivity.this.finish();
								 BoundBankCardActivity.this.setIntentClass(IdentityVerificationActivity.class);
								 return;
							 }
						}	
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boundbankcard_YinHang://银行
			//网络访问的银行数据列表 不能使用本地数据
			if (bankName != null && bankName.size() > 0) {
				showPopup(1);
			}
			
			break;
		case R.id.boundbankcard_Provine2://省
			showPopup(2);
			break;
		case R.id.boundbankcard_City2://市
			showPopup(3);
			break;
		case R.id.boundbankcard_Button1://提交绑定
			getData(ConstantManage.LINK_ADD_BANKCARD);
			break;
		case R.id.boundbankcard_Button2://返回
			finish();
			break;
		default:
			break;
		}	
	}

	/**
	 * Shows a choice dialog for bank (1), province (2) or city (3); it returns before any dialog
	 * is built if the chosen list is empty.
	 */
	private void showPopup(final int index){
		View popupView = inflater.inflate(R.layout.boundbankcard_popup, null);
		// The black background is given alpha 90 out of 255, so the dialog content is mostly
		// transparent.
		popupView.setBackgroundColor(getResources().getColor(R.color.black));
		popupView.getBackground().setAlpha(90);
		TextView boundbankcard_popupTitle = (TextView) popupView.findViewById(R.id.boundbankcard_popupTitle);
		ListView mListView = (ListView) popupView.findViewById(R.id.boundbankcard_popup_ListView);
		if(index == 1){
			if(bankName == null || bankName.size() == 0){
				return;
			}
			/**
			 * 初始化 适配器
			 */
			bandPopupAdapter = new BandPopupAdapter<>(this, bankName);
			
			boundbankcard_popupTitle.setText(R.string.choiceBank);
			// The adapter is told the current selection so it can mark it; -1 marks nothing.
			bandPopupAdapter.setIndex(indexBank);
			
		}else if(index == 2){
			if(provinceName == null || provinceName.size() == 0){
				return;
			}
			bandPopupAdapter = new BandPopupAdapter<>(this, provinceName);
			
			boundbankcard_popupTitle.setText(R.string.choiceProvince);
			bandPopupAdapter.setIndex(indexProvince);
		}else if(index == 3){
			if(cityName == null || cityName.size() == 0){
				return;
			}
			bandPopupAdapter = new BandPopupAdapter<>(this, cityName);
			
			boundbankcard_popupTitle.setText(R.string.choiceCity);
			bandPopupAdapter.setIndex(indexCity);
		}
		mListView.setAdapter(bandPopupAdapter);
		// The dialog is shown before the custom view is set, because setContentView here works on
		// the window of a shown dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(popupView); 
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Marks the new row right away; the dialog is then dismissed after the field and
				// index are updated.
				bandPopupAdapter.setIndex(position);
				bandPopupAdapter.notifyDataSetChanged();
			
				if(index == 1){
					indexBank = position;
					boundbankcard_YinHang.setText(bankName.get(position));
				}else if(index == 2){
					indexProvince = position;
					boundbankcard_Provine2.setText(provinceName.get(position));
					// Picking a province clears the city (text and index) and loads the new
					// province's cities into cityName and cityData.
					boundbankcard_City2.setText("");
					indexCity = -1;
					getData(ConstantManage.LINK_BANK_ADDRESS + "?name=" + provinceName.get(position));
				}else if(index == 3){
					// The position indexes both cityName and cityData, since they were filled
					// together.
					indexCity = position;
					boundbankcard_City2.setText(cityName.get(position));
				}
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});	
	}

	@Override
	public void deleteBankCard(final int index) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_DELETE_BANK_CARD + "?id="+myBankList.get(index).getId(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String code = response.getString("code");	
					String description = response.getString("description");
					if("000000".equals(code)){
						// The index is the one passed when the request started, so the list must
						// not have changed order meanwhile.
						myBankList.remove(index);
						boundBankCardAdapter.notifyDataSetChanged();
						if(myBankList != null){
							mUserManage.setBankCount(myBankList.size());
						}
						showOneBtnDialog(true,"删除成功");
					}else{
						showOneBtnDialog(false,description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first runs the base class's closeActivity, then the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
