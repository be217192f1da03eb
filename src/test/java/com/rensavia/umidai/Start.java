package com.rensavia.umidai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, points umidai.link at it, launches
 * MainActivity under Robolectric, prints the texts the screen shows and writes a screenshot.
 * Run with: mvn test -Dtest=Start [-Dumidai.data=path/to/data.json]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("umidai.data");
		Path dataFile = data == null ? null : Paths.get(data);
		System.out.println("server: " + AppServer.start(dataFile).url());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		final ViewPager ads = (ViewPager) root.findViewById(R.id.tabhome_viewPager);
		AppServer.waitFor(() -> ads.getAdapter() != null);
		Thread.sleep(1000); // the ad images
		AppServer.waitFor(() -> true);
		System.out.println("screen texts: " + AppServer.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
