/*
 * Tests the financial planner flows: applying in two steps, binding a planner chosen from a list,
 * and a planner's centre with its detail lists. The seed method puts one bid into the server's
 * state for every test. The helpers create accounts, record back-dated investments with their
 * repayment schedules, open screens directly, choose dates through the date dialog and wait for
 * list rows. plannerWithClients builds the data that the centre and list tests read, so the
 * amounts they assert are derived from its investments. When a click starts a screen,
 * MoneyScreens.next checks the started intent's class and builds that activity from it.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static com.rensavia.umidai.MoneyScreens.next;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.financing.MyFinancingAct;
import com.rensavia.umidai.financing.NoFinancingAct;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.view.CustomListView;
import com.rensavia.umidai.ym_financing.DrawCashDetailAct;
import com.rensavia.umidai.ym_financing.FinancingPersonalDetailAct;
import com.rensavia.umidai.ym_financing.GiveBackDetailAct;
import com.rensavia.umidai.ym_financing.InvestDetailAct;
import com.rensavia.umidai.ym_financing.MyAwardDetailAct;
import com.rensavia.umidai.ym_financing.MyRecommendDetailAct;
import com.rensavia.umidai.ym_financing.YMFinancialApplyOneAct;
import com.rensavia.umidai.ym_financing.YMFinancialApplyTwoAct;

import server.Server;
import server.State;

/** The financial planner: apply, choose and bind one, the planner's centre and its lists. */
@RunWith(RobolectricTestRunner.class)
public class PlannerTest {

	private Server server;
	private State.Bid bid;

	@Before
	public void seed() throws Exception {
		// Every test gets a freshly started server. The bid's amount and remain are both 10000000,
		// far above the sum of any test's investments.
		server = AppServer.start(null);
		bid = new State.Bid();
		bid.id = 901;
		bid.title = "测试标";
		bid.rate = 0.12;
		bid.cycle = 3;
		bid.paymentType = "DEBX";
		bid.amount = bid.remain = 10000000;
		server.state().bids.add(bid);
	}

	private static State.Account user(String phone, String realName) {
		State.Account a = AppServer.account(phone, "secret1");
		a.realName = realName;
		// An empty real name makes an unverified account with an empty ID card. The apply test
		// uses such an account to hit the server's verification check.
		a.idCard = realName.isEmpty() ? "" : "440203199001011234";
		a.idcardVerified = !realName.isEmpty();
		return a;
	}

	/** A planner (刘洋) with two clients, 赵六 (verified) and one unverified, and a user of no planner. */
	private State.Account plannerWithClients() {
		// planner.id is the account id as text, which is how the tests find the planner again
		// through server.state().planner(String.valueOf(p.id)).
		State.Account p = user("13800001210", "刘洋");
		p.islcs = true;
		State.Planner planner = new State.Planner();
		planner.id = String.valueOf(p.id);
		planner.name = "刘洋";
		planner.phone = p.phone;
		server.state().planners.add(planner);
		State.Account zhao = user("13800001211", "赵六");
		State.Account other = user("13800001212", "");
		// Two client accounts are bound to the planner: zhao, who is verified, and other, who is
		// not. Their counts and amounts feed the centre's goals, where 2 clients invested 60000 +
		// 50000 = 110000, and p's own 20000 is the direct amount.
		zhao.plannerId = other.plannerId = planner.id;
		invest(zhao, 60000, LocalDate.now());
		invest(zhao, 50000, LocalDate.now().minusMonths(2).minusDays(1));
		// This account has no planner, so its 10000 must not appear in any of the planner's lists.
		invest(user("13800001213", "钱七"), 10000, LocalDate.now());
		invest(p, 20000, LocalDate.now());
		// The -1000 move by other is the single withdrawal that the withdrawals list later shows
		// as 1000.00, with the phone number masked.
		server.state().move(other, "提现", -1000);
		return p;
	}

	private void invest(State.Account a, double amount, LocalDate day) {
		State.Investment i = server.state().invest(a, bid, amount, null, null);
		// Time and schedule are overwritten so that the investment counts as made on day, and its
		// schedule is built from that day for the full amount.
		i.time = day + " 10:00:00";
		i.schedule = State.schedule(bid, amount, 0, day);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static ListView popupList() {
		// The area chooser opens as an AlertDialog that holds this ListView, so the latest alert
		// dialog is searched.
		return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.boundbankcard_popup_ListView);
	}

	private static List<List<String>> loaded(Activity screen, int list) {
		final CustomListView view = (CustomListView) screen.findViewById(list);
		AppServer.waitFor(() -> rows(view).size() > 0);
		return rows(view);
	}

	private static void pickDate(Activity screen, int field, LocalDate day) {
		screen.findViewById(field).performClick();
		// The field's click shows an AlertDialog holding a DatePicker. updateDate takes a 0-based
		// month, hence getMonthValue() - 1. Clicking OK and idling the main looper lets the date
		// listener run before the test goes on.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aVerifiedUserAppliesInTwoStepsAndTileSixThenOpensTheCentre() {
		State.Account a = user("13800001201", "王芳");
		MainActivity main = AppServer.login(a.phone, "secret1");
		// Tile 6 of the home grid starts apply step one for a user who is not a planner. After a
		// successful application, the same tile starts the centre.
		GridView grid = (GridView) AppServer.shownTab(main).findViewById(R.id.tabhome_gridView);
		grid.performItemClick(null, 6, 6);
		Activity one = next(main, YMFinancialApplyOneAct.class);
		assertEquals("有米理财师", text(one, R.id.baseactivity_title));
		one.findViewById(R.id.ym_financial_apply_one_act_btn).performClick();
		// Step one finishes itself as it starts step two.
		assertTrue(one.isFinishing());
		final Activity two = next(one, YMFinancialApplyTwoAct.class);
		// The zone is the last of the three area texts to be filled, so waiting for it covers the
		// province and city as well.
		AppServer.waitFor(() -> text(two, R.id.ym_financial_apply_two_act_tv_zone).length() > 0);
		assertEquals("王芳", text(two, R.id.ym_financial_apply_two_act_tv_name));
		assertEquals("440203199001011234", text(two, R.id.ym_financial_apply_two_act_tv_idCard));
		assertEquals(asList("广东省", "韶关市", "武江区"), asList(text(two, R.id.ym_financial_apply_two_act_tv_province),
				text(two, R.id.ym_financial_apply_two_act_tv_city), text(two, R.id.ym_financial_apply_two_act_tv_zone)));
		two.findViewById(R.id.ym_financial_apply_two_act_tv_zone).performClick();
		// Position 1 of the zone popup picks "浈江区". After submitting, the planner record's zone is
		// 440202.
		popupList().performItemClick(null, 1, 1);
		assertEquals("浈江区", text(two, R.id.ym_financial_apply_two_act_tv_zone));
		// The radio marks the agreement as read; submitting without it is refused on the client,
		// as the next test shows.
		two.findViewById(R.id.ym_financial_apply_two_act_radio).performClick();
		two.findViewById(R.id.ym_financial_apply_two_act_btn_submit).performClick();
		AppServer.waitFor(() -> dialogText().length() > 0);
		assertEquals("申请成功！", dialogText());
		assertTrue(a.islcs);
		assertEquals(440202, server.state().planner(String.valueOf(a.id)).zone);
		// Button 1 of the success dialog starts the centre. Afterwards, tile 6 on the still-open
		// home grid leads there directly.
		AppServer.clickDialogButton(1);
		next(two, FinancingPersonalDetailAct.class);
		grid.performItemClick(null, 6, 6);
		assertEquals(FinancingPersonalDetailAct.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFormWantsTheAgreementReadAndTheServerAVerifiedApplicant() {
		State.Account a = user("13800001202", "");
		AppServer.login(a.phone, "secret1");
		final Activity two = open(YMFinancialApplyTwoAct.class);
		AppServer.waitFor(() -> text(two, R.id.ym_financial_apply_two_act_tv_zone).length() > 0);
		// The agreement link opens WebviewActivity, with the agreement title in intentTag and a
		// URL ending in /lcsprotocol.html in intentTag2.
		two.findViewById(R.id.ym_financial_apply_two_tv_hetong).performClick();
		Intent web = shadowOf(two).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("《合禾理财师合作协议》", web.getStringExtra("intentTag"));
		assertTrue(web.getStringExtra("intentTag2").endsWith("/lcsprotocol.html"));
		two.findViewById(R.id.ym_financial_apply_two_act_btn_submit).performClick();
		assertEquals("请先阅读并同意《合禾理财师合作协议》", ShadowToast.getTextOfLatestToast());
		// The toast comes without any request: the server log has no appLCSapply entry.
		assertFalse(server.log().toString().contains("appLCSapply"));
		two.findViewById(R.id.ym_financial_apply_two_act_radio).performClick();
		two.findViewById(R.id.ym_financial_apply_two_act_btn_submit).performClick();
		// With the agreement ticked, the request reaches the server. The server refuses the
		// unverified applicant with a toast, and islcs stays false.
		AppServer.waitFor(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.islcs);
	}

	@Test
	public void aUserChoosesAPlannerFromTheListAndMyPlannerThenShowsThem() {
		AppServer.account("13800001203", "secret1");
		State.Planner wang = new State.Planner();
		wang.id = "9091";
		wang.name = "王五";
		wang.phone = "13900000091";
		server.state().planners.add(wang);
		MainActivity main = AppServer.login("13800001203", "secret1");
		View tab = AppServer.tab(main, 3);
		final UserManage saved = UserManage.getInstance(RuntimeEnvironment.getApplication());
		// The more tab saves the planner-bind flag through UserManage, and the test waits until it
		// reads "1" before tapping the my-planner row, which then opens NoFinancingAct.
		AppServer.waitFor(() -> "1".equals(saved.getMyFinanceIsbind()));
		tab.findViewById(R.id.tabmore_linear_my_money).performClick();
		Activity no = next(main, NoFinancingAct.class);
		// The list holds the planner already in the server's state and the one added here.
		// Position 2 is the added planner, because position 0 is the refresh header; clicking
		// fills the number field.
		assertEquals(asList(asList("陈晓华", "手机：13900000090"), asList("王五", "手机：13900000091")),
				loaded(no, R.id.no_financing_act_CustomListView));
		((ListView) no.findViewById(R.id.no_financing_act_CustomListView)).performItemClick(null, 2, 2);
		assertEquals("13900000091", text(no, R.id.no_financing_act_et));
		// 点了王五, 又改填陈晓华的号码: 绑定并保存的是所填号码
		((EditText) no.findViewById(R.id.no_financing_act_et)).setText("13900000090");
		no.findViewById(R.id.no_financing_act_btn_submit).performClick();
		assertEquals("您确定要绑定该理财师吗？", dialogText());
		// Button 2 confirms the binding. The test then waits for the popup with a close icon, and
		// by then the server account's plannerId is "90" and UserManage has saved the planner's
		// phone.
		AppServer.clickDialogButton(2);
		AppServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no_finance_pop_iv_close) != null);
		assertEquals("90", server.state().accountByPhone("13800001203").plannerId);
		assertEquals("13900000090", saved.getMyFinance().getLcs().getPhone());
		// Closing the popup starts MyFinancingAct, which shows the bound planner's name and phone,
		// hides the change button and shows the help line.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no_finance_pop_iv_close).performClick();
		final Activity my = next(no, MyFinancingAct.class);
		AppServer.waitFor(() -> text(my, R.id.my_financing_act_tv_name).equals("我的理财师：陈晓华"));
		assertEquals("手机：13900000090", text(my, R.id.my_financing_act_tv_tel));
		assertEquals(View.GONE, my.findViewById(R.id.my_financing_act_btn_change).getVisibility());
		assertEquals("若有疑问，请致电400-000-0000联系客服咨询", text(my, R.id.my_financing_act_tv_ansTel));
	}

	@Test
	public void theNumberIsCheckedAndABoundUserCannotBindAgain() {
		// The account is already bound to planner "90" before login. The number checks still run
		// on the client: empty, 10 digits, then a valid 11 digits that the server refuses after
		// confirmation.
		AppServer.account("13800001204", "secret1").plannerId = "90";
		AppServer.login("13800001204", "secret1");
		Activity no = open(NoFinancingAct.class);
		loaded(no, R.id.no_financing_act_CustomListView);
		EditText number = (EditText) no.findViewById(R.id.no_financing_act_et);
		no.findViewById(R.id.no_financing_act_btn_submit).performClick();
		assertEquals("请输入理财师的手机号码", ShadowToast.getTextOfLatestToast());
		number.setText("1390000009");
		no.findViewById(R.id.no_financing_act_btn_submit).performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		number.setText("13900000090");
		no.findViewById(R.id.no_financing_act_btn_submit).performClick();
		AppServer.clickDialogButton(2);
		AppServer.waitFor(() -> dialogText().equals("您已绑定理财师，不能更改"));
	}

	@Test
	public void theCentreShowsLevelIncomeAndGoalsAndItsRowsOpenTheLists() {
		State.Account p = plannerWithClients();
		AppServer.login(p.phone, "secret1");
		final Activity centre = open(FinancingPersonalDetailAct.class);
		// The welcome text ends with the level name, and an ImageSpan inside it carries the medal
		// drawable that matches the level.
		AppServer.waitFor(() -> text(centre, R.id.financing_personal_detail_act_tv_welcome).endsWith("普通理财师"));
		Spanned welcome = (Spanned) ((TextView) centre.findViewById(R.id.financing_personal_detail_act_tv_welcome)).getText();
		assertTrue(welcome.toString().startsWith("欢迎您，尊敬的理财师刘洋，"));
		ImageSpan medal = welcome.getSpans(0, welcome.length(), ImageSpan.class)[0];
		assertEquals(R.drawable.pt_medal_image, shadowOf(medal.getDrawable()).getCreatedFromResId());
		// Idling the main looper for 3 seconds runs the posts delayed up to then, before the
		// income texts are read. Income this month is 300.00, and the total is 300 + 250 = 550.00,
		// from the 60000 and 50000 investments.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("300.00", text(centre, R.id.financing_personal_detail_act_tv_byshy));
		assertEquals("550.00", text(centre, R.id.financing_personal_detail_act_tv_ljsy));
		// 目标: 邀请 10 人、邀请投资 100000 元、直投 50000 元 (布局的 tag)
		assertEquals(asList("2", "110000.0", "20000.0"), asList(text(centre, R.id.financing_personal_detail_act_tv_invite_per),
				text(centre, R.id.financing_personal_detail_act_tv_invite_je), text(centre, R.id.financing_personal_detail_act_tv_invite_ztje)));
		int[] bars = {R.id.financing_personal_detail_act_pBar_invite_per, R.id.financing_personal_detail_act_pBar_invite_je,
				R.id.financing_personal_detail_act_pBar_invite_ztje};
		int[] totals = {R.id.financing_personal_detail_act_tv_invite_total, R.id.financing_personal_detail_act_tv_invite_total_je,
				R.id.financing_personal_detail_act_tv_invite_total_ztje};
		// Progress per goal: 2 of 10 clients invited; 110000 invited investment against the 100000
		// goal, capped at 100/100 with the finished icon; 20000 direct against 50000, which gives
		// 40/100.
		String[] progress = {"2/10", "100/100", "40/100"};
		int[] icons = {R.drawable.nofinish_task_progress_image, R.drawable.finish_task_progress_image,
				R.drawable.nofinish_task_progress_image};
		for (int i = 0; i < 3; i++) {
			ProgressBar bar = (ProgressBar) centre.findViewById(bars[i]);
			assertEquals(progress[i], bar.getProgress() + "/" + bar.getMax());
			TextView total = (TextView) centre.findViewById(totals[i]);
			assertEquals(icons[i], shadowOf(total.getCompoundDrawables()[2]).getCreatedFromResId());
		}
		int[] rows = {R.id.financing_personal_detail_act_tv_tjxq, R.id.financing_personal_detail_act_tv_jlxq,
				R.id.financing_personal_detail_act_tv_tzxq, R.id.financing_personal_detail_act_tv_dhxq,
				R.id.financing_personal_detail_act_tv_txxq, R.id.baseactivity_rightLayout};
		Class<?>[] screens = {MyRecommendDetailAct.class, MyAwardDetailAct.class, InvestDetailAct.class,
				GiveBackDetailAct.class, DrawCashDetailAct.class, SharingApplicationActivity.class};
		// Each detail row starts its list screen, and the title bar's right layout starts
		// SharingApplicationActivity.
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aGoldPlannerOutsideTheTeamSeesTheGoldMedalAndNoClientDetails() {
		State.Account p = plannerWithClients();
		// The planner record is found by the account id. levelname changes the medal to
		// gold_medal_image, and isinner 0 hides the yxgz layout.
		State.Planner planner = server.state().planner(String.valueOf(p.id));
		planner.levelname = "金牌理财师";
		planner.isinner = 0;
		AppServer.login(p.phone, "secret1");
		final Activity centre = open(FinancingPersonalDetailAct.class);
		AppServer.waitFor(() -> text(centre, R.id.financing_personal_detail_act_tv_welcome).endsWith("金牌理财师"));
		Spanned welcome = (Spanned) ((TextView) centre.findViewById(R.id.financing_personal_detail_act_tv_welcome)).getText();
		ImageSpan medal = welcome.getSpans(0, welcome.length(), ImageSpan.class)[0];
		assertEquals(R.drawable.gold_medal_image, shadowOf(medal.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, centre.findViewById(R.id.financing_personal_detail_act_linear_yxgz).getVisibility());
	}

	@Test
	public void theInvestmentListShowsTheClientsInvestmentsWithinTheChosenDates() {
		State.Account p = plannerWithClients();
		AppServer.login(p.phone, "secret1");
		Activity list = open(InvestDetailAct.class);
		LocalDate today = LocalDate.now();
		LocalDate older = today.minusMonths(2).minusDays(1);
		// Only zhao's two investments are listed, newest first, with the bid's cycle shown as
		// "3个月" and "DEBX" shown as "等额本息". The planner's own investment and that of the account
		// with no planner are absent.
		assertEquals(asList(asList(today.toString(), "赵六", "60000.00", "3个月", "等额本息"),
				asList(older.toString(), "赵六", "50000.00", "3个月", "等额本息")), loaded(list, R.id.give_dack_detail_act_CustomListView));
		// Choosing only a start date asks for an end date with a toast. Once both are set, the
		// list reloads for the range from ten days ago to today, which holds only the 60000
		// investment.
		pickDate(list, R.id.give_dack_detail_act_linear_start, today.minusDays(10));
		assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
		pickDate(list, R.id.give_dack_detail_act_linear_end, today);
		// The end label is year-month-day with no zero padding, unlike LocalDate.toString().
		String end = today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth();
		assertEquals(end, text(list, R.id.give_dack_detail_act_tv_end));
		final CustomListView view = (CustomListView) list.findViewById(R.id.give_dack_detail_act_CustomListView);
		AppServer.waitFor(() -> rows(view).size() == 1);
		assertEquals("60000.00", rows(view).get(0).get(2));
		// A start after the end leaves nothing in range, so the list is hidden and the empty text
		// is shown.
		pickDate(list, R.id.give_dack_detail_act_linear_start, today.plusDays(1));
		AppServer.waitFor(() -> view.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.give_dack_detail_act_tv_empty).getVisibility());
	}

	@Test
	public void theListsPageByTwentyAndLoadMore() {
		State.Account p = plannerWithClients();
		State.Account zhao = server.state().accountByPhone("13800001211");
		// These 19 investments plus zhao's two from setup make 21 rows: a first page of 20, then
		// one more row on load.
		for (int i = 1; i <= 19; i++) {
			invest(zhao, 1000, LocalDate.now().minusDays(i));
		}
		AppServer.login(p.phone, "secret1");
		Activity list = open(InvestDetailAct.class);
		assertEquals(20, loaded(list, R.id.give_dack_detail_act_CustomListView).size());
		final CustomListView view = (CustomListView) list.findViewById(R.id.give_dack_detail_act_CustomListView);
		// 断网时加载更多: 底部复原, 页码不前进
		ConnectivityManager net = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, the footer tap shows the network toast and loads nothing. After
		// the network is restored, the next tap brings row 21, and the footer is gone, so a third
		// call returns false.
		shadowOf(net).setActiveNetworkInfo(null);
		assertTrue(MoneyScreens.loadMore(view));
		assertEquals("网络连接失败，请检查您的网络!", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		assertTrue(MoneyScreens.loadMore(view));
		AppServer.waitFor(() -> rows(view).size() == 21);
		assertFalse(MoneyScreens.loadMore(view));
	}

	@Test
	public void rewardsRepaymentsWithdrawalsAndReferralsComeFromTheClients() {
		State.Account p = plannerWithClients();
		AppServer.login(p.phone, "secret1");
		LocalDate today = LocalDate.now();
		LocalDate older = today.minusMonths(2).minusDays(1);
		// Rewards are grouped by month, the first seven characters of the date. Each row shows the
		// invested amount and a reward of 0.5% of it: 60000 gives 300.00, and 50000 gives 250.00.
		assertEquals(asList(asList(today.toString().substring(0, 7), "60000.00元", "300.00元"),
				asList(older.toString().substring(0, 7), "50000.00元", "250.00元")),
				loaded(open(MyAwardDetailAct.class), R.id.my_award_detail_act_CustomListView));
		// The repayment list has 4 rows. The first is dated two months after the older investment,
		// for zhao, and the first two rows are its principal and its interest.
		List<List<String>> back = loaded(open(GiveBackDetailAct.class), R.id.give_dack_detail_act_CustomListView);
		assertEquals(4, back.size());
		assertEquals(asList(older.plusMonths(2).toString(), "赵六"), back.get(0).subList(0, 2));
		assertEquals(asList("本金", "利息"), asList(back.get(0).get(3), back.get(1).get(3)));
		Activity cash = open(DrawCashDetailAct.class);
		assertEquals(asList(asList(today.toString(), "138****1212", "1000.00", "已放款")),
				loaded(cash, R.id.give_dack_detail_act_CustomListView));
		// The withdrawals screen requires a start date as well: an end date alone gives the
		// start-date toast.
		pickDate(cash, R.id.give_dack_detail_act_linear_end, today);
		assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
		// The referrals screen shows one summary row; its first count, 2, matches the two clients
		// bound to the planner.
		assertEquals(asList(asList("推荐好友", "2", "1", "1")),
				loaded(open(MyRecommendDetailAct.class), R.id.my_award_detail_act_CustomListView));
	}
}
