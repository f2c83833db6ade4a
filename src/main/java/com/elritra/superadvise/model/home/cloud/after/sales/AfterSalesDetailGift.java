/*
 * Models one gift returned with an after-sales record and turns its strategy type and reason into
 * a colored label. The gift price is read from a loose JSON parameter object, and showGiftPrice
 * tells whether that price is present.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesDetailGift {
    private String giftPic;
    private String giftName;
    private Integer giftNum;
    private String strategyType;
    private String giftReason;
    private JSONObject param;

    /**
     * Null becomes 0 and is stored, so gift counts can be summed without unboxing errors.
     */
    public Integer getGiftNum(){
        if(giftNum == null){
            setGiftNum(0);
        }
        return giftNum;
    }

    public SpannableString getGiftText(Context context){
        // For the two full-gift strategies the reason holds an amount: an empty reason counts as
        // zero, and a non-numeric one makes the BigDecimal constructor throw
        // NumberFormatException.
        if("full_gift_common".equals(getStrategyType()) || "full_gift_zone".equals(getStrategyType())){
            BigDecimal d ;
            if(StringUtil.isEmpty(getGiftReason())){
                d = BigDecimal.ZERO;
            }else {
                d = new BigDecimal(getGiftReason());
            }
            // The pattern adds grouping and two decimals, so a reason of 1234.5 shows as ¥1,234.50
            // between the two fixed segments.
            return TextStyleUtil.style(
                    new String[]{"满", "¥" + new DecimalFormat(",##0.00").format(d), "赠"},
                    new int[]{0, 0, 0},
                    new int[]{R.color.color_theme, R.color.text_dark_gray, R.color.color_theme},
                    context);
        }

        if("style_gift".equals(getStrategyType())){
            return TextStyleUtil.style(
                    new String[]{getGiftReason(), "专属赠品"},
                    new int[]{0, 0},
                    new int[]{R.color.text_dark_gray, R.color.color_theme},
                    context);
        }

        // Any other strategy shows the reason followed by the raw strategy type.
        return TextStyleUtil.style(
                new String[]{getGiftReason(), getStrategyType()},
                new int[]{0, 0},
                new int[]{R.color.text_dark_gray, R.color.color_theme},
                context);
    }

    /**
     * Only a null param gives zero here; a missing key is not turned into zero, so check
     * showGiftPrice first.
     */
    public BigDecimal giftPrice(){
        if(param == null){
            return BigDecimal.ZERO;
        }
        return param.getBigDecimal("giftPrice");
    }

    public boolean showGiftPrice(){
        return param != null && param.containsKey("giftPrice") && param.get("giftPrice") != null;
    }
}
