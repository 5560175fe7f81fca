package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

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

	private static void drag(View view, float fromX, float toX, float y) {
		AppDriver.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		AppDriver.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		AppDriver.touch(view, MotionEvent.ACTION_MOVE, toX, y);
		AppDriver.touch(view, MotionEvent.ACTION_UP, toX, y);
		AppDriver.idle();
	}

	@Test
	public void overlaysGoOverThePhotoMoveWithTheFingerAndUndoOneByOne() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		activity.findViewById(R.id.bokeh_filter).performClick();
		AppDriver.idle();
		Gallery gallery = activity.findViewById(R.id.bokeh_filter_gallery);
		RelativeLayout imageRelative = activity.findViewById(R.id.image_relative);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		AppDriver.idle();
		assertEquals(4, imageRelative.getChildCount());
		View newest = imageRelative.getChildAt(3);
		assertSame(newest, activity.currentBokehView);
		assertEquals(FilterActivity.imageWidth, newest.getWidth());
		assertEquals(FilterActivity.imageHeight, newest.getHeight());

		Bitmap before = AppDriver.snapshot(newest);
		drag(imageRelative, 100, 200, 120);
		Bitmap moved = AppDriver.snapshot(newest);
		assertFalse(before.sameAs(moved));

		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals(3, imageRelative.getChildCount());
		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals(2, imageRelative.getChildCount());
		assertNotEquals("No more undo", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals("No more undo", ShadowToast.getTextOfLatestToast());
		assertEquals(2, imageRelative.getChildCount());
	}

	@Test
	public void afterResetTouchesNoLongerMoveTheOverlay() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		activity.findViewById(R.id.bokeh_filter).performClick();
		AppDriver.idle();
		Gallery gallery = activity.findViewById(R.id.bokeh_filter_gallery);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		AppDriver.idle();
		activity.findViewById(R.id.text).performClick(); // picking Text resets the overlays
		activity.findViewById(R.id.text).performClick(); // and a second tap closes the text tools
		AppDriver.idle();
		RelativeLayout imageRelative = activity.findViewById(R.id.image_relative);
		Bitmap before = AppDriver.snapshot(activity.currentBokehView);
		drag(imageRelative, 100, 200, 120);
		assertTrue(before.sameAs(AppDriver.snapshot(activity.currentBokehView)));
	}
}
