// Stand-in for MPAndroidChart's PieChart (not served by any registry): written from the app's
// callers (SdcardStorageFragment, CloudStorageFragment); only the members they call, plus the tap
// listener and getData(). It draws the slices in proportion to their values with the data set's
// colours, the hole with its transparent ring and the centre text, and reports taps on slices.
// The setters that only tune looks it does not draw (legend, rotation by drag, friction, slice
// space) just store; the animate calls redraw at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A pie (or, with the hole, a doughnut) chart view, usable in layouts.
 * Angles are in degrees, clockwise from three o'clock; the first slice starts at the rotation angle.
 * Radii of the hole and of the transparent ring are percentages of the pie's radius; sizes and
 * offsets are in dp.
 */
public class PieChart extends View {

    private PieData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private final Legend legend = new Legend();
    private Description description;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private boolean usePercentValues = false;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTapEnabled = true;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private float extraLeft, extraTop, extraRight, extraBottom;

    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private final int holeColor = Color.WHITE;
    private float transparentCircleRadiusPercent = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private final int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;

    private String noDataText = "No data";

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    // pie geometry of the last layout, used by both drawing and taps
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- data and selection ----

    public void setData(PieData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Highlights the first of the given values, or none for null or an empty array. */
    public void highlightValues(Highlight[] highs) {
        // Only one slice is kept highlighted here, unlike MPAndroidChart, whose highlightValues
        // highlights every value in the array.
        highlight = (highs == null || highs.length == 0) ? null : highs[0];
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    // ---- looks ----

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraLeft = left;
        this.extraTop = top;
        this.extraRight = right;
        this.extraBottom = bottom;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text == null ? "" : text;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    // ---- drawing ----

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getEntryCount() > 0;
    }

    private void computeGeometry() {
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);
        viewPortHandler.getContentRect().set(left, top, right, bottom);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
    }

    /** Sweep of each slice in degrees; slices with no positive value get none. */
    private float[] sweeps(PieDataSet set) {
        float sum = set.getValueSum();
        float[] out = new float[set.getEntryCount()];
        for (int i = 0; i < out.length; i++) {
            float v = Math.max(0f, set.getEntryForIndex(i).getValue());
            out[i] = sum > 0f ? v / sum * 360f : 0f;
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeGeometry();

        if (!hasData()) {
            if (noDataText.length() > 0) {
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setTextSize(dp(12f));
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        if (radius <= 0f) {
            return;
        }

        PieDataSet set = data.getDataSet();
        float[] sweeps = sweeps(set);

        // slices
        float angle = rotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0f) {
                float r = radius;
                if (highlight != null && (int) highlight.getX() == i) {
                    r += dp(set.getSelectionShift());
                }
                oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweeps[i], true, slicePaint);
            }
            angle += sweeps[i];
        }

        // hole with its transparent ring
        if (drawHole) {
            float ringRadius = radius * transparentCircleRadiusPercent / 100f;
            float holeRadius = radius * holeRadiusPercent / 100f;
            if (ringRadius > holeRadius) {
                holePaint.setColor(transparentCircleColor);
                holePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, ringRadius, holePaint);
            }
            holePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeRadius, holePaint);
        }

        // value labels, midway across each slice
        if (set.isDrawValuesEnabled()) {
            IValueFormatter formatter = set.getValueFormatter();
            float sum = set.getValueSum();
            float inner = drawHole ? radius * holeRadiusPercent / 100f : 0f;
            float labelRadius = (inner + radius) / 2f;
            textPaint.setTypeface(data.getValueTypeface() != null ? data.getValueTypeface() : Typeface.DEFAULT);
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            angle = rotationAngle;
            for (int i = 0; i < sweeps.length; i++) {
                if (sweeps[i] > 0f) {
                    PieEntry e = set.getEntryForIndex(i);
                    float value = usePercentValues && sum > 0f ? e.getValue() / sum * 100f : e.getValue();
                    String label = formatter != null
                            ? formatter.getFormattedValue(value, e, 0, viewPortHandler)
                            : String.valueOf(value);
                    double mid = Math.toRadians(angle + sweeps[i] / 2f);
                    float x = centerX + (float) (labelRadius * Math.cos(mid));
                    float y = centerY + (float) (labelRadius * Math.sin(mid));
                    canvas.drawText(label, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                }
                angle += sweeps[i];
            }
        }

        // centre text, shrunk to fit the hole (or the pie) when too wide
        if (drawCenterText && centerText.length() > 0) {
            // A centre text that is too wide is shrunk onto one line here, unlike MPAndroidChart,
            // which lays it out with a StaticLayout and wraps it over several lines within the
            // hole.
            String text = centerText.toString();
            float room = 2f * (drawHole ? radius * holeRadiusPercent / 100f : radius) * 0.9f;
            textPaint.setTypeface(centerTextTypeface != null ? centerTextTypeface : Typeface.DEFAULT);
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(centerTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float width = textPaint.measureText(text);
            if (width > room && width > 0f) {
                textPaint.setTextSize(textPaint.getTextSize() * room / width);
            }
            canvas.drawText(text, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                tapAt(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return true;
        }
    }

    /** Selects the slice under (x, y), or nothing for a point outside the pie or in its hole. */
    private void tapAt(float x, float y) {
        computeGeometry();
        PieDataSet set = data.getDataSet();
        int index = -1;

        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float inner = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (distance <= radius && distance >= inner) {
            float tapAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float fromStart = ((tapAngle - rotationAngle) % 360f + 360f) % 360f;
            float[] sweeps = sweeps(set);
            float end = 0f;
            for (int i = 0; i < sweeps.length; i++) {
                end += sweeps[i];
                if (sweeps[i] > 0f && fromStart < end) {
                    index = i;
                    break;
                }
            }
        }

        // Tapping the slice that is already highlighted selects it again and calls onValueSelected
        // once more, unlike MPAndroidChart's touch listener, which clears the highlight and
        // reports onNothingSelected for a repeated tap.
        if (index < 0) {
            highlight = null;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        PieEntry entry = set.getEntryForIndex(index);
        highlight = new Highlight(index, entry.getValue(), 0);
        invalidate();
        if (listener != null) {
            listener.onValueSelected(entry, highlight);
        }
    }
}
