/*
 * Holds one gift attached to an order and turns it into display text and URLs. getGiftText picks a
 * label layout from strategyType and reads giftReason either as a threshold amount or as plain
 * text. giftPrice and showGiftPrice read an optional price from the loose param JSON. OrderGoods
 * adds getGiftNum into its item total.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class OrderGift {
    private String id;
    private String strategyType;
    private String giftName;
    private BigDecimal amount;
    private Integer giftNum;
    private String giftPic;
    private String giftReason;
    /**
     * Free-form extra data; only the "giftPrice" key is read here.
     */
    private JSONObject param;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Replaces a null count with 0 and stores it, so callers such as OrderGoods.goodsCount can
     * unbox the result without a null check.
     */
    public Integer getGiftNum() {
        if (giftNum == null) {
            setGiftNum(0);
        }
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    /**
     * Appends giftPic to the resource base URL unchanged; a null giftPic ends up as the text
     * "null".
     */
    public String imageUrl() {
        return MyBuild.URL_RES + giftPic;
    }

    /**
     * Each branch passes TextStyleUtil.style three arrays of the same length, one entry per text
     * piece: the text, a zero per piece, and a color resource.
     */
    public SpannableString getGiftText(Context context) {
        // Both threshold strategies keep a number in giftReason; for example "1299" is formatted
        // as "¥1,299.00" between the two theme-colored pieces.
        if ("full_gift_common".equals(getStrategyType()) || "full_gift_zone".equals(getStrategyType())) {
            // An empty reason falls back to zero. Any other text must parse as a decimal, or the
            // BigDecimal constructor throws NumberFormatException.
            BigDecimal amount = StringUtil.isEmpty(getGiftReason()) ? BigDecimal.ZERO : new BigDecimal(getGiftReason());
            DecimalFormat decimalFormat = new DecimalFormat(",##0.00");
            return TextStyleUtil.style(
                    new String[]{"满", "¥" + decimalFormat.format(amount), "赠"},
                    new int[]{0, 0, 0},
                    new int[]{R.color.color_theme, R.color.text_dark_gray, R.color.color_theme},
                    context);
        } else if ("style_gift".equals(getStrategyType())) {
            return TextStyleUtil.style(
                    new String[]{getGiftReason(), "专属赠品"},
                    new int[]{0, 0},
                    new int[]{R.color.text_dark_gray, R.color.color_theme},
                    context);
        } else {
            // Any other strategy shows the reason followed by the raw strategyType string.
            return TextStyleUtil.style(
                    new String[]{getGiftReason(), getStrategyType()},
                    new int[]{0, 0},
                    new int[]{R.color.text_dark_gray, R.color.color_theme},
                    context);
        }
    }

    /**
     * Returns zero only when param is absent. If param exists without "giftPrice", the lookup
     * returns null, so callers check showGiftPrice first.
     */
    public BigDecimal giftPrice() {
        if (param == null) {
            return BigDecimal.ZERO;
        }
        return param.getBigDecimal("giftPrice");
    }

    /**
     * True only when the key is present with a non-null value, which matches the case where
     * giftPrice returns a real amount.
     */
    public boolean showGiftPrice() {
        return param != null && param.containsKey("giftPrice") && param.get("giftPrice") != null;
    }
}
