/*
 * Shows a swipeable help screen of full-width pages with a close button on top. onCreate stores
 * "icon_created" as true in the default preferences. It then builds a CustomHorizontalScrollView
 * sized to the screen width, fills it with a horizontal row of two page-wide views, and overlays a
 * close image at the top right. The activity finishes when the close image is tapped or when the
 * scroll view reports its end action. The other overrides only call through to Activity.
 */
package com.norlenia.photo.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlenia.photo.filter.view.CustomHorizontalScrollView;

/**
 * This activity creates the swipe help screen
 *
 */
public class HelpScreenActivity extends Activity{
    private RelativeLayout rootLayout;
    private CustomHorizontalScrollView scrollView;
    private ImageView closeButton;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    @Override
    public void closeContextMenu() {
        super.closeContextMenu();
    }

    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        return super.createPendingResult(requestCode, data, flags);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public ComponentName getCallingActivity() {
        return super.getCallingActivity();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_help);
        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setImageResource(R.drawable.finishpad);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The flag is committed synchronously as soon as the screen opens, whether or not the user
        // swipes to the end.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("icon_created", true);
        edit.commit();
        // The screen width in pixels is passed to CustomHorizontalScrollView along with 1. It is
        // also used as the width of each page below, so one page fills the screen.
        int pageWidth = getWindowManager().getDefaultDisplay().getWidth();
        scrollView = new CustomHorizontalScrollView(HelpScreenActivity.this, 1, pageWidth);
        // setOverScrollMode exists only from API level 9, hence the version check.
        // OVER_SCROLL_NEVER turns off the overscroll effect at both ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // Scrolling past the last page closes the help screen
        scrollView.setEndAction(new CustomHorizontalScrollView.EndAction() {
            @Override
            public void onEnd() {
                Log.i("check", "onend");
                finish();
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.layer);
        rootLayout.addView(scrollView);
        LinearLayout layout = new LinearLayout(HelpScreenActivity.this);
        // LinearLayout defaults to horizontal orientation, so the pages sit side by side inside
        // the scroll view.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView swipe_photo1 = new ImageView(HelpScreenActivity.this);
        swipe_photo1.setLayoutParams(new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        swipe_photo1.setImageResource(R.drawable.new_filter_tutorial_screen);
        swipe_photo1.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(swipe_photo1);

        // A second page-wide view makes the row two screens wide, which leaves room to scroll past
        // the tutorial image.
        ImageView swipe_photo2 = new ImageView(HelpScreenActivity.this);
        swipe_photo2.setLayoutParams(new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(swipe_photo2);
        scrollView.addView(layout);

        // Added after the scroll view so the close image is drawn above it at the top right
        // corner.
        rootLayout.addView(closeButton, closeButtonLayoutParams);
    }

    @Override
    public void closeOptionsMenu() {
        super.closeOptionsMenu();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return super.dispatchTrackballEvent(event);
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }
}
