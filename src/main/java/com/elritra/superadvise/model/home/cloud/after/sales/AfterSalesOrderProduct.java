/*
 * Carries one product line of an after-sales order, with its picture, name, paid price, quantity
 * and discount text.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesOrderProduct {
    private String productimg; //图片
    private String productName; //名称
    private BigDecimal productPayPrice; //支付价格
    private Integer productCount; //数量
    private String goodsText; //优惠描述
}
