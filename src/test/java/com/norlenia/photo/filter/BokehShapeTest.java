/*
 * Checks the Bokeh-shape brush on a 320 x 240 photo as wide as the test screen. Taps and drags
 * stamp the first shape into the shown bitmap, the size bar sets the stamp size, and undo mode
 * brushes the photo back under a finger. It also checks how the brush works with the Filter tool
 * and the help screen. Pixels are compared with the original by summed brightness or by exact
 * value.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BokehShapeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FilterActivity activity;
	private ImageView photo;
	private Bitmap original;

	@Before
	public void start() throws Exception {
		activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		photo = activity.findViewById(R.id.user_img);
		original = shown();
	}

	/** Opens the Bokeh-shape tool and picks the first shape. */
	private void pickShape() {
		activity.findViewById(R.id.bokeh_shape).performClick();
		AppDriver.idle();
		Gallery gallery = activity.findViewById(R.id.bokeh_shape_gallery);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
	}

	private Bitmap shown() {
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	private static int brightness(int pixel) {
		// The sum of the three colour channels, 0 to 765; alpha is ignored.
		return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
	}

	@Test
	public void touchAndDragStampTheShapeLighteningThePhoto() throws Exception {
		pickShape();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 100, 60);
		Bitmap stamped = shown();
		// The stamp's top-left corner is at the touch; the default size is 90.
		assertTrue(brightness(stamped.getPixel(145, 105)) > brightness(original.getPixel(145, 105)));
		// (20, 200) lies left of and below the stamp and (5, 5) lies above it, so both keep the
		// original colour.
		assertEquals(original.getPixel(20, 200), stamped.getPixel(20, 200));
		assertEquals(original.getPixel(5, 5), stamped.getPixel(5, 5));
		// While the shape tool is in use, the Filter button does not take clicks.
		assertFalse(activity.findViewById(R.id.filter).isClickable());

		for (int x = 0; x < 300; x += 100) {
			// Moves at x = 0, 100 and 200 along y = 150 stamp 90-pixel shapes covering y = 150 to
			// 240, so the row y = 190 sampled below crosses them.
			AppDriver.touch(photo, MotionEvent.ACTION_MOVE, x, 150);
		}
		Bitmap dragged = shown();
		int lightened = 0;
		// Takes 64 samples, one every 5 px across the row; more than 10 lightened pixels shows
		// that several stamps landed.
		for (int x = 0; x < 320; x += 5) {
			if (brightness(dragged.getPixel(x, 190)) > brightness(original.getPixel(x, 190))) {
				lightened++;
			}
		}
		assertTrue(lightened > 10);
	}

	@Test
	public void sizeBarNeverGivesLessThan15() throws Exception {
		pickShape();
		SeekBar bar = activity.findViewById(R.id.bokeh_size_seekbar);
		bar.setProgress(10);
		// Progress below 15 is raised to 15, and progress 40 passes through unchanged.
		assertEquals(15, activity.bokehSize);
		bar.setProgress(40);
		assertEquals(40, activity.bokehSize);
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 100, 60);
		// A size-40 stamp at (100, 60) covers up to (140, 100), so (120, 80) lies inside and (150,
		// 110) outside.
		assertTrue(brightness(shown().getPixel(120, 80)) > brightness(original.getPixel(120, 80)));
		assertEquals(original.getPixel(150, 110), shown().getPixel(150, 110));
	}

	@Test
	public void shapeUndoBrushesThePhotoBackUnderTheFinger() throws Exception {
		pickShape();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 100, 60);
		assertTrue(shown().getPixel(115, 85) != original.getPixel(115, 85));
		// Switches the brush from stamping to restoring.
		activity.findViewById(R.id.undo_bokeh_shape).performClick();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 115, 85);
		assertEquals(original.getPixel(115, 85), shown().getPixel(115, 85));
		// (130, 95) is about 18 px from the touch, inside the radius.
		assertEquals(original.getPixel(130, 95), shown().getPixel(130, 95));
		// Outside the brush's radius of 30 the stamp stays.
		assertTrue(shown().getPixel(165, 100) != original.getPixel(165, 100));
	}

	@Test
	public void shapeUndoBeforeAnyStampOnAPhotoAsWideAsTheScreen() throws Exception {
		// The photo of start() is 320 px wide, the screen's width, so no scaled copy is made.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, original.getWidth());
		pickShape();
		activity.findViewById(R.id.undo_bokeh_shape).performClick();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 115, 85);
		// Restoring where nothing was stamped must leave the pixel as it was, even with no scaled
		// copy to restore from.
		assertEquals(original.getPixel(115, 85), shown().getPixel(115, 85));
	}

	@Test
	public void afterAnEffectStampsGoOnTheFilteredPhoto() throws Exception {
		activity.findViewById(R.id.filter).performClick();
		AppDriver.idle();
		// Gallery position 13 is effects[12], the grey black_white row.
		Bitmap filtered = AppDriver.applyEffect(activity, 13);
		pickShape();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 100, 60);
		assertTrue(brightness(shown().getPixel(145, 105)) > brightness(filtered.getPixel(145, 105)));
		// Outside the stamp the shown photo is still the filtered one, so the stamp was drawn on
		// the effect's result.
		assertEquals(filtered.getPixel(100, 200), shown().getPixel(100, 200));
		// (100, 200) sits in the blue lower-left quarter, outside the dark band, so the grey
		// effect changes it.
		assertTrue(filtered.getPixel(100, 200) != original.getPixel(100, 200));
		assertTrue(activity.findViewById(R.id.filter).isClickable());
	}

	@Test
	public void noStampWhileTheFilterToolIsOpen() throws Exception {
		pickShape();
		activity.findViewById(R.id.filter).performClick();
		AppDriver.touch(photo, MotionEvent.ACTION_DOWN, 100, 60);
		// The same bitmap instance means the tap drew nothing and made no copy.
		assertSame(original, shown());
	}

	@Test
	public void helpShowsOnTheFirstShapeTapOnlyAndASwipeClosesIt() throws Exception {
		pickShape();
		// Picking the shape launches the help screen the first time.
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpScreenActivity.class.getName(), help.getComponent().getClassName());
		activity.findViewById(R.id.bokeh_shape).performClick();
		activity.findViewById(R.id.bokeh_shape).performClick();
		// Two more taps on the tool's button start no other activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		HelpScreenActivity screen = Robolectric.buildActivity(HelpScreenActivity.class, help).setup().get();
		AppDriver.idle();
		View scroll = ((ViewGroup) screen.findViewById(R.id.layer)).getChildAt(0);
		int width = scroll.getWidth();
		// A swipe of less than a quarter page keeps the page.
		AppDriver.touch(scroll, MotionEvent.ACTION_DOWN, width * 0.5f, 100);
		AppDriver.touch(scroll, MotionEvent.ACTION_MOVE, width * 0.4f, 100);
		AppDriver.touch(scroll, MotionEvent.ACTION_UP, width * 0.4f, 100);
		assertFalse(screen.isFinishing());
		AppDriver.touch(scroll, MotionEvent.ACTION_DOWN, width * 0.9f, 100);
		AppDriver.touch(scroll, MotionEvent.ACTION_MOVE, width * 0.6f, 100);
		AppDriver.touch(scroll, MotionEvent.ACTION_MOVE, width * 0.2f, 100);
		// Moves alone never finish the screen; the page decision waits for the finger to lift.
		assertFalse(screen.isFinishing());
		AppDriver.touch(scroll, MotionEvent.ACTION_UP, width * 0.2f, 100);
		// A swipe of 70% of the width passes the quarter-page mark, and the screen finishes.
		assertTrue(screen.isFinishing());
	}
}
