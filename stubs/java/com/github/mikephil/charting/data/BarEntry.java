package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v2's BarEntry: a value and the index of its x label. */
public class BarEntry {
    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
