/*
 * Drives the app's account screens under Robolectric against the local test server, and checks
 * what the screens show, what the server's State holds and what UserManage stores. Before each
 * test, seed() resets the server and the app's singletons and adds one account. A test then builds
 * an activity, types into its fields and clicks, and AppServer.waitFor pumps the main looper until
 * a reply has changed the screen or the server log. Captcha and SMS codes are read back from that
 * log with loggedCode, so a step that needs a code must wait for the log line that carries it
 * first. Server messages are read with dialogText, and each dialog is closed with
 * clickDialogButton(1) before the next attempt.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.manage.UserManage;

import server.Server;
import server.State;

/** Log in, auto-login, register, forgotten and reset password, change password, log out, real-name check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Started on the first test and reset on each later one; tests read its log and state.
	 */
	private Server server;
	/**
	 * The server keeps this same account object, so after a request the tests read fields such as
	 * password and idcardVerified straight from it.
	 */
	private State.Account user;

	/**
	 * Runs before every test; start(null) seeds from the shipped data and clears the UserManage
	 * and ActivityManage singletons, so no login state carries over from an earlier test.
	 */
	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		// Every test below logs in or registers against this phone and password.
		user = AppServer.account("13800000001", "secret1");
	}

	/**
	 * Because seed clears the singleton, the first call in a test builds a fresh UserManage over
	 * the Robolectric application.
	 */
	private static UserManage users() {
		return UserManage.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The id must belong to an EditText; any other view fails the cast.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Leaves the captcha field empty, so each caller types a right or a wrong code itself.
	 */
	private LoginActivity loginScreen(String phone, String password, boolean remember) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The screen asks for its captcha while it starts, and loggedCode can only find the code
		// once this log line exists.
		AppServer.waitFor(() -> server.log().toString().contains("captcha (login"));
		type(login, R.id.activity_loginEdit1, phone);
		type(login, R.id.activity_loginEdit2, password);
		((CheckBox) login.findViewById(R.id.activity_loginCheckBox)).setChecked(remember);
		return login;
	}

	@Test
	public void logInWithTheCaptchaStoresTheUserAndClosesTheScreen() {
		// Marking the account as verified with a name before login lets the test check that the
		// login reply fills in the stored real name.
		user.idcardVerified = true;
		user.realName = "张三";
		user.idCard = "110101199001011234";
		// remember is true here, which is what makes getAutoLogin hold afterwards.
		final LoginActivity login = loginScreen("13800000001", "secret1", true);
		// loggedCode returns the text after the last space of the newest matching log line, which
		// is the code this screen was sent.
		type(login, R.id.activity_loginEdit3, AppServer.loggedCode("captcha (login"));
		login.findViewById(R.id.activityloginBtn).performClick();
		// The screen finishes only once the login reply is handled, so the stored user data can be
		// asserted after this.
		AppServer.waitFor(() -> login.isFinishing());
		assertTrue(users().isLoginState());
		assertTrue(users().getAutoLogin());
		assertEquals("张三", users().getUserRealName());
		assertEquals("13800000001", users().getUserName());
	}

	@Test
	public void loginLinksOpenRegisterAndForgottenPassword() {
		// These links only start activities and need no server reply, so no wait is needed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activityloginForgetpasswo).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// register screen's intent.
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.activityloginRegister).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCaptchaIsRefusedWithTheServersMessageAndANewCaptcha() {
		LoginActivity login = loginScreen("13800000001", "secret1", false);
		type(login, R.id.activity_loginEdit3, "x");
		login.findViewById(R.id.activityloginBtn).performClick();
		AppServer.waitFor(() -> !dialogText().isEmpty());
		assertEquals("验证码错误", dialogText());
		// Splitting the log text on the label gives two parts for one request and more than two
		// once a second captcha was fetched, which shows a fresh captcha follows the refusal.
		AppServer.waitFor(() -> server.log().toString().split("captcha \\(login").length > 2);
		assertFalse(users().isLoginState());
		AppServer.clickDialogButton(1);
		// The toast whose text equals the captcha field's hint is a check the screen makes itself,
		// with no server reply involved.
		login.findViewById(R.id.activityloginBtn).performClick();
		assertEquals(((EditText) login.findViewById(R.id.activity_loginEdit3)).getHint().toString(),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginAtStartLogsInWithTheSignedFlag() {
		// AppServer.login saves the name and password with auto-login on, then starts
		// MainActivity, which logs in by itself; the call returns once isLoginState holds.
		AppServer.login("13800000001", "secret1");
		assertTrue(users().isLoginState());
		assertTrue(server.log().toString().contains("GET /app/user/appMyLCS.htm"));
	}

	@Test
	public void registerChecksThePhoneSendsTheCodeAndLogsTheNewUserIn() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final EditText phone = (EditText) reg.findViewById(R.id.activityRegisterPhoneNum);
		phone.setText("13800000001");
		// Calling the focus listener with false stands in for the field losing focus, which is
		// what sends the phone check.
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		AppServer.waitFor(() -> phone.getError() != null);
		// This number is already seeded, so the server refuses it and the screen shows the message
		// as the field error.
		assertEquals("该手机号码已注册", phone.getError().toString());

		phone.setText("13900000002");
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		// mobileRight is private and is read by reflection; it turns true only after the server
		// accepts the new number, and the code button is pressed only after that.
		AppServer.waitFor(() -> (Boolean) AppServer.field(reg, "mobileRight"));
		reg.findViewById(R.id.activityRegisterButCode).performClick();
		// Waiting for this log line lets the real code be read from the log further on.
		AppServer.waitFor(() -> server.log().toString().contains("SMS code to 13900000002"));
		// The code is wrong and the two passwords differ; the mismatch toast comes from the screen
		// before any request is sent.
		type(reg, R.id.activityRegisterMobileCode, "000000x");
		type(reg, R.id.activityRegisterPassWard, "pass123");
		type(reg, R.id.activityRegisterPassWardAgain, "pass124");
		reg.findViewById(R.id.activityRegisterBut).performClick();
		assertEquals(reg.getString(R.string.hintPassWardDifferent), ShadowToast.getTextOfLatestToast());

		// With matching passwords the form reaches the server, which refuses the wrong SMS code
		// with its own message.
		type(reg, R.id.activityRegisterPassWardAgain, "pass123");
		reg.findViewById(R.id.activityRegisterBut).performClick();
		AppServer.waitFor(() -> !dialogText().isEmpty());
		assertEquals("短信验证码错误", dialogText());
		AppServer.clickDialogButton(1);

		type(reg, R.id.activityRegisterMobileCode, AppServer.loggedCode("SMS code to 13900000002"));
		reg.findViewById(R.id.activityRegisterBut).performClick();
		// The real-name prompt appears only after a successful registration, so it marks that
		// point.
		AppServer.waitFor(() -> dialogText().equals(reg.getString(R.string.hint_identity_realname)));
		assertEquals("pass123", server.state().accountByPhone("13900000002").password);
		// After registering, the app logs the new user in through POST /app/login.htm, which
		// leaves both the login state and auto-login set.
		AppServer.waitFor(() -> server.log().toString().contains("POST /app/login.htm"));
		assertTrue(users().isLoginState());
		assertTrue(users().getAutoLogin());
	}

	@Test
	public void forgottenPasswordResetsItWithTheSmsCode() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// The screen fetches its own captcha on start; the code is read from this log line.
		AppServer.waitFor(() -> server.log().toString().contains("captcha (forget"));
		type(forget, R.id.forgetpassword_editText, "13800000001");
		type(forget, R.id.forgetpasswordVerify, AppServer.loggedCode("captcha (forget"));
		// a failed request leaves the button usable for another try
		AppServer.failNext("app/forgetPass.htm");
		forget.findViewById(R.id.forgetpassword_button).performClick();
		// The failing handler throws an IOException whose message contains failNext, and waiting
		// for that in the log confirms the failed request was served.
		AppServer.waitFor(() -> server.log().toString().contains("failNext"));
		// The button must become clickable again, or the retry below would do nothing.
		AppServer.waitFor(() -> forget.findViewById(R.id.forgetpassword_button).isClickable());
		forget.findViewById(R.id.forgetpassword_button).performClick();
		// The second try reaches the real handler, which logs the SMS code that the reset screen
		// needs.
		AppServer.waitFor(() -> server.log().toString().contains("SMS code to 13800000001"));
		AppServer.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// open builds the activity from the intent the forget screen started.
		final Activity reset = AppServer.open(forget);
		assertTrue(reset instanceof ResetPasswordActivity);

		// The new passwords differ, and the refusal leaves the server's stored password unchanged.
		type(reset, R.id.forgetpassword_editText1, AppServer.loggedCode("SMS code to 13800000001"));
		type(reset, R.id.forgetpassword_editText2, "newpass1");
		type(reset, R.id.fresetpassword_editText3, "newpass2");
		reset.findViewById(R.id.resetpassword_button).performClick();
		AppServer.waitFor(() -> !dialogText().isEmpty());
		assertEquals("两次输入的密码不一致", dialogText());
		assertEquals("secret1", user.password);
		AppServer.clickDialogButton(1);

		// Only the confirmation field is retyped; the SMS code and the first password stay as
		// typed.
		type(reset, R.id.fresetpassword_editText3, "newpass1");
		reset.findViewById(R.id.resetpassword_button).performClick();
		AppServer.waitFor(() -> dialogText().contains(reset.getString(R.string.resetPasswordSuccess)));
		assertEquals("newpass1", user.password);
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		AppServer.login("13800000001", "secret1");
		final ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
		// The old password is wrong, so the server refuses the change and keeps secret1.
		type(change, R.id.changepsw_editText1, "wrong1");
		type(change, R.id.changepsw_editText2, "newpass1");
		type(change, R.id.changepsw_editText3, "newpass1");
		change.findViewById(R.id.changepsw_button).performClick();
		AppServer.waitFor(() -> !dialogText().isEmpty());
		assertEquals("原密码错误", dialogText());
		assertEquals("secret1", user.password);
		AppServer.clickDialogButton(1);
		// Only the old password field is corrected; the two new-password fields keep newpass1.
		type(change, R.id.changepsw_editText1, "secret1");
		change.findViewById(R.id.changepsw_button).performClick();
		AppServer.waitFor(() -> dialogText().equals(change.getString(R.string.changePasswordSuccess)));
		assertEquals("newpass1", user.password);
	}

	@Test
	public void logOutEndsTheSessionAndLocksTheTabsAgain() {
		MainActivity main = AppServer.login("13800000001", "secret1");
		main.findViewById(R.id.main_tabLayout3).performClick();
		// The condition is true at once, so the loop never runs, but waitFor still idles the main
		// looper once at its end, letting the tab switch settle.
		AppServer.waitFor(() -> true);
		// shownTab returns the first visible child of main_content; the right button of that tab's
		// title bar asks to confirm the logout.
		AppServer.shownTab(main).findViewById(R.id.basefragment_btnright).performClick();
		assertEquals(main.getString(R.string.logout_hint), dialogText());
		AppServer.clickDialogButton(1);
		AppServer.waitFor(() -> server.log().toString().contains("GET /app/logout.htm"));
		assertFalse(users().isLoginState());
		assertFalse(users().getAutoLogin());
		// Once logged out, choosing this tab brings up the login_hint dialog instead of its
		// content.
		main.findViewById(R.id.main_tabLayout1).performClick();
		assertEquals(main.getString(R.string.login_hint), dialogText());
	}

	@Test
	public void realNameCheckStoresTheNameAndIdNumber() {
		AppServer.login("13800000001", "secret1");
		final IdentityVerificationActivity id = Robolectric.buildActivity(IdentityVerificationActivity.class).setup().get();
		type(id, R.id.identityverificationEditText1, "张三");
		// An ID number this short is refused; the test waits only for a toast of any text and then
		// checks that neither the server nor UserManage marked the user as verified.
		type(id, R.id.identityverificationEditText2, "1101011990");
		id.findViewById(R.id.identityverificationButton1).performClick();
		AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(user.idcardVerified);
		assertFalse(users().getIdcardVerified());

		// The full number is accepted, and the server and UserManage both record the verification
		// and the name.
		type(id, R.id.identityverificationEditText2, "110101199001011234");
		id.findViewById(R.id.identityverificationButton1).performClick();
		AppServer.waitFor(() -> users().getIdcardVerified());
		assertTrue(user.idcardVerified);
		assertEquals("张三", user.realName);
		assertEquals("张三", users().getUserRealName());
		// After a successful check, the next dialog shows the hint_bin_bank string.
		assertEquals(id.getString(R.string.hint_bin_bank), dialogText());
	}
}
