/*
 * Opens the text tool over a 320 by 240 photo before each test and checks the text overlay:
 * entering text, the font list, the colour dialog and the size slider. text is looked up before
 * the tool opens, and every test reads that same view after the tool has changed it.
 */
package com.norlenia.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FilterActivity activity;
	private TextView text;

	@Before
	public void openTextTool() throws Exception {
		activity = AppDriver.start(AppDriver.photo(folder.getRoot(), 320, 240));
		text = activity.findViewById(R.id.text_view);
		activity.findViewById(R.id.text).performClick();
	}

	@Test
	public void typedTextShowsOverThePhoto() {
		View entry = activity.findViewById(R.id.text_layout);
		assertEquals(View.VISIBLE, entry.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shutter_text).getVisibility());
		((EditText) activity.findViewById(R.id.edit_text)).setText("Hello there");
		((ViewGroup) entry).getChildAt(1).performClick();
		// The second child of the entry layout is clicked as the confirm button. The typed text
		// must then land in text_view, the entry must hide, and the text must sit inside
		// image_relative.
		assertEquals("Hello there", text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(View.GONE, entry.getVisibility());
		assertEquals(activity.findViewById(R.id.image_relative), text.getParent());
	}

	@Test
	public void fontRowSetsItsFont() {
		activity.findViewById(R.id.font).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.id_list_view);
		assertEquals(22, list.getAdapter().getCount());
		// Row 12 of the 22 fonts is expected to be handsean.ttf. The check compares widths of the
		// same string measured with otherwise equal paint settings: they must match the asset font
		// within 0.01 and differ from the default typeface.
		list.performItemClick(null, 12, 12);
		Paint expected = new Paint(text.getPaint());
		expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), "handsean.ttf"));
		assertEquals(expected.measureText("Hello iii"), text.getPaint().measureText("Hello iii"), 0.01);
		Paint before = new Paint(expected);
		before.setTypeface(Typeface.DEFAULT);
		assertNotEquals(before.measureText("Hello iii"), text.getPaint().measureText("Hello iii"), 0.01);
	}

	@Test
	public void colourOkSetsTheColourAndCancelKeepsIt() {
		activity.findViewById(R.id.color).performClick();
		// Cancel comes first, and the colour must stay white; OK, with the picker left untouched,
		// must then give red.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		activity.findViewById(R.id.color).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(Color.RED, text.getCurrentTextColor());
	}

	@Test
	public void sizeDialogGivesTwentyPlusProgress() {
		activity.findViewById(R.id.size).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getView returns the view set on the dialog, here the SeekBar itself. setProgress calls
		// the change listener at once, without any drag.
		SeekBar bar = (SeekBar) shadowOf(dialog).getView();
		// The size is 20 plus the progress, so 7 gives 27 and 35 gives 55. getTextSize is in
		// pixels, so these values expect one pixel per unit at the test's screen density.
		bar.setProgress(7);
		assertEquals(27, text.getTextSize(), 0.01);
		bar.setProgress(35);
		assertEquals(55, text.getTextSize(), 0.01);
	}
}
