package in.selletor.scandid.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * Shape drawing the given colors side by side along a horizontal line
 */
public class ColorsShape extends Shape {

	private float mStrokeWidth;
	private int[] mColors;

	/**
	 * Create a new shape
	 * 
	 * @param strokeWidth stroke width to use in pixels
	 * @param colors colors to display
	 */
	public ColorsShape(float strokeWidth, int[] colors) {
		mStrokeWidth = strokeWidth;
		mColors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Each color gets an equal share of the width. With 4 colors each segment is 0.25 of the
		// width, so a 400 px shape gives 100 px per color.
		float incrementBound = 1.f / mColors.length;

		paint.setStrokeWidth(mStrokeWidth);

		int currentIndex = 0;
		for (int currentColor : mColors) {
			paint.setColor(currentColor);
			// The pre-increment makes each segment end where the next starts, so the segments
			// touch without gaps. Lines run along the vertical center.
			canvas.drawLine(getWidth() * currentIndex * incrementBound, getHeight() / 2, getWidth() * ++currentIndex
					* incrementBound, getHeight() / 2, paint);
		}
	}

	/** Retrieves the colors currently used. **/
	public int[] getColors() {
		return mColors;
	}

	/** Retrieves the stroke width currently used. **/
	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	/**
	 * Sets the colors to use
	 * 
	 * @param indeterminateColors colors
	 */
	public void setColors(int[] indeterminateColors) {
		mColors = indeterminateColors;
	}

	/**
	 * Sets the stroke width to use
	 * 
	 * @param strokeWidth width in pixels
	 */
	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
	}
}
