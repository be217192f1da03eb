// Stand-in for the platform's server (the real server can't be had): one JSESSIONID session.
package server;

public class Session {
	public final String id;
	public Integer accountId;      // 已登录的账户
	public String loginCaptcha;    // app/loginVerify.htm 的验证码
	public String forgetCaptcha;   // app/forgetPassVerify.htm 的验证码
	public String forgetPhone;     // 找回密码的手机号
	public String smsPhone;        // 最近一次短信验证码的手机号
	public String smsCode;         // 最近一次短信验证码

	public Session(String id) {
		this.id = id;
	}

	/** 存了东西: id 以外有字段不是 null (或 0, false) */
	public boolean used() {
		try {
			for (java.lang.reflect.Field f : Session.class.getDeclaredFields()) {
				Object v = f.get(this);
				if (!f.getName().equals("id") && !java.lang.reflect.Modifier.isStatic(f.getModifiers())
						&& v != null && !v.equals(0) && !v.equals(false)) {
					return true;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return false;
	}
}
