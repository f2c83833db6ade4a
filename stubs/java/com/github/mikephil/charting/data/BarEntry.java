// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. One bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry() {
    }

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
