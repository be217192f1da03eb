/*
 * Tests the letters screen, reached through the home tab's message icon, with letters seeded into
 * the logged-in user's server account. Helpers reach the screen's pages through its private pViews
 * list and find each page's CustomListView. Counting rows, binding a row and tapping the load-more
 * footer reuse MemberTest's static helpers. One test follows a letter from the unread tab to the
 * read tab, including its expand state when rows are bound again. The other checks paging by
 * twenty and the empty state of a tab.
 */
package com.rensavia.umidai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.rensavia.umidai.view.CustomListView;

/** Letters (站内信): the unread and read tabs, reading a letter, paging. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest extends LoggedInTestBase {

	/** The message icon on the home tab. */
	private StationInfoActivity letters() {
		// The icon starts StationInfoActivity from the main screen; AppServer.open builds that
		// started activity so the test can work on it.
		AppServer.tab(main, 0).findViewById(R.id.basefragment_btnright).performClick();
		return (StationInfoActivity) AppServer.open(main);
	}

	/** Page i of the pager (0 unread, 1 read), as the screen built it. */
	private static View page(StationInfoActivity s, int i) {
		return (View) ((List<?>) AppServer.field(s, "pViews")).get(i);
	}

	private static CustomListView list(StationInfoActivity s, int i) {
		return (CustomListView) page(s, i).findViewById(R.id.public_listView_CustomListView);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void openingAnUnreadLetterShowsItsTextAndMovesItToTheReadTab() {
		// The letter sent second is listed first, so the unread list is newest-first;
		// user.letters.get(0) is that same letter, as the time check shows.
		server.state().letter(user, "注册成功", "欢迎您注册成为本平台会员！");
		server.state().letter(user, "投资成功", "您已成功投资1000元。");
		StationInfoActivity s = letters();
		final CustomListView unread = list(s, 0);
		AppServer.waitFor(() -> MemberTest.rows(unread) == 2);
		View first = MemberTest.row(unread, 0);
		assertEquals("投资成功", text(first, R.id.adapter_stationinfoTitle));
		assertEquals(user.letters.get(0).sendTime, text(first, R.id.adapter_stationinfoTime));
		assertEquals(View.GONE, first.findViewById(R.id.adapter_stationinfomsgLayout).getVisibility());

		// Position 1, because position 0 of the CustomListView is its refresh header. The click
		// makes the server set the letter's status to "YD", and the row then shows its message
		// layout.
		unread.performItemClick(first, 1, 0);
		AppServer.waitFor(() -> "YD".equals(user.letters.get(0).status));
		View opened = MemberTest.row(unread, 0);
		assertEquals(View.VISIBLE, opened.findViewById(R.id.adapter_stationinfomsgLayout).getVisibility());
		assertEquals("您已成功投资1000元。", text(opened, R.id.adapter_stationinfomsg));
		// bound again (scrolling), the open row stays open; its view reused for another row shows it closed
		assertEquals(View.VISIBLE, unread.getAdapter().getView(1, opened, unread)
				.findViewById(R.id.adapter_stationinfomsgLayout).getVisibility());
		// Binding position 2 into the opened row's view checks that a reused view is reset: the
		// message layout is GONE and the arrow is stationinfo_arrow2 again.
		View other = unread.getAdapter().getView(2, opened, unread);
		assertEquals(View.GONE, other.findViewById(R.id.adapter_stationinfomsgLayout).getVisibility());
		assertEquals(R.drawable.stationinfo_arrow2, shadowOf(((ImageView) other.findViewById(R.id.adapter_stationinfomsgImg))
				.getDrawable()).getCreatedFromResId());
		// A second click on the same row closes it on the client side, with no further wait on the
		// server.
		unread.performItemClick(first, 1, 0);
		assertEquals("tapped again, it closes", View.GONE,
				MemberTest.row(unread, 0).findViewById(R.id.adapter_stationinfomsgLayout).getVisibility());

		// Switching radios loads each tab again from the server. The opened letter shows up under
		// read, and the unread tab then lists only the letter that was never opened.
		s.findViewById(R.id.stationinfo_radio1).performClick();
		final CustomListView read = list(s, 1);
		AppServer.waitFor(() -> MemberTest.rows(read) == 1);
		assertEquals("投资成功", text(MemberTest.row(read, 0), R.id.adapter_stationinfoTitle));
		s.findViewById(R.id.stationinfo_radio0).performClick();
		AppServer.waitFor(() -> MemberTest.rows(unread) == 1);
		assertEquals("注册成功", text(MemberTest.row(unread, 0), R.id.adapter_stationinfoTitle));
	}

	@Test
	public void lettersComeTwentyAPageTheFooterGoesAtTheEndAndAnEmptyTabSaysSo() {
		// With 25 letters, the first page shows 20 rows plus one footer. loadMore adds the last 5,
		// so the oldest letter, "通知1", lands at index 24. The footer is then removed, because no
		// further page remains.
		for (int i = 1; i <= 25; i++) {
			server.state().letter(user, "通知" + i, "内容" + i);
		}
		final StationInfoActivity s = letters();
		final CustomListView unread = list(s, 0);
		AppServer.waitFor(() -> MemberTest.rows(unread) == 20);
		assertEquals(1, ((HeaderViewListAdapter) unread.getAdapter()).getFootersCount());
		MemberTest.loadMore(unread);
		assertEquals(25, MemberTest.rows(unread));
		assertEquals("通知1", text(MemberTest.row(unread, 24), R.id.adapter_stationinfoTitle));
		assertEquals(0, ((HeaderViewListAdapter) unread.getAdapter()).getFootersCount());

		// The read tab has no letters, so its list is hidden and the empty text view shows "暂无数据".
		s.findViewById(R.id.stationinfo_radio1).performClick();
		AppServer.waitFor(() -> page(s, 1).findViewById(R.id.public_listView_tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(s, 1).getVisibility());
		assertEquals("暂无数据", text(page(s, 1), R.id.public_listView_tv_empty));
	}
}
