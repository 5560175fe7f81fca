/*
 * Drives the app under Robolectric the way a user and the system would. It writes a test photo,
 * follows ResizeActivity's pick request to the FilterActivity it starts, taps the effect gallery,
 * runs the main looper and sends single touches. Tests call start first and then use the returned
 * activity with the other helpers. idle must follow any step whose result is posted to the main
 * looper.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the device for the tests and the start command: makes photos, starts the app through
 * ResizeActivity as a user picks a photo, and sends touches.
 */
public class AppDriver {

	/** A w x h PNG with four coloured quarters and a dark band, so that every effect shows. */
	public static File photo(File dir, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int[] colors = { Color.rgb(200, 60, 40), Color.rgb(40, 160, 70),
				Color.rgb(50, 70, 180), Color.rgb(120, 110, 100) };
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			// i % 2 picks the column and i / 2 the row; for example, i = 2 fills the lower-left
			// quarter, from (0, h/2) to (w/2, h).
			canvas.drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, paint);
		}
		paint.setColor(Color.rgb(30, 30, 30));
		// Drawn last, so the band covers the left sixth of both left quarters.
		canvas.drawRect(0, 0, w / 6f, h, paint);
		File file = new File(dir, "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Starts ResizeActivity with storage mounted, answers its pick request with the file and
	 * returns the screen it opens, FilterActivity, set up and shown.
	 */
	public static FilterActivity start(File picked) {
		// Set before the activity starts, so any check of the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResizeActivity resize = Robolectric.buildActivity(ResizeActivity.class).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(resize).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Answers with a file URI, which the activity's content resolver opens like a picked
		// image.
		shadowOf(resize).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Intent next = shadowOf(resize).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
		// Built from the captured intent, because Robolectric only records started activities and
		// does not launch them.
		FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, next).setup().get();
		idle();
		// Clears anything started during setup, so a test's first getNextStartedActivity sees only
		// later launches.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/** Taps position n of the Filter tool's gallery and waits for the photo to change. */
	public static Bitmap applyEffect(FilterActivity activity, int n) throws InterruptedException {
		Gallery gallery = activity.findViewById(R.id.filter_gallary);
		ImageView photo = activity.findViewById(R.id.user_img);
		Drawable before = photo.getDrawable();
		// Passes a fresh cell from the adapter as the clicked view, so the click does not depend
		// on the gallery having laid out that position.
		gallery.performItemClick(gallery.getAdapter().getView(n, null, gallery), n, n);
		// Polls up to 200 times at 10 ms, about 2 seconds, and runs the main looper each time; if
		// the drawable never changes, the unchanged photo is returned.
		for (int i = 0; i < 200 && photo.getDrawable() == before; i++) {
			Thread.sleep(10);
			idle();
		}
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a touch of the given action at (x, y) to the view's touch handling. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer with no meta state; the caller sends each action in order.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Draws the view as it shows. */
	public static Bitmap snapshot(View view) {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
