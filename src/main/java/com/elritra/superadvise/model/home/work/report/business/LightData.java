/*
 * Holds one report summary's nine metrics, each a count or decimal amount plus a preformatted
 * change-ratio string, and turns a chosen ReportType into display pieces. valueText and unitText
 * pick the same metric and test it against the same first threshold, so a scaled number is always
 * paired with its "万" unit. changeText returns the matching ratio string, and changeColor,
 * changeDrawable and changeBackground each classify that string with one shared three-way rule
 * into neutral, down or up. No call order is required.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.graphics.Color;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LightData {

    /**
     * The int counts start at 0 and can never be null, so their report types always produce a
     * number; the BigDecimal amounts stay null until set, and valueText then returns null for them
     * while unitText falls back to the small unit.
     */
    private int clientVisitor;
    private int goodsCount;
    private int goodsForward;
    private int orderCount;
    private int returnGoodsCount;
    private BigDecimal payAmount;
    private BigDecimal returnAmount;
    private BigDecimal weight;
    private BigDecimal rebateAmount;
    /**
     * Each ratio string is kept exactly as set and only read back through changeText; the change
     * methods compare it against "无" and "0%" and look at a leading minus sign, never parsing the
     * number.
     */
    private String clientVisitorRatio;
    private String goodsCountRatio;
    private String goodsForwardRatio;
    private String orderCountRatio;
    private String returnGoodsCountRatio;
    private String payAmountRatio;
    private String returnAmountRatio;
    private String weightRatio;
    private String rebateAmountRatio;

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayAmountRatio() {
        return payAmountRatio;
    }

    public void setPayAmountRatio(String payAmountRatio) {
        this.payAmountRatio = payAmountRatio;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsCountRatio() {
        return goodsCountRatio;
    }

    public void setGoodsCountRatio(String goodsCountRatio) {
        this.goodsCountRatio = goodsCountRatio;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getReturnAmountRatio() {
        return returnAmountRatio;
    }

    public void setReturnAmountRatio(String returnAmountRatio) {
        this.returnAmountRatio = returnAmountRatio;
    }

    public int getReturnGoodsCount() {
        return returnGoodsCount;
    }

    public void setReturnGoodsCount(int returnGoodsCount) {
        this.returnGoodsCount = returnGoodsCount;
    }

    public String getReturnGoodsCountRatio() {
        return returnGoodsCountRatio;
    }

    public void setReturnGoodsCountRatio(String returnGoodsCountRatio) {
        this.returnGoodsCountRatio = returnGoodsCountRatio;
    }

    public int getClientVisitor() {
        return clientVisitor;
    }

    public void setClientVisitor(int clientVisitor) {
        this.clientVisitor = clientVisitor;
    }

    public String getClientVisitorRatio() {
        return clientVisitorRatio;
    }

    public void setClientVisitorRatio(String clientVisitorRatio) {
        this.clientVisitorRatio = clientVisitorRatio;
    }

    public int getGoodsForward() {
        return goodsForward;
    }

    public void setGoodsForward(int goodsForward) {
        this.goodsForward = goodsForward;
    }

    public String getGoodsForwardRatio() {
        return goodsForwardRatio;
    }

    public void setGoodsForwardRatio(String goodsForwardRatio) {
        this.goodsForwardRatio = goodsForwardRatio;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderCountRatio() {
        return orderCountRatio;
    }

    public void setOrderCountRatio(String orderCountRatio) {
        this.orderCountRatio = orderCountRatio;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getWeightRatio() {
        return weightRatio;
    }

    public void setWeightRatio(String weightRatio) {
        this.weightRatio = weightRatio;
    }

    public BigDecimal getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(BigDecimal rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public String getRebateAmountRatio() {
        return rebateAmountRatio;
    }

    public void setRebateAmountRatio(String rebateAmountRatio) {
        this.rebateAmountRatio = rebateAmountRatio;
    }

    /**
     * Picks the metric for reportType, widening int counts to BigDecimal, and formats it in one of
     * four bands bounded by BigValue.SW, QW and Y: below SW the exact value is returned, otherwise
     * it is divided by BigValue.W keeping 2, 1 or 0 decimal places as the value grows, rounding
     * half up. Returns null when the chosen amount is null or reportType matches no case.
     */
    public String valueText(ReportType reportType) {
        BigDecimal value = null;
        switch (reportType) {
            case TransactionAmount:
                value = payAmount;
                break;
            case CommodityNumber:
                value = BigDecimal.valueOf(goodsCount);
                break;
            case ReturnAmount:
                value = returnAmount;
                break;
            case ReturnNumber:
                value = BigDecimal.valueOf(returnGoodsCount);
                break;
            case CommodityForwardLink:
                value = BigDecimal.valueOf(goodsForward);
                break;
            case AdviseVisitorsNumber:
                value = BigDecimal.valueOf(clientVisitor);
                break;
            case OrderCount:
                value = BigDecimal.valueOf(orderCount);
                break;
            case Weight:
                value = weight;
                break;
            case RebateAmount:
                value = rebateAmount;
                break;
        }

        if (value == null) {
            return null;
        }

        // Stripping trailing zeros makes 12.50 show as "12.5"; toPlainString is then needed
        // because 100 stripped becomes 1E+2, which toPlainString writes back as "100".
        value = value.stripTrailingZeros();
        // compareTo ignores scale, so the stripped value lands in the same band as the original
        // and in the same band unitText picks.
        if (value.compareTo(BigValue.SW) < 0) {
            return value.toPlainString();
        }

        // Every scaled band uses the same divisor; only the kept decimal places shrink, so larger
        // values show fewer digits after the point.
        if (value.compareTo(BigValue.QW) < 0) {
            return value.divide(BigValue.W, 2, RoundingMode.HALF_UP).toPlainString();
        }

        if (value.compareTo(BigValue.Y) < 0) {
            return value.divide(BigValue.W, 1, RoundingMode.HALF_UP).toPlainString();
        }

        return value.divide(BigValue.W, 0, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Returns the unit label that pairs with valueText: each branch compares the same field
     * against BigValue.SW, so an unscaled number gets the base unit and a scaled one the "万" form.
     * A null amount yields the base unit even though valueText returns null for it, and an
     * unmatched type returns null.
     */
    public String unitText(ReportType reportType) {
        switch (reportType) {
            case TransactionAmount:
                if (payAmount == null || payAmount.compareTo(BigValue.SW) < 0) {
                    return "¥";
                }
                else {
                    return "万";
                }
            case CommodityNumber:
                if (BigDecimal.valueOf(goodsCount).compareTo(BigValue.SW) < 0) {
                    return "件";
                }
                else {
                    return "万件";
                }
            case ReturnAmount:
                if (returnAmount == null || returnAmount.compareTo(BigValue.SW) < 0) {
                    return "¥";
                }
                else {
                    return "万";
                }
            case ReturnNumber:
                if (BigDecimal.valueOf(returnGoodsCount).compareTo(BigValue.SW) < 0) {
                    return "件";
                }
                else {
                    return "万件";
                }
            case CommodityForwardLink:
                if (BigDecimal.valueOf(goodsForward).compareTo(BigValue.SW) < 0) {
                    return "次";
                }
                else {
                    return "万次";
                }
            case AdviseVisitorsNumber:
                if (BigDecimal.valueOf(clientVisitor).compareTo(BigValue.SW) < 0) {
                    return "人次";
                }
                else {
                    return "万人次";
                }
            case OrderCount:
                if (BigDecimal.valueOf(orderCount).compareTo(BigValue.SW) < 0) {
                    return "单";
                }
                else {
                    return "万单";
                }
            case Weight:
                if (weight == null || weight.compareTo(BigValue.SW) < 0) {
                    return "g";
                }
                else {
                    return "万g";
                }
            case RebateAmount:
                if (rebateAmount == null || rebateAmount.compareTo(BigValue.SW) < 0) {
                    return "¥";
                }
                else {
                    return "万";
                }
        }
        return null;
    }

    /**
     * Uses the same type-to-field pairing as valueText and unitText; null when the ratio was never
     * set or the type matches no case.
     */
    public String changeText(ReportType reportType) {
        switch (reportType) {
            case TransactionAmount:
                return payAmountRatio;
            case CommodityNumber:
                return goodsCountRatio;
            case ReturnAmount:
                return returnAmountRatio;
            case ReturnNumber:
                return returnGoodsCountRatio;
            case CommodityForwardLink:
                return goodsForwardRatio;
            case AdviseVisitorsNumber:
                return clientVisitorRatio;
            case OrderCount:
                return orderCountRatio;
            case Weight:
                return weightRatio;
            case RebateAmount:
                return rebateAmountRatio;
        }
        return null;
    }

    /**
     * Null, empty, "无" or exactly "0%" give the neutral result, a leading minus gives down, and
     * any other string counts as up; for example "-3.2%" yields the down color and "12%" the up
     * color. changeDrawable and changeBackground repeat this rule, so changing it means changing
     * all three.
     */
    public int changeColor(ReportType reportType) {
        int down = Color.parseColor("#1FC055"), up = Color.parseColor("#FC5C5C"),
                none = Color.parseColor("#2C2C2C");
        String change = changeText(reportType);
        // TextUtils.isEmpty runs first so the equals checks never see null.
        if (TextUtils.isEmpty(change) || change.equals("无") || change.equals("0%")) {
            return none;
        }
        if (change.startsWith("-")) {
            return down;
        }
        return up;
    }

    /**
     * The neutral case returns 0, which Android never assigns as a resource id, so callers get no
     * arrow image for it.
     */
    public int changeDrawable(ReportType reportType) {
        int down = R.mipmap.report_download, up = R.mipmap.report_up, none = 0;
        String change = changeText(reportType);
        if (TextUtils.isEmpty(change) || change.equals("无") || change.equals("0%")) {
            return none;
        }
        if (change.startsWith("-")) {
            return down;
        }
        return up;
    }

    /**
     * Unlike changeDrawable, every outcome here, the neutral one included, maps to a real drawable
     * background.
     */
    public int changeBackground(ReportType reportType) {
        int down = R.drawable.report_sale_background_download, up =
                R.drawable.report_sale_background_up, none = R.drawable.report_sale_background_none;
        String change = changeText(reportType);
        if (TextUtils.isEmpty(change) || change.equals("无") || change.equals("0%")) {
            return none;
        }
        if (change.startsWith("-")) {
            return down;
        }
        return up;
    }

}
