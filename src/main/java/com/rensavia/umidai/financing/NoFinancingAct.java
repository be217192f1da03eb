/*
 * Lets a user without a planner bind one. onCreate wires the views, then loads the planner list
 * into CustomListView through FinanceAdapter. Tapping a row stores that planner in info and copies
 * its phone into et. Submit checks the typed number, builds mFinance, asks for confirmation in a
 * two-button dialog, and then sends the number to the server. On a "000000" code, mFinance is
 * marked bound and saved through mUserManage, and a non-cancelable popup counts down three
 * seconds. Either the close icon or the end of the countdown finishes this screen and passes
 * MyFinancingAct to setIntentClass.
 */
package com.rensavia.umidai.financing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.finance.FinanceModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 您尚未选定理财师
 */
public class NoFinancingAct extends BaseActivity {
	private View mView;
	/**
	 * Planner last tapped in the list, or null. Submit replaces it with a bare entry when the
	 * typed number no longer matches its phone.
	 */
	private FinanceModel.FinanceInfo info = null;
	private CustomListView mCustomListView;
	/**
	 * Built on each submit and read later by the submit success callback, which saves it.
	 */
	private FinanceModel mFinance;
	/**
	 * Replaced by each successful list load; the row-click listener indexes into it.
	 */
	private List<FinanceModel.FinanceInfo> listData;
	private EditText et ;
	private AlertDialog alertDialog;
	/**
	 * Created in createBindWindow. It is cancelled by the close icon and by onDestroy so that
	 * onFinish cannot navigate a second time.
	 */
	private MyDownTimer mMonitorDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 填充自己布局
		baseactivity_title.setText(R.string.more_my_financing_tv_title);
		mView = inflater.inflate(R.layout.no_financing_act, null);
		contextLayout.addView(mView);
		// 初始化控件
		initListener();
		// Runs after initListener so the list view and the field exist when the response arrives.
		getData(ConstantManage.LINK_FINANCE_LIST);
	}
	

	@Override
	protected void initListener() {
		et= (EditText) mView.findViewById(R.id.no_financing_act_et);
		TextView tv_take_care = (TextView) mView.findViewById(R.id.no_financing_act_tv_take_care);
		mCustomListView = (CustomListView) mView.findViewById(R.id.no_financing_act_CustomListView);
		Button btn_submit = (Button) mView.findViewById(R.id.no_financing_act_btn_submit);
		CharSequence notice  = Html.fromHtml ("<font size='3' color =#ff7834>注意：</font>一旦提交，将不能随意更改");  
		tv_take_care.setText(notice);
		btn_submit.setOnClickListener(this);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list index is the position minus one, so tapping position 1 reads listData
				// index 0.
				info = listData.get(position - 1);
				// The submit step compares the field against this phone to decide whether the
				// tapped planner is still the one chosen.
				et.setText(info.getPhone());
			}
		});
	}
	
	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showLoadingDialog("");
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// isShowing is checked so dismiss runs only on a visible dialog.
				if(loadDialog!=null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The content layout is shown before the dialog is closed, whatever the response
				// code turns out to be.
				showContextLayout();
				if(loadDialog!=null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						String code = response.getString("code");
						// 请求成功
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							// The TypeToken passes Gson the full generic List type; without it the
							// elements would not be deserialized as FinanceInfo.
							listData = gson.fromJson(response.getString("data"), new TypeToken<List<FinanceModel.FinanceInfo>>() {}.getType());
							// A null or empty list keeps any earlier adapter in place and only
							// shows a toast.
							if (listData != null && !listData.isEmpty()) {
								mCustomListView.setAdapter(new FinanceAdapter(NoFinancingAct.this, listData));
							}else{
								showToast("理财师列表为空");
							}
						}else{
							showOneBtnDialog(false, response.getString("description"));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_financing_act_btn_submit:
			// Trimming keeps surrounding spaces out of the length check, so " 13800000000 " counts
			// as 11 characters.
			final String mobile = et.getText().toString().trim();
			if ("".equals(mobile)) {
				showToast(getString(R.string.more_my_financing_mobile_is_empty));
				return;
			}
			// Length is the only format check: after trimming, a 10- or 12-character entry shows
			// the error toast and stops here.
			if (mobile.length()!=11) {
				showToast(getString(R.string.more_my_financing_mobile_is_error));
				return;
			}
			// A fresh model is built on every submit, and the success callback saves this object.
			mFinance = new FinanceModel();
			// A tapped planner is used while the field still holds its number. Otherwise a bare entry
			// is built that carries just the typed number.
			if(info==null || !mobile.equals(info.getPhone())){
				info = new FinanceModel.FinanceInfo();
				info.setPhone(mobile);
			}
			mFinance.setLcs(info);
			//提示是否继续绑定操作
			final DialogManage dialogManage = DialogManage.getInstance(this);
			final Dialog dialog = dialogManage.getDialog();
			// The code treats button 0 as cancel and button 1 as confirm, matching the order in
			// which the labels are passed.
			List<Button> buttons = dialogManage.showDialogTwoBut(getResources().getString(R.string.cancel), getResources().getString(R.string.ok), "您确定要绑定该理财师吗？");
			Button button1 = buttons.get(0);
			Button button2 = buttons.get(1);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 开始提交
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// The captured typed number is sent, not info's phone; nothing is submitted
					// until the user confirms.
					submitFinanceData(mobile);
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * 提交指定理财师信息到后台
	 * @param mobile 理财师手机号
	 */
	private void submitFinanceData(String mobile) {
		AsyncHttpClient apiClient = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		// The planner's number travels as the inviterAccount query parameter of a GET request.
		params.put("inviterAccount", mobile);
		apiClient.get(ConstantManage.LINK_SUBMIT_FINANCE, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在提交…");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(loadDialog!=null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				// A network failure only shows a toast and leaves the form in place, so the user
				// can submit again.
				showToast("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(loadDialog!=null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						String code = response.getString("code");
						if ("000000".equals(code)) {
							// 保存绑定信息
							mFinance.setIsbind("1");
							mUserManage.saveMyFinance(mFinance);
							createBindWindow();
						} else {
							showOneBtnDialog(false, response.getString("description"));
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
	
	/**
	 * 创建绑定成功窗口
	 */
	private void createBindWindow(){
		View popupView =inflater.inflate(R.layout.no_finance_pop, null);
		popupView.setBackgroundColor(getResources().getColor(R.color.black));
		// Drawable alpha runs from 0 to 255, so 90 leaves the black background about 35% opaque.
		popupView.getBackground().setAlpha(90);
		ImageView iv_close = (ImageView) popupView.findViewById(R.id.no_finance_pop_iv_close);
		TextView tv_time = (TextView)popupView.findViewById(R.id.no_finance_pop_tv_time);
		
		// show() runs before setContentView because the dialog's window gets its content after it
		// exists. setCancelable(false) blocks the back key, so only the close icon or the timer
		// can end the popup.
		alertDialog  = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();                                                            
        window.setContentView(popupView);
        
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
				if(mMonitorDownTimer!=null){
					mMonitorDownTimer.cancel();
				}
				setIntentClass(MyFinancingAct.class);
			}
		});
		//实例化计时器
		mMonitorDownTimer = new MyDownTimer(3000, 1000,tv_time);
        //开启计时器
        mMonitorDownTimer.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup avoids leaking its window, and cancelling the timer stops onFinish
		// from running after this screen is destroyed.
		if(alertDialog!=null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		if(mMonitorDownTimer!=null){
			mMonitorDownTimer.cancel();
		}
	}
	
	 /**
	  * 倒计时 
	  */
	private class MyDownTimer extends CountDownTimer {  
		 //显示时间
		 private TextView tv_time;
	        public MyDownTimer(long millisInFuture, long countDownInterval,TextView tv_time) {
	            super(millisInFuture, countDownInterval);  
	            this.tv_time = tv_time;
	        }  
	  
	        @Override  
	        public void onFinish() {  
	        	// The last tick may still show 1, so the finish handler writes 0 explicitly before
	        	// leaving.
	        	CharSequence content  = Html.fromHtml ("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>0</font>秒");  
	        	tv_time.setText(content);
	            //移除窗口
        		if(alertDialog!=null && alertDialog.isShowing()){
        		    alertDialog.dismiss();
        		}
        		// Same exit as the close icon: end this screen and pass MyFinancingAct to
        		// setIntentClass.
        		finish();
        		setIntentClass(MyFinancingAct.class);
	        }  

	        @Override  
	        public void onTick(long millisUntilFinished) {
	        	// Integer division drops the milliseconds, so 2400 ms left shows 2.
	        	CharSequence content  = Html.fromHtml("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>"+millisUntilFinished / 1000+"</font>秒");  
	        	tv_time.setText(content);
	        }  
	    } 
	
	
	 private class FinanceAdapter extends CommonAdapter<FinanceModel.FinanceInfo> {
        
		public FinanceAdapter(Context context, List<FinanceModel.FinanceInfo> mDatas) {
			super(context, mDatas);
		}	 
		 
		 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Rows may be reused through convertView, so every field and the background are set
			 // on each call; a recycled row then never keeps an old value or stripe.
			 ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.no_financing_list_item, position);
			 LinearLayout linear = viewHolder.getView(R.id.no_financing_list_item_linear);
			 TextView tv_name = viewHolder.getView(R.id.no_financing_list_item_tv_name);
			 TextView tv_mobile = viewHolder.getView(R.id.no_financing_list_item_tv_moble);
			 FinanceModel.FinanceInfo info = mDatas.get(position);
			 tv_name.setText(info.getName());
			 tv_mobile.setText("手机："+info.getPhone());
				// 偶数行与奇数行使用不同背景
				if (position % 2 == 0) {
					linear.setBackgroundResource(R.drawable.list_item_text_bg);
				} else {
					linear.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				}
			return viewHolder.getConvertView();
		}
		 
	 }

}
