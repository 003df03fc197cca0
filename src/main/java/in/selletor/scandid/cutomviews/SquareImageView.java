/*
 * ImageView that measures itself square when its width is exact and its height is not, and
 * otherwise uses ImageView's own measuring.
 */
package in.selletor.scandid.cutomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An exact width of 300 with an AT_MOST height of 200 gives 300×200, and with an UNSPECIFIED
     * height gives 300×300.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthType = MeasureSpec.getMode(widthMeasureSpec);
        int heightType = MeasureSpec.getMode(heightMeasureSpec);
        if (widthType == MeasureSpec.EXACTLY && heightType != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width;
            if (heightType == MeasureSpec.AT_MOST) {
                height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
