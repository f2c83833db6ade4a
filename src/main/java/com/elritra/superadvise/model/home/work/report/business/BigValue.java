/*
 * BigDecimal powers of ten, from 100 up to 100,000,000, that report code uses as size thresholds
 * and as the divisor when it scales figures.
 */
package com.elritra.superadvise.model.home.work.report.business;

import java.math.BigDecimal;

public class BigValue {
    public static final BigDecimal B = new BigDecimal("100");
    public static final BigDecimal W = new BigDecimal("10000");
    public static final BigDecimal SW = new BigDecimal("100000");
    public static final BigDecimal QW = new BigDecimal("10000000");
    public static final BigDecimal Y = new BigDecimal("100000000");
}
