package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart v2's XAxis: only the label text size is used when drawing. */
public class XAxis {
    private float textSize = 10f;

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setLabelRotationAngle(float angle) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }
}
