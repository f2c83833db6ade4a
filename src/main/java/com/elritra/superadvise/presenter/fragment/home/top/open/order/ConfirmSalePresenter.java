/*
 * Drives order confirmation for the products passed in through the bundle. Advisor and team lists
 * are fetched and cached here. Each advisor or team selection, discount change or currency change
 * builds a full pre-order request from the view's current state and posts it, and the reply is
 * kept in preResponse and its status in preCode. payOrder goes ahead only when the latest
 * pre-order returned 200, and it sends that cached reply together with the payment details from
 * the view. The coupon list comes from the last successful pre-order, so it is empty until one
 * succeeds.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.Coupon;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.PayOrder;
import com.elritra.superadvise.model.home.top.open.order.PreParams;
import com.elritra.superadvise.model.home.top.open.order.PreResponse;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmSaleView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ConfirmSalePresenter extends BasePresenter<IConfirmSaleView> {
    //商品列表数据
    private List<ProductData> saleData;
    //选中商品
    public List<ProductData> getSaleData() {
        return saleData;
    }

    //bundle参数
    public ConfirmSalePresenter(Bundle bundle) {
        if (bundle != null) {
            // When the bundle is null, saleData stays null and is handed to PreParams.init
            // unchanged.
            saleData = JSONArray.parseArray(bundle.getString("sale_data")).toJavaList(ProductData.class);
        }
    }

    private List<Advise> adviseList;

    //获取顾问列表缓存
    public List<Advise> getAdviseList() {
        // Gives callers a non-null empty list before the first fetch. The fetch replaces this
        // reference rather than filling it, so a list obtained earlier does not show the new
        // advisors.
        if (adviseList == null) {
            adviseList = new ArrayList<>();
        }
        return adviseList;
    }

    //查询顾问列表
    public void adviseList(boolean isShowDialog) {
        // The loading indicator appears even when isShowDialog is false; that flag only silences
        // the failure and HTTP-status callbacks.
        view.loading(view.getStr(R.string.loading_1), -7829368);
        get(Url.Consume.AdviseList, null, new CallbackJson() {
            // A silent refresh (isShowDialog false) skips the base failure handling.
            @Override
            public void fail(Call call, Exception e) {
                if (isShowDialog) {
                    super.fail(call, e);
                }
            }

            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                try {
                    adviseList = jsonObject.getJSONArray("data").toJavaList(Advise.class);
                } catch (Exception e) {
                    adviseList = new ArrayList<>();
                }
            }

            @Override
            public void http(int number) {
                if (isShowDialog)
                    super.http(number);
            }

            @Override
            public void complete() {
                // Runs after success or failure, so the view always hides loading and redraws the
                // advisor list with the same flag.
                super.complete();
                view.loadComplete();
                view.updateAdvise(isShowDialog);
            }
        });
    }

    //选中顾问
    public void selectAdvise(Advise advise) {
        // Reprices with the chosen advisor, the team and currency currently held by the view, and
        // the user's own discount choices. The advisor is not stored here.
        preOrder(preParamsMap(false, advise, view.teamValue(),view.currencyType()));
    }

    private List<Team> teamList;

    //获取团队列表缓存
    public List<Team> getTeamList() {
        if (teamList == null) {
            teamList = new ArrayList<>();
        }
        return teamList == null ? new ArrayList<>() : teamList;
    }

    //查询团队列表
    public void teamList(boolean isShowDialog) {
        view.loading(view.getStr(R.string.loading_1), -7829368);
        get(Url.Consume.TeamList, null, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                if (isShowDialog) {
                    super.fail(call, e);
                }
            }

            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                try {
                    teamList = jsonObject.getJSONArray("data").toJavaList(Team.class);
                } catch (Exception e) {
                    teamList = new ArrayList<>();
                }
            }

            @Override
            public void http(int number) {
                if (isShowDialog)
                    super.http(number);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.updateTeam(isShowDialog);
            }
        });
    }

    //选中团队
    public void selectTeam(Team team) {
        // Same repricing as selectAdvise, with the new team and the view's current advisor.
        preOrder(preParamsMap(false, view.adviseValue(), team,view.currencyType()));
    }

    //获取优惠券列表
    public List<Coupon> getCouponList() {
        // getPreResponse creates an empty PreResponse when none exists, so this returns an empty
        // list before the first successful pre-order.
        return getPreResponse().getCoupons() == null ? new ArrayList<>() : getPreResponse().getCoupons();
    }

    //扫码会籍搜索
    public void memberDetail(final String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", result);
        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.ScanMemberDetail + UserInfo.getCache().unionidOrId() + "/", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                if (state == 200) {
                    MemberDetail memberDetail;
                    try {
                        memberDetail = jsonObject.getJSONObject("data").toJavaObject(MemberDetail.class);
                    } catch (Exception e) {
                        // If "data" cannot be parsed, an empty MemberDetail is still passed to the
                        // view along with the scanned text.
                        memberDetail = new MemberDetail();
                    }
                    view.updateMember(memberDetail, result);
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

    private PreResponse preResponse;

    //获取预订单数据缓存
    public PreResponse getPreResponse() {
        if (preResponse == null) {
            preResponse = new PreResponse();
        }
        return preResponse;
    }

    /**
     * 预订单参数
     */
    public JSONObject preParamsMap(boolean wantSearch, Advise advise, Team team,String liftCode) {
        // Builds on the product parameters. wantSearch true switches discount, point and coupon
        // use on so the reply shows what is available. wantSearch false copies the user's choices.
        // Without a mobile number, no member fields are sent.
        JSONObject jsonObject = PreParams.init(saleData, null, null);
        jsonObject.put("is_loLifeCouponUsed", view.useDyCoupon());
        // The voucher flag is always sent. The verifier mobile and voucher list are added only
        // when vouchers are enabled and a verifier mobile is set.
        if (view.useDyCoupon() && StringUtil.isNotEmpty(view.getDyMobile())) {
            jsonObject.put("verifierMobile", view.getDyMobile());
            List<JSONObject> loLifeCouponDTOs = new ArrayList<>();
            for (DyCoupon dyCoupon : view.getSelectDyCouponList()) {
                // Each selected DyCoupon contributes its getData() object. DyCouponPresenter fills
                // that object with the item's raw list JSON through setData.
                loLifeCouponDTOs.add(dyCoupon.getData());
            }
            jsonObject.put("loLifeCouponDTOs", loLifeCouponDTOs);
        }

        if (!TextUtils.isEmpty(view.mobile())) {
            jsonObject.put("mobile", view.mobile());
            jsonObject.put("use_member", true);
            if (wantSearch) {
                jsonObject.put("use_discount", true);
                jsonObject.put("use_point", true);
                jsonObject.put("use_coupon", true);
            } else {
                // When useDiscount() returns null, none of the user's point, store or coupon
                // choices are sent; only mobile and use_member go out.
                if (view.useDiscount() != null) {
                    jsonObject.put("use_discount", view.useDiscount());
                    jsonObject.put("use_point_store", view.usePointStore());
                    if (view.usePointStore()) {
                        try {
                            // If the entered store value cannot be parsed as a BigDecimal,
                            // point_store_value is left out while use_point_store stays true.
                            jsonObject.put("point_store_value", new BigDecimal(view.pointStoreValue()));
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                    jsonObject.put("use_point", view.usePoint());
                    if (view.usePoint()) {
                        jsonObject.put("point_value", view.pointValue());
                    }
                    jsonObject.put("use_coupon", view.useCoupon());
                    if (view.useCoupon()) {
                        jsonObject.put("coupon_code", view.couponValue());
                    }
                }
            }
        }
        if (advise != null) {
            jsonObject.put("staff_id", advise.getStaffId());
            jsonObject.put("staff_name", advise.getStaffName());
        }
        if (team != null) {
            jsonObject.put("team_id", team.getTeam_id());
            jsonObject.put("team_name", team.getTeam_name());
        }

        // currency_code is sent only when a currency is given, so an empty value leaves the
        // server's currency choice unchanged.
        if (!TextUtils.isEmpty(liftCode)){
            jsonObject.put("currency_code", liftCode);
        }

        return jsonObject;
    }

    //预下单结果code
    private int preCode;

    //获取预下单结果code
    public int getPreCode() {
        return preCode;
    }

    /**
     * 预下单
     *
     * @param params 参数
     */
    private void preOrder(JSONObject params) {
        // Shared by every repricing path. Each call replaces preCode, and a 200 reply also
        // replaces preResponse.
        view.loading(view.getStr(R.string.loading_1), -7829368);
        post(Url.OpenOrder.PreOrderSale, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                // preCode is stored before the success check, so one failed repricing blocks
                // payOrder even though preResponse still holds the previous successful data.
                preCode = state;
                if (state == 200) {
                    // The view is told only after the new reply is cached, so its preSuccess
                    // handler reads the fresh totals and coupons.
                    preResponse = jsonObject.getJSONObject("data").toJavaObject(PreResponse.class);
                    view.preSuccess();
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

    //查询优惠
    public void search() {
        // Search mode asks the server to apply every discount type for the entered mobile.
        preOrder(preParamsMap(true, view.adviseValue(), view.teamValue(),view.currencyType()));
    }

    //使用其他优惠
    public void useDiscount() {
        // Reprices using exactly the discount options the user chose.
        preOrder(preParamsMap(false, view.adviseValue(), view.teamValue(),view.currencyType()));
    }

    //选择币种后更新价格
    public void selectCurrencyType(String currencyType) {
        // Uses the given currency instead of view.currencyType(), because the view's value may not
        // be updated yet.
        preOrder(preParamsMap(false, view.adviseValue(), view.teamValue(),currencyType));
    }

    //下单
    public void payOrder() {
        // preCode starts at 0, so paying before any pre-order, or after a failed one, shows
        // toast_14.
        if (getPreCode() != 200) {
            view.toast(R.string.toast_14);
            return;
        }

        // The order body comes from the cached pre-order reply plus the member code, payment
        // method and odd amount from the view.
        String payOrderJson = JSONObject.toJSONString(new PayOrder(view.memberUseCode(), getPreResponse(), view.payMethod(), view.oddAmount()));
        view.loading(view.getStr(R.string.loading_20), -7829368);
        post(Url.OpenOrder.PayOrder, payOrderJson, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int state, String msg) {
                // The server message is shown on success and on failure. A 200 reply then passes
                // the pre-order's out_orderno to the view.
                view.toast(msg);
                if (state == 200) {
                    view.success(getPreResponse().getOut_orderno());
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
