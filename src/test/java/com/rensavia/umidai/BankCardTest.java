/*
 * Tests binding, listing and deleting bank cards on BoundBankCardActivity against the test server.
 * form() seeds a verified account, logs in and opens the bind screen, waiting until the default
 * province and city are filled. pick() taps a field until its picker dialog opens and returns the
 * picker's list, and choose() clicks an item by its text. Each test checks the server State's
 * bankCards and, where the app keeps a copy, UserManage's card count and ID number.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.manage.UserManage;

import server.Server;
import server.State;

/** Bank cards: bind one with bank, province and city; the server's checks; list and delete. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/**
	 * Reset by seed before every test; tests read its state and log.
	 */
	private Server server;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
	}

	/** The bind form of a verified user without cards, once the banks and the default city are in. */
	private BoundBankCardActivity form(String phone) {
		// The account is verified with a real name, which the form shows in a disabled name field.
		State.Account a = AppServer.account(phone, "secret1");
		a.realName = "张三";
		a.idCard = "110101199001011234";
		a.idcardVerified = true;
		AppServer.login(phone, "secret1");
		final BoundBankCardActivity screen = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
		// 韶关市 appears as the default city only after the bank and area data has been loaded.
		AppServer.waitFor(() -> text(screen, R.id.boundbankcard_City2).equals("韶关市"));
		return screen;
	}

	/** Opens a picker by tapping its field (it opens once its list has arrived); its list. */
	private static ListView pick(final BoundBankCardActivity screen, final int field, String title) {
		// The click is repeated on every pass of the condition, because a tap before the list
		// arrives opens nothing; the wait ends once the latest AlertDialog is showing and has the
		// picker title.
		AppServer.waitFor(() -> {
			screen.findViewById(field).performClick();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown != null && shown.isShowing() && shown.findViewById(R.id.boundbankcard_popupTitle) != null;
		});
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, ((TextView) popup.findViewById(R.id.boundbankcard_popupTitle)).getText().toString());
		return (ListView) popup.findViewById(R.id.boundbankcard_popup_ListView);
	}

	private static void choose(ListView list, String item) {
		// Items are matched by equals against the adapter's items, so the text must match exactly.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing here shows that the list had no such text.
		throw new AssertionError("not in the list: " + item);
	}

	private static void fill(BoundBankCardActivity screen, String number, String bank) {
		((EditText) screen.findViewById(R.id.boundbankcard_cardNumber)).setText(number);
		((EditText) screen.findViewById(R.id.boundbankcard_Name2)).setText("西湖支行");
		choose(pick(screen, R.id.boundbankcard_YinHang, "选择开户银行"), bank);
	}

	@Test
	public void bindACardWithItsBankProvinceAndCity() {
		final BoundBankCardActivity screen = form("13800000041");
		assertEquals("张三", text(screen, R.id.boundbankcard_Name));
		assertFalse(screen.findViewById(R.id.boundbankcard_Name).isEnabled());
		// The province comes filled in from the defaults.
		assertEquals("广东省", text(screen, R.id.boundbankcard_Provine2));
		fill(screen, "6222021234567890123", "中国工商银行");
		assertEquals("中国工商银行", text(screen, R.id.boundbankcard_YinHang));
		choose(pick(screen, R.id.boundbankcard_Provine2, "选择开户省份"), "浙江省");
		// Choosing another province clears the city, so a city must be chosen again.
		assertEquals("", text(screen, R.id.boundbankcard_City2));
		// The city list can still hold the old province's cities right after the switch, so the
		// picker is opened, dismissed and opened again until 杭州市 is its first item.
		AppServer.waitFor(() -> {
			ListView cities = pick(screen, R.id.boundbankcard_City2, "选择开户城市");
			if ("杭州市".equals(cities.getAdapter().getItem(0))) {
				choose(cities, "杭州市");
				return true;
			}
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			return false;
		});
		assertEquals("杭州市", text(screen, R.id.boundbankcard_City2));
		screen.findViewById(R.id.boundbankcard_Button1).performClick();
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("提交绑定成功", dialogText());
		State.BankCard card = server.state().accountByPhone("13800000041").bankCards.get(0);
		assertEquals("6222021234567890123", card.number);
		// The server stores the bank and the area as ids, not as names.
		assertEquals(1, card.bankId);
		assertEquals(3301, card.areaId);
		assertEquals("西湖支行", card.subbranch);
		// After binding, UserManage holds the new card count and the verified ID number.
		assertEquals(1, UserManage.getInstance(RuntimeEnvironment.getApplication()).getBankCount());
		assertEquals("110101199001011234", UserManage.getInstance(RuntimeEnvironment.getApplication()).getIdCard());
		AppServer.clickDialogButton(1);
		// The first button of the success dialog closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anotherProvinceWantsItsOwnCityBeforeSubmitting() {
		BoundBankCardActivity screen = form("13800000042");
		fill(screen, "6222021234567890123", "中国工商银行");
		choose(pick(screen, R.id.boundbankcard_Provine2, "选择开户省份"), "浙江省");
		screen.findViewById(R.id.boundbankcard_Button1).performClick();
		// The screen checks the empty city itself, and no addBankCard request reaches the server.
		assertEquals("请选择开户城市", ShadowToast.getTextOfLatestToast());
		assertFalse(server.log().toString().contains("addBankCard"));
	}

	@Test
	public void theServerRefusesAnotherHoldersCardWithItsMessage() {
		// Another account already holds this card number, so the server refuses it for this user
		// and stores no card.
		State.Account other = MoneyScreens.userWithCard("13800000043", 0);
		BoundBankCardActivity screen = form("13800000044");
		fill(screen, other.bankCards.get(0).number, "招商银行");
		screen.findViewById(R.id.boundbankcard_Button1).performClick();
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("该银行卡的持卡人不是您本人", dialogText());
		assertTrue(server.state().accountByPhone("13800000044").bankCards.isEmpty());
	}

	@Test
	public void boundCardsAreListedAndOneCanBeDeleted() {
		State.Account a = MoneyScreens.userWithCard("13800000045", 0);
		// A second card is added straight to the state, so the list has two rows.
		State.BankCard second = new State.BankCard();
		second.id = 91;
		second.bankId = 1;
		second.number = "6222020000001111";
		a.bankCards.add(second);
		AppServer.login("13800000045", "secret1");
		// With intentTag set to moreIoto the screen shows the bound-card list that is checked
		// below.
		Intent fromAccountTab = new Intent(RuntimeEnvironment.getApplication(), BoundBankCardActivity.class)
				.putExtra("intentTag", "moreIoto");
		BoundBankCardActivity screen = Robolectric.buildActivity(BoundBankCardActivity.class, fromAccountTab).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.boundbankcard_ListView);
		AppServer.waitFor(() -> rows(list).size() == 2);
		// The masked number keeps the first and last four digits with ten stars between; the
		// 16-digit second card also gets ten stars, so the count of stars does not follow the
		// card's length.
		assertEquals(Arrays.asList("招商银行", "6225**********5678", "删除"), rows(list).get(0));
		assertEquals(Arrays.asList("中国工商银行", "6222**********1111", "删除"), rows(list).get(1));
		// getView builds a fresh row view for row 0, and clicking its delete text deletes the
		// first card.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_boundbankcardText3).performClick();
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("删除成功", dialogText());
		// Only the second card is left on the server, and UserManage's count drops to 1.
		assertEquals(Arrays.asList(second), a.bankCards);
		assertEquals(1, UserManage.getInstance(RuntimeEnvironment.getApplication()).getBankCount());
	}
}
