/*
 * Keeps the logged-in user's details in a private SharedPreferences file named "UserManage", plus
 * a few flags that live only in memory. getInstance must run before any getter or setter, because
 * it is what loads the static preferences handle; the context passed to later calls is ignored.
 * Each persistent setter writes its key, or small group of keys, with commit(), so the value is on
 * disk when the call returns. saveMyFinance and getMyFinance form a round trip for the bound
 * advisor, and the stored phone decides whether anything is read back.
 */
package com.rensavia.umidai.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rensavia.umidai.model.finance.FinanceModel;
import com.rensavia.umidai.model.finance.FinanceModel.FinanceInfo;

/**
 * 
 * @Description: 登录用户信息
 */
public class UserManage {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static UserManage instance;
	
	private UserManage() {
		
	}
	
	/**
	 * The instance and the preferences handle are each set only while null, so the context must be
	 * non-null on the first call; getApplicationContext() keeps the stored handle from holding an
	 * Activity that was passed in.
	 */
	public static UserManage getInstance(Context context) {
		if (instance == null) {
			instance = new UserManage();
		}
		if (sharedPreferences == null) {
			sharedPreferences = context.getApplicationContext().getSharedPreferences("UserManage", Context.MODE_PRIVATE);
		}
		return instance;
	}
	/**
	 * Static, so every caller shares one handle; it is null until getInstance has run, and any
	 * getter or setter called before then throws NullPointerException.
	 */
	private static SharedPreferences sharedPreferences;
	
	/**
	 * These four fields are not written to preferences, so they go back to false, false, false and
	 * 100 whenever the process restarts.
	 */
	private boolean loginState = false;
	private boolean reLandingTabAsset = false;
	private boolean reLandingTabMember = false;
	private int mainPage = 100;
	
	public boolean isLoginState() {
		return loginState;
	}
	
	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}
	
	public boolean getAutoLogin() {
		return sharedPreferences.getBoolean("autoLogin", false);
	}

	public void setAutoLogin(boolean bl) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("autoLogin", bl);
		// commit() writes synchronously; its boolean result is ignored here and in every other
		// method of this class that commits.
		editor.commit();
	}
	/**
	 * 返回用户id
	 * @return
	 */
	public int getUserId() {
		// Returns 0 when no id has been stored.
		return sharedPreferences.getInt("userId", 0);
	}
	
	public String getUserPassword() {
		// The key must match the one written in setUserData character for character, or this
		// returns "".
		return sharedPreferences.getString("userPassward", "");
	}
	/**
	 * 返回用户名
	 * @return
	 */
	public String getUserName() {
		return sharedPreferences.getString("userName", "");
	}
	/**
	 * 返回用户真实姓名
	 * @return
	 */
	public String getUserRealName() {
		return sharedPreferences.getString("userRealName", "");
	}
	
	public void setUserRealName(String name) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userRealName", name);
		editor.commit();
	}
	
	public void setBankCount(int count) {
		Editor editor = sharedPreferences.edit();
		editor.putInt("bankCount", count);
		editor.commit();
	}
	public int getBankCount() {
		return sharedPreferences.getInt("bankCount", 0);
	}
	/**
	 * 设置新的身份证号码
	 * @param idcard
	 */
	public void setIdCard(String idcard) {
		Editor editor = sharedPreferences.edit();
		editor.putString("idCard", idcard);
		editor.commit();
	}
	/**
	 * 返回用户身份证号
	 * @return
	 */
	public String getIdCard() {
		return sharedPreferences.getString("idCard", "");
	}
	
	public void setPromptUpdate(boolean b){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("promptUpdate", b);
		editor.commit();
	}
	
	public boolean getPromptUpdate(){
		// Unlike the other boolean keys here, this one defaults to true, so it reads true until
		// setPromptUpdate(false) is called.
		return sharedPreferences.getBoolean("promptUpdate", true);
	}
	
	public void setIdcardVerified(boolean b){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("idcardVerified", b);
		editor.commit();
	}
	
	public boolean getIdcardVerified(){
		return sharedPreferences.getBoolean("idcardVerified", false);
	}
	
	public void setYMFinancial(boolean isLCS){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("ymFinancial", isLCS);
		editor.commit();
	}
	
	public boolean getYMFinancial(){
		return sharedPreferences.getBoolean("ymFinancial", false);
	}
	
	public void setUserPhone(String phone) {
		Editor editor = sharedPreferences.edit();
		editor.putString("phone", phone);
		editor.commit();
		
	}
	public String getUserPhone() {
		return sharedPreferences.getString("phone", "");
	}
	
	/**
	 * Name and password go through one editor and one commit, so both are saved together.
	 */
	public void setUserData(String name, String password) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userName", name);
		editor.putString("userPassward", password);
		editor.commit();
	}
	
	
	/**
	 * 存放专属理财师的信息
	 * @param resultBean
	 */
	public void saveMyFinance(FinanceModel resultBean) {
		// resultBean must be non-null; isbind is written every time, even when getLcs() returns
		// null.
		Editor editor = sharedPreferences.edit();
		editor.putString("isbind",resultBean.getIsbind());
		FinanceInfo info = resultBean.getLcs();

		if (info != null) {
			editor.putString("financeId",info.getId());
			editor.putString("financeName",info.getName());
			editor.putString("financeTel",info.getPhone());
			editor.putString("financeCheck",info.getToCheckVideo());
		} else {
			// With no advisor the four keys are blanked rather than removed, which makes
			// getMyFinance return null afterwards because financeTel is "".
			editor.putString("financeId","");
			editor.putString("financeName","");
			editor.putString("financeTel","");
			editor.putString("financeCheck","");
		}
		editor.commit();
	}

	/**
	 * 获取专属理财师绑定信息
	 * 
	 * @return
	 */
	public FinanceModel getMyFinance() {
		// The stored phone alone decides the result: an advisor saved with id "7" and an empty
		// phone reads back as null, even though isbind and financeId hold values.
		String tel = sharedPreferences.getString("financeTel", "");
		FinanceModel model = null;
		if (!"".equals(tel)) {
			model= new FinanceModel();
			model.setIsbind(sharedPreferences.getString("isbind", ""));
			FinanceInfo info = new FinanceInfo();
			info.setId(sharedPreferences.getString("financeId", ""));
			info.setName(sharedPreferences.getString("financeName", ""));
			info.setPhone(tel);
			info.setToCheckVideo(sharedPreferences.getString("financeCheck", ""));
			model.setLcs(info);
		}
		return model;
	}

	/**
	 * Reads isbind directly, so it still returns the stored value when getMyFinance returns null.
	 */
	public String getMyFinanceIsbind(){
		return	sharedPreferences.getString("isbind", "");
	}
	
	public boolean isReLandingTabAsset() {
		return reLandingTabAsset;
	}

	public void setReLandingTabAsset(boolean reLandingTabAsset) {
		this.reLandingTabAsset = reLandingTabAsset;
	}

	public boolean isReLandingTabMember() {
		return reLandingTabMember;
	}

	public void setReLandingTabMember(boolean reLandingTabMember) {
		this.reLandingTabMember = reLandingTabMember;
	}

	public int getMainPage() {
		return mainPage;
	}

	public void setMainPage(int mainPage) {
		this.mainPage = mainPage;
	}
}
