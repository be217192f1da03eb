package com.rensavia.umidai;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.rensavia.umidai.manage.MD5;
import com.rensavia.umidai.utils.MobileSecurePayer;

/**
 * Test code only: the pay platform's side. The pay stand-in always answers unpaid; while a test
 * has set {@link #paid}, this sends the platform's signed pay notify for the order to its
 * notify_url (the server credits it) and answers 0000. It keeps the last order the app handed on.
 */
@Implements(value = MobileSecurePayer.class, isInAndroidSdk = false)
public class ShadowMobileSecurePayer {

	/** The key the pay platform signs its notifies with, shared with the server stand-in. */
	private static final String NOTIFY_KEY = "lianlian-notify-key";

	static volatile boolean paid;
	static volatile String lastOrder;

	@RealObject
	private MobileSecurePayer real;

	@Implementation
	protected boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity activity,
			boolean isTest) {
		lastOrder = strOrderInfo;
		if (!paid) {
			return reflector(Payer.class, real).pay(strOrderInfo, callback, myWhat, activity, isTest);
		}
		new Thread() {
			@Override
			public void run() {
				String ret = "{\"ret_code\":\"1006\",\"ret_msg\":\"支付结果通知失败\"}";
				try {
					JSONObject order = new JSONObject(strOrderInfo);
					String no = order.getString("no_order");
					String money = order.getString("money_order");
					JSONObject notify = new JSONObject().put("no_order", no).put("money_order", money)
							.put("result_pay", "SUCCESS").put("sign", MD5.MD5("money_order=" + money + "&no_order=" + no
									+ "&result_pay=SUCCESS&key=" + NOTIFY_KEY));
					if (post(order.getString("notify_url"), notify.toString()) == 200) {
						ret = "{\"ret_code\":\"0000\",\"ret_msg\":\"支付成功\"}";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.obtainMessage(myWhat, ret).sendToTarget();
			}
		}.start();
		return true;
	}

	/** POSTs a JSON body as the pay platform does; returns the HTTP status. */
	static int post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return c.getResponseCode();
	}

	@ForType(MobileSecurePayer.class)
	interface Payer {
		@Direct
		boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity, boolean isTest);
	}
}
