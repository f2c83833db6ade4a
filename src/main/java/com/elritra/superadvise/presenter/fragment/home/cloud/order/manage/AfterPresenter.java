/*
 * Backs an after-sale application for one goods line, chosen by index, of a cloud order. refresh()
 * loads the order detail by orderNo, and its complete() then runs check(), which fetches the
 * refundable gifts for that line's goods id. check() ends by reporting the refresh as done,
 * merging the gifts into the detail when the order has gifts, and asking the view to redraw. The
 * getters read the cached detail, and uploadFile() and submit() send the voucher image and the
 * application.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IAfterView;

import java.math.BigDecimal;
import java.util.HashMap;

public class AfterPresenter extends BasePresenter<IAfterView> {

    private boolean isStoreGoods = false;
    /**
     * Position in getOrderGoodsDTOList(); it defaults to 0. getCount, getPrice, check and
     * uploadFile need it to be within that list.
     */
    private int index;
    private OrderDetail orderDetail;
    /**
     * Raw gift array from check(); it stays null until check succeeds, and is reset to null if
     * reading "data" throws.
     */
    private JSONArray orderGiftList;
    private String orderNo;

    public AfterPresenter(Bundle bundle) {
        if(bundle != null) {
            index = bundle.getInt("index",0);
            isStoreGoods = bundle.getBoolean("isStoreGoods",false);
            orderNo = bundle.getString("order_no");
        }
    }

    //是否为门店商品
    public boolean isStoreGoods() {
        return isStoreGoods;
    }

    //下标
    public int getIndex() {
        return index;
    }

    //订单详情
    public OrderDetail getOrderDetail() {
        // Gives an empty OrderDetail before refresh() finishes, so callers never get null, though
        // its lists may still be unset.
        if(orderDetail == null) {
            orderDetail = new OrderDetail();
        }
        return orderDetail;
    }

    //赠品列表
    public JSONArray getOrderGiftList() {
        return orderGiftList;
    }

    //售后类型
    public String getType() {
        OrderDetail orderDetail = getOrderDetail();
        // Only status "1" with an empty platform express number gives after_order_4. For example,
        // status "1" with express "" gives after_order_4, while status "1" with a number, or
        // status "2", gives after_order_3.
        if("1".equals(orderDetail.getOrderStatus())) {
            if(TextUtils.isEmpty(orderDetail.getPlatformExpressNo())) {//未绑定物流单号
                return view.getStr(R.string.after_order_4);
            } else {
                return view.getStr(R.string.after_order_3);
            }
        } else {
            return view.getStr(R.string.after_order_3);
        }
    }

    //数量
    public Integer getCount() {
        return getOrderDetail().getOrderGoodsDTOList().get(index).getProductCount();
    }

    //赠品数量
    public int getGiftCount() {
        int count = 0;
        // Adds up getGiftNum over the detail's gift list; an empty list gives 0.
        for(OrderGift orderGift : getOrderDetail().getOrderGiftList()) {
            count += orderGift.getGiftNum();
        }
        return count;
    }

    //金额
    public BigDecimal getPrice() {
        return getOrderDetail().getOrderGoodsDTOList().get(index).getSubtotal();
    }

    //刷新
    public void refresh() {
        HashMap<String,String> params = new HashMap<>();
        params.put("orderNo",orderNo);
        get(Url.CloudOrder.Detail, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    try {
                        // A parse failure resets the detail to empty, while a non-200 code keeps
                        // whatever detail was cached before.
                        orderDetail = json.getJSONObject("data").toJavaObject(OrderDetail.class);
                    } catch (Exception e) {
                        orderDetail = new OrderDetail();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Chained in complete() so the gift check runs after every detail reply and sees
                // the newly stored detail.
                check();
            }
        });
    }

    private void check() {
        HashMap<String,String> params = new HashMap<>();
        params.put("orderNo",orderNo);
        // goodsId is added only when the goods list has entries; otherwise the check is sent with
        // orderNo alone.
        if(getOrderDetail().getOrderGoodsDTOList() != null && !getOrderDetail().getOrderGoodsDTOList().isEmpty()) {
            params.put("goodsId",getOrderDetail().getOrderGoodsDTOList().get(index).getId());
        }
        get(Url.RefundGiftCheck, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    try {
                        orderGiftList = json.getJSONArray("data");
                    } catch (Exception e) {
                        orderGiftList = null;
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
                // The detail's own gift list is replaced only when the order has gifts and the
                // check returned an array.
                if(getOrderDetail().hasGift() && orderGiftList != null) {
                    getOrderDetail().setOrderGiftList(orderGiftList.toJavaList(OrderGift.class));
                }
                view.updateData();
            }
        });
    }

    public void uploadFile(ImageData imageData) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        // Path is UploadVoucher followed by the line's goods id and a slash; for goods id "42"
        // that is UploadVoucher + "42/".
        uploadFile(Url.UploadVoucher +
                getOrderDetail().getOrderGoodsDTOList().get(index).getId() + "/", null, imageData.getFile(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    // The first entry of the "data" array is taken as the stored URL and set on
                    // the same ImageData passed back to the view.
                    imageData.setUrl(json.getJSONArray("data").getString(0));
                    view.uploadSuccess(imageData);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                // Closes the loading dialog whether the upload succeeded or not.
                view.loadComplete();
            }
        });
    }

    //提交
    public void submit(JSONObject params) {
        view.loading(view.getStr(R.string.loading_10), Color.GRAY);
        post(Url.ApplyAfterSale, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The server message is toasted on every reply, and success() is called only for
                // code 200.
                view.toast(msg);
                if(code == 200) {
                    view.success();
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
