/*
 * Shows the sub-rights of one bid. The fragment is created with a bid id, hides the base top bar,
 * inflates its own layout into the base content area and requests the son-right list for that id.
 * The response handler switches between the base loading, bad-network and content layouts. When
 * the code is 000000, it parses the data array with Gson and appends one inflated row per item to
 * linear_out.
 */
package com.rensavia.umidai.regular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.SonRightModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权益详情fragment
 * 
 */
public class RightDetailFragment extends BaseFragment{
	private View view;
	/**
	 * Container for the sub-right rows; getData only appends rows to it and never removes any.
	 */
	private LinearLayout linear_out;
	public static RightDetailFragment getInstance(int bdId){
		// Each call returns a new fragment, so every detail screen gets its own, with its bid id
		// in the arguments.
		RightDetailFragment fragment = new RightDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", bdId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		basefragment_topLayout.setVisibility(View.GONE);
		// The bid id is read from the arguments set by getInstance.
		int bdId = getArguments().getInt("id");
		// The layout is inflated with no parent and then added to contextLayout, which comes from
		// BaseFragment.
		view = inflater.inflate(R.layout.right_detail_fragment, null);
		contextLayout.addView(view);
		linear_out = (LinearLayout)view.findViewById(R.id.right_detail_fragment_linear);
		
		// The query string carries the bid id, so an id of 57 requests the list link followed by
		// ?bidId=57.
		getData(ConstantManage.LINK_MONTH_MONTH_SON_RIGHT_LIST + "?bidId="+bdId);
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void initListener() {
		
	}
	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The loading layout covers the screen until a callback replaces it: onFailure
				// shows the bad-network layout and onSuccess shows the content.
				showLoadingLayout();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showBadnetworkLayout();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The content layout is shown for every success callback, even when the code turns
				// out not to be 000000 and only a toast appears.
				showContextLayout();
				if(statusCode == 200){
					try {
						String code = response.getString("code");
						// Any code other than 000000 shows the server's description as a toast and
						// adds no rows.
						if(!"000000".equals(code)){
							showToast(response.getString("description"));
							return;
						}
						
						Gson gson=new Gson();
						// The data field is read as a string and parsed as a JSON array of
						// SonRightModel. A syntax or missing-field error is caught below and only
						// logged, which leaves the container empty.
						List<SonRightModel> list = gson.fromJson(response.getString("data"), new TypeToken<List<SonRightModel>>(){}.getType());
						if(list != null && list.size() >0){
							for(int i = 0;i < list.size();i++){
								// getActivity returns null once the fragment is detached, so a
								// response that arrives after that adds no rows.
								if(getActivity()!=null){
									View item_view =LayoutInflater.from(getActivity()).
											inflate(R.layout.right_detail_frg_list_item, null);
									TextView tv_name = (TextView)item_view.findViewById(R.id.right_detail_frag_list_item_tv_name);
									TextView tv_yqnhsyl = (TextView)item_view.findViewById(R.id.right_detail_frag_list_item_tv_yqnhsyl);
									TextView tv_jkje = (TextView)item_view.findViewById(R.id.right_detail_frag_list_item_tv_jkje);
									TextView tv_jkqx = (TextView)item_view.findViewById(R.id.right_detail_frag_list_item_tv_jkqx);
									SonRightModel mSonRightModel = list.get(i);
									tv_name.setText(mSonRightModel.getTitle());
									tv_yqnhsyl.setText(mSonRightModel.getYearRate());
									tv_jkje.setText(mSonRightModel.getAmount());
									// The period is a count of months, so a period of 6 is shown
									// as 6个月.
									tv_jkqx.setText(mSonRightModel.getPeriod()+"个月");
									
									linear_out.addView(item_view);
								}
							}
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
}
