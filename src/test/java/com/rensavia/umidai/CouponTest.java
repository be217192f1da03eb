/*
 * Drives the coupon screen under Robolectric against an in-process server started by AppServer.
 * Coupons are written straight into the account's server state before login, and then the activity
 * is built. Each check switches a ViewPager tab through RedPacketTest.tab and waits until
 * MoneyScreens.rows reports the expected count before asserting the rendered texts. The second
 * test makes a load-more fail and lets another tab's reply restore the screen. It then checks that
 * returning to the first tab and loading more again brings the missing row.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.RedPacketTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.rensavia.umidai.view.CustomListView;

import server.Server;
import server.State;

/** Rate-up coupons: the four status tabs and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Test
	public void eachTabShowsItsCouponsAndTheRulesPageOpens() throws Exception {
		Server server = AppServer.start(null);
		// Fixing today at 2025-01-10 is what sends the last coupon, valid only to 2025-01-07, to
		// the expired tab although it has the same status as the first coupon.
		server.setToday(LocalDate.of(2025, 1, 10));
		State.Account user = AppServer.account("13800000061", "secret1");
		// Each row is rate, valid-until time and status; the statuses and dates are chosen so that
		// tabs 0 to 3 each receive exactly one coupon.
		String[][] coupons = {{"1.5", "2025-01-15 23:59:59", "WSY"}, {"1", "2025-02-01 23:59:59", "YDJ"},
				{"2", "2025-03-01 23:59:59", "YSY"}, {"0.5", "2025-01-07 23:59:59", "WSY"}};
		for (String[] c : coupons) {
			State.Coupon q = new State.Coupon();
			q.rate = Double.parseDouble(c[0]);
			q.validTime = c[1];
			q.status = c[2];
			q.source = "注册奖励";
			user.coupons.add(q);
		}
		AppServer.login("13800000061", "secret1");
		MyJiaXiQuanActivity screen = Robolectric.buildActivity(MyJiaXiQuanActivity.class).setup().get();

		// Tabs 0 and 3 hold a grid while tabs 1 and 2 hold a list, so each call names the view id
		// its page contains.
		final AdapterView<?> unused = tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio0, 0, R.id.pull_to_refresh_gridview);
		AppServer.waitFor(() -> rows(unused).size() == 1);
		assertEquals(Arrays.asList("+1.5%", "加息券", "2025-01-15 23:59:59前"), rows(unused).get(0));
		final AdapterView<?> frozen = tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio1, 1, R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(frozen).size() == 1);
		assertEquals(Arrays.asList("注册奖励", "2025-02-01", "1%加息券"), rows(frozen).get(0));
		final AdapterView<?> used = tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio2, 2, R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(used).size() == 1);
		assertEquals("2%加息券", rows(used).get(0).get(2));
		final GridView expired = (GridView) tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio3, 3, R.id.pull_to_refresh_gridview);
		AppServer.waitFor(() -> rows(expired).size() == 1);
		assertEquals("+0.5%", rows(expired).get(0).get(0));
		// Building a cell through the adapter lets the test read its background, which for the
		// expired tab comes from the gray ticket drawable.
		View cell = expired.getAdapter().getView(0, null, expired);
		assertEquals(R.drawable.ticket_gray_left,
				shadowOf(cell.findViewById(R.id.adapterMyjiaxiquan1Layout1).getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.myjiaxiquan_instruction).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/jiaxiquanshuoming.html", web.getStringExtra("intentTag2"));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainOnceTheListIsBack() throws Exception {
		Server server = AppServer.start(null);
		State.Account user = AppServer.account("13800000062", "secret1");
		// Twenty-one coupons are one more than the 20 rows the first page shows, so exactly one
		// row waits behind a load-more.
		for (int i = 0; i < 21; i++) {
			State.Coupon q = new State.Coupon();
			q.rate = 1;
			q.validTime = "2099-02-01 23:59:59";
			q.status = "YDJ";
			user.coupons.add(q);
		}
		AppServer.login("13800000062", "secret1");
		final MyJiaXiQuanActivity screen = Robolectric.buildActivity(MyJiaXiQuanActivity.class).setup().get();
		final CustomListView frozen = (CustomListView) tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio1, 1,
				R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(frozen).size() == 20);
		// the load-more fails while the user opens the next tab, whose reply brings the screen back
		AppServer.failNext("app/user/getUserIncreaseVolume.htm");
		MoneyScreens.loadMore(frozen);
		MoneyScreens.failed(server, "app/user/getUserIncreaseVolume.htm");
		final View used = tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio2, 2, R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> ((View) used.getParent()).findViewById(R.id.public_listView_tv_empty).getVisibility() == View.VISIBLE);
		// The content layout is still visible after the failed page because the second tab's
		// successful reply showed it again.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.baseactivity_contextLayout).getVisibility());
		tab(screen, R.id.myjiaxiquan_vPager, R.id.myjiaxiquan_radio1, 1, R.id.public_listView_CustomListView);
		MoneyScreens.loadMore(frozen);
		// Reaching 21 rows proves the page that failed was requested again rather than skipped.
		AppServer.waitFor(() -> rows(frozen).size() == 21);
	}
}
