/*
 * Hosts the photo editing screen: it takes the bitmap left in ResizeActivity.resultBitmap, scales
 * it to the screen width, and offers an effect gallery, two bokeh galleries with a size seek bar,
 * and a text overlay whose font, size and color come from dialogs. onClick handles the toolbar
 * buttons, toggling which panel and layout is visible and marking the active button with its hover
 * drawable. Effects run in ApplyFilterTask off the UI thread, each one applied to originalBitmap,
 * and the result replaces the shown image. Saving captures the drawing cache of the image
 * container as a JPEG on external storage and then opens FinalActivity.
 */
package com.norlenia.photo.filter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norlenia.photo.filter.adapter.BokehFilterAdapter;
import com.norlenia.photo.filter.adapter.FilterAdapter;
import com.norlenia.photo.filter.adapter.FontAdapter;
import com.norlenia.photo.filter.adapter.ShapeFilterAdapter;
import com.norlenia.photo.filter.render.FilterRenderBuffer;
import com.norlenia.photo.filter.effect.Effect;
import com.norlenia.photo.filter.stamp.BokehFilterClickListener;
import com.norlenia.photo.filter.stamp.StampTouchListener;
import com.norlenia.photo.filter.stamp.ColorPickListener;
import com.norlenia.photo.filter.stamp.TextStyler;
import com.norlenia.photo.filter.gestures.SandboxView;
import com.norlenia.photo.filter.view.MyGallery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

@SuppressLint("NewApi")
public class FilterActivity extends AppCompatActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Displays the current picture; filter results and the "none" gallery cell both swap its
	 * bitmap.
	 */
	public ImageView userImage;
	/**
	 * Container whose drawing cache becomes the saved image and from which undoBokeh removes bokeh
	 * views.
	 */
	public RelativeLayout imageRelative;
	private RelativeLayout textLayout;
	/**
	 * Position of the last tapped filter cell; used with selectedFilterView to restore that cell's
	 * normal icon when another cell is tapped.
	 */
	private int selectedIndex;
	private View selectedFilterView;
	private RelativeLayout userLayout;
	private ProgressDialog progressDialog;
	/**
	 * Starts as the scaled input from onCreate and is replaced by every successful filter result.
	 */
	public Bitmap sourceBitmap;
	public Bitmap backupBitmap;
	public Bitmap previewBitmap;
	/**
	 * Text size in scaled pixels; the size dialog keeps it between 20 and 55 (20 plus progress 0
	 * to 35).
	 */
	private int textSize = 30;
	public Bitmap filteredBitmap;
	/**
	 * Base image for every effect; set once in onCreate and never replaced by filter results, so
	 * effects do not stack on one another.
	 */
	public Bitmap originalBitmap;
	String savedPath;
	/**
	 * Both hold the display width in pixels; the landscape branch of the scaling uses screenWidth
	 * and the portrait branch fallbackWidth.
	 */
	public static int screenWidth, fallbackWidth;
	/**
	 * First hold the source bitmap's size, then are overwritten with the on-screen size computed
	 * in onCreate.
	 */
	public static int imageWidth, imageHeight;
	/**
	 * Static flag set true by the effect and bokeh buttons and false by the text button.
	 */
	public static boolean inEditMode;

	private Paint screenPaint;
	private BokehFilterClickListener bokehFilterListener;
	private StampTouchListener bokehShapeListener;
	public SandboxView currentBokehView;
	/**
	 * Undo stack for bokeh views; undoBokeh pops the most recent one and removes it from
	 * imageRelative.
	 */
	public Stack<SandboxView> bokehStack = new Stack<SandboxView>();
	public boolean canUndo = true;
	public Stack<ImageView> imageViewStack = new Stack<ImageView>();
	public boolean filterEnabled = true, bokehFilterEnabled = true;
	public boolean bokehShapeEnabled = true, textEnabled = true;
	public boolean filterMode, useFilterMask, useShapeMask;
	/**
	 * Bokeh size, 90 by default; the seek bar sets it to its progress but never below 15, and a
	 * shape undo resets it to 90.
	 */
	public int bokehSize = 90;
	public String bokehPackage = "com.bokeh.effect";
	/**
	 * This class only ever sets it to true, when a shape undo is tapped while filteredBitmap is
	 * non-null.
	 */
	public boolean shapeUndoRequested;

	/**
	 * Indexed by filter gallery position, with position 0 the "none" cell; effectIconsHover must
	 * keep the same length and order because one position indexes both arrays.
	 */
	public static final int[] effectIconsNormal = new int[] {
			R.drawable.love_none, R.drawable.love_rosy, R.drawable.love_cute,
			R.drawable.love_grace, R.drawable.love_old, R.drawable.love_paper,
			R.drawable.love_elegant, R.drawable.love_cool,
			R.drawable.love_fresh, R.drawable.love_mirror,
			R.drawable.love_dazzing, R.drawable.love_cutetexture,
			R.drawable.love_frozen, R.drawable.love_black_white,
			R.drawable.love_cartoon, R.drawable.love_beauty,
			R.drawable.love_colorful, R.drawable.love_glow,
			R.drawable.love_bokeh, R.drawable.love_romantic,
			R.drawable.love_funny };
	private static final int[] effectIconsHover = new int[] {
			R.drawable.love_none_hover, R.drawable.love_rosy_hover,
			R.drawable.love_cute_hover, R.drawable.love_grace_hover,
			R.drawable.love_old_hover, R.drawable.love_paper_hover,
			R.drawable.love_elegant_hover, R.drawable.love_cool_hover,
			R.drawable.love_fresh_hover, R.drawable.love_mirror_hover,
			R.drawable.love_dazzing_hover, R.drawable.love_cutetexture_hover,
			R.drawable.love_frozen_hover, R.drawable.love_black_white_hover,
			R.drawable.love_cartoon_hover, R.drawable.love_beauty_hover,
			R.drawable.love_colorful_hover, R.drawable.love_glow_hover,
			R.drawable.love_bokeh_hover, R.drawable.love_romantic_hover,
			R.drawable.love_funny_hover, };
	private AdView adView;
	private Toolbar toolBar;
	private SeekBar bokehSizeSeekBar;
	/**
	 * Folder of the last save, set by saveBitmap before the file path is built.
	 */
	private String saveDirectory;

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean supportShouldUpRecreateTask(Intent intent) {
		return super.supportShouldUpRecreateTask(intent);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filters);
		// On API 13 and lower a custom action bar view is installed, whose ok and image buttons
		// route to onClick.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setupActionBar();
		}
		setupToolbar();

		// Loads a default ad request into the banner in the layout.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRq = new AdRequest.Builder().build();
		adView.loadAd(adRq);
		screenPaint = new Paint();
		PorterDuffXfermode mode = new PorterDuffXfermode(
				PorterDuff.Mode.SCREEN);
		screenPaint.setXfermode(mode);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		fallbackWidth = metrics.widthPixels;

		// The bitmap is passed through a static field of ResizeActivity; without it the screen has
		// nothing to edit.
		if (ResizeActivity.resultBitmap != null) {

			sourceBitmap = ResizeActivity.resultBitmap;
		}

		// Finishing and returning here keeps the rest of onCreate from dereferencing a null
		// bitmap.
		if (sourceBitmap == null) {
			Toast.makeText(FilterActivity.this,
					"Sorry unable to load image try again later",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (sourceBitmap != null) {
			imageWidth = sourceBitmap.getWidth();
			imageHeight = sourceBitmap.getHeight();
		}

		// Scales the long side to the screen width and keeps the aspect ratio; with a 1080 px
		// screen, 2000x1500 becomes 1080x810 and 1500x2000 becomes 810x1080.
		if (imageWidth >= imageHeight) {
			imageHeight = screenWidth * imageHeight / imageWidth;
			imageWidth = screenWidth;

		} else {

			imageWidth = fallbackWidth * imageWidth / imageHeight;
			imageHeight = fallbackWidth;
		}
		if (sourceBitmap != null) {
			// Filtering is off, so the resize is nearest-neighbour; the scaled copy is written
			// back to the static field so later readers get the display-sized image.
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth,
					imageHeight, false);
			ResizeActivity.resultBitmap = sourceBitmap;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		userImage = (ImageView) findViewById(R.id.user_img);
		userImage.setImageBitmap(sourceBitmap);

		initProgressDialog();
		// All three bitmap fields start on the same scaled object; only filter results later
		// separate sourceBitmap, previewBitmap and filteredBitmap from originalBitmap.
		previewBitmap = sourceBitmap;
		filteredBitmap = sourceBitmap;
		originalBitmap = sourceBitmap;
		MyGallery gal = (MyGallery) findViewById(R.id.bokeh_filter_gallery);
		gal.setAdapter(new BokehFilterAdapter(this));
		bokehFilterListener = new BokehFilterClickListener(FilterActivity.this,
				getResources(), userImage);
		gal.setOnItemClickListener(bokehFilterListener);
		MyGallery shapeGallery = (MyGallery) findViewById(R.id.bokeh_shape_gallery);
		shapeGallery.setAdapter(new ShapeFilterAdapter(this));
		// Shape taps on this gallery go to a StampTouchListener bound to the displayed image view.
		bokehShapeListener = new StampTouchListener(
				(ImageView) findViewById(R.id.user_img), FilterActivity.this,
				getResources());
		shapeGallery.setOnItemClickListener(bokehShapeListener);
		// Both galleries get a negative left margin of half the width plus a sixth; on a 1080 px
		// screen that is -(540 + 180) = -720.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gal.getLayoutParams();
		params.setMargins(
				-(displayMetrics.widthPixels / 2 + screenWidth / 6),
				params.topMargin, params.rightMargin, params.bottomMargin);
		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) shapeGallery
				.getLayoutParams();
		params1.setMargins(
				-(displayMetrics.widthPixels / 2 + screenWidth / 6),
				params1.topMargin, params1.rightMargin, params1.bottomMargin);
		TextView textView = (TextView) findViewById(R.id.text_view);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(0.01f, 3, 3, Color.argb(100, 0, 0, 0));
		// The text view is styled against the source bitmap before any text is entered.
		TextStyler textStyler = new TextStyler(textView, Typeface.NORMAL, this.sourceBitmap);
		textStyler.apply();
		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		imageRelative = (RelativeLayout) findViewById(R.id.image_relative);
		textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		// The text entry layout is sized to the displayed image dimensions and centered, so it
		// covers the same area as the picture.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		textLayout.setLayoutParams(param);
		bokehSizeSeekBar = (SeekBar) findViewById(R.id.bokeh_size_seekbar);
		// This activity is the seek bar listener, so drags reach onProgressChanged and set
		// bokehSize.
		bokehSizeSeekBar.setOnSeekBarChangeListener(this);
	}

	private void setupActionBar() {
		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View customActionView = inflater.inflate(R.layout.my_actionbar_editi,
				null);
		// The title view is looked up but not kept or changed.
		customActionView.findViewById(R.id.title);
		View view = customActionView.findViewById(R.id.action_ok);
		view.setOnClickListener(this);
		View editor = customActionView.findViewById(R.id.image);
		editor.setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		// turn on the custom view display option
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setCustomView(customActionView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setupToolbar() {
		// Needs the content view already set, since the toolbar is looked up in the inflated
		// layout before it becomes the support action bar.
		toolBar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater is built on the application context, not the activity's.
		MenuInflater inflater = new MenuInflater(this.getApplication());
		inflater.inflate(R.menu.filter_action, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		ImageButton ib_filter = (ImageButton) findViewById(R.id.filter);
		ImageButton ib_bokeh_filter = (ImageButton) findViewById(R.id.bokeh_filter);
		ImageButton ib_text = (ImageButton) findViewById(R.id.text);
		ImageButton ib_bokeh_shape = (ImageButton) findViewById(R.id.bokeh_shape);
		switch (menuItem.getItemId()) {
		// Same steps as action_ok in onClick: the four tool buttons return to normal, the
		// container is saved, and FinalActivity opens only when saveBitmap returns true.
		case R.id.action_done:
			ib_filter.setBackgroundResource(R.drawable.new_filter_effects_normal);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_normal);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_normal);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_normal);
			if (saveBitmap(getEditedBitmap(), false)) {
				Intent in = new Intent(FilterActivity.this, FinalActivity.class);
				startActivity(in);
				finish();
			}
			return true;

		// The up arrow closes this screen and does not recreate a parent task.
		case android.R.id.home:
			// app icon in action bar clicked
			finish();
			return true;

		}
		return super.onOptionsItemSelected(menuItem);

	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		// Non-cancelable, so the user cannot dismiss it while ApplyFilterTask is running;
		// showResult dismisses it.
		progressDialog.setCancelable(false);
	}

	private void setupFilterGallery() {
		// Runs on each tap of the effect button, so every tap sets a new adapter and listener on
		// the same gallery.
		Gallery filterGallary = (Gallery) findViewById(R.id.filter_gallary);
		final FilterAdapter filterAdapter = new FilterAdapter(this);
		filterGallary.setAdapter(new FilterAdapter(this));
		filterGallary.setAnimationDuration(3000);
		filterGallary
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
							View view, int position,
							long id) {
						// Swaps the old cell back to its normal icon and the tapped cell to its
						// hover icon, both looked up by position.
						if (selectedFilterView != null) {
							((ImageView) selectedFilterView)
									.setImageResource(FilterActivity.effectIconsNormal[FilterActivity.this.selectedIndex]);
							selectedFilterView.invalidate();
						}
						((ImageView) view)
								.setImageResource(FilterActivity.effectIconsHover[position]);
						view.invalidate();
						selectedFilterView = view;
						selectedIndex = position;
						// Position 0 shows originalBitmap without starting a task; the field
						// holding the last result is left as it was.
						if (position == 0) {
							userImage.setImageBitmap(originalBitmap);
							return;
						}
						// Gallery positions are one ahead of the adapter's effects, so position 3
						// applies effect item 2.
						ApplyFilterTask applyFilterTask = new ApplyFilterTask(
								(Effect) filterAdapter
										.getItem(position - 1));
						applyFilterTask.execute();
						return;
					}

				});
	}

	protected void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs one Effect on a background thread: onPreExecute shows the dialog, doInBackground
	 * renders from originalBitmap, and onPostExecute hands the bitmap to showResult on the UI
	 * thread.
	 */
	public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
		private Effect effect;

		public ApplyFilterTask(Effect effect) {
			this.effect = effect;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			return applyEffect(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The message is set only when the dialog is not already up, and show is called either
			// way.
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage("Apply_Effect....");
			}
			progressDialog.show();
		}

		/**
		 * With a null effect, the buffer's bitmap is returned without rendering. Any exception
		 * during apply or render is logged and yields null.
		 */
		public Bitmap applyEffect(Void... params) {
			FilterRenderBuffer filterRenderBuffer = null;
			try {
				Bitmap resultBitmap;
				// Each run builds a fresh buffer from originalBitmap, so the result never includes
				// an earlier effect.
				filterRenderBuffer = new FilterRenderBuffer(originalBitmap);
				if (effect != null) {
					// apply may return a different buffer; rendering and getBitmap use the
					// returned one.
					filterRenderBuffer = effect.apply(filterRenderBuffer);
					filterRenderBuffer.render();
				}
				resultBitmap = filterRenderBuffer.getBitmap();

				return resultBitmap;
			} catch (Exception e) {
				Log.e("check", "Apply_Effect failed", e);
				if (filterRenderBuffer != null
						&& filterRenderBuffer.workBitmap.isRecycled()) {
					filterRenderBuffer.workBitmap.recycle();
					filterRenderBuffer.workBitmap = null;
					System.gc();
				}
				return null;
			} finally {
				if (filterRenderBuffer != null
						&& filterRenderBuffer.inputBitmap.isRecycled()) {
					filterRenderBuffer.inputBitmap.recycle();
					filterRenderBuffer.inputBitmap = null;
					System.gc();
				}
			}
		}

		/**
		 * A null result leaves the image and all bitmap fields unchanged. The dialog is dismissed
		 * either way.
		 */
		protected void showResult(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				// The three bitmap fields all move to the new result, while originalBitmap stays
				// on the unfiltered image for the next effect.
				super.onPostExecute(resultBitmap);
				filteredBitmap = resultBitmap;
				sourceBitmap = resultBitmap;
				previewBitmap = resultBitmap;
				userImage.setImageBitmap(resultBitmap);
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		ImageButton ib_filter = (ImageButton) findViewById(R.id.filter);
		ImageButton ib_bokeh_filter = (ImageButton) findViewById(R.id.bokeh_filter);
		ImageButton ib_text = (ImageButton) findViewById(R.id.text);
		ImageButton ib_bokeh_shape = (ImageButton) findViewById(R.id.bokeh_shape);

		switch (v.getId()) {
		case R.id.action_ok:
			ib_filter.setBackgroundResource(R.drawable.new_filter_effects_normal);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_normal);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_normal);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_normal);
			// The save runs on the UI thread before FinalActivity starts, and the next screen
			// opens only if the save succeeded.
			if (saveBitmap(getEditedBitmap(), false)) {
				Intent in = new Intent(FilterActivity.this, FinalActivity.class);
				startActivity(in);
				finish();
			}
			break;

		case android.R.id.home:
			// app icon in action bar clicked
			finish();
			break;
		}
		RelativeLayout filter_gallery_rel = (RelativeLayout) findViewById(R.id.filter_gallery_rel);
		RelativeLayout shutter_text = (RelativeLayout) findViewById(R.id.shutter_text);
		RelativeLayout bokeh_filter_rel = (RelativeLayout) findViewById(R.id.bokeh_filter_rel);
		RelativeLayout bokeh_shape_rel = (RelativeLayout) findViewById(R.id.bokeh_shape_rel);
		RelativeLayout bokeh_shape_seekbar_rel = (RelativeLayout) findViewById(R.id.bokeh_shape_seekabr_rel);
		ImageButton edit = (ImageButton) findViewById(R.id.edit);
		ImageButton font = (ImageButton) findViewById(R.id.font);
		ImageButton size = (ImageButton) findViewById(R.id.size);
		ImageButton color = (ImageButton) findViewById(R.id.color);
		// Undoing a shape only raises shapeUndoRequested, or shows a toast when no filtered bitmap
		// exists, and always resets bokehSize to 90.
		if (v.getId() == R.id.undo_bokeh_shape) {
			if (FilterActivity.this.filteredBitmap != null) {
				shapeUndoRequested = true;
			} else {
				Toast.makeText(FilterActivity.this, "Apply bokeh first",
						Toast.LENGTH_SHORT).show();
			}
			bokehSize = 90;

		} else if (v.getId() == R.id.bokeh_shape) {

			// Entering shape mode resets the bokeh filter listener and hides the text layout in
			// favour of the image layout.
			bokehFilterListener.reset();
			filterMode = false;
			inEditMode = true;
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			shutter_text.setVisibility(View.GONE);
			// The help screen opens on the first tap only; the "filterhelp" flag is committed
			// before it starts, so later taps skip it.
			SharedPreferences prefs = getSharedPreferences("filter", MODE_PRIVATE);

			if (!prefs.getBoolean("filterhelp", false)) {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("filterhelp", true);
				editor.commit();
				Intent in = new Intent(FilterActivity.this,
						HelpScreenActivity.class);
				startActivity(in);
				Log.i("check", "first time");
			}

			ib_filter
					.setBackgroundResource(R.drawable.new_filter_effects_normal);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_normal);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_normal);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_hover);
			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);
			filter_gallery_rel.setVisibility(View.GONE);
			bokeh_filter_rel.setVisibility(View.GONE);
			// Second tap on the same button: if the shape panel is already on screen it and its
			// seek bar are hidden and the method returns, so the button toggles the panel.
			if (bokeh_shape_rel.isShown()) {
				bokeh_shape_rel.setVisibility(View.GONE);
				bokeh_shape_seekbar_rel.setVisibility(View.GONE);
				return;
			}
			bokeh_shape_rel.setVisibility(View.VISIBLE);
			bokeh_shape_seekbar_rel.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.bokeh_filter) {

			filterMode = true;
			inEditMode = true;

			shutter_text.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			bokeh_shape_seekbar_rel.setVisibility(View.GONE);

			ib_filter
					.setBackgroundResource(R.drawable.new_filter_effects_normal);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_hover);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_normal);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_normal);
			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);
			filter_gallery_rel.setVisibility(View.GONE);
			bokeh_shape_rel.setVisibility(View.GONE);
			// Same toggle for the bokeh filter panel; the shape seek bar stays hidden in this
			// mode.
			if (bokeh_filter_rel.isShown()) {

				bokeh_filter_rel.setVisibility(View.GONE);
				return;
			}

			bokeh_filter_rel.setVisibility(View.VISIBLE);
		}

		else if (v.getId() == R.id.undo_bokeh_filter) {

			undoBokeh();

		} else if (v.getId() == R.id.filter) {

			// Effect mode clears filterEnabled and rebuilds the filter gallery before the panel
			// toggle below.
			filterEnabled = false;
			filterMode = true;
			inEditMode = true;
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			setupFilterGallery();
			bokeh_shape_seekbar_rel.setVisibility(View.GONE);
			ib_filter
					.setBackgroundResource(R.drawable.new_filter_effects_hover);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_normal);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_normal);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_normal);
			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);
			shutter_text.setVisibility(View.GONE);
			bokeh_filter_rel.setVisibility(View.GONE);
			bokeh_shape_rel.setVisibility(View.GONE);
			// A tap while the gallery is visible hides it and returns, so the gallery rebuilt
			// above is not shown.
			if (filter_gallery_rel.isShown()) {

				filter_gallery_rel.setVisibility(View.GONE);
				return;
			}
			filter_gallery_rel.setVisibility(RelativeLayout.VISIBLE);

		}

		else if (v.getId() == R.id.text) {
			bokehFilterListener.reset();
			inEditMode = false;
			bokeh_shape_seekbar_rel.setVisibility(View.GONE);
			ib_filter
					.setBackgroundResource(R.drawable.new_filter_effects_normal);
			ib_bokeh_filter
					.setBackgroundResource(R.drawable.new_filter_filter_normal);
			ib_text.setBackgroundResource(R.drawable.new_filter_text_hover);
			ib_bokeh_shape
					.setBackgroundResource(R.drawable.new_filter_bokeh_normal);
			filter_gallery_rel.setVisibility(View.GONE);
			bokeh_filter_rel.setVisibility(View.GONE);
			bokeh_shape_rel.setVisibility(View.GONE);
			// With the text tools already open, a tap closes them, resets the four text buttons
			// and brings the image layout back.
			if (shutter_text.isShown()) {

				edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
				font.setBackgroundResource(R.drawable.new_filter_font_normal);
				size.setBackgroundResource(R.drawable.new_filter_size_normal);
				color.setBackgroundResource(R.drawable.new_filter_color_normal);
				shutter_text.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				userLayout.setVisibility(View.VISIBLE);

				return;
			}

			// Opening the text tools shows the entry layout and makes the image layout INVISIBLE,
			// which hides it yet keeps its space in the parent.
			shutter_text.setVisibility(View.VISIBLE);

			textLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.INVISIBLE);

		} else if (v.getId() == R.id.color) {
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_hover);

			// The color dialog opens on red and its listener writes the chosen color to the shared
			// text view.
			ColorPickListener cpl = new ColorPickListener(
					(TextView) findViewById(R.id.text_view), Color.RED);

			yuku.ambilwarna.AmbilWarnaDialog colorDialog = new yuku.ambilwarna.AmbilWarnaDialog(
					FilterActivity.this, Color.RED, cpl);
			colorDialog.show();

		}

		else if (v.getId() == R.id.size) {

			// The dialog is non-modal to this code, so the layout and button changes below run
			// right after it appears.
			showTextSizeDialog();
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_hover);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);
		}

		else if (v.getId() == R.id.font) {

			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.new_filter_edit_normal);
			font.setBackgroundResource(R.drawable.new_filter_font_hover);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);

			showFontDialog();
		}

		else if (v.getId() == R.id.edit) {

			edit.setBackgroundResource(R.drawable.new_filter_edit_hover);
			font.setBackgroundResource(R.drawable.new_filter_font_normal);
			size.setBackgroundResource(R.drawable.new_filter_size_normal);
			color.setBackgroundResource(R.drawable.new_filter_color_normal);
			// Edit toggles between the text entry layout and the image layout according to which
			// one is showing.
			if (textLayout.isShown()) {

				userLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
			} else {

				textLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Redraws the image and returns the drawing cache of the whole image container, so child views
	 * placed inside it are part of the result along with the picture.
	 */
	public Bitmap getEditedBitmap() {
		userImage.invalidate();
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.image_relative);
		// The cache is enabled and rebuilt on each call; the returned bitmap is the view's cache
		// object, not a separate copy.
		relativeLayout.setDrawingCacheEnabled(true);
		relativeLayout.buildDrawingCache();
		return relativeLayout.getDrawingCache();
	}

	private void undoBokeh() {

		Log.i("check", "child shape" + imageRelative.getChildCount()
				+ "bokeh stack size " + this.bokehStack.size());
		// Two children count as nothing left to undo, as does an empty stack; otherwise the newest
		// bokeh view is popped and detached.
		if (imageRelative.getChildCount() == 2 || this.bokehStack.size() <= 0) {
			Toast.makeText(FilterActivity.this, "No more undo",
					Toast.LENGTH_SHORT).show();
		} else {
			this.currentBokehView = this.bokehStack.pop();
			imageRelative.removeView(this.currentBokehView);
		}
	}

	/**
	 * flag true writes the fixed name FMtemp1.jpg and leaves the counter alone. flag false writes
	 * FM<n>.jpg and advances the "fno" counter. Returns whether the file was written; on any
	 * exception a toast says so.
	 */
	public boolean saveBitmap(Bitmap bitmap, boolean flag) {

		try {

			// Nothing is written unless external storage is mounted; the else branch shows a toast
			// and falls through to return false.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dirFile = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "Filter Mania");

				// mkdir makes only the last folder level, which is enough because the parent is
				// the external storage root.
				if (!dirFile.exists())
					dirFile.mkdir();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole JPEG is encoded into memory at quality 100 before any file is opened.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				saveDirectory = dirFile.toString();

				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Counter example: with "fno" at 3 and flag false the file is FM3.jpg and "fno"
				// becomes 4; with flag true the name is FMtemp1.jpg and the counter stays at 3.
				int val = mPrefs.getInt("fno", 0);
				String name = "";
				if (flag)
					name = "FMtemp1.jpg";
				else {

					name = "FM" + val + ".jpg";
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("fno", val + 1);

					// The counter is committed before the file is written, so a failed write still
					// uses up that number.
					editor.commit();
				}

				File f = new File(this.saveDirectory, name);
				savedPath = f.getAbsolutePath();

				// FinalActivity reads the saved file through this static field.
				FinalActivity.imageFile = f;
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(baos.toByteArray());
					fos.flush();
				} finally {
					// The stream is closed in finally even if write or flush throws; the exception
					// then reaches the outer catch.
					fos.close();
				}

				Toast.makeText(FilterActivity.this,
						"File saved to:" + dirFile, Toast.LENGTH_LONG).show();

				// The scan is given the new file. The completion callback does nothing.
				MediaScannerConnection.scanFile(FilterActivity.this,
						new String[] { f.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {

							}
						});
				return true;
			} else {
				Toast.makeText(FilterActivity.this, "You Dont have SD card!!",
						Toast.LENGTH_SHORT).show();

			}

		} catch (Exception e) {
			// Any exception in the steps above, such as a failed write, is printed and reported in
			// a toast, and the method returns false.
			e.printStackTrace();
			Toast.makeText(FilterActivity.this, "Could not save the photo",
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Copies the typed text into the overlay text view, hides the soft keyboard and switches back
	 * from the entry layout to the image layout.
	 */
	public void textLayoutClick(View v) {
		InputMethodManager mgr = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		EditText input = (EditText) findViewById(R.id.edit_text);

		TextView textView = (TextView) findViewById(R.id.text_view);

		RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		userLayout.setVisibility(View.VISIBLE);

		RelativeLayout text_layout = (RelativeLayout) findViewById(R.id.text_layout);
		text_layout.setVisibility(View.GONE);

		mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);

		textView.setText(input.getText());
		textView.setVisibility(View.VISIBLE);
		textView.invalidate();

	}

	private void showFontDialog() {
		final TextView textView = (TextView) findViewById(R.id.text_view);
		// The list position indexes this array directly, so FontAdapter's rows must follow this
		// order and count.
		final String[] fonts = { "babybloc.ttf", "batmfa.ttf",
				"brannbollfet.ttf", "calphi.ttf", "caviardreams.ttf",
				"cheri.ttf", "chinrg.ttf", "floralie.ttf", "gisele.ttf",
				"goodfoot.ttf", "halohandletter.ttf", "hand_writing_mutlu.ttf",
				"handsean.ttf", "ihatcs.ttf", "jester.ttf",
				"josheoriginal.ttf", "korean_calligraphy.ttf",
				"myluckypenny.ttf", "otttrial.ttf", "simplelife.ttf",
				"tabitha.ttf", "wildflowers_and_wings.ttf" };
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutView = layoutInflater.inflate(R.layout.font_list, null,
				false);
		ListView lv = (ListView) layoutView.findViewById(R.id.id_list_view);
		lv.setAdapter(new FontAdapter(this));
		lv.setTextFilterEnabled(true);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.requestFocus(0);
		final Dialog fontDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		fontDialog.setTitle("Select Font");
		fontDialog.setContentView(layoutView);
		fontDialog.setCancelable(true);
		// Sets the gravity directly on the window's layout attributes, pinning the dialog to the
		// top-left corner.
		fontDialog.getWindow().getAttributes().gravity = Gravity.LEFT
				| Gravity.TOP;
		fontDialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				// Each tap loads the typeface from assets again, applies it to the overlay text
				// and closes the dialog.
				Typeface font = Typeface.createFromAsset(getAssets(),
						fonts[position]);
				textView.setTypeface(font);
				textView.invalidate();
				fontDialog.dismiss();
			}
		});

	}

	@Override
	public MenuInflater getMenuInflater() {
		return super.getMenuInflater();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder intent) {
		super.onCreateSupportNavigateUpTaskStack(intent);
	}

	@Override
	public boolean onSupportNavigateUp() {
		return super.onSupportNavigateUp();
	}

	private void showTextSizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this);
		builder.setTitle("Adjust Text Size");
		SeekBar seekBar = new SeekBar(this);
		// The seek bar covers 0 to 35 and maps to 20 + progress; a textSize of 30 starts it at 10,
		// and progress 35 gives 55.
		seekBar.setMax(35);
		seekBar.setProgress(textSize - 20);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				TextView textView = (TextView) FilterActivity.this
						.findViewById(R.id.text_view);
				// Applied on each change, so the text resizes live while dragging; the Ok button
				// only closes the dialog.
				textSize = 20 + progress;
				textView.setTextSize(textSize);
				textView.invalidate();
			}
		});
		builder.setView(seekBar);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Clamps the bokeh size to at least 15, so progress 7 gives 15 and progress 60 gives 60.
		if (progress < 15) {
			bokehSize = 15;
		} else {
			bokehSize = progress;
		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Built once when the class loads, pointing at temp.jpg in the same external folder that
	 * saveBitmap uses.
	 */
	static final String tempImagePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "Filter Mania" + File.separator + "temp.jpg";
}
