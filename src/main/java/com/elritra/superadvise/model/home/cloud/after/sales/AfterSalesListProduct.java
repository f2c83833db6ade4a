/*
 * Carries the picture and source of one product in an after-sales list.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesListProduct {
    private String productImage; //图片
    private String productFrom; //商品来源，"门店"为门店商品
}
