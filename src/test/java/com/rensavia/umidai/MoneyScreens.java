package com.rensavia.umidai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.rensavia.umidai.view.CustomListView;

import server.State;

/** Shared steps of the money screens' tests (asset tab, records, recharge, withdraw, cards, packets). */
final class MoneyScreens {

	private MoneyScreens() {
	}

	/** A verified account with one card (招商银行 …5678) and the given balance. */
	static State.Account userWithCard(String phone, double balance) {
		State.Account a = AppServer.account(phone, "secret1");
		a.realName = "张三";
		a.idCard = "110101199001011234";
		a.idcardVerified = true;
		a.balance = balance;
		State.BankCard card = new State.BankCard();
		card.id = 90;
		card.bankId = 6;
		card.number = "6225880212345678";
		card.subbranch = "天河支行";
		card.areaId = 4401;
		a.bankCards.add(card);
		return a;
	}

	/** The screen the activity started last, built with its intent. */
	static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The texts of each data row of a list or grid (headers and footers left out). */
	static List<List<String>> rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(AppServer.texts(a.getView(i, null, list)));
		}
		return out;
	}

	/** Taps the list's load-more footer; false when the list has no footer any more. */
	static boolean loadMore(CustomListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		if (a.getFootersCount() == 0) {
			return false;
		}
		a.getView(a.getCount() - 1, null, list).performClick();
		return true;
	}

	/** Scrolls the list to its top, drags it down and lets go. */
	static void pullToRefresh(CustomListView list) {
		list.setSelection(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** Waits, leaving the main looper alone, until the request AppServer.failNext broke has been answered. */
	static void failed(server.Server server, String path) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!server.log().contains("error: java.io.IOException: failNext " + path) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
	}

	/** The visible text of a view found by id. */
	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The view of a pager's page (MyPagerAdapter holds them all). */
	static View page(ViewPager pager, int index) {
		return (View) ((List<?>) AppServer.field(pager.getAdapter(), "mViews")).get(index);
	}

	/** Logs in and shows the asset tab once its summary has arrived. */
	static MainActivity assetTab(String phone) {
		final MainActivity main = AppServer.login(phone, "secret1");
		main.findViewById(R.id.main_tabLayout2).performClick();
		AppServer.waitFor(() -> main.findViewById(R.id.tabasset_yue) != null
				&& text(main, R.id.tabasset_yue).length() > 0);
		return main;
	}
}
