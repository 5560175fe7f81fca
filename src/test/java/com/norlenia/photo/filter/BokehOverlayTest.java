/*
 * Checks the Bokeh-filter tool end to end. Every test starts on a 320 x 240 photo with the tool
 * open and one overlay added. It then taps, drags or pinches on imageRelative and compares
 * snapshots of the newest overlay. The layout starts with two children of its own, so each overlay
 * adds one and undo never goes below two.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BokehOverlayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FilterActivity activity;
	private RelativeLayout imageRelative;
	private Gallery gallery;

	/** Starts the app on a photo, opens the Bokeh-filter tool and puts its first overlay on. */
	@Before
	public void addOverlay() throws Exception {
		activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		imageRelative = activity.findViewById(R.id.image_relative);
		activity.findViewById(R.id.bokeh_filter).performClick();
		AppDriver.idle();
		gallery = activity.findViewById(R.id.bokeh_filter_gallery);
		// Relies on the idle above having laid out the gallery's cells.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		AppDriver.idle();
	}

	private static void drag(View view, float fromX, float toX, float y) {
		AppDriver.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		// Two moves, so the overlay shifts by 50 px and then by 50 px more, 100 px in all.
		AppDriver.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		AppDriver.touch(view, MotionEvent.ACTION_MOVE, toX, y);
		AppDriver.touch(view, MotionEvent.ACTION_UP, toX, y);
		AppDriver.idle();
	}

	private static void twoFingers(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Both pointers go in one event with ids 0 and 1, so they match SandboxView's reads of
		// index 0 and 1.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private boolean covered(int x, int y) {
		// Any alpha above zero at the point means the newest overlay, drawn through its matrix,
		// covers it.
		return Color.alpha(AppDriver.snapshot(activity.currentBokehView).getPixel(x, y)) > 0;
	}

	@Test
	public void overlaysGoOverThePhotoMoveWithTheFingerAndUndoOneByOne() {
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		AppDriver.idle();
		// The two layout children plus two overlays.
		assertEquals(4, imageRelative.getChildCount());
		View newest = imageRelative.getChildAt(3);
		assertSame(newest, activity.currentBokehView);
		assertEquals(FilterActivity.imageWidth, newest.getWidth());
		assertEquals(FilterActivity.imageHeight, newest.getHeight());

		Bitmap before = AppDriver.snapshot(newest);
		drag(imageRelative, 100, 200, 120);
		// The newest overlay is on top, so the drag on imageRelative reaches it and moves it.
		assertFalse(before.sameAs(AppDriver.snapshot(newest)));

		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals(3, imageRelative.getChildCount());
		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals(2, imageRelative.getChildCount());
		// The second undo still removed an overlay, so no message has been shown yet.
		assertNotEquals("No more undo", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals("No more undo", ShadowToast.getTextOfLatestToast());
		assertEquals(2, imageRelative.getChildCount());
	}

	@Test
	public void twoFingersRotateAndScaleTheOverlay() {
		// The first overlay is an ellipse over the whole photo, 280 wide and 210 high.
		assertTrue(covered(30, 120));
		assertFalse(covered(160, 5));
		AppDriver.touch(imageRelative, MotionEvent.ACTION_DOWN, 110, 120);
		// Pointer-down for index 1, the second finger.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		twoFingers(imageRelative, secondDown, 110, 120, 210, 120);
		// The fingers start 100 apart on y = 120 with their midpoint at (160, 120). Moving them
		// onto a vertical line keeps the distance at 100 and the same midpoint, so the overlay
		// turns 90 degrees without scaling. The ellipse becomes 210 wide and 280 high, which
		// uncovers (30, 120) and reaches (160, 5).
		twoFingers(imageRelative, MotionEvent.ACTION_MOVE, 160, 70, 160, 170);
		assertFalse(covered(30, 120));
		assertTrue(covered(160, 5));
		assertFalse(covered(5, 5));
		// The distance grows from 100 to 200, which doubles the size about (160, 120). The
		// semi-axes become 210 and 280, so the corner (5, 5) falls inside.
		twoFingers(imageRelative, MotionEvent.ACTION_MOVE, 160, 20, 160, 220);
		assertTrue(covered(5, 5));
	}

	@Test
	public void afterResetTouchesNoLongerMoveTheOverlay() {
		activity.findViewById(R.id.text).performClick(); // picking Text resets the overlays
		activity.findViewById(R.id.text).performClick(); // and a second tap closes the text tools
		AppDriver.idle();
		Bitmap before = AppDriver.snapshot(activity.currentBokehView);
		drag(imageRelative, 100, 200, 120);
		// The overlays are disabled now, so SandboxView refuses the touches and the snapshot stays
		// the same.
		assertTrue(before.sameAs(AppDriver.snapshot(activity.currentBokehView)));
	}
}
