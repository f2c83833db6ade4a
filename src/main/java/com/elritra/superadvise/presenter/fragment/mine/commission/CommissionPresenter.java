/*
 * Loads a merchant's commission balances in two chained requests and lets the user withdraw the
 * pending amount. refresh() posts the merchant id to get the withdrawable balance, stores it, then
 * calls amount(). amount() fetches the extracted, pending and frozen amounts and only then hands
 * all four values to the view. Whichever step ends the chain closes the view's refresh indicator.
 * withdrawal() relies on the pending amount stored by amount(), so it is refused until a refresh
 * has fully succeeded.
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.commission.ICommissionView;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;

public class CommissionPresenter extends BasePresenter<ICommissionView> {

    private BigDecimal balance;     //可提余额
    private BigDecimal extracted;   //已提余额
    private BigDecimal toBeExtracted;   //待提余额
    private BigDecimal frozen;          //冻结余额
    /**
     * Merchant id sent with every request; replaced by the id that the balance response returns.
     */
    private String merid;

    public String getMerId() {
        return this.merid;
    }

    public CommissionPresenter(Bundle arg) {
        if (arg != null) {
            RelateStore store = null;
            try {
                store = JSONObject.parseObject(arg.getString("store"), RelateStore.class);
            } catch (Exception e) {}
            // Takes the merchant id from the parsed store, or from the plain "merid" argument when
            // the store is missing or its JSON fails to parse.
            this.merid = store == null ? arg.getString("merid") : store.getMerId();
        }
    }

    public void refresh() {
        JSONObject params = new JSONObject();
        params.put("merId", merid);
        post(Url.Commission.AmountBalance, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    JSONObject json = data.getJSONObject("data");
                    // The server's merchant id overrides the one from the arguments, so amount()
                    // and withdrawal() use the id the balance lookup returned.
                    merid = json.getString("merid");
                    // A missing balance is stored as zero, so the view is given zero instead of
                    // null.
                    balance = json.getBigDecimal("balance") == null ? BigDecimal.ZERO : json.getBigDecimal("balance");
                    // Success does not close the refresh here; amount() does that in its
                    // complete() callback once the second request finishes.
                    amount();
                } else {
                    view.toast(msg);
                    view.refreshComplete();
                }
            }

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.refreshComplete();
            }

            @Override
            public void http(int status) {
                super.http(status);
                view.refreshComplete();
            }
        });
    }

    private void amount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("merid", merid);
        // userType is "2" when the cached user isJms, else "1"; withdrawal() sends the same choice
        // as a number.
        params.put("userType", UserInfo.getCache().isJms() ? "2" : "1");
        get(Url.Commission.AmountOther, params, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    JSONObject json = data.getJSONObject("data");
                    extracted = json.getBigDecimal("extracted") == null ? BigDecimal.ZERO : json.getBigDecimal("extracted");
                    toBeExtracted = json.getBigDecimal("toBeExtracted") == null ? BigDecimal.ZERO : json.getBigDecimal("toBeExtracted");
                    frozen = json.getBigDecimal("frozen") == null ? BigDecimal.ZERO : json.getBigDecimal("frozen");
                    view.updateData(balance, extracted, toBeExtracted, frozen, json.getString("status"));
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void withdrawal() {
        // Blocks a withdrawal when no amounts have been loaded yet (null) or the pending amount is
        // zero or negative. For example, 0.00 shows the commission_10 message, while 12.50 goes
        // ahead.
        if (toBeExtracted == null || toBeExtracted.compareTo(BigDecimal.ZERO) <= 0) {
            view.toast(R.string.commission_10);
            return;
        }
        JSONObject params = new JSONObject();
        // The whole pending amount is requested in one withdrawal.
        params.put("extractAmount", toBeExtracted);
        params.put("merid", merid);
        params.put("userType", UserInfo.getCache().isJms() ? 2 : 1);
        view.loading(view.getStr(R.string.loading_16), Color.GRAY);
        post(Url.Commission.Withdrawal, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                // The server message is shown for success and failure alike.
                view.toast(msg);
                if (code == 200) {
                    view.withdrawalSuccess();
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
