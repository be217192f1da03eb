/*
 * Drives MainActivity under Robolectric against a server started through AppServer. It checks the
 * home tab's ad pager and notice line, the life of its carousel callback, the login gate on a
 * locked tab, the back key's exit dialog and a grid tile. Each test begins from launch, which adds
 * a fourth notice to the server state and then builds the activity. Tests that need different
 * server data restart the server and build their own activity. Server answers arrive
 * asynchronously, so assertions come after AppServer.waitFor on a condition rather than a fixed
 * pause.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.view.ScrollTextViewLayout;

import server.State;

/** The home screen as the launcher shows it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MainActivity activity;
	private View root;

	@Before
	public void launch() throws Exception {
		// The notice goes into the server state before the activity is built, so the requests sent
		// during setup already see four notices.
		State.Notice fourth = new State.Notice();
		fourth.F01 = 4;
		fourth.F05 = "第四条公告";
		AppServer.start(null).state().notices.add(fourth);
		// setup() runs the activity through create, start and resume, which sends the home tab's
		// first requests; root is the decor view, so findViewById reaches the whole window.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = activity.getWindow().getDecorView();
	}

	@Test
	public void homeShowsTheServersAdsAndTheNewestThreeNotices() {
		final ViewPager ads = (ViewPager) root.findViewById(R.id.tabhome_viewPager);
		final ScrollTextViewLayout notices = (ScrollTextViewLayout) root.findViewById(R.id.tabhome_ScrollText);
		// Ads and notices are filled by separate responses, so the test waits for both; asserting
		// earlier could meet a null adapter or an empty notice line.
		AppServer.waitFor(() -> ads.getAdapter() != null && !AppServer.texts(notices).isEmpty());
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals("平台系统升级维护公告", AppServer.texts(notices).get(0));
		// Clicking the line starts an activity whose "link" extra is the notice item link with the
		// shown notice's id appended as ?id=.
		notices.performClick();
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConstantManage.LINK_SYSTEM_NOTICE_ITEM + "?id=2", notice.getStringExtra("link"));
		// The image view is expected to be GONE once the ads have arrived.
		assertEquals(View.GONE, root.findViewById(R.id.tabhome_ImageView).getVisibility());
	}

	@Test
	public void fewerThanThreeNoticesFillTheNoticeLine() throws Exception {
		// start(null) hands back the server, and subList(1, size).clear() removes every notice
		// after index 0 from the live list. The activity from launch loaded the old list, so a new
		// activity is built here.
		List<State.Notice> notices = AppServer.start(null).state().notices;
		notices.subList(1, notices.size()).clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ScrollTextViewLayout line = (ScrollTextViewLayout) main.findViewById(R.id.tabhome_ScrollText);
		AppServer.waitFor(() -> !AppServer.texts(line).isEmpty());
		assertEquals(notices.get(0).F05, AppServer.texts(line).get(0));
		line.performClick();
		assertEquals(ConstantManage.LINK_SYSTEM_NOTICE_ITEM + "?id=" + notices.get(0).F01,
				shadowOf(main).getNextStartedActivity().getStringExtra("link"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theHomeTabOutlivesItsViewAndTheScreenBeingRecreated() {
		// AppServer.field reads private fields by reflection: index 0 of the activity's fragment
		// list, then that fragment's Handler and the Runnable it posts for the carousel.
		Fragment home = ((List<Fragment>) AppServer.field(activity, "fragments")).get(0);
		Handler carousel = (Handler) AppServer.field(home, "mHandler");
		Runnable next = (Runnable) AppServer.field(home, "run");
		AppServer.waitFor(() -> carousel.hasCallbacks(next));
		// Detaching destroys the fragment's view, and idling the main looper lets the removal run.
		// The runnable must then be gone, and attaching again must post it again.
		activity.getSupportFragmentManager().beginTransaction().detach(home).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the carousel stops with the view", carousel.hasCallbacks(next));
		activity.getSupportFragmentManager().beginTransaction().attach(home).commit();
		AppServer.waitFor(() -> carousel.hasCallbacks(next));

		// A separate controller is recreated, and main_content must then hold exactly one child,
		// so recreation must not stack a second copy of the content.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		turned.recreate();
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.main_content)).getChildCount());
	}

	@Test
	public void lockedTabAsksALoggedOutUserToLogIn() {
		// With nobody logged in, this tab shows the login_hint dialog instead of switching; button
		// 1 of that dialog starts LoginActivity.
		root.findViewById(R.id.main_tabLayout2).performClick();
		assertEquals(activity.getString(R.string.login_hint), dialogText());
		AppServer.clickDialogButton(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backShowsTheExitDialog() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.exit), dialogText());
	}

	@Test
	public void comingSoonTileOpensTheWaitingScreenWithItsTitle() {
		GridView grid = (GridView) root.findViewById(R.id.tabhome_gridView);
		// Position 8 is the coming-soon tile. Its started intent is replayed into a fresh
		// WaitingActivity, whose title must show the text carried in.
		grid.performItemClick(null, 8, 8);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
		WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, next).setup().get();
		TextView title = (TextView) waiting.findViewById(R.id.baseactivity_title);
		assertEquals("敬请期待", title.getText().toString());
	}
}
