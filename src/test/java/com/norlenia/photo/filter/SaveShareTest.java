/*
 * Covers FilterActivity's Done action and the sharing screen it opens. saveFromEditor starts an
 * editor on a generated photo, presses Done and returns the intent that was started. finalScreen
 * builds FinalActivity from that intent, so every share test begins with a saved file. install
 * registers packages with the shadow package manager, which decides between sharing straight to an
 * app and a fallback. Storage state and the active network are switched through Robolectric
 * shadows.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test, so this path is read against that test's
	 * storage directory. The saves here are expected to start numbering at FM0.jpg in it.
	 */
	private final File saveFolder = new File(Environment.getExternalStorageDirectory(), "Filter Mania");

	/** FileProvider keeps the paths of its first use, and each test has its own storage folder. */
	@Before
	public void forgetStorageOfEarlierTests() {
		// Clearing the map makes the next FileProvider lookup read the current test's paths again;
		// otherwise a content Uri could point into an earlier test's folder.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Starts the app on a photo and presses Done; returns the screen that Done opens. */
	private Intent saveFromEditor() throws Exception {
		FilterActivity editor = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		shadowOf(editor).clickMenuItem(R.id.action_done);
		// getNextStartedActivity removes the intent it returns, so a second call for the same
		// editor gives null.
		assertTrue(editor.isFinishing());
		return shadowOf(editor).getNextStartedActivity();
	}

	private FinalActivity finalScreen() throws Exception {
		// setup() runs create, start, resume and visible, so the share buttons exist and can be
		// clicked.
		return Robolectric.buildActivity(FinalActivity.class, saveFromEditor()).setup().get();
	}

	/**
	 * A bare PackageInfo with no activities is enough to make the screen treat the package as
	 * installed, as the share tests below show.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void doneSavesTheShownPictureUnderTheNextNumberAndOpensTheFinalScreen() throws Exception {
		Intent next = saveFromEditor();
		assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
		File first = new File(saveFolder, "FM0.jpg");
		// imageFile is static on FinalActivity, so it must name the file that this save just
		// wrote.
		assertEquals(first, FinalActivity.imageFile);
		// inJustDecodeBounds fills outWidth and outHeight from the file's header without decoding
		// pixels. The saved size must then equal the static imageWidth and imageHeight that the
		// editor set.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(first.getPath(), bounds);
		assertEquals(FilterActivity.imageWidth, bounds.outWidth);
		assertEquals(FilterActivity.imageHeight, bounds.outHeight);
		assertEquals("File saved to:" + saveFolder, ShadowToast.getTextOfLatestToast());
		// A second editor and a second Done must produce the next number, FM1.jpg, alongside
		// FM0.jpg.
		saveFromEditor();
		assertTrue(new File(saveFolder, "FM1.jpg").isFile());
	}

	@Test
	public void withoutStorageNothingIsWritten() throws Exception {
		FilterActivity editor = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		// Storage is unmounted only after start, so the photo still loads and only the save sees
		// no storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		shadowOf(editor).clickMenuItem(R.id.action_done);
		assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(saveFolder, "FM0.jpg").exists());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void aSaveThatCannotWriteStaysInTheEditorAndSaysSo() throws Exception {
		FilterActivity editor = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		// A file stands where the save folder would be made.
		saveFolder.getParentFile().mkdirs();
		// createNewFile returns false when something already exists, so this also proves the
		// folder was not there yet. With a plain file in its place the folder cannot be made, and
		// the save must fail.
		assertTrue(saveFolder.createNewFile());
		shadowOf(editor).clickMenuItem(R.id.action_done);
		assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
		// Unlike a successful save, the editor stays open and starts nothing.
		assertFalse(editor.isFinishing());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void facebookGetsTheFileWhenInstalledElseTheStorePage() throws Exception {
		FinalActivity screen = finalScreen();
		screen.findViewById(R.id.facebook).performClick();
		// Without com.facebook.katana installed, the facebook button asks first in an AlertDialog,
		// and its positive button opens the store page for that package.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.facebook.katana"), store.getData());

		// Once the package is installed the same click shares directly, with no dialog. The Uri
		// uses the app's FileProvider authority, and openInputStream succeeding shows that it
		// resolves to a readable file.
		install("com.facebook.katana");
		screen.findViewById(R.id.facebook).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("com.norlenia.photo.filter.provider", stream.getAuthority());
		assertNotNull(screen.getContentResolver().openInputStream(stream));
	}

	@Test
	public void twitterAndMessengerGoStraightToTheirAppWhenInstalledElseSayWhy() throws Exception {
		FinalActivity screen = finalScreen();
		screen.findViewById(R.id.twitter).performClick();
		// No app is installed for the twitter button, and the click ends in this toast, which asks
		// for an Internet connection.
		assertEquals("Please connect to Internet for further Action....", ShadowToast.getTextOfLatestToast());
		install("com.facebook.orca");
		screen.findViewById(R.id.messenger).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.facebook.orca", share.getPackage());
		assertEquals(Intent.ACTION_SEND, share.getAction());
	}

	@Test
	public void whatsappNeedsANetworkAndOthersUseAChooser() throws Exception {
		FinalActivity screen = finalScreen();
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the whatsapp check treats as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		screen.findViewById(R.id.whatsapp).performClick();
		assertEquals("Please connect to Internet for further Action....", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.others).performClick();
		// The others button wraps the share in ACTION_CHOOSER; the ACTION_SEND intent travels in
		// EXTRA_INTENT, which is where its subject is read.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Awesome Image created using " + screen.getString(R.string.app_name),
				share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void tappingTheNativeAdBeforeOneHasLoadedOpensNothing() throws Exception {
		FinalActivity screen = finalScreen();
		// No native ad ever loads here, so the tap must start no activity.
		screen.findViewById(R.id.imageViewnative1).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void backTriesAnInterstitialFirstThenLeaves() throws Exception {
		FinalActivity screen = finalScreen();
		// No interstitial is ever ready, so the first back press stays on the screen and sets
		// show_interstitial in the default preferences; only the second press finishes.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("show_interstitial", false));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
