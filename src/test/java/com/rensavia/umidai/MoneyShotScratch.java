package com.rensavia.umidai;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyShotScratch {
	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void t() throws Exception {
		AppServer.start(null);
		server.State.Account demo = AppServer.start(null).state().accountByPhone("13700000000"); demo.password = "secret1"; final MainActivity main = MoneyScreens.assetTab("13700000000");
		AppServer.waitFor(() -> MoneyScreens.text(main, R.id.tabasset_tv_tzje).length() > 0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		shot(main, "asset");
		main.findViewById(R.id.tabasset_Layout_tixian).performClick();
		final Activity w = MoneyScreens.next(main, WithdrawalsActivity.class);
		AppServer.waitFor(() -> MoneyScreens.text(w, R.id.withdrawals_Text2).length() > 0);
		shot(w, "withdraw");
		RedPacketActivity r = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
		AppServer.waitFor(() -> MoneyScreens.rows((android.widget.AdapterView<?>) MoneyScreens.page((android.support.v4.view.ViewPager) r.findViewById(R.id.redpacket_vPager), 0).findViewById(R.id.pull_to_refresh_gridview)).size() > 0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		shot(r, "redpacket");
		MyJiaXiQuanActivity j = Robolectric.buildActivity(MyJiaXiQuanActivity.class).setup().get();
		AppServer.waitFor(() -> MoneyScreens.rows((android.widget.AdapterView<?>) MoneyScreens.page((android.support.v4.view.ViewPager) j.findViewById(R.id.myjiaxiquan_vPager), 0).findViewById(R.id.pull_to_refresh_gridview)).size() > 0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		shot(j, "coupon");
		MyAccountActivity m = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		Thread.sleep(1500); AppServer.waitFor(() -> true);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		shot(m, "records");
		com.rensavia.umidai.manage.UserManage.getaModel(m).setBankCount(0);
		BoundBankCardActivity bc = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
		AppServer.waitFor(() -> MoneyScreens.text(bc, R.id.boundbankcard_City2).length() > 0);
		shot(bc, "bindform");
		bc.findViewById(R.id.boundbankcard_YinHang).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		View dv = d.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, dv.getWidth()), Math.max(1, dv.getHeight()), Bitmap.Config.ARGB_8888);
		dv.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shot_popup.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		RechargeActivity rc = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		shot(rc, "recharge");
	}
}
