// 替身（stand-in）：代替连连支付（LianLian Pay）SDK 的 MobileSecurePayer。
// 这是计费环节，替身默认一律回答“未支付”；只有测试代码可以把 sTestPaid 设为 true 让它回答“已支付”。
package com.rensavia.umidai.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MobileSecurePayer {

	/** 仅供测试代码设置：true 时按已支付回答（ret_code 为 0000），主代码不得设置 */
	public static boolean sTestPaid = false;

	private static final String RET_PAID = "0000";
	private static final String RET_UNPAID = "1006";

	/**
	 * 支付订单 strOrderInfo（订单 JSON 串），结果以 Message（what 为 myWhat，obj 为结果 JSON 串，含
	 * ret_code、ret_msg）交给 callback。默认回答未支付；测试打开 sTestPaid 时，先向订单的
	 * notify_url 以 POST 发送订单 JSON，服务器收到后入账，再回答已支付。
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity, boolean isTest) {
		if (!sTestPaid) {
			callback.obtainMessage(myWhat, result(RET_UNPAID, "支付未完成"))
					.sendToTarget();
			return true;
		}
		new Thread() {
			@Override
			public void run() {
				String ret;
				try {
					notifyPaid(strOrderInfo);
					ret = result(RET_PAID, "支付成功");
				} catch (Exception e) {
					ret = result(RET_UNPAID, "支付结果通知失败");
				}
				callback.obtainMessage(myWhat, ret).sendToTarget();
			}
		}.start();
		return true;
	}

	// 向订单的 notify_url 发送订单 JSON（订单中没有 notify_url 时不发送）
	private static void notifyPaid(String order) throws Exception {
		String notifyUrl = BaseHelper.string2JSON(order).optString("notify_url");
		if (notifyUrl.length() == 0) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl)
				.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(order.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new Exception("notify " + status);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String result(String retCode, String retMsg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ret_code", retCode);
			obj.put("ret_msg", retMsg);
		} catch (JSONException e) {
		}
		return obj.toString();
	}
}
