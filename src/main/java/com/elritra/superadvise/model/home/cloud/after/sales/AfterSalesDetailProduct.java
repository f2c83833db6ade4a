/*
 * Models one returned product line and splits its comma-separated voucher string into a list.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import com.elritra.superadvise.data.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesDetailProduct {
    private String productImage; //图片
    private String productName; //名称
    private String goodsText; //优惠描述
    private BigDecimal productPayPrice; //支付价格
    private Integer productCount; //数量
    private String diaName;
    private String diaType;
    private String detailCode;
    private String voucher;

    /**
     * Reads null as 0 without storing it, unlike the counters in the detail model.
     */
    public int getCount(){
        if(getProductCount() == null){
            return 0;
        }
        return getProductCount();
    }

    /**
     * A voucher of "a,b" gives [a, b], and an empty voucher gives an empty list. Each call returns
     * a new mutable list, so callers may add to it.
     */
    public List<String> getVoucherList(){
        if(StringUtil.isNotEmpty(getVoucher())){
            String[] split = getVoucher().split(",");
            if(split.length > 0){
                return new ArrayList<>(Arrays.asList(split));
            }
        }
        return new ArrayList<>();
    }

}
