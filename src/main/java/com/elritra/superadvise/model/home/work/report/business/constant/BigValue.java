/*
 * Shared BigDecimal constants for report number formatting; the report code compares values
 * against SW, QW and Y and divides by W to show them in units of ten thousand.
 */
package com.elritra.superadvise.model.home.work.report.business.constant;

import java.math.BigDecimal;

public class BigValue {

    //一百
    public static final BigDecimal B = new BigDecimal("100");

    //一万
    public static final BigDecimal W = new BigDecimal("10000");

    //十万
    public static final BigDecimal SW = new BigDecimal("100000");

    //千万
    public static final BigDecimal QW = new BigDecimal("10000000");

    //亿
    public static final BigDecimal Y = new BigDecimal("100000000");

}
