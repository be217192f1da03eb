/*
 * Holds shared constants: action name strings that identify view-update, load-more and auto-login
 * events, a network timeout value of 30000, and a request code for payment. All members are
 * static, so they are read through the class without an instance. The action strings are declared
 * without final, so any reader sees whatever value was last assigned to them.
 */
package com.rensavia.umidai.utils;

public class Constants {

	/******************************************************** 资产界面 ********************************************************/
	/** 更新资产界面 */
	public static String UPDATE_ASSET_VIEW = "android.update.asset.view.ACTION";

	/******************************************************** 网络超时 ********************************************************/
	public static final int TIME_OUT = 30000;

	/******************************************************** 网络请求识别码 ********************************************************/
	/** 支付请求识别码 */
	public static final int RQF_PAY = 1;

	/******************************************************** 更新定期界面 ********************************************************/
	/** 更新定期出借首页界面 */
	public static String UPDATE_REGULAR_VIEW = "android.update.regular.detail.view.ACTION";
	/** 更新定期理财投资期限界面 */
	public static String UPDATE_REGULAR_TIME_VIEW = "android.update.regular.time.view.ACTION";

	/******************************************************** 更新列表 ********************************************************/
	/** 通知投资子界面加载更多数据 */
	public static String INVEST_LOADING_MORE = "android.invest.loading_more.data.ACTION";

	/******************************************************** 自动登录 ********************************************************/
    /** 自动登录*/
	public static String AUTO_LOGIN_ACTION = "android.auto.login.ACTION";
}
