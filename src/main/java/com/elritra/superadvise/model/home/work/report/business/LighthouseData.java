/*
 * Holds one headline metric of the business report: a count and a change ratio copied from a
 * ChartData, plus the text, color and icon choices used to display them. ReportData creates one
 * per LighthouseType and calls updateData after rebuilding the matching chart. Until then both
 * values stay zero, so every display method still returns a result.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.graphics.Color;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.business.constant.LighthouseType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class LighthouseData {
  private final LighthouseType type;
  private BigDecimal count;
  private BigDecimal change;

  public LighthouseData(LighthouseType type) {
    this.type = type;
    this.count = BigDecimal.ZERO;
    this.change = BigDecimal.ZERO;
  }

  public void updateData(ChartData data) {
    this.count = data.getCountValue();
    this.change = data.getChangeValue();
  }

  public String valueText() {
    // At or above BigValue.SW the count is divided by BigValue.W and paired with the larger unit
    // from unitText. The decimal places drop from 2 to 1 past BigValue.QW and to 0 past
    // BigValue.Y, so bigger numbers show fewer digits.
    boolean hasUnit = this.count.compareTo(BigValue.SW) >= 0;
    BigDecimal unit = hasUnit ? BigValue.W : BigDecimal.ONE;
    int scale = hasUnit ? (this.count.compareTo(BigValue.QW) >= 0 ? (this.count.compareTo(BigValue.Y) >= 0 ? 0 : 1) : 2) : 0;
    // The pattern groups thousands and prints at most two decimals with trailing zeros dropped, so
    // a quotient of 1.50 prints as 1.5.
    return new DecimalFormat(",##0.##").format(this.count.divide(unit, scale, RoundingMode.HALF_UP));
  }

  public String unitText() {
    // Each case tests the same BigValue.SW threshold as valueText, so the unit always matches how
    // the number was scaled; types not listed get an empty unit.
    switch (type) {
      case TransactionAmount:
      case ReturnAmount:
        return this.count.compareTo(BigValue.SW) >= 0 ? "\u4e07" : "\u00a5";
      case OrderNumber:
      case ReturnNumber:
        return this.count.compareTo(BigValue.SW) >= 0 ? "\u4e07\u4ef6" : "\u4ef6";
      case ToStoreNumber:
        return this.count.compareTo(BigValue.SW) >= 0 ? "\u4e07\u4eba\u6b21" : "\u4eba\u6b21";
      case ForwardLink:
        return this.count.compareTo(BigValue.SW) >= 0 ? "\u4e07\u6b21" : "\u6b21";
      default:
        return "";
    }
  }

  /**
   * A zero change gets the same color, icon and background as a decrease, because all three
   * methods test change <= 0.
   */
  public int changeColor() {
    return this.change.compareTo(BigDecimal.ZERO) <= 0 ? Color.parseColor("#1FC055") : Color.parseColor("#FC5C5C");
  }

  public int changeDrawable() {
    return this.change.compareTo(BigDecimal.ZERO) <= 0 ? R.mipmap.report_download : R.mipmap.report_up;
  }

  public String changeText() {
    // The ratio is scaled by BigValue.B and rounded half up to a whole number before the percent
    // sign is added.
    return this.change.multiply(BigValue.B).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
  }

  public int backgroundRes() {
    return this.change.compareTo(BigDecimal.ZERO) <= 0 ? R.drawable.report_sale_download_color : R.drawable.report_sale_up_color;
  }
}
