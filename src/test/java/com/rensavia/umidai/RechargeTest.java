/*
 * Drives the recharge screen in Robolectric against the in-process AppServer and the server
 * inherited from PaymentTestBase. Each test seeds an account, logs in, then types an amount and
 * taps recharge through recharge(). It then checks the dialog or toast, the orders the server
 * stored, and the account's balance and fund records. ShadowMobileSecurePayer decides through its
 * static paid flag whether the pay step reports paid, and keeps the last order text it received in
 * lastOrder. A balance only changes when the pay platform's notify reaches the server, never from
 * the app's own reply.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Recharge: the amount checks, the order, the pay helper's answer and the notify that credits it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PaymentTestBase {

	/**
	 * Builds a fresh activity on every call, so a test that calls it several times works on a new
	 * screen each time. The screen is returned so the caller can check whether it is finishing and
	 * what result it set.
	 */
	private RechargeActivity recharge(String amount) {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.recharge_editText)).setText(amount);
		// The click runs the amount check first and only sends the order request if the check
		// passes; callers wait for any reply themselves.
		screen.findViewById(R.id.recharge_button).performClick();
		return screen;
	}

	@Test
	public void theOrderIsMadeButThePayHelperAnswersUnpaidSoTheBalanceStays() throws Exception {
		State.Account a = MoneyScreens.userWithCard("13800000021", 100);
		AppServer.login("13800000021", "secret1");
		RechargeActivity screen = recharge("500");
		// The order reply arrives asynchronously, so the test polls until a dialog shows text
		// rather than asserting at once.
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("支付未完成", dialogText());
		State.RechargeOrder order = server.state().orders.get(0);
		// The order keeps the typed amount, 500, but stays unpaid because paid was not set on the
		// payer shadow.
		assertEquals(500, order.amount, 0);
		assertFalse(order.paid);
		assertEquals(100, a.balance, 0);
		// Button 1 closes the dialog and finishes the screen with RESULT_OK even though nothing
		// was paid.
		AppServer.clickDialogButton(1);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// the order posted back as the app received it is no notify of the pay platform's
		String received = ShadowMobileSecurePayer.lastOrder;
		// The server answers 400 to this post, and the balance stays at the seeded 100 with no
		// fund record added.
		assertEquals(400, ShadowMobileSecurePayer.post(new JSONObject(received).getString("notify_url"), received));
		assertEquals(100, a.balance, 0);
		assertTrue(a.fundRecords.isEmpty());
	}

	@Test
	public void aPaidOrderIsCreditedWhenThePlatformNotifiesTheServer() {
		State.Account a = MoneyScreens.userWithCard("13800000022", 100);
		AppServer.login("13800000022", "secret1");
		// Set before the click so the pay step reports paid. The platform notify then credits the
		// account: 100 + 500.50 = 600.5, with one recharge record of 500.5.
		ShadowMobileSecurePayer.paid = true;
		recharge("500.50");
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("支付成功", dialogText());
		assertEquals(600.5, a.balance, 0);
		assertEquals(1, a.fundRecords.size());
		assertEquals("充值", a.fundRecords.get(0).kind);
		assertEquals(500.5, a.fundRecords.get(0).amount, 0);
		assertTrue(server.state().orders.get(0).paid);
	}

	@Test
	public void malformedAmountsAndThoseOutsideTenTo200000AreRefusedBeforeAnyOrder() {
		MoneyScreens.userWithCard("13800000023", 100);
		AppServer.login("13800000023", "secret1");
		// The empty amount and the lone "." both fail parsing and give the same prompt toast.
		recharge("");
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// Clears the toast so the next assertion can only pass on a toast raised by the "."
		// attempt.
		ShadowToast.reset();
		recharge(".");
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// 9.99 lies just under the lower limit of 10 and 200000.01 just over the upper limit of
		// 200000; both show the Recharge_hit dialog.
		RechargeActivity screen = recharge("9.99");
		assertEquals(screen.getString(R.string.Recharge_hit), dialogText());
		// Dismisses the limit dialog so the next attempt's dialog text is read fresh.
		AppServer.clickDialogButton(1);
		recharge("200000.01");
		assertEquals(screen.getString(R.string.Recharge_hit), dialogText());
		// No chargeSDK request in the server log means none of the refused amounts reached the
		// order step.
		assertFalse(server.log().toString().contains("chargeSDK"));
	}

	@Test
	public void withoutABoundCardTheServerAsksToBindOne() {
		// AppServer.account creates the account without a bound card, unlike
		// MoneyScreens.userWithCard, which is what triggers the bind prompt.
		State.Account a = AppServer.account("13800000024", "secret1");
		AppServer.login("13800000024", "secret1");
		RechargeActivity screen = recharge("100");
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals(screen.getString(R.string.noBoundBankCard), dialogText());
		// Button 2 of the prompt finishes the screen and starts the card binding activity; no
		// order is stored.
		AppServer.clickDialogButton(2);
		assertTrue(screen.isFinishing());
		assertEquals(BoundBankCardActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.state().orders.isEmpty());
	}
}
