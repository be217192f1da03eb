/*
 * Exercises the repayment calendar under Robolectric against a fresh in-process server, seeded
 * with one investor and three investments whose schedules put repayments on two days of the
 * current month. Helpers map a LocalDate to a grid position and read cell text, backgrounds and
 * dot markers. They also compare the dots with the days the server's own schedule returns, so the
 * expected days follow the seed rather than fixed numbers. The tests cover month totals and the
 * per-day list, month changes by arrows, flings and the date picker, collapsing the grid, and
 * booking an appointment with its field checks.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.next;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmeren.clander.CalendarActivity;
import com.talmeren.clander.Constants;
import com.talmeren.clander.custom.ScrollableLayout;

import server.Dispatcher;
import server.Handler;
import server.Server;
import server.State;

/**
 * The repayment calendar. The app's today is the real date; the repayments fall on day X
 * (a week from today, in this month) and X+3, and the server's today is X.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Text of the single row the day list shows when a day has no repayments; the leading spaces
	 * are part of it.
	 */
	private static final String NONE = "  本日无回款项目";
	private Server server;
	private State.Account user;
	private LocalDate today = LocalDate.now();
	/**
	 * Keeps x inside today's month. A today on day 14 or earlier moves a week forward, to at most
	 * day 21; a later one moves a week back, to at least day 8. So y = x + 3 falls between day 11
	 * and day 24, and both land in the month the calendar opens on.
	 */
	private LocalDate x = today.getDayOfMonth() <= 14 ? today.plusDays(7) : today.minusDays(7);
	private LocalDate y = x.plusDays(3);

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		// These calendar fields are static, so clearing them keeps a value left by an earlier test
		// from carrying into the next.
		Constants.zYear = Constants.zMonth = Constants.zDay = "";
		server.setToday(x);
		user = AppServer.account("13800001301", "secret1");
		State.Bid car = bid(9301, "车贷一号", "MYFX", 3, false, 0.12);
		State.Bid chain = bid(9302, "供应链三号", "MYFX", 3, false, 0.12);
		State.Bid house = bid(9303, "房贷二号", "YCFQ", 14, true, 0.073);
		invest(car, 10000, x.minusMonths(1));     // 利息 100 于 X、X+1月, 本息 10100 于 X+2月
		invest(chain, 5000, x.minusMonths(1));    // 50, 50, 5050
		invest(house, 20000, y.minusDays(14));    // 本息 20056 于 Y
	}

	private State.Bid bid(int id, String title, String payment, int cycle, boolean days, double rate) {
		State.Bid b = new State.Bid();
		b.id = id;
		b.title = title;
		b.paymentType = payment;
		b.cycle = cycle;
		b.days = days;
		b.rate = rate;
		b.amount = b.remain = 1000000;
		server.state().bids.add(b);
		return b;
	}

	private void invest(State.Bid b, double amount, LocalDate start) {
		State.Investment i = server.state().invest(user, b, amount, null, null);
		// Replaces the schedule that invest built with one from the given start date, so the
		// repayment days are set by the dates passed here.
		i.schedule = State.schedule(b, amount, 0, start);
	}

	/** From the asset tab's top right, once the repayment days have come. */
	private static CalendarActivity open(String phone) {
		MainActivity main = MoneyScreens.assetTab(phone);
		AppServer.shownTab(main).findViewById(R.id.basefragment_rightLayout).performClick();
		final CalendarActivity cal = (CalendarActivity) next(main, CalendarActivity.class);
		// Waits until the calendar holds repayment data and the month's due total is no longer
		// 0.00元, since both arrive asynchronously after opening.
		AppServer.waitFor(() -> !cal.getJsonMap().isEmpty() && !text(cal, R.id.shouldreturn).equals("0.00元"));
		return cal;
	}

	private static GridView grid(Activity cal) {
		return (GridView) cal.findViewById(R.id.gridview);
	}

	private static View cell(Activity cal, int position) {
		return grid(cal).getAdapter().getView(position, null, grid(cal));
	}

	private static String day(Activity cal, int position) {
		return ((TextView) cell(cal, position).findViewById(R.id.tvtext)).getText().toString();
	}

	private static int background(Activity cal, int position) {
		View text = cell(cal, position).findViewById(R.id.tvtext);
		// Returns 0 for a cell with no background, otherwise the drawable resource it was created
		// from, so tests can compare against R.drawable ids.
		return text.getBackground() == null ? 0 : shadowOf(text.getBackground()).getCreatedFromResId();
	}

	/** The days of the shown month with a repayment dot (red, or white on the chosen day). */
	private static List<Integer> marked(Activity cal) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < grid(cal).getCount(); i++) {
			View c = cell(cal, i);
			if (c.findViewById(R.id.calendar_item_iv_red).getVisibility() == View.VISIBLE
					|| c.findViewById(R.id.calendar_item_iv_white).getVisibility() == View.VISIBLE) {
				out.add(Integer.valueOf(day(cal, i)));
			}
		}
		return out;
	}

	/** The repayment days the schedule gives for a month. */
	private List<Integer> scheduled(LocalDate month) {
		TreeSet<Integer> days = new TreeSet<Integer>();
		// Collects the distinct days of the user's repayments in the given year and month. The
		// TreeSet sorts them, matching marked's left-to-right order.
		for (State.Due d : server.state().repayments(user)) {
			LocalDate day = LocalDate.parse(d.repayment.date);
			if (day.getYear() == month.getYear() && day.getMonth() == month.getMonth()) {
				days.add(day.getDayOfMonth());
			}
		}
		return new ArrayList<Integer>(days);
	}

	/** Grid position of a day of the shown month (Sunday first). */
	private static int position(LocalDate day) {
		// getDayOfWeek gives 1 for Monday to 7 for Sunday, so % 7 turns Sunday into column 0; for
		// a month starting on a Wednesday, day 10 sits at 3 + 10 − 1 = 12.
		return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
	}

	private static String title(LocalDate month) {
		// Matches the month label, including its trailing tab.
		return month.getYear() + "年" + month.getMonthValue() + "月\t";
	}

	private static String chinese(LocalDate day) {
		return String.format("%d年%02d月%02d日", day.getYear(), day.getMonthValue(), day.getDayOfMonth());
	}

	private static List<List<String>> dayRows(final Activity cal, final String first) {
		final ListView list = (ListView) cal.findViewById(R.id.main_lv);
		// Waits for the first cell of the first row to become the expected text, since the day
		// list reloads asynchronously after a click.
		AppServer.waitFor(() -> rows(list).get(0).get(0).equals(first));
		return rows(list);
	}

	private static void clickDay(Activity cal, LocalDate day) {
		grid(cal).performItemClick(null, position(day), position(day));
	}

	private static void pickDate(Activity cal, LocalDate day) {
		cal.findViewById(R.id.tv_month).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence the minus one; idling the main looper lets
		// the jump and its toast run before the test reads them.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fling(Activity cal, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Four x positions a third of the way apart: 300 to 50 gives 300, about 216.7, about 133.3
		// and 50. They are sent as down, two moves and up, 10 ms apart at a fixed y of 100.
		float[] xs = {from, (2 * from + to) / 3, (from + 2 * to) / 3, to};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid(cal).dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anInvestorSeesTheMonthsRepaymentDaysAndTotalsAndPicksADay() {
		CalendarActivity cal = open(user.phone);
		assertEquals("投资回款日程", text(cal, R.id.baseactivity_title));
		assertEquals(title(today), text(cal, R.id.tv_month));
		// Only x and y carry repayments this month; the next assertion checks that the dots also
		// agree with the server's schedule.
		assertEquals(asList(x.getDayOfMonth(), y.getDayOfMonth()), marked(cal));
		assertEquals(scheduled(today), marked(cal));
		// Before any click, the selection background sits on the app's real today.
		assertEquals(R.drawable.select_day_bg, background(cal, position(today)));
		// 20206.0 is the 100 + 50 of interest on x plus 20056 on y; 150.0 equals the two interest
		// payments on x, the server's today.
		assertEquals("20206.0元", text(cal, R.id.shouldreturn));
		assertEquals("150.0元", text(cal, R.id.hadreturn));

		clickDay(cal, x);
		assertEquals(asList(asList("车贷一号", "利息", "100.00元"), asList("供应链三号", "利息", "50.00元")),
				dayRows(cal, "车贷一号"));
		assertEquals(chinese(x), text(cal, R.id.somedate));
		assertEquals("回款总金额：150.0元", text(cal, R.id.amount));
		// After choosing x, the chosen-day background and the white dot move to x, and today takes
		// its own today background.
		assertEquals(R.drawable.select_day_bg, background(cal, position(x)));
		assertEquals(View.VISIBLE, cell(cal, position(x)).findViewById(R.id.calendar_item_iv_white).getVisibility());
		assertEquals(R.drawable.today_bg, background(cal, position(today)));

		clickDay(cal, y);
		assertEquals(asList(asList("房贷二号", "本息", "20056.00元")), dayRows(cal, "房贷二号"));
		assertEquals("回款总金额：20056.0元", text(cal, R.id.amount));

		// The day after y has no repayments, so the list shows the single NONE row and a zero
		// total.
		clickDay(cal, y.plusDays(1));
		assertEquals(asList(asList(NONE)), dayRows(cal, NONE));
		assertEquals("回款总金额：0.00元", text(cal, R.id.amount));
		assertEquals(chinese(y.plusDays(1)), text(cal, R.id.somedate));
	}

	@Test
	public void theArrowsAndFlingsChangeTheMonthAndTheDatePickerJumps() {
		final CalendarActivity cal = open(user.phone);
		LocalDate nextMonth = today.plusMonths(1);
		cal.findViewById(R.id.btn_next_month).performClick();
		assertEquals(title(nextMonth), text(cal, R.id.tv_month));
		// Next month, only the monthly interest from the two MYFX investments falls, on the same
		// day x. Changing the month selects its first day and shows an empty day list.
		assertEquals(asList(x.getDayOfMonth()), marked(cal));
		assertEquals(scheduled(nextMonth), marked(cal));
		assertEquals(chinese(nextMonth.withDayOfMonth(1)), text(cal, R.id.somedate));
		assertEquals(asList(asList(NONE)), rows((ListView) cal.findViewById(R.id.main_lv)));

		cal.findViewById(R.id.btn_prev_month).performClick();
		assertEquals(title(today), text(cal, R.id.tv_month));
		assertEquals(scheduled(today), marked(cal));

		// A right-to-left fling moves one month forward and a left-to-right one moves back. Two
		// back-flings from next month reach the month before today, which has no repayments.
		fling(cal, 300, 50);
		assertEquals(title(nextMonth), text(cal, R.id.tv_month));
		fling(cal, 50, 300);
		fling(cal, 50, 300);
		assertEquals(title(today.minusMonths(1)), text(cal, R.id.tv_month));
		assertEquals(asList(), marked(cal));

		// Two months after x, both MYFX investments repay principal with interest: 10100 + 5050
		// gives the 15150.0 total.
		LocalDate last = x.plusMonths(2);
		pickDate(cal, last);
		assertTrue(ShadowToast.showedToast(chinese(last)));
		assertEquals(title(last), text(cal, R.id.tv_month));
		assertEquals(R.drawable.select_day_bg, background(cal, position(last)));
		assertEquals(asList(asList("车贷一号", "本息", "10100.00元"), asList("供应链三号", "本息", "5050.00元")),
				dayRows(cal, "车贷一号"));
		assertEquals("回款总金额：15150.0元", text(cal, R.id.amount));

		// a server that answers a day without repayments with success and no rows
		Dispatcher paths = (Dispatcher) AppServer.field(server, "mDispatcher");
		Handler day = paths.find("app/user/cashBackCurDay.htm");
		paths.on("app/user/cashBackCurDay.htm", c -> c.ok("获取成功", asList()));
		try {
			cal.findViewById(R.id.btn_next_month).performClick();
			final ListView list = (ListView) cal.findViewById(R.id.main_lv);
			// An empty reply leaves the day list with no rows at all, not the NONE row, and a zero
			// total.
			AppServer.waitFor(() -> rows(list).isEmpty());
			assertEquals("回款总金额：0.00元", text(cal, R.id.amount));
		} finally {
			paths.on("app/user/cashBackCurDay.htm", day);
		}
	}

	@Test
	public void theMiddleBarCollapsesAndExpandsTheGrid() {
		CalendarActivity cal = open(user.phone);
		ScrollableLayout scroll = (ScrollableLayout) cal.findViewById(R.id.scrollableLayout);
		ImageView arrow = (ImageView) cal.findViewById(R.id.ic_arrow_down);
		int rows = grid(cal).getCount() / 7;
		// The grid can scroll up by all but one row: with 6 rows 600 pixels tall the maximum is
		// 500, and the delta of 1 absorbs integer rounding.
		assertEquals(grid(cal).getHeight() * (rows - 1) / rows, scroll.getMaxY(), 1);
		// The middle bar toggles: the first click scrolls to the maximum and shows the down arrow,
		// the second returns to 0 with the up arrow.
		cal.findViewById(R.id.calendar_middle_bar1).performClick();
		assertEquals(scroll.getMaxY(), scroll.getScrollY());
		assertEquals(R.drawable.ic_keyboard_arrow_down_black_48dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		cal.findViewById(R.id.calendar_middle_bar1).performClick();
		assertEquals(0, scroll.getScrollY());
		assertEquals(R.drawable.ic_keyboard_arrow_up_black_48dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void choose(View win, int field, int radio) {
		// Opens the field's picker popup, picks one radio and closes it with its back control,
		// after which the field shows the picked value.
		win.findViewById(field).performClick();
		View types = popup();
		types.findViewById(radio).performClick();
		types.findViewById(R.id.calendar_tv_back).performClick();
	}

	@Test
	public void anInvestorBooksAnAppointmentForTheChosenDay() {
		CalendarActivity cal = open(user.phone);
		clickDay(cal, y);
		cal.findViewById(R.id.online_appointment).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View win = window.getContentView();
		assertEquals(y.toString(), ((TextView) win.findViewById(R.id.calendar_win_tv_date)).getText().toString());
		((EditText) win.findViewById(R.id.calendar_win_et_price)).setText("50000");
		((EditText) win.findViewById(R.id.calendar_win_et_time)).setText("6");
		// Radio 2 for the bid type and radio 1 for the payment type show 车贷 and 等额本息, and are
		// stored as cd and DEBX.
		choose(win, R.id.calendar_win_et_bid_type, R.id.cal_win_bid_type_radio2);
		choose(win, R.id.calendar_win_et_pay_way, R.id.cal_win_pay_type_radio1);
		assertEquals("车贷", ((TextView) win.findViewById(R.id.calendar_win_et_bid_type)).getText().toString());
		assertEquals("等额本息", ((TextView) win.findViewById(R.id.calendar_win_et_pay_way)).getText().toString());
		win.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		// The toast is awaited because the submit reply arrives asynchronously; the dialog's text
		// ends with a full-width exclamation mark that the toast lacks.
		AppServer.waitFor(() -> "恭喜你，申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(window.isShowing());
		assertEquals("恭喜你，申请成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.no_finance_pop_tv_notice)).getText().toString());

		State.Appointment a = server.state().appointments.get(0);
		assertEquals(asList(user.id, y.toString(), 50000.0, 6, "cd", "DEBX"),
				asList(a.accountId, a.strday, a.amount, a.months, a.producttype, a.repaytype));
		// Advancing the main looper four seconds is enough for the calendar to finish after a
		// successful booking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(cal.isFinishing());
	}

	@Test
	public void theAppointmentNeedsEveryFieldAndADayNotPast() {
		CalendarActivity cal = open(user.phone);
		// The chosen day is before the server's today x, so once every field is filled, only the
		// date check can fail.
		clickDay(cal, x.minusDays(1));
		cal.findViewById(R.id.online_appointment).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View win = window.getContentView();
		View submit = win.findViewById(R.id.reditor_apply_pop_window_submit);
		// Empty fields are reported one at a time in a fixed order: amount, term, bid type, then
		// payment type.
		submit.performClick();
		assertEquals("约标金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) win.findViewById(R.id.calendar_win_et_price)).setText("50000");
		submit.performClick();
		assertEquals("意向投资期限不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) win.findViewById(R.id.calendar_win_et_time)).setText("6");
		submit.performClick();
		assertEquals("标的类型不能为空", ShadowToast.getTextOfLatestToast());
		choose(win, R.id.calendar_win_et_bid_type, R.id.cal_win_bid_type_radio5);
		submit.performClick();
		assertEquals("还款类型不能为空", ShadowToast.getTextOfLatestToast());
		choose(win, R.id.calendar_win_et_pay_way, R.id.cal_win_pay_type_radio2);
		// Reopening a picker and closing it with back clears the earlier choice, so the same
		// missing-field message returns until a choice is made again.
		win.findViewById(R.id.calendar_win_et_bid_type).performClick();
		popup().findViewById(R.id.calendar_tv_back).performClick();
		submit.performClick();
		assertEquals("a picker closed without a choice keeps none", "标的类型不能为空", ShadowToast.getTextOfLatestToast());
		choose(win, R.id.calendar_win_et_bid_type, R.id.cal_win_bid_type_radio5);
		win.findViewById(R.id.calendar_win_et_pay_way).performClick();
		popup().findViewById(R.id.calendar_tv_back).performClick();
		submit.performClick();
		assertEquals("还款类型不能为空", ShadowToast.getTextOfLatestToast());
		choose(win, R.id.calendar_win_et_pay_way, R.id.cal_win_pay_type_radio2);
		submit.performClick();
		// Awaited like a reply; afterwards the popup stays open and no appointment is stored.
		AppServer.waitFor(() -> "约标日期不能早于今天".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(window.isShowing());
		assertTrue(server.state().appointments.isEmpty());
	}
}
