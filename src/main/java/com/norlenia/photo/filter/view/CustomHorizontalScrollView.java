/*
 * Snaps a horizontal scroll view to fixed-width pages. It records where a touch went down,
 * measures the swipe when the finger lifts or the touch is cancelled, and scrolls smoothly to the
 * chosen page. currentPage stays between 0 and pages - 1, and the end action runs when a forward
 * swipe leaves the last page.
 */
package com.norlenia.photo.filter.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view of equal pages that moves one page per swipe. A swipe past the last
 * page calls the end action instead.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public interface EndAction {
		void onEnd();
	}

	private final int pages;
	private final int pageWidth;
	private int currentPage;
	private float downX;
	private EndAction endAction;

	public CustomHorizontalScrollView(Context context, int pages, int pageWidth) {
		super(context);
		this.pages = pages;
		this.pageWidth = pageWidth;
	}

	public void setEndAction(EndAction endAction) {
		this.endAction = endAction;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded here as well, because a child can take the down event, and then
			// onTouchEvent would never see it.
			downX = event.getX();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A swipe of a quarter page or more turns the page; a shorter one snaps back.
			float swipe = downX - event.getX();
			if (swipe >= pageWidth / 4f) {
				currentPage++;
			} else if (swipe <= -pageWidth / 4f && currentPage > 0) {
				currentPage--;
			}
			// For example, with three pages a forward swipe on page 2 makes it 3, which is clamped
			// back to 2 and runs the end action.
			if (currentPage >= pages) {
				currentPage = pages - 1;
				if (endAction != null) {
					endAction.onEnd();
				}
			}
			smoothScrollTo(currentPage * pageWidth, 0);
		}
		return true;
	}
}
