/*
 * Lets the user decorate a photo by touch, either stamping small pictures or brushing pixels back
 * from an unstamped bitmap, with all image state kept on the FilterActivity fields. A grid click
 * runs onItemClick, which records the chosen stamp set and the cell width and attaches the
 * listener to the image view. In stamping mode a touch down and spaced drag positions go to
 * stampAt, which picks an array of drawable ids. placeStamp then decodes a random entry, scales it
 * and screen-blends it through composite onto a base bitmap, and stores the result in
 * activity.previewBitmap. In brush mode brushAt copies the pixels inside a circle of radius
 * stampRadius from activity.sourceBitmap or activity.filteredBitmap into activity.previewBitmap.
 */
package com.norlenia.photo.filter.stamp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norlenia.photo.filter.FilterActivity;
import com.norlenia.photo.filter.R;

import java.util.Random;

/**
 * Touch handler with two modes. It either stamps randomly chosen drawables from the set picked in
 * the grid, or, while activity.shapeUndoRequested is set, brushes pixels back into activity.previewBitmap through a circular
 * mask.
 */
public class StampTouchListener implements View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Position of the last stamp in the current gesture, set on touch down and after each stamp
	 * placed while dragging. Drag spacing is measured from here, and brush mode never reads or
	 * writes it.
	 */
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	/**
	 * Latest drag coordinates, already truncated to whole pixels, used only in the spacing
	 * distance.
	 */
	private float curX;
	private float curY;
	private final Resources resources;
	private Context context;
	private FilterActivity activity;
	/**
	 * Paint used only for drawing the stamp in composite. The bottom bitmap is copied with no
	 * paint.
	 */
	private Paint paint;
	/**
	 * Grid position from onItemClick. It stays 0 until the first click, and stampAt maps 0 to
	 * heartType2. A position above 24 makes stampAt place nothing.
	 */
	private int selectedIndex;
	/**
	 * Width in pixels of the clicked grid cell. onTouch uses it as the scale for the random drag
	 * spacing.
	 */
	private int itemWidth;
	public static boolean active = false;
	private boolean drawing = true;
	private boolean stampReady = true;
	/**
	 * Brush radius in pixels. It sets both the circle that brushAt restores and the square it
	 * scans.
	 */
	private float stampRadius = 30.0f;
	private int imageHeight, imageWidth;
	/**
	 * Bounds of the square last scanned by brushAt. They are shared between its loop and the final
	 * invalidate call.
	 */
	private int left, right, top, bottom;
	private ImageView imageView;

	public StampTouchListener(ImageView imageView, Context context,
			Resources res) {
		this.imageView = imageView;
		this.context = context;
		// The context must itself be a FilterActivity, or this cast throws ClassCastException.
		this.activity = (FilterActivity) context;
		this.resources = res;
		paint = new Paint();
		// SCREEN gives each channel a + b − a·b on normalized values. A black stamp pixel
		// therefore leaves the photo unchanged, and every other pixel lightens it, so stamping
		// never darkens the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}

	private final int[] noStamps = new int[0];

	/**
	 * Each array is one stamp set. placeStamp draws an index uniformly, so an id's chance is the
	 * number of times it appears divided by the array length.
	 */
	private final int[] butterfly = new int[] { R.drawable.new_filter_butterfly_1,
			R.drawable.new_filter_butterfly_2, R.drawable.new_filter_butterfly_3, R.drawable.new_filter_butterfly_4,
			R.drawable.new_filter_butterfly_5, R.drawable.new_filter_butterfly_6, R.drawable.new_filter_butterfly_7,
			R.drawable.new_filter_butterfly_8, R.drawable.new_filter_butterfly_9, R.drawable.new_filter_butterfly_10,
			R.drawable.new_filter_butterfly_11, R.drawable.new_filter_butterfly_12, R.drawable.new_filter_butterfly_13,
			R.drawable.new_filter_butterfly_14, R.drawable.new_filter_butterfly_15};

	private final int[] chilli = new int[] { R.drawable.new_filter_chilli_1,
			R.drawable.new_filter_chilli_2, R.drawable.new_filter_chilli_1, R.drawable.new_filter_chilli_2, R.drawable.new_filter_chilli_3,
			R.drawable.new_filter_chilli_4, R.drawable.new_filter_chilli_5, R.drawable.new_filter_chilli_6,
			R.drawable.new_filter_chilli_7, R.drawable.new_filter_chilli_8, R.drawable.new_filter_chilli_9,
			R.drawable.new_filter_chilli_10, R.drawable.new_filter_chilli_11, R.drawable.new_filter_chilli_12,
			R.drawable.new_filter_chilli_13, R.drawable.new_filter_chilli_14, R.drawable.new_filter_chilli_15};

	private final int[] circleType1 = new int[] { R.drawable.new_filter_circle_type1_1,
			R.drawable.new_filter_circle_type1_2, R.drawable.new_filter_circle_type1_3, R.drawable.new_filter_circle_type1_4,
			R.drawable.new_filter_circle_type1_5, R.drawable.new_filter_circle_type1_6, R.drawable.new_filter_circle_type1_7,
			R.drawable.new_filter_circle_type1_8, R.drawable.new_filter_circle_type1_9, R.drawable.new_filter_circle_type1_10,
			R.drawable.new_filter_circle_type1_11, R.drawable.new_filter_circle_type1_12, R.drawable.new_filter_circle_type1_13,
			R.drawable.new_filter_circle_type1_14, R.drawable.new_filter_circle_type1_15};

	private final int[] circleType2 = new int[] { R.drawable.new_filter_circle_type2_1,
			R.drawable.new_filter_circle_type2_2, R.drawable.new_filter_circle_type2_3, R.drawable.new_filter_circle_type2_4,
			R.drawable.new_filter_circle_type2_5};

	private final int[] circleType3 = new int[] { R.drawable.new_filter_circle_type3_1,
			R.drawable.new_filter_circle_type3_2, R.drawable.new_filter_circle_type3_3, R.drawable.new_filter_circle_type3_4,
			R.drawable.new_filter_circle_type3_5};

	private final int[] flowerType1 = new int[] { R.drawable.new_filter_flower_type1_1,
			R.drawable.new_filter_flower_type1_2, R.drawable.new_filter_flower_type1_3, R.drawable.new_filter_flower_type1_6,
			R.drawable.new_filter_flower_type1_5, R.drawable.new_filter_flower_type1_6, R.drawable.new_filter_flower_type1_7,
			R.drawable.new_filter_flower_type1_8, R.drawable.new_filter_flower_type1_9, R.drawable.new_filter_flower_type1_10,
			R.drawable.new_filter_flower_type1_11, R.drawable.new_filter_flower_type1_12, R.drawable.new_filter_flower_type1_13,
			R.drawable.new_filter_flower_type1_14, R.drawable.new_filter_flower_type1_15};

	private final int[] flowerType2 = new int[] { R.drawable.new_filter_flower_type2_1,
			R.drawable.new_filter_flower_type2_2, R.drawable.new_filter_flower_type2_3, R.drawable.new_filter_flower_type2_4,
			R.drawable.new_filter_flower_type2_5, R.drawable.new_filter_flower_type2_6, R.drawable.new_filter_flower_type2_7,
			R.drawable.new_filter_flower_type2_8, R.drawable.new_filter_flower_type2_9, R.drawable.new_filter_flower_type2_10,
			R.drawable.new_filter_flower_type2_11, R.drawable.new_filter_flower_type2_12, R.drawable.new_filter_flower_type2_13,
			R.drawable.new_filter_flower_type2_4, R.drawable.new_filter_flower_type2_15};

	private final int[] flowerType3 = new int[] { R.drawable.new_filter_flower_type3_1,
			R.drawable.new_filter_flower_type3_2, R.drawable.new_filter_flower_type3_3, R.drawable.new_filter_flower_type3_4,
			R.drawable.new_filter_flower_type3_5, R.drawable.new_filter_flower_type3_6, R.drawable.new_filter_flower_type3_7,
			R.drawable.new_filter_flower_type3_8, R.drawable.new_filter_flower_type3_9, R.drawable.new_filter_flower_type3_10,
			R.drawable.new_filter_flower_type3_11, R.drawable.new_filter_flower_type3_12, R.drawable.new_filter_flower_type3_13,
			R.drawable.new_filter_flower_type3_14, R.drawable.new_filter_flower_type3_15};

	private final int[] flowerType4 = new int[] { R.drawable.new_filter_flower_type4_1,
			R.drawable.new_filter_flower_type4_2, R.drawable.new_filter_flower_type4_3, R.drawable.new_filter_flower_type4_4,
			R.drawable.new_filter_flower_type4_5, R.drawable.new_filter_flower_type4_6, R.drawable.new_filter_flower_type4_7,
			R.drawable.new_filter_flower_type4_8, R.drawable.new_filter_flower_type4_9, R.drawable.new_filter_flower_type4_10,
			R.drawable.new_filter_flower_type4_11, R.drawable.new_filter_flower_type4_12, R.drawable.new_filter_flower_type4_13,
			R.drawable.new_filter_flower_type4_14, R.drawable.new_filter_flower_type4_15};

	private final int[] flowerType5 = new int[] { R.drawable.new_filter_flower_type5_1,
			R.drawable.new_filter_flower_type5_2, R.drawable.new_filter_flower_type5_3, R.drawable.new_filter_flower_type5_4,
			R.drawable.new_filter_flower_type5_5, R.drawable.new_filter_flower_type5_6, R.drawable.new_filter_flower_type5_7,
			R.drawable.new_filter_flower_type5_8, R.drawable.new_filter_flower_type5_9, R.drawable.new_filter_flower_type5_10,
			R.drawable.new_filter_flower_type5_11, R.drawable.new_filter_flower_type5_12, R.drawable.new_filter_flower_type5_13,
			R.drawable.new_filter_flower_type5_4, R.drawable.new_filter_flower_type5_15};

	private final int[] flowerType6 = new int[] { R.drawable.new_filter_flower_type6_1,
			R.drawable.new_filter_flower_type6_2, R.drawable.new_filter_flower_type6_3, R.drawable.new_filter_flower_type6_4,
			R.drawable.new_filter_flower_type6_5};

	private final int[] flowerType7 = new int[] { R.drawable.new_filter_flower_type7_1,
			R.drawable.new_filter_flower_type7_2, R.drawable.new_filter_flower_type7_3, R.drawable.new_filter_flower_type7_4,
			R.drawable.new_filter_flower_type7_5};

	private final int[] footprint = new int[] { R.drawable.new_filter_footprint_1,
			R.drawable.new_filter_footprint_2, R.drawable.new_filter_footprint_3, R.drawable.new_filter_footprint_4,
			R.drawable.new_filter_footprint_5, R.drawable.new_filter_footprint_6, R.drawable.new_filter_footprint_7,
			R.drawable.new_filter_footprint_8, R.drawable.new_filter_footprint_9, R.drawable.new_filter_footprint_10,
			R.drawable.new_filter_footprint_11, R.drawable.new_filter_footprint_12, R.drawable.new_filter_footprint_13,
			R.drawable.new_filter_footprint_14, R.drawable.new_filter_footprint_15};

	private final int[] heartType1 = new int[] { R.drawable.new_filter_heart_type1_1,
			R.drawable.new_filter_heart_type1_2, R.drawable.new_filter_heart_type1_3, R.drawable.new_filter_heart_type1_4,
			R.drawable.new_filter_heart_type1_5, R.drawable.new_filter_heart_type1_6, R.drawable.new_filter_heart_type1_7,
			R.drawable.new_filter_heart_type1_7, R.drawable.new_filter_heart_type1_8, R.drawable.new_filter_heart_type1_9,
			R.drawable.new_filter_heart_type1_10, R.drawable.new_filter_heart_type1_11, R.drawable.new_filter_heart_type1_12,
			R.drawable.new_filter_heart_type1_13, R.drawable.new_filter_heart_type1_14, R.drawable.new_filter_heart_type1_15};

	private final int[] heartType2 = new int[] { R.drawable.new_filter_heart_type2_1,
			R.drawable.new_filter_heart_type2_2, R.drawable.new_filter_heart_type2_3, R.drawable.new_filter_heart_type2_4,
			R.drawable.new_filter_heart_type2_5, R.drawable.new_filter_heart_type2_6, R.drawable.new_filter_heart_type2_7,
			R.drawable.new_filter_heart_type2_7, R.drawable.new_filter_heart_type2_8, R.drawable.new_filter_heart_type2_9,
			R.drawable.new_filter_heart_type2_10, R.drawable.new_filter_heart_type2_11, R.drawable.new_filter_heart_type2_12,
			R.drawable.new_filter_heart_type2_13, R.drawable.new_filter_heart_type2_14, R.drawable.new_filter_heart_type2_15};

	private final int[] heartType3 = new int[] { R.drawable.new_filter_heart_type3_1,
			R.drawable.new_filter_heart_type3_2, R.drawable.new_filter_heart_type3_3, R.drawable.new_filter_heart_type3_4,
			R.drawable.new_filter_heart_type3_5, R.drawable.new_filter_heart_type3_6, R.drawable.new_filter_heart_type3_7,
			R.drawable.new_filter_heart_type3_7, R.drawable.new_filter_heart_type3_8, R.drawable.new_filter_heart_type3_9,
			R.drawable.new_filter_heart_type3_10, R.drawable.new_filter_heart_type3_11, R.drawable.new_filter_heart_type3_12,
			R.drawable.new_filter_heart_type3_13, R.drawable.new_filter_heart_type3_14, R.drawable.new_filter_heart_type3_15};

	private final int[] pentagon = new int[] { R.drawable.new_filter_pentagon_1,
			R.drawable.new_filter_pentagon_2, R.drawable.new_filter_pentagon_3, R.drawable.new_filter_pentagon_4,
			R.drawable.new_filter_pentagon_5, R.drawable.new_filter_pentagon_6, R.drawable.new_filter_pentagon_7,
			R.drawable.new_filter_pentagon_8, R.drawable.new_filter_pentagon_9, R.drawable.new_filter_pentagon_10,
			R.drawable.new_filter_pentagon_11, R.drawable.new_filter_pentagon_12, R.drawable.new_filter_pentagon_13,
			R.drawable.new_filter_pentagon_14, R.drawable.new_filter_pentagon_15};

	private final int[] pentagonAlt = new int[] { R.drawable.new_filter_pentagon_1, R.drawable.new_filter_pentagon_2, R.drawable.new_filter_pentagon_3,
			R.drawable.new_filter_pentagon_4, R.drawable.new_filter_pentagon_5, R.drawable.new_filter_pentagon_6, R.drawable.new_filter_pentagon_7,
			R.drawable.new_filter_pentagon_8, R.drawable.new_filter_pentagon_9, R.drawable.new_filter_pentagon_10, R.drawable.new_filter_pentagon_11,
			R.drawable.new_filter_pentagon_12, R.drawable.new_filter_pentagon_13, R.drawable.new_filter_pentagon_14, R.drawable.new_filter_pentagon_15};

	private final int[] polygonType1 = new int[] { R.drawable.new_filter_polygon_type1_1,
			R.drawable.new_filter_polygon_type1_2, R.drawable.new_filter_polygon_type1_3, R.drawable.new_filter_polygon_type1_4,
			R.drawable.new_filter_polygon_type1_5, R.drawable.new_filter_polygon_type1_6, R.drawable.new_filter_polygon_type1_7,
			R.drawable.new_filter_polygon_type1_8, R.drawable.new_filter_polygon_type1_9, R.drawable.new_filter_polygon_type1_10,
			R.drawable.new_filter_polygon_type1_11, R.drawable.new_filter_polygon_type1_12, R.drawable.new_filter_polygon_type1_13,
			R.drawable.new_filter_polygon_type1_14, R.drawable.new_filter_polygon_type1_15};

	private final int[] polygonType2 = new int[] { R.drawable.new_filter_polygon_type2_1,
			R.drawable.new_filter_polygon_type2_2, R.drawable.new_filter_polygon_type2_3, R.drawable.new_filter_polygon_type2_4,
			R.drawable.new_filter_polygon_type2_5};

	private final int[] starType1 = new int[] { R.drawable.new_filter_star_type1_1,
			R.drawable.new_filter_star_type1_2, R.drawable.new_filter_star_type1_3, R.drawable.new_filter_star_type1_4,
			R.drawable.new_filter_star_type1_5, R.drawable.new_filter_star_type1_6, R.drawable.new_filter_star_type1_7,
			R.drawable.new_filter_star_type1_8, R.drawable.new_filter_star_type1_9, R.drawable.new_filter_star_type1_10,
			R.drawable.new_filter_star_type1_11,R.drawable.new_filter_star_type1_12, R.drawable.new_filter_star_type1_13,
			R.drawable.new_filter_star_type1_14, R.drawable.new_filter_star_type1_15};

	private final int[] starType2 = new int[] { R.drawable.new_filter_star_type2_1,
			R.drawable.new_filter_star_type2_2, R.drawable.new_filter_star_type2_3, R.drawable.new_filter_star_type2_4,
			R.drawable.new_filter_star_type2_5, R.drawable.new_filter_star_type2_6, R.drawable.new_filter_star_type2_7,
			R.drawable.new_filter_star_type2_8, R.drawable.new_filter_star_type2_9, R.drawable.new_filter_star_type2_10,
			R.drawable.new_filter_star_type2_11, R.drawable.new_filter_star_type2_12, R.drawable.new_filter_star_type2_13,
			R.drawable.new_filter_star_type2_14, R.drawable.new_filter_star_type2_15};

	private final int[] starType3 = new int[] { R.drawable.new_filter_star_type3_1,
			R.drawable.new_filter_star_type3_2, R.drawable.new_filter_star_type3_3, R.drawable.new_filter_star_type3_4,
			R.drawable.new_filter_star_type3_5};

	private final int[] starType4 = new int[] { R.drawable.new_filter_star_type4_1,
			R.drawable.new_filter_star_type4_2, R.drawable.new_filter_star_type4_3, R.drawable.new_filter_star_type4_4,
			R.drawable.new_filter_star_type4_5};

	private final int[] umbrella = new int[] { R.drawable.new_filter_umbrella_1,
			R.drawable.new_filter_umbrella_2, R.drawable.new_filter_umbrella_3, R.drawable.new_filter_umbrella_4,
			R.drawable.new_filter_umbrella_5, R.drawable.new_filter_umbrella_6, R.drawable.new_filter_umbrella_7,
			R.drawable.new_filter_umbrella_8, R.drawable.new_filter_umbrella_9, R.drawable.new_filter_umbrella_10,
			R.drawable.new_filter_umbrella_11,R.drawable.new_filter_umbrella_12, R.drawable.new_filter_umbrella_13,
			R.drawable.new_filter_umbrella_14, R.drawable.new_filter_umbrella_15};

	/**
	 * Delegates to Object.clone. The class implements neither listener interface as Cloneable, so
	 * this throws CloneNotSupportedException.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * equals and hashCode keep Object identity, so two listeners are equal only if they are the
	 * same instance.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing activity.shapeUndoRequested switches onTouch to the stamping branch. The clicked cell's width
		// later sets the spacing range for stamps placed while dragging.
		activity.shapeUndoRequested = false;
		itemWidth = view.getWidth();
		selectedIndex = position;
		// The image view gets no touches from this listener until a cell is clicked. Later clicks
		// just set the same listener again.
		imageView.setOnTouchListener(this);
	}

	/**
	 * Scans a square of (2·stampRadius + 1)² points around (x, y) row by row and restores only
	 * those strictly inside the circle. For example, with x = 100, y = 50 and radius 30, it scans
	 * columns 70 to 130 and rows 20 to 80, which is 61 × 61 points.
	 */
	private void brushAt(float x, float y) {

		// The int casts truncate toward zero. x = 100.7 gives left 70 and right 130, while x =
		// −10.5 gives left −40, not −41.
		left = (int) (x - stampRadius);
		right = (int) (x + stampRadius);
		top = (int) (y - stampRadius);
		bottom = (int) (y + stampRadius);

		// j is the column and k the row. With no loop condition, the only exit is the break after
		// the last row.
		for (int j = left, k = top; true;) {

			// imageWidth and imageHeight are set only on ACTION_DOWN while activity.previewBitmap is non-null.
			// Until then they are 0, and every point is skipped here.
			if (j < 0 || j >= imageWidth || k < 0 || k >= imageHeight) {
				// do nothing
			} else {
				// calculate distance of current point from
				// center point
				int dx = (int) (x - j);
				// dx and dy are truncated before squaring. With x = 100.7 and j = 70, dx is 30,
				// not 30.7, which moves the circle edge by up to a pixel.
				int dy = (int) (y - k);
				// Comparing squared distances against the squared radius avoids a square root for
				// each point.
				int distance = dx * dx + dy * dy;

				// compute square of radius
				int radiusSquare = (int) (stampRadius * stampRadius);

				// The strict comparison leaves out points exactly on the radius. Point (130, 50)
				// from center (100, 50) gives 900, which is not below 900, so it stays unchanged.
				if (distance < radiusSquare) {
					if (activity.useFilterMask && activity.sourceBitmap != null && activity.previewBitmap != null) {
						// setPixel writes into activity.previewBitmap in place, so activity.previewBitmap must be mutable,
						// and the source bitmap must cover every in-range point or getPixel
						// throws. Bitmaps made by composite are mutable. Pixels come from
						// activity.sourceBitmap when activity.useFilterMask is set and both bitmaps are non-null,
						// otherwise from activity.filteredBitmap.
						activity.previewBitmap.setPixel(j, k,
								activity.sourceBitmap.getPixel(j, k));
					} else {
						// With neither source bitmap usable, the point is left as it was.
						if (activity.previewBitmap != null && activity.filteredBitmap != null) {
							activity.previewBitmap.setPixel(j, k,
									activity.filteredBitmap.getPixel(j, k));
						}
					}
				}
			}
			// Advancing past right wraps to the next row. After bottom the square is finished and
			// the result is shown once, not once per pixel.
			j++;

			if (j > right) {
				j = left;
				k++;

				if (k > bottom) {
					// Only the brushed rectangle is invalidated, so only that region is redrawn
					// rather than the whole view.
					activity.userImage.setImageBitmap(activity.previewBitmap);
					activity.userImage.invalidate(left, top, right, bottom);
					break;
				}
			}
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Returning false leaves the event unconsumed, so it goes on to the view's own
		// onTouchEvent and neither mode runs.
		if (activity.filterMode) {
			return false;
		} else if (activity.shapeUndoRequested) {
			// View coordinates are used directly as bitmap pixel coordinates. A bitmap drawn
			// scaled in the view would be brushed at the wrong place.
			float x = (motionEvent.getX());
			float y = (motionEvent.getY());
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The size is refreshed on each touch down, so a gesture brushes within whatever
				// activity.previewBitmap holds when it starts.
				if (activity.previewBitmap != null) {
					imageHeight = activity.previewBitmap.getHeight();
					imageWidth = activity.previewBitmap.getWidth();
				}
				brushAt(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				brushAt(x, y);
				break;
			// Up, cancel and other actions do nothing in brush mode.
			default:
				break;
			}
		} else {
			switch (motionEvent.getAction()) {

			case MotionEvent.ACTION_DOWN: // single touch
				float x = motionEvent.getX();
				float y = motionEvent.getY();
				// Touch down always stamps once and makes this point the origin for the drag
				// spacing.
				lastTouchX = x;
				lastTouchY = y;
				stampAt(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				int newX = (int) motionEvent.getX();
				int newY = (int) motionEvent.getY();
				curX = newX;
				curY = newY;
				// Straight-line distance in pixels from the last stamp to the current point.
				float distance = (float) Math
						.sqrt(Math.pow(curX - lastTouchX, 2)
								+ Math.pow(curY - lastTouchY, 2));
				// factor is redrawn for each move event and falls in [0, 2·itemWidth).
				// Random.nextInt needs a positive bound, so itemWidth must be at least 1.
				int factor = new Random().nextInt(itemWidth * 2);
				// Example with itemWidth 120: factor ranges over 0..239 and must exceed 30 (120 /
				// 4, integer division). At a distance of 100 px, a stamp is placed for factor
				// 31..100, which is 70 of 240 draws, so stamps thin out randomly along a stroke.
				if (factor > (itemWidth / 4) && distance >= factor) {
					stampAt(newX, newY);
					// Update current variable location
					lastTouchX = newX;
					lastTouchY = newY;
				}
				break;
			default:
				break;
			}
		}
		// Consuming the event keeps later move events of the gesture coming to this listener.
		return true;
	}

	/**
	 * Maps the grid position to its stamp set. Touch-down coordinates arrive as floats and drag
	 * coordinates as truncated ints, and both are truncated to ints here.
	 */
	private void stampAt(float x, float y) {
		switch (selectedIndex) {
		case 0:
			placeStamp(heartType2, heartType2.length, (int) x, (int) y);
			break;
		case 1:
			placeStamp(starType1, starType1.length, (int) x, (int) y);
			break;
		case 2:
			placeStamp(heartType1, heartType1.length, (int) x, (int) y);
			break;
		case 3:
			placeStamp(circleType1, circleType1.length, (int) x, (int) y);
			break;
		case 4:
			placeStamp(pentagon, pentagon.length, (int) x, (int) y);
			break;
		case 5:
			placeStamp(heartType3, heartType3.length, (int) x, (int) y);
			break;
		case 6:
			placeStamp(circleType2, circleType2.length, (int) x, (int) y);
			break;
		case 7:
			placeStamp(flowerType7, flowerType7.length, (int) x, (int) y);
			break;
		case 8:
			placeStamp(starType3, starType3.length, (int) x, (int) y);
			break;
		case 9:
			placeStamp(circleType3, circleType3.length, (int) x, (int) y);
			break;
		case 10:
			placeStamp(butterfly, butterfly.length, (int) x, (int) y);
			break;
		case 11:
			placeStamp(flowerType1, flowerType1.length, (int) x, (int) y);
			break;
		case 12:
			placeStamp(starType2, starType2.length, (int) x, (int) y);
			break;
		case 13:
			placeStamp(flowerType2, flowerType2.length, (int) x, (int) y);
			break;
		case 14:
			placeStamp(pentagonAlt, pentagonAlt.length, (int) x, (int) y);
			break;
		case 15:
			placeStamp(flowerType3, flowerType3.length, (int) x, (int) y);
			break;
		case 16:
			placeStamp(chilli, chilli.length, (int) x, (int) y);
			break;
		case 17:
			placeStamp(flowerType4, flowerType4.length, (int) x, (int) y);
			break;
		case 18:
			placeStamp(polygonType1, polygonType1.length, (int) x, (int) y);
			break;
		case 19:
			placeStamp(flowerType5, flowerType5.length, (int) x, (int) y);
			break;
		case 20:
			placeStamp(footprint, footprint.length, (int) x, (int) y);
			break;
		case 21:
			placeStamp(polygonType2, polygonType2.length, (int) x, (int) y);
			break;
		case 22:
			placeStamp(flowerType6, flowerType6.length, (int) x, (int) y);
			break;
		case 23:
			placeStamp(starType4, starType4.length, (int) x, (int) y);
			break;
		case 24:
			placeStamp(umbrella, umbrella.length, (int) x, (int) y);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes one random drawable from the set, scales it, screen-blends it onto a chosen base
	 * bitmap, and stores the result in activity.previewBitmap.
	 */
	private void placeStamp(int[] imagesIds, int size, int x, int y) {
		// size bounds the random index, so it must be positive and no larger than
		// imagesIds.length. Every caller passes the array's own length.
		int orientationIndex = new Random().nextInt(size);
		Bitmap stamp = BitmapFactory.decodeResource(resources,
				imagesIds[orientationIndex]);
		// Example: with activity.bokehSize 80, every stamp becomes 80 × 80 pixels whatever its
		// drawable size.
		int stampSize = activity.bokehSize;
		// Scaled to a square activity.bokehSize × activity.bokehSize whatever the drawable's shape, so non-square
		// art is stretched. activity.bokehSize must be positive.
		stamp = Bitmap.createScaledBitmap(stamp, stampSize, stampSize, true);
		// The branches are tried in order, and the first whose flag is set and whose source is
		// non-null wins. Each branch clears its flag, so only the first stamp afterwards starts
		// from activity.backupBitmap, activity.filteredBitmap or activity.sourceBitmap. Every later stamp layers onto activity.previewBitmap.
		if (activity.bokehFilterEnabled && activity.backupBitmap != null) {
			// The first stamp after the bokeh flag is set builds on activity.backupBitmap.
			// Clearing the flag sends later stamps to another branch.
			activity.previewBitmap = composite(activity.backupBitmap, stamp, x, y);
			activity.bokehFilterEnabled = false;
			Log.i("tester", "applyScreenMode is bokeh first time");
		} else if (activity.filterEnabled && activity.filteredBitmap != null) {
			Log.i("tester", "applyScreenMode if filter");
			activity.previewBitmap = composite(activity.filteredBitmap, stamp, x, y);
			// Making the filter view unclickable also blocks the activity.sourceBitmap branch below, which
			// requires it to be clickable.
			activity.findViewById(R.id.filter).setClickable(false);
			activity.filterEnabled = false;
		} else if (activity.bokehShapeEnabled && activity.sourceBitmap != null
				&& activity.findViewById(R.id.filter).isClickable()) {
			Log.i("tester", "applyScreenMode else if");
			activity.previewBitmap = composite(activity.sourceBitmap, stamp, x, y);
			activity.bokehShapeEnabled = false;
		} else {
			// Falls back to stamping onto the existing activity.previewBitmap. composite needs a non-null
			// bottom.
			activity.previewBitmap = composite(activity.previewBitmap, stamp, x, y);
		}
		// Only a non-null result is shown, and only then are activity.canUndo and activity.useShapeMask updated.
		if (activity.previewBitmap != null) {
			// Each stamp that produces a bitmap sets activity.canUndo and clears
			// activity.useShapeMask.
			activity.canUndo = true;
			activity.useShapeMask = false;
			imageView.setImageBitmap(activity.previewBitmap);
			// The surrounding container is invalidated as well as the image view being given the
			// new bitmap.
			activity.imageRelative.invalidate();
		}
	}

	/**
	 * Builds a new bitmap with bottom's width, height and config, copies bottom into it, and draws
	 * top over it with screen blending.
	 */
	public Bitmap composite(Bitmap bottom, Bitmap top, int x, int y) {
		Bitmap composite = Bitmap.createBitmap(bottom.getWidth(),
				bottom.getHeight(), bottom.getConfig());
		Canvas canvas = new Canvas(composite);

		// An identity matrix with no paint copies bottom pixel for pixel at the origin.
		canvas.drawBitmap(bottom, new Matrix(), null);
		// The stamp's top-left corner sits at (x, y), so it extends right and down from the touch
		// point. Parts past the canvas edge are clipped.
		canvas.drawBitmap(top, x, y, paint);
		// A fresh bitmap comes back on each call and bottom is left unchanged.
		// activity.backupBitmap, activity.filteredBitmap and activity.sourceBitmap therefore keep
		// their content as bases for later stamps.
		return composite;
	}
}
