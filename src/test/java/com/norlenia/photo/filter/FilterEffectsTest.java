/*
 * Checks the editor's filter effects on a generated photo, and what happens when an effect fails.
 * The first test opens the filter gallery and applies effects 1 to 20 in turn through AppDriver.
 * It keeps each result as a pixel array, so any effect that reproduces the original or an earlier
 * effect fails the test. The no-effect entry must then bring back the very original Bitmap. The
 * second test runs ApplyFilterTask with an effect that throws, then waits for the task's progress
 * dialog to close.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norlenia.photo.filter.effect.Effect;
import com.norlenia.photo.filter.render.FilterRenderBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterEffectsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads the Bitmap behind the ImageView; if the drawable is not a BitmapDrawable the cast
	 * throws ClassCastException, which fails the test rather than giving null.
	 */
	private static Bitmap shown(ImageView photo) {
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	/**
	 * Copies every pixel in row order, with the stride equal to the width. Two bitmaps then
	 * compare equal under Arrays.equals only when the sizes and every ARGB value match; the 160 by
	 * 120 photo gives 19200 entries.
	 */
	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void eachEffectShowsItsOwnPictureAndNoneShowsTheOriginal() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 160, 120));
		activity.findViewById(R.id.filter).performClick();
		AppDriver.idle();
		Gallery gallery = activity.findViewById(R.id.filter_gallary);
		ImageView photo = activity.findViewById(R.id.user_img);
		Bitmap original = shown(photo);
		List<int[]> results = new ArrayList<>();
		// Index 0 holds the original, so effect n is compared with n earlier pictures; over 20
		// effects that is 1 + 2 + ... + 20 = 210 comparisons.
		results.add(pixels(original));
		for (int n = 1; n <= 20; n++) {
			int[] result = pixels(AppDriver.applyEffect(activity, n));
			for (int[] other : results) {
				assertTrue("effect " + n + " repeats a picture", !Arrays.equals(other, result));
			}
			results.add(result);
			if (n == 13) { // black_white
				for (int pixel : result) {
					// The ints widen to the double overload with a delta of 1, so red and green
					// may differ by 1 and green and blue by 1, which lets red and blue differ by
					// up to 2.
					assertEquals(Color.red(pixel), Color.green(pixel), 1);
					assertEquals(Color.green(pixel), Color.blue(pixel), 1);
				}
			}
		}
		assertNotEquals(0, activity.findViewById(R.id.filter_gallery_rel).getHeight());
		// Position 0 is taken as the no-effect entry. assertSame requires the same Bitmap object
		// as before, not an equal copy, and the last check shows that no effect drew into that
		// original.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		assertSame(original, shown(photo));
		assertTrue(Arrays.equals(results.get(0), pixels(original)));
	}

	@Test
	public void anEffectThatFailsClosesTheProgressDialogAndKeepsThePhoto() throws Exception {
		FilterActivity activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 160, 120));
		ImageView photo = activity.findViewById(R.id.user_img);
		Bitmap before = shown(photo);
		// The anonymous Effect throws from apply, so the task meets a failing effect instead of
		// producing a filtered picture.
		activity.new ApplyFilterTask(new Effect(1, 1, 1, 1, 0, false) {
			@Override
			public FilterRenderBuffer apply(FilterRenderBuffer buffer) {
				throw new IllegalStateException("the effect fails");
			}
		}).execute(new Void[0]);
		// The progress dialog must already be showing straight after execute, before any waiting.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Polls at most 200 times with 10 ms sleeps, about two seconds, letting the task finish
		// and the queued work run; it stops as soon as the dialog closes.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			AppDriver.idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The ImageView must keep the very Bitmap it had, so a failed effect swaps nothing in.
		assertSame(before, shown(photo));
	}
}
