/*
 * Shows a share screen for the finished image held in the static imageFile, with one button per
 * share target and several ad slots. onCreate sets up the toolbar, builds a button for each entry
 * of shareTargets using an id and a drawable looked up by name, and then starts the banner and
 * native ad loads. A tap on a button reaches onClick, which picks a share method by view id. Each
 * share method that sends builds an ACTION_SEND intent carrying a FileProvider content URI for
 * imageFile. Back and the toolbar home button share backPressCount: the first press tries an
 * interstitial, and a later press leaves the screen.
 */
package com.norlenia.photo.filter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;
import com.norlenia.photo.filter.util.AppInstallChecker;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines Final Activity
 *
 */

public class FinalActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Image to share. onCreate reads it, and so does every share method that builds an intent, so
	 * it must be non-null before this activity is created or those calls throw
	 * NullPointerException.
	 */
	public static File imageFile;
	/**
	 * Counts back and home presses together. The shown code only ever increments it, so only the
	 * first press tries an interstitial and each later press leaves.
	 */
	private int backPressCount;
	/**
	 * Each entry names a view id and a drawable "pip_<entry>_button_selector", both resolved at
	 * runtime, and also serves as the button label. For example "twitter" gives id R.id.twitter
	 * and drawable pip_twitter_button_selector. The resolved ids must match the cases in onClick.
	 */
	private static final String[] shareTargets = { "whatsapp", "facebook",
			"instagram", "messenger", "twitter", "others" };
	private LinearLayout shareContainer;

	private SharedPreferences prefs;

	private AdView adView;
	private Toolbar toolbar;

	/**
	 * Built at field initialization with this activity as context. loadNativeAd requests ads
	 * through it, and its listener fills nativeAds.
	 */
	private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
	private ArrayList<NativeAdDetails> nativeAds;
	private ImageView nativeAdImage;
	/**
	 * Store details URL for the package of the native ad on screen. It is set in onReceiveAd and
	 * opened by openNativeAdLink.
	 */
	private String shareUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private StartAppAd startAppAd = new StartAppAd(this);

	// moPub Banner Ad
	private MoPubView moPubBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);

		setupToolbar();

		shareContainer = (LinearLayout) findViewById(R.id.share_imageLayout_container);

		// getIdentifier returns 0 when no resource has the given name, so a missing id gives a
		// button whose id matches no case in onClick.
		for (int i = 0; i < shareTargets.length; i++) {
			addShareButton(
					getResources().getIdentifier(shareTargets[i], "id",
							this.getPackageName()),
					getResources().getIdentifier(
							"pip_" + shareTargets[i] + "_button_selector",
							"drawable", this.getPackageName()), shareTargets[i]);

		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		// Initializes the AppLovin SDK that showInterstitialAd asks whether an ad is ready.
		AppLovinSdk.initializeSdk(FinalActivity.this);

		// adView is also used in onPause, onResume and onDestroy, so the layout must contain
		// R.id.adView.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		loadNativeAd();
		loadBannerAd();

		loadAdmobNativeAd();

		if (BitmapFactory.decodeFile(imageFile.toString()) != null) {
		}

	}

	@Override
	public android.support.v7.app.ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

		// Only the toolbar's up arrow is handled here, and other items go to the superclass.
		// Returning true marks the item as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:

			// The counter is shared with onBackPressed, so one back press followed by an up tap
			// counts as two presses and finishes the activity.
			backPressCount++;
			if (backPressCount == 1) {

				showInterstitialAd();
			} else {
				finish();
			}

			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	@Override
	public void onBackPressed() {

		// The first press only tries an interstitial and stays on this screen. From the second
		// press on, the default back behavior runs.
		backPressCount++;
		if (backPressCount == 1) {

			showInterstitialAd();
		} else {
			super.onBackPressed();
		}
	}

	private void showInterstitialAd() {

		// The stored flag alternates which ad network is tried first
		AppLovinSdk.initializeSdk(FinalActivity.this);
		// The "show_interstitial" flag defaults to false, so the first call takes the else branch,
		// stores true, and tries StartApp, then AppLovin, then AdManager. The next call finds
		// true, stores false, and tries AdManager first. The flag flips even when no ad is ready
		// and nothing is shown.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (pref.getBoolean("show_interstitial", false)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("show_interstitial", false);
			editor.commit();

			// In both branches the order of checks decides which network is used when more than
			// one has an ad ready. At most one ad is shown per call.
			if (AdManager.isLoaded()) {
				AdManager.show();
				AdManager.load(this);
			} else if (startAppAd.isReady()) {
				startAppAd.loadAd();
				startAppAd.showAd();
			} else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				AppLovinInterstitialAd.show(this);
			}

		} else {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("show_interstitial", true);
			editor.commit();

			if (startAppAd.isReady()) {
				startAppAd.loadAd();
				startAppAd.showAd();
			} else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				AppLovinInterstitialAd.show(this);
			} else if (AdManager.isLoaded()) {
				AdManager.show();
				AdManager.load(this);
			}

		}

	}

	@Override
	protected void onPause() {
		// The ad view is paused before super.onPause and resumed after super.onResume. onDestroy
		// also releases moPubBanner, which loadBannerAd sets in onCreate.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		moPubBanner.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	private void addShareButton(int id, int bgResId, String text) {
		// Inflates the item_shareview template without attaching it, so it takes layout params
		// from shareContainer. A code-built icon and label are then added to its shareViewLayout,
		// and the template is appended to the container. Buttons therefore appear in shareTargets
		// order.
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_shareview, shareContainer, false);

		ImageView shareButton = new ImageView(this);
		shareButton.setId(id);
		shareButton.setBackgroundResource(bgResId);
		// This activity is the listener, so onClick receives the icon and switches on the id set
		// just above.
		shareButton.setOnClickListener(this);
		TextView shareText = new TextView(this);
		shareText.setText(text);
		shareText.setGravity(Gravity.CENTER);
		// 10 pixels of top padding separate the label from the icon above it.
		shareText.setPadding(0, 10, 0, 0);

		LinearLayout templateLayout = (LinearLayout) v
				.findViewById(R.id.shareViewLayout);
		templateLayout.addView(shareButton);
		templateLayout.addView(shareText);
		shareContainer.addView(v);

	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {

		super.onCreateSupportNavigateUpTaskStack(builder);
	}

	@Override
	public void supportNavigateUpTo(Intent intent) {

		super.supportNavigateUpTo(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater uses the application context. The final_action items are added before the
		// superclass decides whether the menu is shown.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.final_action, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void setupToolbar() {

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		// getSupportActionBar now returns the toolbar set just above. These calls show the up
		// arrow that onOptionsItemSelected handles as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	/**
	 * Linear scan over the package names of all installed applications. It returns true on the
	 * first exact, case-sensitive match and false if none matches.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo info : apps) {
			if (info.packageName.equals(packageName))
				return true;
		}
		return false;
	}

	@Override
	public void onPrepareSupportNavigateUpTaskStack(TaskStackBuilder builder) {

		super.onPrepareSupportNavigateUpTaskStack(builder);
	}

	@Override
	public void supportInvalidateOptionsMenu() {

		super.supportInvalidateOptionsMenu();
	}

	@Override
	public boolean supportShouldUpRecreateTask(Intent intent) {

		return super.supportShouldUpRecreateTask(intent);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {

		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	public MenuInflater getMenuInflater() {

		return super.getMenuInflater();
	}

	@Override
	public View onCreatePanelView(int featureId) {

		return super.onCreatePanelView(featureId);
	}

	@Override
	public boolean onSupportNavigateUp() {

		return super.onSupportNavigateUp();
	}

	@Override
	public void setContentView(View view) {

		super.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// The ids are the ones resolved from shareTargets in onCreate. A view whose id matches no
		// case is ignored.
		switch (v.getId()) {
		case R.id.whatsapp:
			shareToWhatsapp();
			break;

		case R.id.facebook:
			shareToFacebook();
			break;
		case R.id.instagram:
			shareToInstagram();
			break;
		case R.id.messenger:
			shareToMessenger();
			break;
		case R.id.twitter:
			shareToTwitter();
			break;
		case R.id.others:
			shareToOthers();
			break;
		}
	}

	private void shareToFacebook() {
		if (isAppInstalled("com.facebook.katana")) {

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			// The authority is the package name plus ".provider", for example
			// "com.norlenia.photo.filter.provider". It must match the declared FileProvider, and the
			// file must lie under one of its configured paths, or getUriForFile throws
			// IllegalArgumentException.
			share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					new File(imageFile.getPath())));
			share.setType("image/png");
			// An explicit package sends the intent straight to that app without a chooser.
			share.setPackage("com.facebook.katana");
			startActivity(share);
		}

		else {
			// When the app is missing, a dialog offers its store page. If no app handles the
			// market: URI, startActivity throws ActivityNotFoundException, which is caught and
			// shown as a toast.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog
					.setMessage(
							"Please Install the Facebook Application to use this option.")
					.setPositiveButton("Install Now",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.facebook.katana")));
									} catch (ActivityNotFoundException anfe) {
										Toast.makeText(FinalActivity.this,
												"No app store is installed",
												Toast.LENGTH_LONG).show();
									}
									// The dialog is cancelled whether or not the store page
									// opened.
									dialog.cancel();
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

			AlertDialog installDialog = alertDialog.create();
			installDialog.show();
		}
	}

	private void shareToWhatsapp() {
		// Only this target checks connectivity instead of whether the app is installed. Without a
		// connection, a toast is shown and nothing is sent.
		if (isNetworkAvailable(this)) {
			Intent sendIntent = new Intent();

			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("image/*");

			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					new File(imageFile.getPath())));
			sendIntent.setPackage("com.whatsapp");
			// setPackage limits the chooser to activities of that one package.
			startActivity(Intent.createChooser(sendIntent, "Share with Whatsapp"));
		} else {
			Toast.makeText(
					this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_LONG).show();
		}
	}

	public void shareToInstagram() {
		if (isAppInstalled("com.instagram.android")) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);

			shareIntent.setType("image/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Awesome Image created using Tweets For Instagram");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Awesome Image created using Tweets For Instagram");
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					new File(imageFile.getPath())));
			// setComponent names one exact activity class in the target app. The intent goes to
			// that activity rather than to any ACTION_SEND handler the app has.
			shareIntent.setComponent(new ComponentName("com.instagram.android",
					"com.instagram.android.activity.MainTabActivity"));
			startActivity(shareIntent);
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog
					.setMessage(
							"Please Install the Instagram Application to use this option.")
					.setPositiveButton("Install Now",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.instagram.android")));
									} catch (ActivityNotFoundException anfe) {
										Toast.makeText(FinalActivity.this,
												"No app store is installed",
												Toast.LENGTH_LONG).show();
									}
									dialog.cancel();
								}
							})
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

			AlertDialog installDialog = alertDialog.create();
			installDialog.show();
		}
	}

	public void shareToOthers() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("*/*");
		share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
				getApplicationContext().getPackageName() + ".provider",
				new File(imageFile.getPath())));
		// The body joins the app label with the store details URL, using this app's package name
		// as the id parameter.
		String shareBody = "\n\n Share via " + getString(getApplicationInfo().labelRes) + " \n "+  "https://play.google.com/store/apps/details?id=" + getPackageName();
		share.putExtra(
				Intent.EXTRA_SUBJECT,
				"Awesome Image created using "+getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(share, "Choose"));
	}

	public void shareToTwitter() {

		// Installation is checked through AppInstallChecker here and in shareToMessenger, not
		// through the local isAppInstalled.
		if (AppInstallChecker.isAppInstalled(this, "com.twitter.android")) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Awesome Image created using Tweets For Instagram");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Awesome Image created using Tweets For Instagram");
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					new File(imageFile.getPath())));
			shareIntent.setPackage("com.twitter.android");
			startActivity(shareIntent);
		}
		else {
			Toast.makeText(
					this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_LONG).show();
		}
	}

	private void shareToMessenger() {

		if (AppInstallChecker.isAppInstalled(this, "com.facebook.orca")) {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Awesome Image created using Tweets For Instagram");
			share.putExtra(android.content.Intent.EXTRA_TEXT,
					"Awesome Image created using Tweets For Instagram");
			share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					new File(imageFile.getPath())));
			share.setType("image/png");
			share.setPackage("com.facebook.orca");
			startActivity(share);
		} else {
			Toast.makeText(
					this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_LONG).show();
		}
	}

	private void loadNativeAd() {

		nativeAdImage = (ImageView) findViewById(R.id.imageViewnative1);

		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton. It is initialized with the default
		// configuration here, before onReceiveAd calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// The launcher icon shows while loading and for an empty URI. RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888. Memory and disk caching avoid fetching the image
		// again.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.launcher).showImageForEmptyUri(R.drawable.launcher).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Only one native ad is requested.
		NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
				.setAdsNumber(1).setPrimaryImageSize(4);

		startAppNativeAd.loadAd(nativeAdPreferences, new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				nativeAds = startAppNativeAd.getNativeAds();

				// Only the first native ad is shown
				for (NativeAdDetails nativeAdDetails : nativeAds) {
					// The impression is reported before the image is displayed. shareUrl is built
					// from the ad's package name so a tap can open its store page.
					nativeAdDetails.sendImpression(FinalActivity.this);
					shareUrl = "https://play.google.com/store/apps/details?id="
							+ nativeAdDetails.getPackacgeName();

					imageLoader.displayImage(nativeAdDetails.getImageUrl(),
							nativeAdImage, displayOptions);
					break;
				}

			}

			// On failure nothing is set, so nativeAds stays null and taps on the image return
			// early in openNativeAdLink.
			@Override
			public void onFailedToReceiveAd(Ad ad) {

			}
		});

		// The listener is attached right away, before any ad arrives. That is why openNativeAdLink
		// has to handle a null list.
		nativeAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNativeAdLink();
			}
		});

	}

	private void loadBannerAd() {

		// The ad unit id comes from a string resource and is set before loadAd, so the request
		// uses it.
		moPubBanner = (MoPubView) findViewById(R.id.moPub_customAdOfBannerSizeContainer);
		moPubBanner.setAdUnitId(this.getResources().getString(
				R.string.mopub_Bannersize_CustomAd_id));
		moPubBanner.loadAd();
	}

	private void openNativeAdLink() {
		// Until a native ad has loaded there is nothing to report or open.
		if (nativeAds == null) {
			return;
		}

		// A click is reported for every ad in the list, although only the first was shown.
		// loadNativeAd asks for a single ad.
		for (NativeAdDetails nativeAdDetails : nativeAds) {
			nativeAdDetails.sendClick(this);
		}
		try {
			// Opens the store page built from the shown ad's package. A device with no handler for
			// it gets a toast instead of an uncaught ActivityNotFoundException.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(this, "No app can open this link",
					Toast.LENGTH_LONG).show();
		}
	}

	private void loadAdmobNativeAd() {
		// Loads the layout's native express view with a default request, the same way as the
		// banner adView.
		NativeExpressAdView nativeExpressAd = (NativeExpressAdView) findViewById(R.id.native_ad_admob);
		nativeExpressAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {

		super.addContentView(view, params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. A missing service, no active network, or any exception gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				if (connectivity.getActiveNetworkInfo() != null
						&& connectivity.getActiveNetworkInfo()
								.isAvailable()
						&& connectivity.getActiveNetworkInfo()
								.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
