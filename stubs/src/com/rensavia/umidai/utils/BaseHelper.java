// 替身（stand-in）：代替连连支付（LianLian Pay）SDK 的 BaseHelper，只含调用方用到的 JSON 工具。
package com.rensavia.umidai.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	/** 把支付订单对象转成 JSON 串（键为对象的字段名，null 字段不输出） */
	public static String toJSONString(Object bean) {
		return new Gson().toJson(bean);
	}

	/** 解析 JSON 串；为空或无法解析时返回空的 JSONObject */
	public static JSONObject string2JSON(String str) {
		if (str == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
