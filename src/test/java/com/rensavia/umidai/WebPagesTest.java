/*
 * Checks the pages opened from MainActivity's home tab and its scan icon, against a server and a
 * freshly launched MainActivity in each test. A test clicks an ad, a grid tile or the left button,
 * and AppServer.open(main) returns the activity that click started. The test then compares the
 * screen title, the URL the WebView was last told to load, and the title of the page the server
 * really serves at that URL. Robolectric's WebView only records loadUrl, so page fetching is done
 * by served() over HTTP.
 */
package com.rensavia.umidai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.itau.jingdong.zxing.CaptureActivity;
import com.rensavia.umidai.manage.ConstantManage;

import server.Server;

/** Web pages from the home tab (ad, loan zone, 有米生活) and the QR scan icon. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private Server server;
	private MainActivity main;
	private View home;

	@Before
	public void launch() throws Exception {
		server = AppServer.start(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 0 is the home tab whose views the tests click.
		home = AppServer.tab(main, 0);
	}

	/**
	 * Every screen here puts its title in baseactivity_title, so one helper serves all of them.
	 */
	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.baseactivity_title)).getText().toString();
	}

	/** The title of the page the server serves at url. */
	private static String served(String url) throws Exception {
		// Opens a real HTTP connection to the server; try-with-resources closes the stream even
		// when decoding or slicing fails.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// 7 is the length of "<title>". Only the first title is read, and a page without one
			// makes indexOf give -1, so substring throws.
			return page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		}
	}

	@Test
	public void anAdOpensItsPageWithItsTitle() throws Exception {
		final ViewPager ads = (ViewPager) home.findViewById(R.id.tabhome_viewPager);
		// The pager has no adapter until the ad list arrives from the server, so clicking earlier
		// would find no child.
		AppServer.waitFor(() -> ads.getAdapter() != null);
		// Child 0 is taken to be the first ad, which is why the checks below use ads.get(0).
		ads.getChildAt(0).performClick();
		WebviewActivity page = (WebviewActivity) AppServer.open(main);
		String url = shadowOf((WebView) page.findViewById(R.id.activity_webview_webView)).getLastLoadedUrl();
		// The screen title comes from the ad's advTitle, while the address is LINK joined to its
		// relative advUrl.
		assertEquals(server.state().ads.get(0).advTitle, title(page));
		assertEquals(ConstantManage.LINK + server.state().ads.get(0).advUrl, url);
		// The page served for the ad must carry notice(1)'s F05 as its title.
		assertEquals(server.state().notice(1).F05, served(url));
	}

	@Test
	public void theLoanZoneTileOpensItsPage() throws Exception {
		((GridView) home.findViewById(R.id.tabhome_gridView)).performItemClick(null, 5, 5);
		// Grid position 5 is the loan-zone tile; its address is the fixed LINK_LOAN_ZONE rather
		// than a value from the server.
		LoanZoneActivity page = (LoanZoneActivity) AppServer.open(main);
		assertEquals("贷款专区", title(page));
		String url = shadowOf((WebView) page.findViewById(R.id.loan_zone_webview)).getLastLoadedUrl();
		assertEquals(ConstantManage.LINK_LOAN_ZONE, url);
		assertEquals("贷款专区", served(url));
	}

	@Test
	public void theLifeTileLoadsThePageTheServerNames() throws Exception {
		((GridView) home.findViewById(R.id.tabhome_gridView)).performItemClick(null, 7, 7);
		// Grid position 7 is the 有米生活 tile.
		ExcitingEventsActivity life = (ExcitingEventsActivity) AppServer.open(main);
		assertEquals("有米生活", title(life));
		final WebView web = (WebView) life.findViewById(R.id.excitinevents_webView);
		// This page's address comes from the server's appFunction, so the screen must fetch it
		// before loading, and the test waits for that load.
		final String url = ConstantManage.LINK + server.state().appFunction;
		AppServer.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, life.findViewById(R.id.baseactivity_loadingLayout).getVisibility());
		// Robolectric's WebView never fetches pages or fires client callbacks itself, so
		// onPageFinished is called by hand to make the screen swap loading for content.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, life.findViewById(R.id.baseactivity_contextLayout).getVisibility());
		assertEquals(View.GONE, life.findViewById(R.id.baseactivity_loadingLayout).getVisibility());
		assertEquals("有米生活", served(url));
	}

	@Test
	public void theQrIconOpensTheScanner() {
		// basefragment_btnleft on the home tab is the scan icon; it must start CaptureActivity.
		home.findViewById(R.id.basefragment_btnleft).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
