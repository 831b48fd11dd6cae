package com.renbevio.calculations;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, on a 480x800 screen, and writes what the screen shows to
 * target/screens/main.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets posted layout work finish before the screen is drawn.
		ShadowLooper.idleMainLooper();
		// The qualifier is mdpi, one pixel per dp, so 480x800 pixels covers the whole screen.
		// NATIVE graphics mode is what makes draw produce real pixels.
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(screen));
		// The output stream cannot create missing directories.
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/main.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
