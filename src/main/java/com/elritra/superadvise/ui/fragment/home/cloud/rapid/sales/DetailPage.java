/*
 * Lists the sections of an order detail page, each with the title shown for it and the layout
 * resource used to build it. Five sections share the generic detail layout and differ only by
 * label.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.R;

enum DetailPage {
    UserInfo("用户信息", R.layout.rapid_sales_order_detail_user_info),
    ProductInfo("商品信息", R.layout.rapid_sales_order_detail_product_info),
    OrderInfo("订单信息", R.layout.rapid_sales_order_detail_info),
    Coupon5Info("优惠权益", R.layout.rapid_sales_order_detail_info),
    CouponRedemptionPeriod("优惠券核销时间", R.layout.rapid_sales_order_detail_info),
    CouponRefundProcessingTime("优惠券退款时间", R.layout.rapid_sales_order_detail_info),
    PayInfo("支付信息", R.layout.rapid_sales_order_detail_info);

    private final String label;

    public String getLabel() {
        return label;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /**
     * Layout resource id that getLayoutResId returns for inflating this section.
     */
    private final int layoutResId;

    DetailPage(String label, int layoutResId) {
        this.label = label;
        this.layoutResId = layoutResId;
    }
}
