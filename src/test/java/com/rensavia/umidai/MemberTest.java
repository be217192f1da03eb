/*
 * Tests the member tab and the screens it opens for the logged-in account. The points method sets
 * that account's points to 190 before each test; JUnit runs the base class's seed first, so user
 * already exists. The static helpers are also used by other test classes. rows counts data rows
 * through the wrapped adapter. row binds one data row past the refresh header. loadMore taps the
 * footer and waits for its progress view to hide. pullToRefresh feeds a press, a long downward
 * drag and a release to the list. Tests compare texts, drawable resource ids and colours with the
 * server account after sign-in, paging and refresh.
 */
package com.rensavia.umidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.view.CustomListView;

import server.State;

/** The member tab: member card, daily sign-in, points mall and rules, my points. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends LoggedInTestBase {

	@Before
	public void points() {
		// Only the server account changes here. The member tab has not been opened yet, so its
		// first request reads 190.
		user.points = 190;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private View memberTab() {
		final View tab = AppServer.tab(main, 1);
		// The integral text is empty until the member data response has been applied, so a
		// non-empty text means the tab is ready to use.
		AppServer.waitFor(() -> text(tab, R.id.tabmember_integral).length() > 0);
		return tab;
	}

	static int rows(CustomListView list) {
		// CustomListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's
		// count leaves out the refresh header and the footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row i as the list binds it (position 0 is the refresh header). */
	static View row(CustomListView list, int i) {
		// Passing a null convertView makes the adapter inflate a fresh row, so the result does not
		// depend on what the list has laid out.
		return list.getAdapter().getView(i + 1, null, list);
	}

	static void loadMore(final CustomListView list) {
		// The footer is the last adapter position. Its progress view turns GONE when the page
		// request ends, which is the end of the wait.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		final View progress = footer.findViewById(R.id.pull_to_refresh_progress);
		AppServer.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	static void pullToRefresh(CustomListView list) {
		long t = SystemClock.uptimeMillis();
		// Events go straight to onTouchEvent, with event times 0, 50 and 100 ms apart. The move
		// from y 10 to y 2000 is the drag that the refresh test relies on to trigger a reload.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	@Test
	public void memberCardShowsLevelAndPointsAndTheSignInAddsPoints() {
		final View tab = memberTab();
		assertEquals("13800000002", text(tab, R.id.tabmember_userName));
		assertEquals("190", text(tab, R.id.tabmember_integral));
		// At 190 points the card shows 10 to go and 95%, which is 190 of 200. After signing in to
		// 200, the badge becomes v2 and 800 remain.
		assertEquals("10", text(tab, R.id.tabmember_needAmount));
		assertEquals("95%", text(tab, R.id.tabmember_presentage));
		assertEquals(R.drawable.v1, image(tab, R.id.tabmember_v));
		assertEquals(R.drawable.member_v2, image(tab, R.id.tabmember_v2));
		assertEquals(main.getString(R.string.Sign), text(tab, R.id.basefragment_btnrightOther));

		// Sign-in adds 10 points on the server, 190 to 200. The tab then shows Signed, the signed
		// icon, a toast and a record with the remark "每日签到".
		tab.findViewById(R.id.basefragment_rightLayout).performClick();
		AppServer.waitFor(() -> text(tab, R.id.tabmember_integral).equals("200"));
		assertEquals(main.getString(R.string.Signed), text(tab, R.id.basefragment_btnrightOther));
		assertEquals(R.drawable.member_signed, image(tab, R.id.basefragment_btnright));
		assertEquals(R.drawable.v2, image(tab, R.id.tabmember_v));
		assertEquals("800", text(tab, R.id.tabmember_needAmount));
		TableRow points = (TableRow) tab.findViewById(R.id.tabmember_tableRow1);
		// After sign-in, the third cell of the points row uses the bin_redColor colour.
		assertEquals(main.getResources().getColor(R.color.bin_redColor),
				((TextView) points.getChildAt(2)).getCurrentTextColor());
		assertEquals(main.getString(R.string.Success), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(200, user.points);
		assertEquals("每日签到", user.pointRecords.get(0).remark);
	}

	@Test
	public void aSecondSignInTheSameDayIsRefusedAndTheNextDayCountsAgain() {
		final View tab = memberTab();
		tab.findViewById(R.id.basefragment_rightLayout).performClick();
		AppServer.waitFor(() -> text(tab, R.id.tabmember_integral).equals("200"));
		// A second sign-in on the same server day is refused with a dialog, and the balance stays
		// at 200.
		tab.findViewById(R.id.basefragment_rightLayout).performClick();
		AppServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("今天已经签到过了，明天再来吧", ((TextView) dialog.findViewById(R.id.dialog_layoutContext)).getText().toString());
		assertEquals(200, user.points);
		dialog.dismiss();

		// Moving the server's day forward and switching to tab 0 and back reloads the member data.
		// The button then reads Sign again, a new sign-in brings 200 to 210, and two point records
		// exist.
		server.setToday(server.state().today().plusDays(1));
		AppServer.tab(main, 0);
		final View again = AppServer.tab(main, 1);
		AppServer.waitFor(() -> text(again, R.id.basefragment_btnrightOther).equals(main.getString(R.string.Sign)));
		again.findViewById(R.id.basefragment_rightLayout).performClick();
		AppServer.waitFor(() -> text(again, R.id.tabmember_integral).equals("210"));
		assertEquals(2, user.pointRecords.size());
	}

	@Test
	public void pointsMallRulesAndLotteryOpenTheirPagesAndMyPointsItsScreen() throws Exception {
		View tab = memberTab();
		tab.findViewById(R.id.credit_market).performClick();
		// AppServer.open builds each activity the tab started, so its title and last loaded URL
		// can be checked.
		LoanZoneActivity mall = (LoanZoneActivity) AppServer.open(main);
		assertEquals("积分商城", text(mall.getWindow().getDecorView(), R.id.baseactivity_title));
		assertEquals(ConstantManage.LINK_CREDIT_MARKET,
				shadowOf((WebView) mall.findViewById(R.id.loan_zone_webview)).getLastLoadedUrl());

		tab.findViewById(R.id.tabmember_jifenShuoMing).performClick();
		WebviewActivity rules = (WebviewActivity) AppServer.open(main);
		assertEquals(main.getString(R.string.jifenShuoMing), text(rules.getWindow().getDecorView(), R.id.baseactivity_title));
		assertEquals("file:///android_asset/jifenshuoming.html",
				shadowOf((WebView) rules.findViewById(R.id.activity_webview_webView)).getLastLoadedUrl());
		// Opening and closing the asset makes the test fail if jifenshuoming.html is missing from
		// the app's assets, and not just unchecked in the URL.
		rules.getAssets().open("jifenshuoming.html").close();

		tab.findViewById(R.id.tabmember_choujiang).performClick();
		WebviewActivity lottery = (WebviewActivity) AppServer.open(main);
		assertEquals(main.getString(R.string.jifenchoujiang), text(lottery.getWindow().getDecorView(), R.id.baseactivity_title));
		assertEquals(ConstantManage.LINK_CHOUJIANGA,
				shadowOf((WebView) lottery.findViewById(R.id.activity_webview_webView)).getLastLoadedUrl());

		tab.findViewById(R.id.tabmember_myPoints).performClick();
		assertTrue(AppServer.open(main) instanceof MyPointsActivity);
	}

	@Test
	public void myPointsShowsTheRecordsAndARefreshBringsNewOnes() {
		// Points start at 0, so the three records sum to 300 + 10 - 200 = 110, the value expected
		// in mypoints_score.
		user.points = 0;
		State.PointRecord old = server.state().addPoints(user, 300, "注册奖励");
		// The 300 record is moved to the 15th of the previous month, and mypoints_lastScore is
		// expected to show its 300.
		old.createTime = server.state().today().minusMonths(1).withDayOfMonth(15) + " 10:00:00";
		server.state().addPoints(user, 10, "每日签到");
		server.state().addPoints(user, -200, "提现抵扣手续费");
		memberTab().findViewById(R.id.tabmember_myPoints).performClick();
		MyPointsActivity points = (MyPointsActivity) AppServer.open(main);
		final CustomListView list = (CustomListView) points.findViewById(R.id.mypoints_CustomListView);
		AppServer.waitFor(() -> rows(list) == 3);
		View root = points.getWindow().getDecorView();
		assertEquals("110", text(root, R.id.mypoints_score));
		assertEquals("300", text(root, R.id.mypoints_lastScore));
		// Rows are newest-first. Row 0 is the -200 record, dated today and shown in
		// bin_proportionGreen; row 2 is the oldest record, shown with a plus sign as "+300".
		View spent = row(list, 0);
		assertEquals("提现抵扣手续费", text(spent, R.id.adapter_mypointsText1));
		assertEquals(server.state().today().toString(), text(spent, R.id.adapter_mypointsText2));
		assertEquals("-200", text(spent, R.id.adapter_mypointsText3));
		assertEquals(points.getResources().getColor(R.color.bin_proportionGreen),
				((TextView) spent.findViewById(R.id.adapter_mypointsText3)).getCurrentTextColor());
		assertEquals("+300", text(row(list, 2), R.id.adapter_mypointsText3));

		// A record added on the server appears only after the pull-to-refresh reloads the first
		// page: 4 rows, the new record on top, and a score of 110 + 10 = 120.
		server.state().addPoints(user, 10, "投资奖励");
		pullToRefresh(list);
		AppServer.waitFor(() -> rows(list) == 4);
		assertEquals("投资奖励", text(row(list, 0), R.id.adapter_mypointsText1));
		assertEquals("120", text(root, R.id.mypoints_score));
	}

	@Test
	public void myPointsComeTwentyAPageAndLoadingPastTheEndAddsNothing() {
		// The records carry amounts 1 to 25. Newest-first order puts "奖励25" at row 0 and, after
		// the second page, "奖励1" at row 24. A third loadMore must leave the count at 25.
		for (int i = 1; i <= 25; i++) {
			server.state().addPoints(user, i, "奖励" + i);
		}
		memberTab().findViewById(R.id.tabmember_myPoints).performClick();
		MyPointsActivity points = (MyPointsActivity) AppServer.open(main);
		final CustomListView list = (CustomListView) points.findViewById(R.id.mypoints_CustomListView);
		AppServer.waitFor(() -> rows(list) == 20);
		assertEquals("奖励25", text(row(list, 0), R.id.adapter_mypointsText1));
		loadMore(list);
		assertEquals(25, rows(list));
		assertEquals("奖励1", text(row(list, 24), R.id.adapter_mypointsText1));
		loadMore(list);
		assertEquals(25, rows(list));
	}
}
