/*
 * Robolectric tests for the account tab and the screens it leads to, run against a local server
 * started before each test with one seeded account. Tests log in through AppServer, open tab 3 and
 * wait for its asynchronous load. They then click rows and inspect the next started intent, the
 * latest dialog or toast, and the server's account state and request log.
 */
package com.rensavia.umidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.financing.NoFinancingAct;
import com.rensavia.umidai.manage.ConstantManage;

import server.Server;
import server.State;

/** The account tab: the user header, its rows, the avatar change, about and share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

	private Server server;
	private State.Account user;

	@Before
	public void seed() throws Exception {
		// A fresh server per test keeps account changes and the request log of one test out of the
		// next.
		server = AppServer.start(null);
		user = AppServer.account("13800000004", "secret4");
		user.points = 1200;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View accountTab(MainActivity main) {
		final View tab = AppServer.tab(main, 3);
		// Waiting until the badge drawable is set gives the tab's asynchronous load time to fill
		// the header before any field is read.
		AppServer.waitFor(() -> ((ImageView) tab.findViewById(R.id.tabmore_V)).getDrawable() != null);
		return tab;
	}

	private static String opens(MainActivity main, View tab, int row) {
		tab.findViewById(row).performClick();
		// getNextStartedActivity consumes the queued intent, so each call sees only the activity
		// started by this click.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private int served(String path) {
		int n = 0;
		for (String line : server.log()) {
			// Only exact GET lines for the path are counted, so each repeated download of the same
			// file raises the number.
			n += line.equals("GET " + path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void accountTabShowsTheUserAndEachRowOpensItsScreen() {
		// The verified flag and real name are set before login because the assertions below expect
		// the header to show that name and the v3 badge.
		user.idcardVerified = true;
		user.realName = "李四";
		user.idCard = "110101199001011234";
		MainActivity main = AppServer.login("13800000004", "secret4");
		View tab = accountTab(main);
		assertEquals("李四", text(tab, R.id.tabmore_userName));
		assertEquals("13800000004", text(tab, R.id.tabmore_userPho));
		assertEquals(R.drawable.v3, shadowOf(((ImageView) tab.findViewById(R.id.tabmore_V)).getDrawable()).getCreatedFromResId());
		assertEquals(IdentityVerificationActivity.class.getName(), opens(main, tab, R.id.tabmore_identityLayout));
		assertEquals(BoundBankCardActivity.class.getName(), opens(main, tab, R.id.tabmore_binBankLayout));
		assertEquals(NoFinancingAct.class.getName(), opens(main, tab, R.id.tabmore_linear_my_money));
		assertEquals(ChangePswActivity.class.getName(), opens(main, tab, R.id.tabmore_ChangePsLayout));
		assertEquals(AboutActivity.class.getName(), opens(main, tab, R.id.tabmore_aboutLayout));
		assertEquals(SharingApplicationActivity.class.getName(), opens(main, tab, R.id.tabmore_shareLayout));
		assertEquals(CheckUpdateActivity.class.getName(), opens(main, tab, R.id.tabmore_updateLayout));
	}

	@Test
	public void bankCardsAskAnUnverifiedUserForTheRealNameCheckFirst() {
		MainActivity main = AppServer.login("13800000004", "secret4");
		View tab = accountTab(main);
		// Nothing in this test marks the account verified. The bank card row is expected to ask
		// first through a dialog whose confirm button leads to identity verification.
		tab.findViewById(R.id.tabmore_binBankLayout).performClick();
		assertEquals("您还没有实名认证，马上认证？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layoutContext)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layoutButton1).performClick();
		assertEquals(IdentityVerificationActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAvatarPickedFromTheAlbumIsUploadedAndShownOnBothTabs() throws Exception {
		MainActivity main = AppServer.login("13800000004", "secret4");
		accountTab(main).findViewById(R.id.tabmore_userHand).performClick();
		ChangeHandActivity hand = (ChangeHandActivity) AppServer.open(main);
		// No intentTag extra is expected when the avatar screen opens before this test has set any
		// icon.
		assertNull(hand.getIntent().getStringExtra("intentTag"));
		hand.findViewById(R.id.changehand_Album).performClick();
		Intent pick = shadowOf(hand).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A 64x64 PNG is encoded in memory and served by the shadow content resolver for the
		// picked Uri, so the activity reads real image bytes when the OK result arrives.
		BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		final byte[] bytes = png.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(hand.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		shadowOf(hand).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppServer.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The upload is expected to store the icon under a path built from the account id,
		// together with non-empty bytes.
		String icon = "/upload/head" + user.id + ".jpg";
		assertEquals(icon, user.icon);
		assertTrue(user.iconData.length > 0);

		// Tab 1 and then tab 3 each download the icon, so the logged count reaches 1 and then 2
		// before their avatar views hold a bitmap.
		final View member = AppServer.tab(main, 1);
		AppServer.waitFor(() -> served(icon) == 1
				&& ((ImageView) member.findViewById(R.id.tabmember_userHand)).getDrawable() instanceof BitmapDrawable);
		final View more = AppServer.tab(main, 3);
		AppServer.waitFor(() -> served(icon) == 2
				&& ((ImageView) more.findViewById(R.id.tabmore_userHand)).getDrawable() instanceof BitmapDrawable);
		more.findViewById(R.id.tabmore_userHand).performClick();
		// Clicking the avatar again passes the full icon address: ConstantManage.LINK followed by
		// the path without its leading slash.
		assertEquals(ConstantManage.LINK + icon.substring(1),
				shadowOf(main).getNextStartedActivity().getStringExtra("intentTag"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheGuideTheAboutPageAndTheHotline() {
		// The about screen is built directly, without logging in.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("当前版本：V1.0", text(about.getWindow().getDecorView(), R.id.aboutText));
		about.findViewById(R.id.aboutLayout1).performClick();
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), guide.getComponent().getClassName());
		// Both web pages open WebviewActivity with the page title in intentTag and an address
		// under ConstantManage.LINK in intentTag2.
		assertEquals(about.getString(R.string.noviceGuide), guide.getStringExtra("intentTag"));
		assertEquals(ConstantManage.LINK + "novice-guide", guide.getStringExtra("intentTag2"));
		about.findViewById(R.id.aboutLayout2).performClick();
		Intent us = shadowOf(about).getNextStartedActivity();
		assertEquals(about.getString(R.string.about), us.getStringExtra("intentTag"));
		assertEquals(ConstantManage.LINK + "about", us.getStringExtra("intentTag2"));
		about.findViewById(R.id.aboutPhone).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		// The hotline row is expected to start a direct call intent with a fixed tel: number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void shareShowsTheAppsCodeAndHandsTheLinkToTheSystemShareSheet() {
		SharingApplicationActivity share = Robolectric.buildActivity(SharingApplicationActivity.class).setup().get();
		View root = share.getWindow().getDecorView();
		assertEquals(share.getString(R.string.sharingApplication), text(root, R.id.baseactivity_title));
		assertEquals(R.drawable.share_img, shadowOf(((ImageView) share.findViewById(R.id.sharingapplicationQRCodeImg))
				.getDrawable()).getCreatedFromResId());
		// The share link string must be among the texts AppServer.texts returns for the screen.
		assertTrue(AppServer.texts(root).contains(share.getString(R.string.shareSubtitle_uri)));
		share.findViewById(R.id.baseactivity_rightLayout).performClick();
		// The right button is expected to wrap an ACTION_SEND intent in a chooser, with the share
		// title as subject and text ending in the share link.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(share.getString(R.string.shareTitle), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(share.getString(R.string.shareSubtitle_uri)));
	}
}
