/*
 * Holds one chart series of decimal values together with its axis labels, popup texts, running
 * minimum, maximum and sum, and a change value. A caller adds values one at a time through
 * updateValue, then calls updateValueEnd once, which picks the popup unit and formats every stored
 * value into dialogYs. The chart entry lists and the popup strings are all derived from the same
 * yValues list, so their indexes line up.
 */
package com.elritra.superadvise.model.home.work.report.business.data;

import com.elritra.superadvise.model.home.work.report.business.ReportType;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Data {
    private final ReportType type;
    private final List<BigDecimal> yValues;
    private final List<String> xLabels;
    private final List<String> dialogXs;
    private final List<String> dialogYs;
    private String dialogUnit;
    /**
     * Starts at zero, so it only moves when a negative value is added; the same holds for maxValue
     * with values above zero.
     */
    private BigDecimal minValue;
    private BigDecimal maxValue;
    private BigDecimal countValue;
    private BigDecimal changeValue;

    public Data(ReportType t) {
        type = t;
        yValues = new ArrayList<>();
        xLabels = new ArrayList<>();
        dialogXs = new ArrayList<>();
        dialogYs = new ArrayList<>();
        dialogUnit = null;
        minValue = BigDecimal.ZERO;
        maxValue = BigDecimal.ZERO;
        countValue = BigDecimal.ZERO;
        changeValue = BigDecimal.ZERO;
    }

    /**
     * The x of each bar is the value's index in yValues, which is also how xLabel looks up its
     * label.
     */
    public List<BarEntry> barEntryList() {
        List<BarEntry> lists = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            lists.add(new BarEntry(i , yValues.get(i).floatValue()));
        }
        return lists;
    }

    public List<Entry> entryList() {
        List<Entry> lists = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            lists.add(new Entry(i , yValues.get(i).floatValue()));
        }
        return lists;
    }

    public List<BigDecimal> yValues() {
        return yValues;
    }

    public List<String> xLabels() {
        return xLabels;
    }

    /**
     * Out-of-range indexes, including negatives, give an empty label instead of throwing.
     */
    public String xLabel(int x) {
        if (x >= 0 && x < xLabels.size()) {
            return xLabels.get(x);
        }
        return "";
    }

    public List<String> dialogXs() {
        return dialogXs;
    }

    public List<String> dialogYs() {
        return dialogYs;
    }

    public String dialogUnit() {
        return dialogUnit;
    }

    public BigDecimal minValue() {
        return minValue;
    }

    public BigDecimal maxValue() {
        return maxValue;
    }

    public BigDecimal countValue() {
        return countValue;
    }

    public BigDecimal changeValue() {
        return changeValue;
    }

    /**
     * Strictly greater than 10000, so a maximum of exactly 10000 still counts as the plain unit.
     */
    public boolean isWan() {
        return (maxValue.compareTo(new BigDecimal(10000)) > 0);
    }

    /**
     * Call this before updateValueEnd, because the popup texts are built only from values already
     * in yValues.
     */
    public void updateValue(BigDecimal value) {
        yValues.add(value);
        // 最小值
        if (minValue.compareTo(value) > 0) {
            minValue = value;
        }
        // 最大值
        if (maxValue.compareTo(value) < 0) {
            maxValue = value;
        }
        // 合计
        countValue = countValue.add(value);
    }

    /**
     * Report types other than the four listed leave dialogUnit null. Each call appends one more
     * formatted text per value to dialogYs.
     */
    public void updateValueEnd(BigDecimal change) {
        changeValue = change;

        boolean isWan = isWan();
        switch (type) {
            case SaleAmount:
            case SaleTrends:
                dialogUnit = isWan ? "金额/万元" : "金额/元";
                break;
            case ReturnAmountChart:
                dialogUnit = isWan ? "退货/万元" : "退货/元";
                break;
            case ReturnNumberChart:
                dialogUnit = isWan ? "退货/万件" : "退货/件";
                break;
        }

        for (BigDecimal value : yValues) {
            DecimalFormat df = new DecimalFormat(",##0.##");
            if (isWan) {
                int fCount = 0;
                // Large values keep fewer decimals: 5,000,000 divides to 500.00 and prints "500",
                // while 12,345,678 gets one decimal, 1234.5678 rounds to 1234.6 and prints
                // "1,234.6".
                if (value.compareTo(new BigDecimal("10000000")) < 0) {     // < 1千万
                    fCount = 2;
                } else if (value.compareTo(new BigDecimal("100000000")) < 0) {     // < 1亿
                    // Values of 100,000,000 or more keep fCount at zero and round to whole units.
                    fCount = 1;
                }
                BigDecimal v = value.divide(new BigDecimal("10000"), fCount, RoundingMode.HALF_UP);
                dialogYs.add(df.format(v));
            } else {
                // Without the large unit, 1234.56 rounds half-up to 1235 and prints "1,235".
                BigDecimal v = value.setScale(0, RoundingMode.HALF_UP);
                dialogYs.add(df.format(v));
            }
        }
    }
}
