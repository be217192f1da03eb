/*
 * Drives the bid list screens under Robolectric against an in-process server that each test starts
 * fresh. Screens are opened by tapping home tiles, and list rows and detail fields are read
 * through shared helpers. The first test checks the scattered list's four seeded rows, view
 * recycling and the detail a row opens, including a sold-out bid. The second adds 21 bids to check
 * paging and refresh, then switches to past bids. The third covers the novice tile's login gate
 * and the empty page it shows once novice bids are settled.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.rensavia.umidai.view.CustomListView;

import server.Server;
import server.State;

/** The bid lists (scattered, novice, past) and the bid detail a row opens. */
@RunWith(RobolectricTestRunner.class)
public class BidListTest {

	private Server server;

	@Before
	public void seed() throws Exception {
		// Each test gets its own server, so bids added or statuses changed in one test do not
		// reach another.
		server = AppServer.start(null);
	}

	/** Taps a home tile and opens the screen it starts. */
	static Activity tile(MainActivity main, int index) {
		((GridView) main.findViewById(R.id.tabhome_gridView)).performItemClick(null, index, index);
		return AppServer.open(main);
	}

	static CustomListView list(Activity screen) {
		// The list is the first child of the base activity's content layout; the cast fails if a
		// screen puts something else there.
		return (CustomListView) ((ViewGroup) screen.findViewById(R.id.baseactivity_contextLayout)).getChildAt(0);
	}

	/** The progress the row's ring shows. */
	private static int progress(View row) {
		// Reads the ring's mProgress field through AppServer.field rather than from what the ring
		// draws.
		return (Integer) AppServer.field(row.findViewById(R.id.adapter_bidlistroundProgressBar), "mProgress");
	}

	/** Adds n open bids of the kind at 10%, ids from 100, titled title + id + "期". */
	static void openBids(Server server, int n, String kind, String title, int cycle, String paymentType) {
		// Amount equals remain, so each bid starts unsold; with n of 21 the ids run 100 to 120 and
		// a title such as 经营贷 第 becomes 经营贷 第100期.
		for (int i = 0; i < n; i++) {
			State.Bid b = new State.Bid();
			b.id = 100 + i;
			b.kind = kind;
			b.title = title + b.id + "期";
			b.rate = 0.1;
			b.cycle = cycle;
			b.paymentType = paymentType;
			b.amount = 10000;
			b.remain = 10000;
			b.publishTime = "2020-01-01 10:00:00";
			b.endTime = "2099-01-01 10:00:00";
			server.state().bids.add(b);
		}
	}

	/** Taps load-more and waits until the page has come back. */
	private static void loadMore(CustomListView list) {
		// MoneyScreens.loadMore must report a tap on the footer. Waiting for the footer's idle
		// label rather than a row count lets the same helper cover a page that adds no rows.
		assertTrue(MoneyScreens.loadMore(list));
		final TextView footer = (TextView) list.findViewById(R.id.load_more);
		AppServer.waitFor(() -> footer.getText().toString().equals("点击加载更多"));
	}

	@Test
	public void scatteredTileListsTheCurrentBidsAndARowOpensItsDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity screen = tile(main, 0);
		final CustomListView list = list(screen);
		// The seeded server holds four current bids; the wait covers the list loading
		// asynchronously.
		AppServer.waitFor(() -> rows(list).size() == 4);
		assertEquals("散标投资", text(screen, R.id.baseactivity_title));
		// Only the first row starts with the 热 badge, so the third row's list begins directly with
		// its title.
		assertEquals(Arrays.asList("热", "车辆周转贷 第1期", "信用等级", "A", "12", ".00%", "年化收益", "3", "个月", "投资期限",
				"10", ".00", "万", "借款金额", "还款方式：等额本息"), rows(list).get(0));
		assertEquals(Arrays.asList("短期过桥贷 第3期", "信用等级", "A", "9", ".00%", "年化收益", "30", "天", "投资期限",
				"5", ".00", "万", "借款金额", "还款方式：到期一次还本付息"), rows(list).get(2));
		assertEquals("还款方式：等额本金", rows(list).get(1).get(rows(list).get(1).size() - 1));
		// Adapter positions count one slot before the first row, so position 1 is the first bid.
		// Its detail below shows 100000 borrowed and 35000 left, and (100000 − 35000) / 100000
		// gives the ring's 65. Position 4 is the sold-out bid at 100.
		assertEquals(65, progress(list.getAdapter().getView(1, null, list)));
		assertEquals(100, progress(list.getAdapter().getView(4, null, list)));
		// Position 3 shows a term in days; passing its view back as the recycled view for position
		// 1 checks that the adapter rewrites the unit instead of keeping 天.
		View dayRow = list.getAdapter().getView(3, null, list);
		View recycled = list.getAdapter().getView(1, dayRow, list);
		assertEquals("a row scrolled into view keeps its own unit", "个月",
				((TextView) recycled.findViewById(R.id.time_unit)).getText().toString());

		// Clicking the first row must start the detail with isHistory false; the default of true
		// in the lookup makes a missing extra fail the check.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertFalse(next.getBooleanExtra("isHistory", true));
		final BidDetailActivity detail = Robolectric.buildActivity(BidDetailActivity.class, next).setup().get();
		// Waits for both the company and the title, since the detail fills in asynchronously.
		AppServer.waitFor(() -> text(detail, R.id.bindetail_qyName).length() > 0
				&& text(detail, R.id.bindetail_title).length() > 0);
		assertEquals(Arrays.asList("车辆周转贷 第1期", "投标中", "12%", "A", "3个月", "100元", "50000元", "100000.00元",
				"35000.00元", "0", "65000.0", "等额本息"), Arrays.asList(text(detail, R.id.bindetail_title),
				text(detail, R.id.bindetail_status), text(detail, R.id.bindetail_yearEarnings),
				text(detail, R.id.bindetail_creditRating), text(detail, R.id.bindetail_cycle),
				text(detail, R.id.bindetail_minBidingAmount), text(detail, R.id.bindetail_maxInvestment),
				text(detail, R.id.bindetail_amount), text(detail, R.id.bindetail_shengyujine),
				text(detail, R.id.bindetail_peopleNum), text(detail, R.id.bindetail_allAmount),
				text(detail, R.id.bindetail_paymentType)));
		assertEquals("广州某汽车销售有限公司", text(detail, R.id.bindetail_qyName));
		assertEquals("12.00%", text(detail, R.id.bindetail_rate));
		assertEquals(server.state().bid(1).endTime, text(detail, R.id.bindetail_endDate));
		// Accepts a countdown of either 5 or 6 days ending in seconds, rather than one exact
		// value.
		assertTrue(text(detail, R.id.bindetail_remainingTime).matches("[56]天.*秒"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bindetail_linear_shenYuTime).getVisibility());
		// With no one logged in, the invest button leads to the login screen.
		detail.findViewById(R.id.bindetail_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// a fully sold bid: no remaining time
		list.performItemClick(null, 4, 4);
		final BidDetailActivity sold = (BidDetailActivity) AppServer.open(screen);
		AppServer.waitFor(() -> text(sold, R.id.bindetail_status).length() > 0);
		assertEquals("已满标", text(sold, R.id.bindetail_status));
		assertEquals("12个月", text(sold, R.id.bindetail_cycle));
		assertEquals(View.GONE, sold.findViewById(R.id.bindetail_linear_shenYuTime).getVisibility());
	}

	@Test
	public void theListPagesRefreshesAndSwitchesToPastBidsWithoutInvest() {
		// The 21 added bids plus the four seeded ones make 25: a first page of 20, a second of 5,
		// then an empty third.
		openBids(server, 21, "SB", "经营贷 第", 6, "DEBJ");
		AppServer.account("13800000072", "secret1");
		Activity screen = tile(AppServer.login("13800000072", "secret1"), 0);
		final CustomListView list = list(screen);
		AppServer.waitFor(() -> rows(list).size() == 20);
		loadMore(list);
		assertEquals(25, rows(list).size());
		loadMore(list);
		assertEquals("paging ends: an empty page adds nothing", 25, rows(list).size());
		// Pull-to-refresh drops the loaded pages and returns to the first 20 rows; the load-more
		// after it checks that paging still works after a refresh.
		MoneyScreens.pullToRefresh(list);
		AppServer.waitFor(() -> rows(list).size() == 20);
		loadMore(list);

		// The title bar's right image switches the same screen to past bids and hides its right
		// layout, so the list is fetched again as the new content child.
		screen.findViewById(R.id.baseactivity_rightImg).performClick();
		final CustomListView past = list(screen);
		AppServer.waitFor(() -> rows(past).size() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.baseactivity_rightLayout).getVisibility());
		assertEquals("商户经营贷 往期", rows(past).get(0).get(0));
		assertEquals("车辆周转贷 往期", rows(past).get(1).get(0));
		past.performItemClick(null, 1, 1);
		final BidDetailActivity detail = (BidDetailActivity) AppServer.open(screen);
		AppServer.waitFor(() -> text(detail, R.id.bindetail_status).length() > 0);
		assertEquals("还款中", text(detail, R.id.bindetail_status));
		// A past bid's detail shows its repayment status and hides the invest button.
		assertEquals(View.GONE, detail.findViewById(R.id.bindetail_btn).getVisibility());
	}

	@Test
	public void noviceZoneAsksForLoginThenListsNoviceBidsOrItsEmptyPage() {
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) loggedOut.findViewById(R.id.tabhome_gridView)).performItemClick(null, 3, 3);
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		AppServer.account("13800000071", "secret1");
		MainActivity main = AppServer.login("13800000071", "secret1");
		Activity screen = tile(main, 3);
		final CustomListView list = list(screen);
		AppServer.waitFor(() -> rows(list).size() == 2);
		assertEquals("新手专区", text(screen, R.id.baseactivity_title));
		assertEquals(Arrays.asList("新手", "新手专享标 第1期", "信用等级", "A", "15", ".00%", "年化收益", "15", "天", "投资期限",
				"2", ".00", "万", "借款金额", "还款方式：到期一次还本付息"), rows(list).get(0));

		// Marking every XS bid YJQ leaves the novice list with nothing, so tapping the tile again
		// brings up the empty page.
		for (State.Bid b : server.state().bids) {
			b.status = b.kind.equals("XS") ? "YJQ" : b.status;
		}
		final Activity empty = tile(main, 3);
		AppServer.waitFor(() -> empty.findViewById(R.id.baseactivity_linear_empty).getVisibility() == View.VISIBLE);
		assertEquals("亲亲,暂时没有标可以投资哦！\n\n请期待我们的下期吧!~", text(empty, R.id.baseactivity_tv_empty));
		assertEquals("回到首页", text(empty, R.id.baseactivity_btn_back));
		// The empty page's back button starts the main screen.
		empty.findViewById(R.id.baseactivity_btn_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
	}
}
