/*
 * Drives the product entry screen of a supplementary order: it keeps the order's InputParam, looks
 * products up by code, and on confirm validates the product list, picks manual or system review
 * and posts the whole order. Each request calls loadComplete on the view when it finishes; lookups
 * read mobile and sell type from mParam, so it must be restored first.
 */
package com.elritra.superadvise.presenter.fragment.home.base.integral.supplement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.integral.supplement.InputParam;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IHomeView;

import java.math.BigDecimal;
import java.util.List;

public class HomePresenter extends BasePresenter<IHomeView> {

    /**
     * Starts as an empty object so getters work when no saved state exists; the constructor
     * replaces it only when a "param" string was saved.
     */
    private InputParam mParam = new InputParam();

    public HomePresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String param_str = savedInstanceState.getString("param");
            if (param_str != null) {
                mParam = JSONObject.parseObject(param_str, InputParam.class);
            }
        }
    }

    public InputParam getParam() {
        return mParam;
    }

    public void requestProduct(String product_code) {
        post(ProductInfo.getUrl(), ProductInfo.getJsonStr(mParam.getMobile(), mParam.getSell_type(), product_code), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                // Only code 200 is parsed; the data object goes straight to ProductInfo.parse and
                // the result to the view, while any other code just shows the server message.
                if (code == 200) {
                    ProductInfo info = ProductInfo.parse(obj.getJSONObject("data"));
                    view.searchSuccess(info);
                } else view.toast(message);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void requestConfirm(List<ProductInfo> list) {
        // Validation stops at the first invalid line, so at most one toast appears and nothing is
        // posted until every line has both a name and a paid price.
        for (ProductInfo info : list) {
            if (TextUtils.isEmpty(info.getProduct_name())) {
                view.toast("请输入商品名称");
                return;
            }
            String product_pay_price = info.getProduct_pay_price();
            if (TextUtils.isEmpty(product_pay_price)) {
                view.toast("请输入实付价");
                return;
            }
        }
        // 非正常销售、商品状态为否或实付价高于售价时需人工审核
        boolean p = false;
        if ("正常销售".equals(mParam.getSell_type())) {
            for (ProductInfo info : list) {
                float tail;
                try {
                    // new BigDecimal throws on non-numeric text such as a lone dot, which aborts
                    // the submit; the float conversion can lose precision, so comparisons very
                    // close to the sell price are approximate.
                    tail = new BigDecimal(info.getProduct_pay_price()).floatValue();
                } catch (Exception e) {
                    view.toast("请输入正确的实付价");
                    return;
                }
                if (info.isStatus()) {
                    float now;
                    try {
                        now = new BigDecimal(info.getProduct_sell_price()).floatValue();
                    } catch (Exception e) {
                        // A missing or unparseable sell price counts as 0, so any positive paid
                        // price exceeds it; for example paid "120" against sell "99.9" or against
                        // null both set manual review.
                        now = 0;
                    }
                    if (tail > now) {
                        p = true;
                        // Breaking here skips the remaining lines, so a malformed paid price after
                        // the first manual-review line is not checked.
                        break;
                    }
                } else {
                    p = true;
                    break;
                }
            }
        } else p = true;

        JSONObject params = new JSONObject();
        params.put("check_type", p ? "人工审核" : "系统审核");
        params.put("order_no", mParam.getOrder_no());
        params.put("sell_type", mParam.getSell_type());
        params.put("store_code", mParam.getStore_code());
        params.put("sell_date", mParam.getSell_date());
        params.put("department_name", mParam.getDepartment_name());
        params.put("voucher", mParam.getVoucher());
        params.put("mobile", mParam.getMobile());
        params.put("products", list);
        params.put("user_id", UserInfo.getCache().getUser_id());
        view.loading("正在提交", Color.GRAY);
        post("https://gw.retail.example/m/center/NotPosOrderSubmitApp", params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                view.toast(message);
                if (code == 200) {
                    // check_type is read back from the same params object the callback captured;
                    // manual review passes that label to the view, system review passes the sale
                    // date instead.
                    String check_type = (String) params.get("check_type");
                    if ("人工审核".equals(check_type)) view.submitSuccess(check_type);
                    else view.submitSuccess(mParam.getSell_date());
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
