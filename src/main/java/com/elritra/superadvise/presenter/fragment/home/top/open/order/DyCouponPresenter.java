/*
 * Pages through the customer's vouchers, looks up a voucher by scanned QR content or typed code,
 * and submits looked-up vouchers for verification. Each list item keeps its raw JSON object
 * alongside its parsed fields, so the confirm screen can send it back as is. Until a second
 * refresh, incoming items are pre-checked from the view's current selection. Each callback checks
 * that view is not null before using it.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.DyCouponScan;
import com.elritra.superadvise.view.fragment.home.top.open.order.IDyCouponView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DyCouponPresenter extends BaseListPresenter<DyCoupon, IDyCouponView> {

    //参数
    private HashMap<String, String> paramsMap() {
        // Page number is taken from mPage at call time; page size is fixed at 20.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    //刷新
    public void refresh() {
        // Reset before paramsMap runs so the request asks for page 1.
        mPage = 1;
        refresh(Url.OpenOrder.DyCouponList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    List<DyCoupon> datas;
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        datas = jsonArray.toJavaList(DyCoupon.class);
                        for (int i = 0; i < datas.size(); i++) {
                            // Pairs item i with JSON element i, relying on toJavaList keeping the
                            // array's order and count.
                            datas.get(i).setData(jsonArray.getJSONObject(i));
                        }
                    } catch (Exception e) {
                        // A malformed reply shows an empty page instead of an error.
                        datas = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, datas);
                } else {
                    view.toast(msg);
                    // A failed refresh shows the empty state, while a failed load (below) only
                    // ends load-more.
                    view.setEmptyDataView();
                }
            }
        });
    }

    //加载
    public void load() {
        load(Url.OpenOrder.DyCouponList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    List<DyCoupon> datas;
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        datas = jsonArray.toJavaList(DyCoupon.class);
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setData(jsonArray.getJSONObject(i));
                        }
                    } catch (Exception e) {
                        datas = new ArrayList<>();
                    }
                    // The base class appends these items as a further page, since isRefresh is
                    // false.
                    setData(false, datas);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    //刷新请求次数
    private int refreshCount = 0;

    /**
     * Example: first refresh makes refreshCount 1, so items are checked against the selection.
     * Loads that follow still see 1 and are checked too. A second refresh makes it 2, and from
     * then on the list keeps whatever check state the items arrive with.
     */
    @Override
    protected void setData(boolean isRefresh, List<DyCoupon> datas) {
        if (isRefresh) {
            refreshCount += 1;
        }
        //第一次时设置列表选中状态
        if (refreshCount < 2) {
            for (DyCoupon dyCoupon : datas) {
                dyCoupon.setCheck(dyCoupon.isSelected(view.getSelected()));
            }
        }
        super.setData(isRefresh, datas);
    }

    //扫码搜索抖音券
    public void searchByScan(String result) {
        // Scanned content is sent under "qrCode" and typed codes under "code"; both go through
        // search.
        search("qrCode", result);
    }

    //手输券密码抖音券查询
    public void searchByCode() {
        String code = view.getInputText();
        // An empty code shows a toast and sends no request.
        if (StringUtil.isEmpty(code)) {
            view.toast("请输入券码");
            return;
        }
        search("code", code);
    }

    //搜索
    private void search(String key, String value) {
        view.loading(view.getStr(R.string.loading_12), -7829368);
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        // The platform name is a fixed string, and ticketMobile comes from the view.
        params.put("ticketMobile", view.getCustomerMobile());
        params.put("platform", "douyin");
        post(Url.OpenOrder.DyCouponScan, params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                if (view == null) {
                    return;
                }
                if (state == 200) {
                    List<DyCouponScan> dyCouponScans;
                    try {
                        dyCouponScans = jsonObject.getJSONArray("data").toJavaList(DyCouponScan.class);
                    } catch (Exception e) {
                        dyCouponScans = new ArrayList<>();
                    }
                    // Only the first result's platform name is checked. A match rejects the whole
                    // result with a toast, and scanSuccess is not called.
                    if (dyCouponScans.isEmpty() == false && StringUtil.isEquals("kuaishou", dyCouponScans.get(0).getPlatformName())) {
                        view.toast("暂不支持快手核销");
                        return;
                    }
                    view.scanSuccess(dyCouponScans);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                super.complete();
                view.loadComplete();
            }
        });
    }

    //核销
    public void verify(List<DyCouponScan> scans) {
        // scans must hold at least one item, because the token, platform and order number are read
        // from the first one only. Encrypted codes from all items are joined with commas, for
        // example "a" and "b" become "a,b".
        List<String> codes = new ArrayList<>();
        for (DyCouponScan dyCouponScan : scans) {
            codes.add(dyCouponScan.getEncryptedCodes());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("verifyToken", scans.get(0).getVerifyToken());
        params.put("encryptedCodes", String.join(",", codes));
        params.put("platform", scans.get(0).getPlatformName());
        params.put("platformOrderNo", scans.get(0).getPlatformOrderNo());
        view.loading(view.getStr(R.string.loading_17), -7829368);
        post(Url.OpenOrder.DyCouponVerify, params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                if (view == null) {
                    return;
                }
                if (state == 200) {
                    view.verifySuccess();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                // When view is null this returns before super.complete as well.
                if (view == null) {
                    return;
                }
                super.complete();
                view.loadComplete();
            }
        });
    }
}
