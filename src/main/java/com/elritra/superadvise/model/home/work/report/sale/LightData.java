/*
 * Holds one summary snapshot of sales indicators, each a value plus a preformatted change string,
 * and turns them into display pieces selected by ReportType. For a given type, valueText and
 * unitText produce the number and its unit, so that values of one hundred thousand or more appear
 * in units of ten thousand, while changeText picks the change string. changeColor, changeDrawable
 * and changeBackground all read that change string and share one rule: empty, "无" or "0%" means no
 * change, a leading minus means down, and anything else means up. Integer counts are wrapped in
 * BigDecimal so every indicator goes through the same thresholds.
 */
package com.elritra.superadvise.model.home.work.report.sale;

import android.graphics.Color;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LightData {

    /**
     * 成交金额
     */
    private BigDecimal payAmount;
    /**
     * Change text paired with payAmount, used as received; the styling methods only check whether
     * it is empty, equals "无" or "0%", or starts with a minus sign. Each other *Ratio field
     * follows the same rule for its own value.
     */
    private String payAmountRatio;

    /**
     * 商品转发链接
     */
    private int goodsForward;
    private String goodsForwardRatio;

    /**
     * 商品件数
     */
    private int goodsCount;
    private String goodsCountRatio;

    /**
     * 云店登录人数
     */
    private int userLogin;
    private String userLoginRatio;

    /**
     * 客单价
     */
    private BigDecimal price;
    private String priceRatio;

    /**
     * 顾问接待访客数
     */
    private int clientVisitor;
    private String clientVisitorRatio;

    /**
     * 退货金额
     */
    private BigDecimal returnAmount;
    private String returnAmountRatio;

    /**
     * 退货件数
     */
    private int returnGoodsCount;
    private String returnGoodsCountRatio;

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

    public int getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(int userLogin) {
        this.userLogin = userLogin;
    }

    public String getUserLoginRatio() {
        return userLoginRatio;
    }

    public void setUserLoginRatio(String userLoginRatio) {
        this.userLoginRatio = userLoginRatio;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getPriceRatio() {
        return priceRatio;
    }

    public void setPriceRatio(String priceRatio) {
        this.priceRatio = priceRatio;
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

    /**
     * Returns the number part for the given indicator, or null when the type has no field here or
     * the amount field is null; counts become BigDecimal so one scaling path handles every type.
     */
    public String valueText(ReportType type) {
        BigDecimal value;
        switch (type) {
            case TransactionAmount:
                value = payAmount;
                break;
            case CommodityForwardLink:
                value = new BigDecimal(goodsForward);
                break;
            case CommodityNumber:
                value = new BigDecimal(goodsCount);
                break;
            case CloudShopLoginNumber:
                value = new BigDecimal(userLogin);
                break;
            case PerCapitaConsumption:
                value = price;
                break;
            case AdviseVisitorsNumber:
                value = new BigDecimal(clientVisitor);
                break;
            case ReturnAmount:
                value = returnAmount;
                break;
            case ReturnNumber:
                value = new BigDecimal(returnGoodsCount);
                break;
            default:
                value = null;
        }
        if (value == null) {
            return null;
        }
        // Stripping trailing zeros lets 100.00 print as "100". toPlainString is needed below
        // because the stripped value can carry a negative scale, such as 1E+2.
        value = value.stripTrailingZeros();

        // Below 100000 the value is printed whole, e.g. 99999.5 gives "99999.5". From there on it
        // is divided by 10000, keeping fewer decimals as it grows, which matches the 万 unit that
        // unitText picks at the same threshold.
        if (value.compareTo(BigValue.SW) < 0) {
            return value.toPlainString();
        } else if (value.compareTo(BigValue.QW) < 0) {
            // From 100000 to under 10000000, two decimals: 123456.78 / 10000 = 12.345678, rounded
            // half up to "12.35". An exact 120000 gives "12.00" because divide fixes the scale at
            // 2.
            return value.divide(BigValue.W, 2, RoundingMode.HALF_UP).toPlainString();
        } else if (value.compareTo(BigValue.Y) < 0) {
            // From 10000000 to under 100000000, one decimal: 23456789 gives 2345.6789, rounded to
            // "2345.7".
            return value.divide(BigValue.W, 1, RoundingMode.HALF_UP).toPlainString();
        } else {
            // From 100000000 up, no decimals: 123456789 gives 12345.6789, rounded half up to
            // "12346".
            return value.divide(BigValue.W, 0, RoundingMode.HALF_UP).toPlainString();
        }
    }

    /**
     * Returns the unit for the same indicator, using the same 100000 cut as valueText so the pair
     * reads together; a null amount yields "¥" here while valueText yields null.
     */
    public String unitText(ReportType type) {
        switch (type) {
            case TransactionAmount:
                // Amounts compare with >= while the count cases compare with < and swap branches;
                // either way exactly 100000 lands on the ten-thousand side.
                if (payAmount != null && payAmount.compareTo(BigValue.SW) >= 0) {
                    return "万";
                } else {
                    return "¥";
                }
            case CommodityForwardLink:
                if (new BigDecimal(goodsForward).compareTo(BigValue.SW) < 0) {
                    return "次";
                } else {
                    return "万次";
                }
            case CommodityNumber:
                if (new BigDecimal(goodsCount).compareTo(BigValue.SW) < 0) {
                    return "件";
                } else {
                    return "万件";
                }
            case CloudShopLoginNumber:
                if (new BigDecimal(userLogin).compareTo(BigValue.SW) < 0) {
                    return "人次";
                } else {
                    return "万人次";
                }
            case AdviseVisitorsNumber:
                if (new BigDecimal(clientVisitor).compareTo(BigValue.SW) < 0) {
                    return "人次";
                } else {
                    return "万人次";
                }
            case PerCapitaConsumption:
                if (price != null && price.compareTo(BigValue.SW) >= 0) {
                    return "万";
                } else {
                    return "¥";
                }
            case ReturnAmount:
                if (returnAmount != null && returnAmount.compareTo(BigValue.SW) >= 0) {
                    return "万";
                } else {
                    return "¥";
                }
            case ReturnNumber:
                if (new BigDecimal(returnGoodsCount).compareTo(BigValue.SW) < 0) {
                    return "件";
                } else {
                    return "万件";
                }
            default:
                return null;
        }
    }

    /**
     * Picks the change string paired with the indicator; it is the only input the three styling
     * methods below read, so a new ReportType needs a case here to be styled.
     */
    public String changeText(ReportType type) {
        switch (type) {
            case TransactionAmount:
                return payAmountRatio;
            case CommodityForwardLink:
                return goodsForwardRatio;
            case CommodityNumber:
                return goodsCountRatio;
            case CloudShopLoginNumber:
                return userLoginRatio;
            case PerCapitaConsumption:
                return priceRatio;
            case AdviseVisitorsNumber:
                return clientVisitorRatio;
            case ReturnAmount:
                return returnAmountRatio;
            case ReturnNumber:
                return returnGoodsCountRatio;
            default:
                return null;
        }
    }


    /**
     * Maps the change string to a text colour: a leading "-" gives color_down, any other non-empty
     * value except "无" and "0%" gives color_up, and null or empty gives color_none. Only those two
     * exact strings count as no change, so for example "0.00%" takes the up colour.
     */
    public int changeColor(ReportType type) {
        int color_down = Color.parseColor("#1FC055");
        int color_up = Color.parseColor("#FC5C5C");
        int color_none = Color.parseColor("#2C2C2C");

        String ratioStr = changeText(type);
        int color;
        if (!TextUtils.isEmpty(ratioStr)
                && !ratioStr.equals("无")
                && !ratioStr.equals("0%")
                ) {
            if (ratioStr.startsWith("-")) {
                color = color_down;
            } else {
                color = color_up;
            }
        } else {
            color = color_none;
        }
        return color;
    }

    /**
     * Same three-way rule as changeColor, returning the down or up arrow mipmap id, or 0 when
     * there is no change, so callers get no resource id to draw.
     */
    public int changeDrawable(ReportType type) {
        int icon_down = R.mipmap.report_download;
        int icon_up = R.mipmap.report_up;

        String ratioStr = changeText(type);
        int drawable;
        if (!TextUtils.isEmpty(ratioStr)
                && !ratioStr.equals("无")
                && !ratioStr.equals("0%")
                ) {
            if (ratioStr.startsWith("-")) {
                drawable = icon_down;
            } else {
                drawable = icon_up;
            }
        } else {
            drawable = 0;
        }
        return drawable;
    }

    /**
     * Background for an indicator tile: 0 when the tile is not selected, otherwise a down, up or
     * none drawable chosen by the same rule as changeColor. Unlike changeDrawable, the no-change
     * case still returns a real drawable.
     */
    public int changeBackground(ReportType type, boolean select) {
        if (!select) {
            return 0;
        }

        int icon_down = R.drawable.report_sale_background_download;
        int icon_up = R.drawable.report_sale_background_up;
        int icon_none = R.drawable.report_sale_background_none;

        String ratioStr = changeText(type);
        int drawable;
        if (!TextUtils.isEmpty(ratioStr)
                && !ratioStr.equals("无")
                && !ratioStr.equals("0%")
                ) {
            if (ratioStr.startsWith("-")) {
                drawable = icon_down;
            } else {
                drawable = icon_up;
            }
        } else {
            drawable = icon_none;
        }
        return drawable;
    }

}
