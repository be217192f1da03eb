package com.rensavia.umidai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.rensavia.umidai.manage.ActivityManage;
import com.rensavia.umidai.manage.UserManage;

import server.Call;
import server.Dispatcher;
import server.Handler;
import server.Server;
import server.State;

/**
 * The server stand-in for the tests and the start command: one per JVM, since
 * ConstantManage.LINK reads the umidai.link property once; each test seeds it anew.
 */
public final class AppServer {

	private static Server server;

	private AppServer() {
	}

	/**
	 * The running server, seeded from the given data file (null: the shipped one); also clears
	 * the app's static singletons, which outlive a test in Robolectric's sandbox.
	 */
	public static synchronized Server start(Path data) throws IOException {
		clearStatic(UserManage.class, "instance");
		clearStatic(UserManage.class, "sharedPreferences");
		clearStatic(ActivityManage.class, "mInstance");
		ShadowResponseHandler.SENT.clear();
		if (server == null) {
			server = Server.start(0, data);
			System.setProperty("umidai.link", server.url());
		} else {
			server.reset(data);
		}
		return server;
	}

	/** A seeded account (shipped seed plus this one). */
	public static State.Account account(String phone, String password) {
		return server.state().addAccount(phone, password);
	}

	/** Logs the app in as the program does at start: saved name and password, auto-login. */
	public static MainActivity login(String phone, String password) {
		UserManage user = UserManage.getInstance(RuntimeEnvironment.getApplication());
		user.setUserData(phone, password);
		user.setAutoLogin(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> user.isLoginState());
		return main;
	}

	/** The message of the app's message dialog (DialogManage) showing now, or "". */
	public static String dialogText() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView text = (TextView) shown.get(i).findViewById(R.id.dialog_layoutContext);
			if (shown.get(i).isShowing() && text != null) {
				return text.getText().toString();
			}
		}
		return "";
	}

	/** Clicks a button of the message dialog showing now (1 or 2). */
	public static void clickDialogButton(int which) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View button = shown.get(i).findViewById(which == 1 ? R.id.dialog_layoutButton1 : R.id.dialog_layoutButton2);
			if (shown.get(i).isShowing() && button != null) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no message dialog");
	}

	/** The root view of the tab MainActivity shows now. */
	public static View shownTab(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The last code the server logged with the given label (captcha or SMS). */
	public static String loggedCode(String label) {
		List<String> log = server.log();
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).contains(label)) {
				String line = log.get(i);
				return line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		throw new AssertionError("not in the server log: " + label);
	}

	/**
	 * The next request to this path fails with HTTP 500 and no body, as a server fault or a lost
	 * connection does; the path answers as before after that.
	 */
	public static void failNext(final String path) {
		final Dispatcher paths = (Dispatcher) field(server, "mDispatcher");
		final Handler real = paths.find(path);
		paths.on(path, new Handler() {
			@Override
			public void handle(Call c) throws Exception {
				paths.on(path, real);
				throw new IOException("failNext " + path);
			}
		});
	}

	/** A private field of a screen, for state the screen keeps to itself. */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void clearStatic(Class<?> type, String field) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on loopj's threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for the screen");
				}
				// advancing the clock lets a frame run, which lifts the view's sync barrier
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Clicks bottom tab index (0..3) of the main screen and returns that tab's fragment view. */
	@SuppressWarnings("unchecked")
	public static View tab(MainActivity main, int index) {
		int[] tabs = {R.id.main_tabLayout0, R.id.main_tabLayout1, R.id.main_tabLayout2, R.id.main_tabLayout3};
		main.findViewById(tabs[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Field f = MainActivity.class.getDeclaredField("fragments");
			f.setAccessible(true);
			return ((List<android.support.v4.app.Fragment>) f.get(main)).get(index).getView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches (created, started, resumed) the screen the last click on from started. */
	public static android.app.Activity open(android.app.Activity from) {
		android.content.Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
