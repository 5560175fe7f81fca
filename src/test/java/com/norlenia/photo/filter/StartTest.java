/*
 * Checks how the editor sizes the photo view from the display width when it starts, and that a
 * file that is no image closes the editor with a toast. Each test writes its photo into a
 * temporary folder and starts the app on it through AppDriver.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void landscapePhotoFillsTheScreenWidthKeepingItsAspect() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 800, 600));
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		ImageView photo = activity.findViewById(R.id.user_img);
		assertEquals(screen, photo.getWidth());
		// The multiplication comes first so the integer division keeps precision: for a 480 pixel
		// wide screen, 480 * 600 / 800 = 360, whereas 600 / 800 alone would be 0.
		assertEquals(screen * 600 / 800, photo.getHeight());
		assertEquals(screen, FilterActivity.imageWidth);
	}

	@Test
	public void portraitPhotoTakesTheScreenWidthAsItsHeight() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 300, 400));
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		ImageView photo = activity.findViewById(R.id.user_img);
		// In portrait the roles swap: the height becomes the screen width, and the width scales
		// down, for example 480 * 300 / 400 = 360.
		assertEquals(screen, photo.getHeight());
		assertEquals(screen * 300 / 400, photo.getWidth());
	}

	@Test
	public void fileThatIsNoImageClosesTheEditor() throws Exception {
		// The file has a .jpg name but text content, so the extension alone must not make the
		// editor accept it.
		File notImage = folder.newFile("notes.jpg");
		try (FileWriter writer = new FileWriter(notImage)) {
			writer.write("not an image");
		}
		FilterActivity activity = AppDriver.start(notImage);
		assertTrue(activity.isFinishing());
		assertEquals("Sorry unable to load image try again later", ShadowToast.getTextOfLatestToast());
	}
}
