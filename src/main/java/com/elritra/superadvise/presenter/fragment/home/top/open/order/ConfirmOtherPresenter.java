/*
 * Drives order confirmation for a sale that may also carry cancelled and recovered items. The
 * constructor decodes the three product lists from the arguments, adviseList and teamList fetch
 * the selectable staff and teams, and memberDetail looks up a scanned member. Each change of
 * member, staff, team, currency or coupon choice rebuilds the request with preParamsMap and
 * re-runs preOrder, which stores the priced PreResponse and the reply code. payOrder pays with
 * that stored response, so a pre-order that returned 200 must come first.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.graphics.Color;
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
import com.elritra.superadvise.model.home.top.open.order.PayOrder;
import com.elritra.superadvise.model.home.top.open.order.PreParams;
import com.elritra.superadvise.model.home.top.open.order.PreResponse;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.RecoveryData;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmOtherView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ConfirmOtherPresenter extends BasePresenter<IConfirmOtherView> {

    /**
     * saleData is decoded whenever a bundle exists; the cancel and recovery lists are optional and
     * stay null when their argument is empty.
     */
    private List<ProductData> saleData;
    private List<ProductData> cancelData;
    private List<RecoveryData> recoveryData;

    public List<ProductData> getSaleData() {
        return saleData;
    }
    /**
     * This and the getters below return a fresh empty list instead of null so callers can iterate,
     * but anything added to that fresh list is not kept.
     */
    public List<ProductData> getCancelData() {
        if(cancelData == null) return new ArrayList<>();
        return cancelData;
    }
    public List<RecoveryData> getRecoveryData() {
        if(recoveryData == null) return new ArrayList<>();
        return recoveryData;
    }

    private List<Advise> adviseList;
    private List<Team> teamList;
    private PreResponse preResponse;

    public List<Advise> getAdviseList() {
        if(adviseList == null) return new ArrayList<>();
        return adviseList;
    }
    public List<Team> getTeamList() {
        if(teamList == null) return new ArrayList<>();
        return teamList;
    }
    /**
     * Before a pre-order succeeds, each call returns a new empty PreResponse.
     */
    public PreResponse getPreResponse() {
        if(preResponse == null) return new PreResponse();
        return preResponse;
    }
    /**
     * Coupons come from the latest stored quote; without one the result is an empty list.
     */
    public List<Coupon> getCouponList() {
        if(getPreResponse().getCoupons() == null) return new ArrayList<>();
        return getPreResponse().getCoupons();
    }

    public ConfirmOtherPresenter(Bundle bundle) {
        if(bundle != null) {
            saleData = JSONArray.parseArray(bundle.getString("sale_data")).toJavaList(ProductData.class);
            String cancel = bundle.getString("cancel_data");
            // TextUtils.isEmpty treats a missing key and an empty string alike.
            if(!TextUtils.isEmpty(cancel)) cancelData = JSONArray.parseArray(cancel).toJavaList(ProductData.class);
            String recovery = bundle.getString("recovery_data");
            if(!TextUtils.isEmpty(recovery)) recoveryData = JSONArray.parseArray(recovery).toJavaList(RecoveryData.class);
        }
    }

    /**
     * show picks a visible fetch: when true a loading dialog appears and fail and http fall
     * through to the default handling; when false both are swallowed and no dialog is shown.
     */
    public void adviseList(boolean show) {
        if(show) view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        get(Url.Consume.AdviseList, null, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                if(show) super.fail(call, e);
            }
            @Override
            public void todo(JSONObject json, int code, String msg) {
                try {
                    // Any reply whose data array cannot be read sets an empty list rather than
                    // keeping the earlier one.
                    adviseList = json.getJSONArray("data").toJavaList(Advise.class);
                } catch (Exception e) {
                    adviseList = new ArrayList<>();
                }
            }
            @Override
            public void http(int code) {
                if(show) super.http(code);
            }
            @Override
            public void complete() {
                super.complete();
                if(show) view.loadComplete();
                // Runs after every request, so the view redraws from whatever list is stored and
                // receives show to tell the two modes apart.
                view.updateAdvise(show);
            }
        });
    }
    /**
     * Same pattern as adviseList, filling teamList and calling updateTeam.
     */
    public void teamList(boolean show) {
        if(show) view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        get(Url.Consume.TeamList, null, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                if(show) super.fail(call, e);
            }
            @Override
            public void todo(JSONObject json, int code, String msg) {
                try {
                    teamList = json.getJSONArray("data").toJavaList(Team.class);
                } catch (Exception e) {
                    teamList = new ArrayList<>();
                }
            }
            @Override
            public void http(int code) {
                if(show) super.http(code);
            }
            @Override
            public void complete() {
                super.complete();
                if(show) view.loadComplete();
                view.updateTeam(show);
            }
        });
    }

    /**
     * result is the scanned content; it is sent as the "content" parameter and handed back with
     * the member so the view can match the reply to the scan.
     */
    public void memberDetail(String result) {
        HashMap<String, String> data = new HashMap<>();
        data.put("content", result);
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.ScanMemberDetail + UserInfo.getCache().unionidOrId() + "/", data, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200) {
                    MemberDetail memberDetail;
                    try {
                        memberDetail = json.getJSONObject("data").toJavaObject(MemberDetail.class);
                    } catch (Exception e) {
                        // On a 200 reply with an unreadable data object the view still gets an
                        // empty MemberDetail.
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

    /**
     * Starts from the product lists via PreParams.init and adds member fields only when the view
     * has a mobile number. With is true both discount and coupon are requested; with false
     * discount stays on but use_coupon follows the view's switch and coupon_code is sent only when
     * it is on. For example, with a mobile, is false and coupons off, the map gains mobile,
     * use_discount true and use_coupon false, with no coupon_code. Staff and team keys are added
     * only for non-null arguments, and currency_code only for a non-empty cType.
     */
    public JSONObject preParamsMap(boolean is, Advise advise, Team team, String cType) {
        JSONObject params = PreParams.init(saleData, cancelData, recoveryData);
        if(StringUtil.isNotEmpty(view.mobile())) {
            params.put("mobile", view.mobile());
            if(is) {
                params.put("use_discount", true);
                params.put("use_coupon", true);
            } else {
                params.put("use_discount", true);
                params.put("use_coupon", view.useCoupon());
                if(view.useCoupon()) {
                    params.put("coupon_code", view.couponCode());
                }
            }
        }
        if(advise != null) {
            params.put("staff_id", advise.getStaffId());
            params.put("staff_name", advise.getStaffName());
        }
        if(team != null) {
            params.put("team_id", team.getTeam_id());
            params.put("team_name", team.getTeam_name());
        }
        if(StringUtil.isNotEmpty(cType)) params.put("currency_code", cType);
        return params;
    }
    /**
     * Code of the latest pre-order reply; it starts at 0, so payOrder refuses until a pre-order
     * has returned 200.
     */
    private int preCode;
    private void preOrder(JSONObject json) {
        view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        post(Url.OpenOrder.PreOrderOther, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // Stored before the branch, so a failed re-quote blocks payOrder even though
                // preResponse still holds the earlier quote.
                preCode = code;
                if(code == 200) {
                    // Replaces the quote read by getPreResponse, getCouponList and payOrder.
                    preResponse = json.getJSONObject("data").toJavaObject(PreResponse.class);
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
    /**
     * Quotes with discount and coupon both requested, taking staff, team and currency from the
     * view.
     */
    public void search() {
        preOrder(preParamsMap(true, view.adviseValue(), view.teamValue(), view.currencyType()));
    }
    /**
     * This and the methods below differ only in which single value comes from the argument instead
     * of the view; all follow the view's coupon switch.
     */
    public void useDiscount() {
        preOrder(preParamsMap(false, view.adviseValue(), view.teamValue(), view.currencyType()));
    }
    public void selectAdvise(Advise advise) {
        preOrder(preParamsMap(false, advise, view.teamValue(), view.currencyType()));
    }
    public void selectTeam(Team team) {
        preOrder(preParamsMap(false, view.adviseValue(), team, view.currencyType()));
    }
    public void selectCurrencyType(String cType) {
        preOrder(preParamsMap(false, view.adviseValue(), view.teamValue(), cType));
    }

    public void payOrder() {
        if(preCode != 200) {
            view.toast(R.string.toast_14);
            return;
        }
        // The stored quote is combined with the view's memberUseCode, payMethod and oddAmount
        // values.
        String json = JSONObject.toJSONString(new PayOrder(view.memberUseCode(), preResponse, view.payMethod(), view.oddAmount()));
        view.loading(view.getStr(R.string.loading_20), Color.GRAY);
        post(Url.OpenOrder.PayOrder, json, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                // success receives the out_orderno of the quote that was paid.
                if(code == 200) view.success(preResponse.getOut_orderno());
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
