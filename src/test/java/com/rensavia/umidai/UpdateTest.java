/*
 * Exercises the app's update flow under Robolectric against a server started afresh before each
 * test. Each test edits the fields of the server's version record before it builds an activity, so
 * the version request that activity makes sees the edited values. The tests check three things:
 * the popup MainActivity shows at start, the texts and button of CheckUpdateActivity, and
 * UpdateProgressActivity downloading the file the server names and handing it to the installer.
 * The helpers find the update popup among any other shown dialogs and build the full download
 * address the screens must pass on.
 */
package com.rensavia.umidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.rensavia.umidai.manage.ConstantManage;

import server.Server;
import server.State;

/** The version check at start, the check-update screen and the update download (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Server server;
	/**
	 * Taken from the server state once per test; the tests assign verNO and isMustUpdate through
	 * it to decide whether the server reports a newer or a forced version.
	 */
	private State.Version version;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		version = server.state().version;
	}

	/**
	 * Casts the found view to TextView, so an id that is missing or not a text view fails the test
	 * with an exception rather than an assertion.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The update dialog MainActivity shows (other dialogs, e.g. loading, may show too). */
	private static Dialog updateDialog() {
		// Polls until the popup is up, then looks it up again, because shown() gives null while
		// the version reply is still on its way.
		AppServer.waitFor(() -> shown() != null);
		return shown();
	}

	private static Dialog shown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog counts only if it is showing and contains check_popupContext, so a loading
			// dialog shown alongside is skipped; the first match in Robolectric's shown list is
			// returned.
			if (d.isShowing() && d.findViewById(R.id.check_popupContext) != null) {
				return d;
			}
		}
		return null;
	}

	private String fileUrl() {
		// The screens must pass exactly this string, the app's LINK prefix joined to the server's
		// relative url, as the "intentTag" extra.
		return ConstantManage.LINK + version.url;
	}

	@Test
	public void aNewerVersionAtStartOffersTheUpdateAndAForcedOneHasNoLaterButton() {
		// 1.1 is above the app's 1.0, and isMustUpdate 1 marks the update as forced.
		version.verNO = "1.1";
		version.isMustUpdate = 1;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = updateDialog();
		View popup = dialog.getWindow().getDecorView();
		// The popup text begins with the verNO set above followed by the notes, so the version
		// number travels from the server into the text.
		assertTrue(text(popup, R.id.check_popupContext).startsWith("新版本1.1更新了以下功能：\n1. 优化首页显示"));
		// With a forced update, check_popupLayout1 is gone, so there is no way to postpone.
		assertEquals(View.GONE, popup.findViewById(R.id.check_popupLayout1).getVisibility());
		assertEquals(main.getString(R.string.dialog_main_update2), text(popup, R.id.check_popupButton2));
		// Button2 must both dismiss the popup and start the download screen with the file address.
		popup.findViewById(R.id.check_popupButton2).performClick();
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateProgressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(fileUrl(), next.getStringExtra("intentTag"));
	}

	@Test
	public void anOptionalUpdateAtStartCanBeLeftForLater() {
		// A three-part 1.0.1 still counts as newer than 1.0; isMustUpdate keeps its seeded value,
		// and the test expects the postpone row to be visible.
		version.verNO = "1.0.1";
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = updateDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.check_popupLayout1).getVisibility());
		// Button1 only closes the popup; the test checks that no longer showing is the whole
		// effect.
		dialog.findViewById(R.id.check_popupButton1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void checkUpdateShowsTheNewVersionsNotesAndItsButtonStartsTheDownload() {
		version.verNO = "1.1";
		final CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
		final View root = check.getWindow().getDecorView();
		// Text1 turning "1.1" marks the reply as handled; the notes in Text2 must then equal the
		// server's mark unchanged.
		AppServer.waitFor(() -> text(root, R.id.activity_checkupdateText1).equals("1.1"));
		assertEquals(version.mark, text(root, R.id.activity_checkupdateText2));
		check.findViewById(R.id.activity_checkupdateBtu).performClick();
		Intent next = shadowOf(check).getNextStartedActivity();
		assertEquals(UpdateProgressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(fileUrl(), next.getStringExtra("intentTag"));
	}

	@Test
	public void checkUpdateSaysTheAppIsUpToDateWhenTheServerIsNotNewer() {
		// The version is left as seeded, so the server reports nothing newer than 1.0.
		final CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
		final View root = check.getWindow().getDecorView();
		// Waits on Text2, the field that gets the up-to-date message, before reading both texts
		// and the hidden button.
		AppServer.waitFor(() -> text(root, R.id.activity_checkupdateText2).length() > 0);
		assertEquals("1.0", text(root, R.id.activity_checkupdateText1));
		assertEquals("当前已经是最新版本", text(root, R.id.activity_checkupdateText2));
		assertEquals(View.GONE, check.findViewById(R.id.activity_checkupdateBtu).getVisibility());
	}

	@Test
	public void theUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		// Starts the download screen directly with the address, as the other tests show
		// MainActivity and CheckUpdateActivity doing.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateProgressActivity.class)
				.putExtra("intentTag", fileUrl());
		final UpdateProgressActivity update = Robolectric.buildActivity(UpdateProgressActivity.class, start).setup().get();
		// peek leaves the intent in place so that getNextStartedActivity below can take it.
		AppServer.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data is a file URI; its path is the downloaded file on disk.
		File apk = new File(install.getData().getPath());
		assertEquals("umidai-1.0.apk", apk.getName());
		byte[] bytes = Files.readAllBytes(apk.toPath());
		// APK files are zip archives, whose first two bytes are "PK"; ISO-8859-1 maps each byte to
		// one char, so the check reads the raw bytes.
		assertEquals("PK", new String(bytes, 0, 2, "ISO-8859-1"));
		assertEquals("100%", text(update.getWindow().getDecorView(), R.id.updateprogressText));
		ProgressBar bar = (ProgressBar) update.findViewById(R.id.updateprogressProgressBar);
		// The bar's maximum is the file's size in bytes and its progress reaches that maximum,
		// consistent with the "100%" text above.
		assertEquals(bytes.length, bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
	}
}
