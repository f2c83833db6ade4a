/*
 * Drives the order confirmation screen: it prices a draft order, submits the final order, loads
 * the store's activity list and searches coupons by mobile number. preOrder keeps the priced
 * PreOrderResponse and the server message in fields, so complete can hand both to the view at
 * once. The activity list is also cached in a field and read back through the no-argument
 * getActivityInfoList. Each callback returns early when view is null, so a response that arrives
 * after that is dropped.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.cloud.rapid.sales.ActivityInfo;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderRequest;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IConfirmOrderView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderPresenter extends BasePresenter<IConfirmOrderView> {
    /**
     * Set by the network variant of getActivityInfoList and stays null until a fetch runs or the
     * getter creates an empty list.
     */
    private List<ActivityInfo> mActivityList;
    private PreOrderResponse mPreResponse;
    private String message;

    /**
     * Creates an empty list on first use, so callers never get null, even before any fetch. A
     * successful fetch assigns a new list, so a reference returned earlier does not see new data
     * and callers should call this again.
     */
    public List<ActivityInfo> getActivityInfoList() {
        if (mActivityList == null) {
            mActivityList = new ArrayList<>();
        }
        return mActivityList;
    }

    public void preOrder(PreOrderRequest request) {
        mPreResponse = null;
        message = "";
        view.loading(view.getStr(R.string.loading_5), -7829368);
        post(Url.RapidSales.MLAmount, request.getParamsMap().toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (view == null) {
                    return;
                }
                try {
                    // Parsed whatever the code is; a missing or malformed "data" object leaves
                    // mPreResponse null, which the view receives as the result.
                    mPreResponse = jsonObject.getJSONObject("data").toJavaObject(PreOrderResponse.class);
                } catch (Exception e) {
                    mPreResponse = null;
                }
                // Qualified with the outer class because the callback parameter has the same name.
                ConfirmOrderPresenter.this.message = message;
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                view.loadComplete();
                view.onResponse(ConfirmOrderPresenter.this.message, mPreResponse);
            }
        });
    }

    public void generateOrder(JSONObject paramsMap) {
        view.loading(view.getStr(R.string.loading_20), -7829368);
        post(Url.RapidSales.SubmitOrder, paramsMap.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    // The raw "data" object is passed on without parsing.
                    view.generateSuccess(jsonObject.getJSONObject("data"));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                view.loadComplete();
            }
        });
    }

    /**
     * showLoad controls both the loading indicator and the error toast, and showList is forwarded
     * to updateActivityList. For example, a call with showLoad false fails with no message shown.
     */
    public void getActivityInfoList(String storeId, boolean showLoad, boolean showList) {
        if (showLoad) {
            view.loading("正在获取活动列表", -7829368);
        }
        get(Url.RapidSales.ActivityList, getHashMap("storeId", storeId), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    try {
                        mActivityList = jsonObject.getJSONArray("data").toJavaList(ActivityInfo.class);
                    } catch (Exception e) {
                        // A parse failure on a 200 response becomes an empty list, and the view is
                        // still told to update.
                        mActivityList = new ArrayList<>();
                    }
                    view.updateActivityList(showList);
                } else {
                    if (showLoad) {
                        view.toast(message);
                    }
                }
            }

            @Override
            public void complete() {
                // When showLoad is false no indicator was shown, so there is nothing to clear.
                if (view == null  || !showLoad) {
                    return;
                }
                view.loadComplete();
            }
        });
    }

    public void searchCoupon(String mobile) {
        // An empty mobile number stops before any request and shows a prompt instead.
        if (StringUtil.isEmpty(mobile)) {
            view.toast("请输入手机号码");
            return;
        }
        view.loading("正在查询", -7829368);
        get(Url.RapidSales.SearchCoupon5, getHashMap("mobile", mobile), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    List<Coupon5> list;
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(Coupon5.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    if (list.isEmpty()) {
                        view.toast("未获取到可用的券");
                    } else {
                        view.updateCouponList(list);
                    }
                }
                // Runs for every code, so on 200 the server message follows the empty-list toast
                // or the list update.
                view.toast(message);
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                view.loadComplete();
            }
        });
    }
}
