// 替身（stand-in）：代替连连支付（LianLian Pay）SDK 的 MobileSecurePayer。
// 这是计费环节，替身一律回答“未支付”。
package com.rensavia.umidai.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	private static final String RET_UNPAID = "1006";

	/**
	 * 支付订单 strOrderInfo（订单 JSON 串），结果以 Message（what 为 myWhat，obj 为结果 JSON 串，含
	 * ret_code、ret_msg）交给 callback：总是未支付。
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity, boolean isTest) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ret_code", RET_UNPAID);
			obj.put("ret_msg", "支付未完成");
		} catch (JSONException e) {
		}
		callback.obtainMessage(myWhat, obj.toString()).sendToTarget();
		return true;
	}
}
