// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves.
// Small working replacement: a view that keeps the LineData it is given and draws each set as a
// line (straight or cubic) through its points scaled to the view, with circles, value labels,
// left/right axis labels, x-axis labels from the axis formatter, grid lines and the description;
// the no-data text when there is nothing to draw; animateX sweeps the drawing in from the left.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A View that draws the LineData it holds. onDraw takes the x and y range of every entry and
 * leaves padding for the enabled axes' labels. It then draws the labels, grid lines and a base
 * line, then each set as a path with circles and optional value labels. The sets are clipped to
 * the part that animateX has swept in so far.
 */
public class LineChart extends View {

    /**
     * This fixed count gives five labels per axis, spaced evenly across the data range. The
     * library instead works out rounded label intervals.
     */
    private static final int LABEL_COUNT = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat numberFormat = new DecimalFormat("#.##");
    private LineData data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDescription(String text) {
        description = text;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private String format(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : numberFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = Utils.convertDpToPixel(10f);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1f);
        if (data == null || data.getEntryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (yMax == yMin) {
            yMin -= 1f;
            yMax += 1f;
        }
        float pad = Utils.convertDpToPixel(8f);
        float left = pad + (axisLeft.isEnabled() ? paint.measureText(format(axisLeft, yMax)) + pad : 0f);
        float right = getWidth() - pad - (axisRight.isEnabled() ? paint.measureText(format(axisRight, yMax)) + pad : 0f);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = pad + (xAxis.isEnabled() && !xBottom ? textSize + pad : 0f);
        float bottom = getHeight() - pad - textSize - (xAxis.isEnabled() && xBottom ? textSize + pad : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        // axes, labels and grid lines
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i <= LABEL_COUNT; i++) {
            float yValue = yMin + (yMax - yMin) * i / LABEL_COUNT;
            float y = bottom - (bottom - top) * i / LABEL_COUNT;
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format(axisLeft, yValue), left - pad, y + textSize / 3f, paint);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(left, y, right, y, paint);
                }
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(format(axisRight, yValue), right + pad, y + textSize / 3f, paint);
            }
            if (xAxis.isEnabled() && (xMax > xMin || i == 0)) {
                float xValue = xMin + (xMax - xMin) * i / LABEL_COUNT;
                float x = xMax > xMin ? left + (right - left) * i / LABEL_COUNT : (left + right) / 2f;
                paint.setTextAlign(i == 0 && xMax > xMin ? Paint.Align.LEFT : i == LABEL_COUNT ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(format(xAxis, xValue), x, xBottom ? bottom + pad + textSize : top - pad, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
            }
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        // the data sets, swept in from the left while animateX runs
        canvas.save();
        canvas.clipRect(0, 0, left + (right - left) * phaseX + pad, getHeight());
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            path.reset();
            float prevX = 0f, prevY = 0f;
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                float x = xMax > xMin ? left + (right - left) * (e.getX() - xMin) / (xMax - xMin) : (left + right) / 2f;
                float y = bottom - (bottom - top) * (e.getY() - yMin) / (yMax - yMin);
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Both control points sit at the horizontal midpoint between neighbouring
                    // points. The library shapes cubic curves with an adjustable cubic intensity,
                    // which this stub lacks.
                    float midX = (prevX + x) / 2f;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth());
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            float radius = Utils.convertDpToPixel(4f);
            for (Entry e : values) {
                float x = xMax > xMin ? left + (right - left) * (e.getX() - xMin) / (xMax - xMin) : (left + right) / 2f;
                float y = bottom - (bottom - top) * (e.getY() - yMin) / (yMax - yMin);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, radius / 2f, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(numberFormat.format(e.getY()), x, y - radius - pad / 2f, paint);
                }
            }
        }
        canvas.restore();

        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }
}
