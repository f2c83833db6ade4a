/*
 * Defines four page sections, each pairing a display label with a layout resource id that is set
 * once per constant and read through the getters.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.R;

enum Page {

    ProductInfo("商品信息", R.layout.rapid_sales_confirm_order_product),
    CouponInfo("优惠权益", R.layout.rapid_sales_confirm_order_coupon5),
    OpenOrderInfo("开单信息", R.layout.rapid_sales_confirm_order_remark),
    OrderInfo("订单信息", R.layout.rapid_sales_confirm_order_info);

    private final String label;
    private final int layoutResId;

    public String getLabel() {
        return label;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    Page(String label, int layoutResId) {
        this.label = label;
        this.layoutResId = layoutResId;
    }
}
