// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. Turns
// values into the texts drawn on axes, points, bars and slices.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

public abstract class ValueFormatter {

    /** Used where no formatter was set. */
    public static final ValueFormatter PLAIN = new ValueFormatter() {
    };

    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
