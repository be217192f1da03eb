/*
 * Checks the red packet screen against an AppServer started fresh in seed(), with today fixed so
 * the days-left and days-expired texts are predictable. packet() adds a packet with set source,
 * remark and use time to the seeded account. Each test adds packets, logs in, builds
 * RedPacketActivity and calls tab(). tab() taps a status radio button, asserts that the pager
 * moved, and returns the list or grid of that page. Rows are read through MoneyScreens.rows inside
 * AppServer.waitFor, because each tab loads its data asynchronously.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.rensavia.umidai.view.CustomListView;

import server.Server;
import server.State;

/** Red packets: the four status tabs, paging and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	/**
	 * Replaced in seed() before every test, so packets and accounts never carry over between
	 * tests.
	 */
	private Server server;
	private State.Account user;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		// Every expiry text is counted from this day, so the 50 packet shows five days left and
		// the 10 packet shows three days expired.
		server.setToday(LocalDate.of(2025, 1, 10));
		user = AppServer.account("13800000051", "secret1");
	}

	/**
	 * The spend threshold is derived as money × 100, so a 50 packet needs a single investment of
	 * 5000, which the unused row shows. Every packet shares one use time, which is what the used
	 * tab prints.
	 */
	private State.RedPacket packet(double money, String validTime, String status) {
		State.RedPacket r = new State.RedPacket();
		r.money = money;
		r.bidMoney = money * 100;
		r.source = "新春活动";
		r.remark = "投资散标可用";
		r.validTime = validTime;
		r.status = status;
		r.usingTime = "2025-01-03 14:00:00";
		user.redPackets.add(r);
		return r;
	}

	/** The list or grid on a tab, once the tab's radio button is tapped. */
	static AdapterView<?> tab(Activity screen, int pagerId, int radioId, int index, int listId) {
		screen.findViewById(radioId).performClick();
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		assertEquals(index, pager.getCurrentItem());
		return (AdapterView<?>) MoneyScreens.page(pager, index).findViewById(listId);
	}

	@Test
	public void eachTabShowsItsPacketsAndTheRulesPageOpens() {
		packet(50, "2025-01-15 23:59:59", "WSY");
		packet(20, "2025-02-01 23:59:59", "YDJ");
		packet(30, "2025-03-01 23:59:59", "YSY");
		// The status is the same as the first packet's, but the expiry lies before the fixed
		// today, so this packet lands on the expired tab rather than the unused one.
		packet(10, "2025-01-07 23:59:59", "WSY");
		AppServer.login("13800000051", "secret1");
		RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();

		// The variable names the unused tab, which should show only the 50 packet.
		final AdapterView<?> unused = tab(screen, R.id.redpacket_vPager, R.id.redpacket_radio0, 0, R.id.pull_to_refresh_gridview);
		AppServer.waitFor(() -> rows(unused).size() == 1);
		assertEquals(Arrays.asList("￥50", "5天后过期", "新春活动", "投资散标可用", "单笔投资满5000元可以使用",
				"有效期2025-01-15 23:59:59"), rows(unused).get(0));
		final AdapterView<?> frozen = tab(screen, R.id.redpacket_vPager, R.id.redpacket_radio1, 1, R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(frozen).size() == 1);
		assertEquals(Arrays.asList("投资红包", "2025-02-01", "20元红包"), rows(frozen).get(0));
		final AdapterView<?> used = tab(screen, R.id.redpacket_vPager, R.id.redpacket_radio2, 2, R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(used).size() == 1);
		assertEquals(Arrays.asList("投资红包", "2025-01-03新春活动", "增加投资30元红包"), rows(used).get(0));
		final GridView expired = (GridView) tab(screen, R.id.redpacket_vPager, R.id.redpacket_radio3, 3, R.id.pull_to_refresh_gridview);
		AppServer.waitFor(() -> rows(expired).size() == 1);
		assertEquals("已过期3天", rows(expired).get(0).get(1));
		// Builds a fresh cell from the adapter to check that an expired packet is drawn on the
		// gray background.
		View cell = expired.getAdapter().getView(0, null, expired);
		assertEquals(R.drawable.hongbao_gray1,
				shadowOf(cell.findViewById(R.id.adapter_redpacket1Layout1).getBackground()).getCreatedFromResId());

		// The rules link opens WebviewActivity with the rules page location in the intentTag2
		// extra.
		screen.findViewById(R.id.redpacket_instruction).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/hongbaoshuoming.html", web.getStringExtra("intentTag2"));
	}

	@Test
	public void aListTabLoadsMoreUntilTheLastPage() {
		// 21 used packets against a page size of 20. The first load shows 20, loadMore fetches the
		// 21st, whose money is 21, and a further loadMore returns false because the last page was
		// reached.
		for (int i = 0; i < 21; i++) {
			packet(i + 1, "2025-03-01 23:59:59", "YSY");
		}
		AppServer.login("13800000051", "secret1");
		RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		final CustomListView used = (CustomListView) tab(screen, R.id.redpacket_vPager, R.id.redpacket_radio2, 2,
				R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(used).size() == 20);
		assertTrue(MoneyScreens.loadMore(used));
		AppServer.waitFor(() -> rows(used).size() == 21);
		assertEquals("增加投资21元红包", rows(used).get(20).get(2));
		assertFalse(MoneyScreens.loadMore(used));
	}
}
