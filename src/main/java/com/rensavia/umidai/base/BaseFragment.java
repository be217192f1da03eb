/*
 * Fragment counterpart of BaseActivity: onCreateView inflates a shared frame with a top bar and
 * loading, bad-network and content areas, and keeps the inflater and a UserManage. It offers the
 * same loading dialog, one-button dialog, toast, HTTP client and navigation helpers, resolved
 * against the host activity through getActivity(). Unlike the activity version, there is no empty
 * view or activity registry, and the one-button dialog only dismisses itself. Dialogs still
 * showing are dismissed in onDestroy.
 */
package com.rensavia.umidai.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.R;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.io.Serializable;

/**
 * Subclasses must supply getData and initListener; this class never calls either.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * 全局布局
	 */
	protected RelativeLayout basefragment_topLayout; // 头部布局
	protected LinearLayout contextLayout; // 内容视图
	protected LinearLayout badnetworkLayout; // 网络异常视图
	protected LinearLayout loadingLayout; // 加载数据视图
	protected LinearLayout basefragment_rightLayout;
	protected ImageView basefragment_btnleft; // 布局左边按钮
	protected ImageView basefragment_btnright; // 布局右边图片
	protected TextView basefragment_title; // 标题
	protected TextView basefragment_btnrightOther; // 布局右边文字

	/**
	 * Holds the latest one-button dialog so a repeat call or onDestroy can dismiss it.
	 */
	private Dialog oneDialog;
	protected Dialog loadDialog;
	protected LayoutInflater inflater;

	protected UserManage mUserManage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that subclasses can inflate more views after onCreateView.
		this.inflater = inflater;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mView = inflater.inflate(R.layout.basefragment, container, false);
		basefragment_topLayout = (RelativeLayout) mView
				.findViewById(R.id.basefragment_topLayout);
		basefragment_btnleft = (ImageView) mView
				.findViewById(R.id.basefragment_btnleft);
		basefragment_btnright = (ImageView) mView
				.findViewById(R.id.basefragment_btnright);
		basefragment_btnrightOther = (TextView) mView
				.findViewById(R.id.basefragment_btnrightOther);
		basefragment_title = (TextView) mView
				.findViewById(R.id.basefragment_title);
		contextLayout = (LinearLayout) mView
				.findViewById(R.id.basefragment_contextLayout);
		loadingLayout = (LinearLayout) mView
				.findViewById(R.id.basefragment_loadingLayout);
		badnetworkLayout = (LinearLayout) mView
				.findViewById(R.id.basefragment_badnetworkLayout);
		basefragment_rightLayout = (LinearLayout) mView
				.findViewById(R.id.basefragment_rightLayout);
		mUserManage = UserManage.getInstance(getActivity());
		return mView;
	}

	/**
	 * 显示加载框
	 */
	protected void showLoadingDialog(String msg) {

		// Needs an attached activity: getActivity() is null before onAttach or after detach, and
		// the dialog can't be built then.
		loadDialog = new AlertDialog.Builder(getActivity()).create();
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();

		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.public_loading_progress, null);
		TextView tv_content = (TextView) mView
				.findViewById(R.id.public_loading_tv);
		if (msg != null && !"".equals(msg)) {
			tv_content.setText(msg);
			tv_content.setVisibility(View.VISIBLE);
		} else {
			tv_content.setVisibility(View.GONE);
		}

		// Set after show() so the inflated view replaces AlertDialog's own layout.
		loadDialog.setContentView(mView);
	}

	protected abstract void getData(String msg);

	protected abstract void initListener();

	/**
	 * 跳转Activity
	 * 
	 * @param cla
	 *            所指向的Activity
	 */
	public void setIntentClass(Class<?> cla) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 方法重载
	 * 
	 * @param cla
	 * @param obj
	 */
	protected void setIntentClass(Class<?> cla, Object obj) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		// obj must implement Serializable or the cast throws ClassCastException.
		intent.putExtra("intentTag", (Serializable) obj);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 带参数Activity 重载
	 * 
	 * @param cla
	 *            所指向的Activity
	 * @param obj
	 *            参数
	 * @param flag
	 *            标识
	 */
	protected void setIntentClass(Class<?> cla, Object obj, int flag) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		intent.putExtra("intentTag", (Serializable) obj);
		// The int flag travels under "intentTag4", next to the object under "intentTag".
		intent.putExtra("intentTag4", flag);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 跳转致网页
	 * 
	 * @param cla
	 * @param title
	 * @param link
	 */
	protected void setIntentWebView(Class<?> cla, String title, String link) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		intent.putExtra("intentTag", title);
		intent.putExtra("intentTag2", link);
		getActivity().startActivity(intent);
		// The transition is applied on the host activity, since it is the activity that starts the
		// new screen.
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 加载中页面
	 */
	protected void showLoadingLayout() {
		// Only the bad-network area is hidden here; the content area keeps its current visibility,
		// so it can stay visible under the loading area.
		loadingLayout.setVisibility(View.VISIBLE);
		badnetworkLayout.setVisibility(View.GONE);
	}

	/**
	 * 网络异常页面
	 */
	protected void showBadnetworkLayout() {
		loadingLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.GONE);
		badnetworkLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 内容数据页面
	 */
	protected void showContextLayout() {

		loadingLayout.setVisibility(View.GONE);
		contextLayout.setVisibility(View.VISIBLE);
		badnetworkLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置显示一个按钮的dialog
	 * 
	 * @param msg
	 */
	protected void showOneBtnDialog(String msg) {
		// Closes any dialog still shown from an earlier call before fetching the DialogManage
		// dialog.
		if (oneDialog != null && oneDialog.isShowing()) {
			oneDialog.dismiss();
		}
		DialogManage mDialogManage = DialogManage.getInstance(getActivity());
		oneDialog = mDialogManage.getDialog();
		Button mButton = mDialogManage.showDialogOneBut(msg);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button only dismisses the dialog; there is no option to close the fragment
				// or its activity.
				if (oneDialog != null && oneDialog.isShowing()) {
					oneDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 创建请求
	 * 
	 * @return
	 */
	protected AsyncHttpClient getAsyncHttpClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(Constants.TIME_OUT);
		// The cookie store is built on the host activity, so the fragment must be attached when
		// this is called.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		client.setCookieStore(myCookieStore);
		client.getHttpClient().getParams()
				.setParameter("http.protocol.max-redirects", 3);
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
		return client;
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Showing dialogs are dismissed so that no dialog window outlives the fragment.
		if (oneDialog != null && oneDialog.isShowing()) {
			oneDialog.dismiss();
		}
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

}
