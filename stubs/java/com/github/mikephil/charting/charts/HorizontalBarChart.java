package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart v2's HorizontalBarChart: keeps the data it is given and draws one
 * plain horizontal bar per x label, with the label before it and the value after it.
 */
public class HorizontalBarChart extends View {
    private BarData data;
    private String description = "";
    private float descriptionTextSize = 12f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * In MPAndroidChart this animates the bars growing along Y over the given duration; this stub
     * ignores the duration and only redraws.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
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

    /**
     * This setter and the next three ignore their argument here. In MPAndroidChart they change
     * where values are drawn and which zoom and scale gestures the chart accepts.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(descriptionTextSize * dp);
        canvas.drawText(description, 4 * dp, getHeight() - 4 * dp, paint);
        if (data == null || data.getXVals().isEmpty()) return;
        BarDataSet set = data.getDataSetByIndex(0);
        int n = data.getXVals().size();
        float rowHeight = (getHeight() - descriptionTextSize * dp * 1.5f) / n;
        float labelWidth = 0;
        float max = 0;
        paint.setTextSize(xAxis.getTextSize() * dp);
        for (int i = 0; i < n; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(data.getXVals().get(i)));
            BarEntry e = set.getEntryForXIndex(i);
            if (e != null) max = Math.max(max, e.getVal());
        }
        float left = labelWidth + 8 * dp;
        float barSpace = getWidth() - left - set.getValueTextSize() * dp * 4;
        for (int i = 0; i < n; i++) {
            BarEntry e = set.getEntryForXIndex(i);
            float val = e == null ? 0 : e.getVal();
            float top = i * rowHeight;
            float mid = top + rowHeight / 2;
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(xAxis.getTextSize() * dp);
            canvas.drawText(data.getXVals().get(i), 4 * dp, mid, paint);
            float right = left + (max > 0 ? barSpace * val / max : 0);
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, top + rowHeight * 0.15f, right, top + rowHeight * 0.85f, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(set.getValueTextSize() * dp);
            canvas.drawText(val == (long) val ? String.valueOf((long) val) : String.valueOf(val), right + 4 * dp, mid, paint);
        }
    }
}
