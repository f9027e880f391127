package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart v2's YAxis: the plain bar view draws no value axis. */
public class YAxis {
    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
