/*
 * Drives an order detail screen. It reads an arrival type and an order number from a Bundle,
 * fetches the order over HTTP into orderDetail, and rebuilds an ordered section list (data) plus a
 * title-to-rows map (itemData) for the view. refresh() fills orderDetail and then calls
 * view.successData(). initData() dereferences orderDetail directly, so it needs a loaded order, or
 * it throws on null. scanDeliver, batchDeliver and logistics post actions for the same order, and
 * a successful scanDeliver reloads the order through refresh().
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.cloud.order.manage.ItemData;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.model.home.cloud.order.manage.PageData;
import com.elritra.superadvise.model.home.cloud.order.manage.PageType;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailPresenter<V extends IDetailView> extends BasePresenter<V> {

    /**
     * Taken from the Bundle key "arrival_type"; it is 0 when the key is absent or the Bundle is
     * null.
     */
    private int arrivalType;
    /**
     * Null when the Bundle is null or lacks "order_no". It is sent as the "orderNo" request value
     * by refresh() and logistics().
     */
    private String orderNo;
    /**
     * Stays null until the first response with code 200. If that response cannot be converted, it
     * becomes an empty OrderDetail instead.
     */
    private OrderDetail orderDetail;
    /**
     * Keyed by the same localized title stored in each Item PageData, so the view finds a
     * section's rows by its title. Sections must therefore have distinct titles.
     */
    private HashMap<String, List<ItemData>> itemData;
    private List<PageData> data;

    public int getArrivalType() {
        return arrivalType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderDetail getOrderDetail() {
        // Hands back a fresh empty placeholder while nothing is loaded, but does not store it in
        // the field.
        return orderDetail == null ? new OrderDetail() : orderDetail;
    }

    public HashMap<String, List<ItemData>> getItemData() {
        return itemData;
    }

    public List<PageData> getData() {
        return data;
    }

    /**
     * Both collections are recreated on each call, so repeated calls do not duplicate sections.
     * Insertion order is display order: Info, Goods, an optional Gift, order info, then the
     * optional logistics, payment, team, platform logistics and price-change sections, with Remark
     * last.
     */
    public void initData() {
        data = new ArrayList<>();
        itemData = new HashMap<>();
        data.add(new PageData(PageType.Info, view.getStr(R.string.order_manage_31)));
        data.add(new PageData(PageType.Goods, view.getStr(R.string.consume_record_26)));
        List<OrderGift> orderGiftList = orderDetail.getOrderGiftList();
        if (orderGiftList != null && !orderGiftList.isEmpty()) {
            data.add(new PageData(PageType.Gift, "赠品礼单"));
        }
        List<ItemData> temp = new ArrayList<>();
        if (!temp.isEmpty()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_32)));
            itemData.put(view.getStr(R.string.order_manage_32), temp);
        }
        //订单信息
        List<ItemData> orders = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetail.getMemberMobile())) {
            orders.add(new ItemData(view.getStr(R.string.order_manage_90), orderDetail.getMemberMobile()));
        }
        // The order number row is added unconditionally, even when the value is empty.
        orders.add(new ItemData(view.getStr(R.string.after_order_2), orderDetail.getOrderNo()));

        // For isDz orders the external order number comes from the "outOrderNo" entry of the first
        // goods item's params. This needs a non-empty goods list.
        if (orderDetail.isDz()) {
            OrderGoodsDTO orderGoodsDTO = orderDetail.getOrderGoodsDTOList().get(0);
            if (orderGoodsDTO.getParams() != null) {
                orders.add(new ItemData(view.getStr(R.string.order_manage_33), (String) orderGoodsDTO.getParams().get("outOrderNo")));
            }
        }
        if (!TextUtils.isEmpty(orderDetail.getOutOrderNo())) {
            orders.add(new ItemData(view.getStr(R.string.order_manage_34), orderDetail.getOutOrderNo()));
        }
        if (orderDetail.getCreateDate() != null)
            orders.add(new ItemData(view.getStr(R.string.order_manage_35),
                    DateUtil.date2Str(orderDetail.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
        // A presale (isYs) order with a deposit trade number shows two rows, the deposit payment
        // date and the final payment date, under separate labels. Any other order shows payDate
        // under a single label.
        if (orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo())) {
            if (orderDetail.getPrePayDate() != null)
                orders.add(new ItemData(view.getStr(R.string.order_manage_36),
                        DateUtil.date2Str(orderDetail.getPrePayDate(), "yyyy-MM-dd HH:mm:ss")));
            if (orderDetail.getPayDate() != null)
                orders.add(new ItemData(view.getStr(R.string.order_manage_37),
                        DateUtil.date2Str(orderDetail.getPayDate(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            if (orderDetail.getPayDate() != null)
                orders.add(new ItemData(view.getStr(R.string.order_manage_38),
                        DateUtil.date2Str(orderDetail.getPayDate(), "yyyy-MM-dd HH:mm:ss")));
        }
        if (orderDetail.getDeliveryDate() != null)
            orders.add(new ItemData(view.getStr(R.string.order_manage_39),
                    DateUtil.date2Str(orderDetail.getDeliveryDate(), "yyyy-MM-dd HH:mm:ss")));

        if (StringUtil.isNotEmpty(orderDetail.getOrderBusinessTypeName())) {
            orders.add(new ItemData("订单类型", orderDetail.getOrderBusinessTypeName()));
        }

        // The remark row is always present and falls back to the R.string.none text when the
        // customer left no remark.
        orders.add(new ItemData(view.getStr(R.string.subscribe_message_24),
                TextUtils.isEmpty(orderDetail.getCustomerRemark()) ? view.getStr(R.string.none) : orderDetail.getCustomerRemark()));
        // Unlike the other Item sections, order info is added without an emptiness check, because
        // it always holds at least the order number and remark rows.
        data.add(new PageData(PageType.Item, view.getStr(R.string.open_order_62)));
        itemData.put(view.getStr(R.string.open_order_62), orders);
        //物流信息

        List<ItemData> orders2 = new ArrayList<>();

        if (!TextUtils.isEmpty(orderDetail.getExpressName())) {
            orders2.add(new ItemData(view.getStr(R.string.order_manage_40), orderDetail.getExpressName()));
        }
        if (!TextUtils.isEmpty(orderDetail.getExpressNo())) {
            orders2.add(new ItemData(view.getStr(R.string.order_manage_41), orderDetail.getExpressNo()));
        }

        // The logistics section appears only if the express name or number is set. An order with
        // neither gets no empty section.
        if (!orders2.isEmpty()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_42)));
            itemData.put(view.getStr(R.string.order_manage_42), orders2);
        }

        //支付信息
        List<ItemData> orders3 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetail.getPayChannelCN())) {
            orders3.add(new ItemData(view.getStr(R.string.open_order_47), orderDetail.getPayChannelCN()));
        }
        // Uses the same isYs and preTradeNo test as the date rows, so trade-number labels match
        // the payment dates shown. For example, a presale order with both trade numbers yields two
        // rows here.
        if (orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo())) {
            //预售订单订金支付第三方交易号
            orders3.add(new ItemData(view.getStr(R.string.order_manage_43), orderDetail.getPreTradeNo()));

            if (!TextUtils.isEmpty(orderDetail.getTradeNo())) {
                orders3.add(new ItemData(view.getStr(R.string.order_manage_44), orderDetail.getTradeNo()));
            }
        } else {
            if (!TextUtils.isEmpty(orderDetail.getTradeNo())) {
                orders3.add(new ItemData(view.getStr(R.string.order_manage_45), orderDetail.getTradeNo()));
            }
        }

        if (!orders3.isEmpty()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_46)));
            itemData.put(view.getStr(R.string.order_manage_46), orders3);
        }

        // 团队信息
        List<ItemData> orders4 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetail.getUserName())) {
            orders4.add(new ItemData(view.getStr(R.string.order_manage_47), orderDetail.getUserName()));
        }
        if (!TextUtils.isEmpty(orderDetail.getUserMobile())) {
            orders4.add(new ItemData(view.getStr(R.string.order_manage_48), orderDetail.getUserMobile()));
        }
        if (!TextUtils.isEmpty(orderDetail.getTeamMemberName())) {
            orders4.add(new ItemData(view.getStr(R.string.order_manage_49), orderDetail.getTeamMemberName()));
        }
        if (!TextUtils.isEmpty(orderDetail.getTeamMemberMobile())) {
            orders4.add(new ItemData(view.getStr(R.string.order_manage_50), orderDetail.getTeamMemberMobile()));
        }

        if (!orders4.isEmpty()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_51)));
            itemData.put(view.getStr(R.string.order_manage_51), orders4);
        }

        //平台物流信息
        List<ItemData> orders5 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetail.getPlatformExpressNo())) {
            // Reuses the tracking-number and delivery-date labels from the logistics section. Rows
            // stay separate because they are stored under a different section title. The platform
            // delivery date is shown as the raw string, unformatted.
            orders5.add(new ItemData(view.getStr(R.string.order_manage_41), orderDetail.getPlatformExpressNo()));
        }
        if (!TextUtils.isEmpty(orderDetail.getPlatformDeliveryDate())) {
            orders5.add(new ItemData(view.getStr(R.string.order_manage_39), orderDetail.getPlatformDeliveryDate()));
        }

        if (!orders5.isEmpty()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_52)));
            itemData.put(view.getStr(R.string.order_manage_52), orders5);
        }

        // 改价信息，仅管家订单显示
        List<ItemData> orders6 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetail.getUpdatePriceUserName())) {
            orders6.add(new ItemData(view.getStr(R.string.order_manage_53), orderDetail.getUpdatePriceUserName()));
        }
        if (!TextUtils.isEmpty(orderDetail.getUpdatePriceMobile())) {
            orders6.add(new ItemData(view.getStr(R.string.order_manage_54), orderDetail.getUpdatePriceMobile()));
        }

        // The rows are gathered for every order, but the section is only added when isGj is true
        // and at least one of the two values exists.
        if (!orders6.isEmpty() && orderDetail.isGj()) {
            data.add(new PageData(PageType.Item, view.getStr(R.string.order_manage_55)));
            itemData.put(view.getStr(R.string.order_manage_55), orders6);
        }

        // Added last and unconditionally, so the remark input always ends the page.
        data.add(new PageData(PageType.Remark, view.getStr(R.string.add_member_3)));
    }

    /**
     * A null Bundle is tolerated and leaves both fields at their defaults.
     */
    public DetailPresenter(Bundle bundle) {
        if (bundle != null) {
            this.arrivalType = bundle.getInt("arrival_type", 0);
            this.orderNo = bundle.getString("order_no");
        }
    }

    protected HashMap<String, String> paramsMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The map carries orderNo as is, including null when the Bundle did not supply it.
        paramsMap.put("orderNo", orderNo);
        return paramsMap;
    }

    /**
     * Shows the refresh indicator before the request, and complete() hides it. A non-200 code only
     * toasts the message and keeps the previous orderDetail.
     */
    public void refresh() {
        view.setRefreshing(true);
        get(Url.CloudOrder.Detail, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    try {
                        // Any failure while reading "data" or converting it, such as a missing
                        // key, falls through to an empty OrderDetail. successData() is still
                        // called, so the view is told to rebuild either way.
                        orderDetail = response.getJSONObject("data").toJavaObject(OrderDetail.class);
                    } catch (Exception ignored) {
                        orderDetail = new OrderDetail();
                    }
                    view.successData();
                } else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.setRefreshing(false);
            }
        });
    }

    /**
     * The html string is posted as the request body unchanged. The server message is toasted for
     * every code, and only a 200 triggers refresh() so the screen shows the new delivery state.
     */
    public void scanDeliver(String html) {
        view.loading(view.getStr(R.string.loading_31), Color.GRAY);
        post(Url.CloudOrder.ScanDeliver, html, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                view.toastAsyn(msg);
                if (code == 200) {
                    refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Sends {"orderNos": [number]} using the loaded orderDetail's number rather than the Bundle's
     * orderNo, so orderDetail must be non-null. Unlike scanDeliver, it does not reload the order
     * on success.
     */
    public void batchDeliver() {
        JSONObject params = new JSONObject();
        List<String> orders = new ArrayList<String>();
        orders.add(orderDetail.getOrderNo());

        params.put("orderNos", orders);

        view.loading(view.getStr(R.string.loading_31), Color.GRAY);
        post(Url.CloudOrder.BatchDeliver, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                view.toastAsyn(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void logistics() {
        view.loading("查询物流信息中", Color.GRAY);
        // The body is built by getJSONObject from the key "orderNo" and the Bundle-supplied
        // orderNo.
        post(Url.CloudOrder.Logistics, getJSONObject("orderNo", orderNo).toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                String mailNo = null;
                List<JSONObject> routes = null;
                // A missing "data" object or "routes" array throws inside the try and leaves
                // mailNo or routes null. For example, data holding only mailNo gives routes null,
                // which leads to the toast branch.
                try {
                    mailNo = response.getJSONObject("data").getString("mailNo");
                    routes = response.getJSONObject("data").getJSONArray("routes").toJavaList(JSONObject.class);
                } catch (Exception ignored) {
                }
                // Success needs both a non-empty mailNo and a non-null routes list; an empty
                // routes list still counts as success.
                if (!TextUtils.isEmpty(mailNo) && routes != null) {
                    view.logSuccess(mailNo, routes);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
