// Stand-in for MPAndroidChart (not served here): a small line chart view. It draws the line data it is given
// the one way its only caller sets it up (cubic lines filled down to the fill formatter's position, no circles,
// values written above the points and not clipped), the x axis at the bottom and the left y axis (not
// inverted) with their labels and grid lines, and the description; no borders and no legend. A tap selects
// the nearest point and tells the listener. It does not zoom or pan.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept for callers; only the left axis is drawn. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept for callers; the legend is not drawn. */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Values are never clipped to the content area. */
    public void setClipValuesToContent(boolean clip) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** No border is drawn. */
    public void setDrawBorders(boolean draw) {
    }

    /** Taps always select. */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * The chart never drags, scales or zooms, so these four calls change nothing, unlike
     * MPAndroidChart, where dragging and scaling are on by default.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        postInvalidate();
    }

    /**
     * Ranges are measured again on every draw, so a redraw is all this needs, whereas
     * MPAndroidChart recalculates here and waits for invalidate() to redraw.
     */
    public void notifyDataSetChanged() {
        postInvalidate();
    }

    /** Draws the lines in from the left over durationX ms while they rise over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        animX.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        animY.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animX.start();
        animY.start();
    }

    private LineDataSet set(int index) {
        return (LineDataSet) data.getDataSetByIndex(index);
    }

    /** The value range drawn, and the content area inside the labels. */
    private boolean measure() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            for (Entry e : set(i).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return false;
        }
        // Without an axis minimum or maximum the range is exactly the data's, while MPAndroidChart
        // adds its top and bottom space percentages to the y range.
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (!Float.isNaN(axisLeft.getAxisMaximum())) {
            yMax = axisLeft.getAxisMaximum();
        }
        if (xMax == xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float labelWidth = Math.max(paint.measureText(axisLeft.getFormattedLabel(yMin)),
                paint.measureText(axisLeft.getFormattedLabel(yMax)));
        float textHeight = paint.getTextSize();
        content.set(getPaddingLeft() + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? labelWidth : 0) + 8 * density,
                getPaddingTop() + textHeight + 8 * density,
                getWidth() - getPaddingRight() - 16 * density,
                getHeight() - getPaddingBottom() - textHeight * 1.5f - 8 * density);
        return content.width() > 0 && content.height() > 0;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!measure()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawAxes(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, set(i));
        }
        drawHighlight(canvas);
        paint.setStyle(Paint.Style.FILL);
        float baseline = getHeight() - getPaddingBottom() - paint.getTextSize() / 2;
        if (description != null && description.isEnabled() && description.getText() != null) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, baseline, paint);
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStrokeWidth(density);
        float textHeight = paint.getTextSize();
        if (xAxis.isEnabled()) {
            int count = xAxis.getLabelCount();
            float lastLabelX = -Float.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                float value = xMin + (xMax - xMin) * i / (count - 1);
                float x = px(value);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled() && x - lastLabelX >= xAxis.mLabelWidth) {
                    paint.setColor(xAxis.getTextColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xAxis.getFormattedLabel(value), x, content.bottom + textHeight + 4 * density, paint);
                    lastLabelX = x;
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled()) {
            int count = axisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                // Labels sit at exactly count even steps from the range's start to its end, which
                // MPAndroidChart does only when the label count is forced; otherwise it rounds to
                // readable steps.
                float value = yMin + (yMax - yMin) * i / (count - 1);
                float y = py(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    paint.setColor(axisLeft.getTextColor());
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(axisLeft.getFormattedLabel(value), content.left - 4 * density, y + textHeight / 3, paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
            if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, py(0), content.right, py(0), paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        int count = (int) Math.ceil(values.size() * phaseX);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = px(values.get(i).getX());
            ys[i] = py(values.get(i).getY() * phaseY);
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            // Control points lie a third of the way along each gap at the two points' own heights,
            // whereas MPAndroidChart's cubic mode also weighs the neighbouring points by the set's
            // cubic intensity, so the curves differ in shape.
            float dx = (xs[i] - xs[i - 1]) / 3;
            line.cubicTo(xs[i - 1] + dx, ys[i - 1], xs[i] - dx, ys[i], xs[i], ys[i]);
        }
        float fillY = set.getFillFormatter().getFillLinePosition(set, this);
        Path fill = new Path(line);
        fill.lineTo(xs[count - 1], py(fillY));
        fill.lineTo(xs[0], py(fillY));
        fill.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getFillColor());
        paint.setAlpha(set.getFillAlpha());
        canvas.drawPath(fill, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Value text is always dark grey, with a whole number or one decimal, ignoring the set's
        // value formatter, text colour and size, which MPAndroidChart uses.
        for (int i = 0; i < count; i++) {
            float y = values.get(i).getY();
            String text = y == Math.round(y) ? String.valueOf(Math.round(y)) : String.format("%.1f", y);
            canvas.drawText(text, xs[i], ys[i] - 5 * density, paint);
        }
    }

    private Entry highlighted() {
        if (highlight == null || data == null || data.getDataSetByIndex(highlight.getDataSetIndex()) == null) {
            return null;
        }
        for (Entry e : set(highlight.getDataSetIndex()).getValues()) {
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }

    private void drawHighlight(Canvas canvas) {
        Entry e = highlighted();
        if (e != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(set(highlight.getDataSetIndex()).getHighLightColor());
            canvas.drawLine(px(e.getX()), content.top, px(e.getX()), content.bottom, paint);
            canvas.drawLine(content.left, py(e.getY()), content.right, py(e.getY()), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Entry nearest = null;
        int nearestSet = -1;
        if (measure()) {
            // The nearest point is chosen by screen x alone, over all sets, with no limit on
            // distance, whereas MPAndroidChart also weighs y and ignores taps beyond its maximum
            // highlight distance.
            float best = Float.MAX_VALUE;
            for (int i = 0; i < data.getDataSetCount(); i++) {
                for (Entry e : set(i).getValues()) {
                    float d = Math.abs(px(e.getX()) - event.getX());
                    if (d < best) {
                        best = d;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
        }
        if (nearest == null || nearest == highlighted()) {
            highlight = null;
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(nearest.getX(), nearestSet);
            if (selectedListener != null) {
                selectedListener.onValueSelected(nearest, highlight);
            }
        }
        invalidate();
        return true;
    }
}
