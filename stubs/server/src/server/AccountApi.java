// Stand-in for the platform's server (the real server can't be had): the account area:
// captcha images, login (form and auto-login), register with SMS code, forgotten and reset
// password, change password, log out, real-name check, the bound financial planner.
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class AccountApi {
	private static final Random RANDOM = new Random();

	public void register(Dispatcher d) {
		d.on("app/loginVerify.htm", this::loginVerify);
		d.on("app/forgetPassVerify.htm", this::forgetPassVerify);
		d.on("app/login.htm", this::login);
		d.on("app/logout.htm", this::logout);
		d.on("app/mobileCheck.htm", this::mobileCheck);
		d.on("app/getMobileCode.htm", this::getMobileCode);
		d.on("app/mobileRegister.htm", this::mobileRegister);
		d.on("app/forgetPass.htm", this::forgetPass);
		d.on("app/resetLoginPwd.htm", this::resetLoginPwd);
		d.on("app/user/updatePwd.htm", this::updatePwd);
		d.on("app/user/setUserInfo.htm", this::setUserInfo);
		d.on("app/user/appMyLCS.htm", this::myPlanner);
	}

	private void loginVerify(Call c) throws Exception {
		c.session.loginCaptcha = captcha(c, "login");
		c.send(200, "image/png", Images.captcha(c.session.loginCaptcha));
	}

	private void forgetPassVerify(Call c) throws Exception {
		c.session.forgetCaptcha = captcha(c, "forget password");
		c.send(200, "image/png", Images.captcha(c.session.forgetCaptcha));
	}

	/** 账号密码+验证码登录; 或自动登录: time 与 flag = MD5(accountName|password|time), 无验证码 */
	private void login(Call c) throws Exception {
		String name = c.p("accountName");
		String password = c.p("password");
		if (c.params.containsKey("flag")) {
			if (!md5(name + "|" + password + "|" + c.p("time")).equals(c.p("flag"))) {
				c.fail("登录校验失败");
				return;
			}
		} else {
			String captcha = c.session.loginCaptcha;
			c.session.loginCaptcha = null;
			if (captcha == null || !captcha.equals(c.p("verCode"))) {
				c.fail("验证码错误");
				return;
			}
		}
		State.Account a = c.state.accountByPhone(name);
		if (a == null || !a.password.equals(password)) {
			c.fail("账号或密码错误");
			return;
		}
		c.session.accountId = a.id;
		c.ok("success", Call.map("realName", Call.nz(a.realName), "idCard", Call.nz(a.idCard),
				"bankCount", a.bankCards.size(), "idcardVerified", a.idcardVerified, "islcs", a.islcs,
				"phone", a.phone));
	}

	private void logout(Call c) throws Exception {
		c.server.endSession(c.session);
		c.ok("success", null);
	}

	/** 手机号可否注册 */
	private void mobileCheck(Call c) throws Exception {
		String phone = c.p("accountName");
		if (phone.isEmpty()) {
			c.fail("请输入手机号码");
		} else if (c.state.accountByPhone(phone) != null) {
			c.fail("该手机号码已注册");
		} else {
			c.ok("该手机号码可以注册", null);
		}
	}

	private void getMobileCode(Call c) throws Exception {
		if (c.p("phone").isEmpty()) {
			c.fail("请输入手机号码");
			return;
		}
		sendSms(c, c.p("phone"));
		c.ok("验证码已发送", null);
	}

	private void mobileRegister(Call c) throws Exception {
		String phone = c.p("accountName");
		String password = c.p("password");
		if (c.state.accountByPhone(phone) != null) {
			c.fail("该手机号码已注册");
		} else if (!smsOk(c, phone, c.p("phoneInput"))) {
			c.fail("短信验证码错误");
		} else if (password.isEmpty()) {
			c.fail("请输入密码");
		} else if (!password.equals(c.p("newPassword"))) {
			c.fail("两次输入的密码不一致");
		} else {
			State.Account a = c.state.addAccount(phone, password);
			c.session.smsCode = null;
			c.session.accountId = a.id;
			c.server.log("registered account " + a.id + " " + phone);
			c.state.letter(a, "注册成功", "欢迎您注册成为本平台会员！完成实名认证并绑定银行卡后即可投资理财。");
			c.ok("register success", Call.map("id", a.id));
		}
	}

	/** 找回密码: 核对验证码与账户, 发短信验证码, 记住手机号 */
	private void forgetPass(Call c) throws Exception {
		String phone = c.p("phone");
		String captcha = c.session.forgetCaptcha;
		c.session.forgetCaptcha = null;
		if (captcha == null || !captcha.equals(c.p("verifyCode"))) {
			c.fail("验证码错误");
		} else if (c.state.accountByPhone(phone) == null) {
			c.fail("该手机号码未注册");
		} else {
			sendSms(c, phone);
			c.session.forgetPhone = phone;
			c.ok("success", null);
		}
	}

	private void resetLoginPwd(Call c) throws Exception {
		String phone = c.session.forgetPhone;
		String password = c.p("password");
		if (phone == null) {
			c.fail("请先验证手机号码");
		} else if (!smsOk(c, phone, c.p("code"))) {
			c.fail("短信验证码错误");
		} else if (password.isEmpty()) {
			c.fail("请输入新密码");
		} else if (!password.equals(c.p("rePassword"))) {
			c.fail("两次输入的密码不一致");
		} else {
			c.state.accountByPhone(phone).password = password;
			c.session.forgetPhone = null;
			c.session.smsCode = null;
			c.ok("重置密码成功", null);
		}
	}

	private void updatePwd(Call c) throws Exception {
		State.Account a = c.account();
		String password = c.p("onePwd");
		if (!a.password.equals(c.p("pwd"))) {
			c.fail("原密码错误");
		} else if (password.isEmpty()) {
			c.fail("请输入新密码");
		} else if (!password.equals(c.p("twoPwd"))) {
			c.fail("两次输入的密码不一致");
		} else {
			a.password = password;
			c.ok("修改密码成功", null);
		}
	}

	/** 实名认证: name, idCard (18 位) */
	private void setUserInfo(Call c) throws Exception {
		State.Account a = c.account();
		String name = c.p("name").trim();
		String idCard = c.p("idCard").trim();
		if (a.idcardVerified) {
			c.fail("您已通过实名认证");
		} else if (name.isEmpty()) {
			c.fail("请输入真实姓名");
		} else if (!idCard.matches("\\d{17}[0-9Xx]")) {
			c.fail("身份证号码格式不正确");
		} else {
			a.realName = name;
			a.idCard = idCard.toUpperCase();
			a.idcardVerified = true;
			c.ok("实名认证成功", null);
		}
	}

	/**
	 * 绑定的理财师: lcs 与 isbind "0" (一经绑定不能更改); 未绑定为空的 lcs 与 isbind "1" (可选定理财师:
	 * 账户页据此打开选定理财师的页面, 我的理财师页据此显示更换按钮)
	 */
	private void myPlanner(Call c) throws Exception {
		State.Planner p = c.state.planner(c.account().plannerId);
		c.ok("获取成功", Call.map("isbind", p == null ? "1" : "0", "lcs", Call.map(
				"id", p == null ? "" : p.id, "name", p == null ? "" : p.name,
				"phone", p == null ? "" : p.phone, "toCheckVideo", p == null ? "" : Call.nz(p.toCheckVideo))));
	}

	private String captcha(Call c, String kind) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		c.server.log("captcha (" + kind + ", session " + c.session.id + "): " + code);
		return code;
	}

	private void sendSms(Call c, String phone) {
		c.session.smsPhone = phone;
		c.session.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
		c.server.log("SMS code to " + phone + ": " + c.session.smsCode);
	}

	private boolean smsOk(Call c, String phone, String code) {
		return c.session.smsCode != null && phone.equals(c.session.smsPhone) && c.session.smsCode.equals(code);
	}

	/** 小写十六进制 MD5 (UTF-8) */
	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
