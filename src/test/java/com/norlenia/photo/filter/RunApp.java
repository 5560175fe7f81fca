/*
 * Opens the app on a photo given on the command line and prints what it finds instead of asserting
 * anything. If the editor closes itself at start-up, as it does for a file that is no image, the
 * latest toast is printed as the reason and no screen is written.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app in Robolectric on the photo given with
 * -Dphoto=PATH, as a device with storage mounted, and writes the screen that shows to
 * -Dscreen=PATH (target/screen.png by default). Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		String photo = System.getProperty("photo");
		// Without -Dphoto the run stops here, rather than failing inside new File(null).
		assertNotNull("Give the photo to open with -Dphoto=PATH", photo);
		FilterActivity activity = AppDriver.start(new File(photo));
		if (activity.isFinishing()) {
			System.out.println("FilterActivity closed: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		View image = activity.findViewById(R.id.user_img);
		System.out.println("Screen: FilterActivity, " + metrics.widthPixels + "x" + metrics.heightPixels
				+ "; the photo shows at " + image.getWidth() + "x" + image.getHeight());
		File screen = new File(System.getProperty("screen", "target/screen.png"));
		// The default path is relative to the working directory, so the target folder must exist
		// or FileOutputStream throws. The quality of 100 does not matter for PNG, which is
		// lossless. try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(screen)) {
			AppDriver.snapshot(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + screen.getAbsolutePath());
	}
}
