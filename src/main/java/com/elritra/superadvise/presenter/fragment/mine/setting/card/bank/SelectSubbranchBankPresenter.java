/*
 * Pages through bank branches that match a card's bank name, province and city plus a branch
 * search text taken from the view. The constructor parses the card from the "bank_info" JSON
 * string in the arguments bundle; paramsMap builds each query from that card and the shared page
 * counter mPage. refresh and load pass that query to the inherited list helpers and hand the
 * parsed rows to setData, which replaces the list or appends to it.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.card.bank;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.setting.card.BankInfo;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.view.fragment.mine.seting.card.bank.ISelectSubbranchBankView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSubbranchBankPresenter extends BaseListPresenter<BankInfo, ISelectSubbranchBankView> {
    /**
     * 银行卡信息
     */
    private CardInfo cardInfo;

    public CardInfo getCardInfo() {
        // Can be null, for example when the presenter was built without a bundle.
        return cardInfo;
    }

    public SelectSubbranchBankPresenter(Bundle bundle) {
        if (bundle != null) {
            cardInfo = JSONObject.parseObject(bundle.getString("bank_info"), CardInfo.class);
        }
    }

    /**
     * Page size is fixed at 20, and an empty bank name, province or city is left out of the query,
     * while bankBranch is put in unconditionally. E.g. page 2 with only the bank name set sends
     * page=2, rows=20, bankName and bankBranch.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        if (!TextUtils.isEmpty(cardInfo.getBankName())) {
            map.put("bankName", cardInfo.getBankName());
        }
        if (!TextUtils.isEmpty(cardInfo.getBankProvince())) {
            map.put("bankProvince", cardInfo.getBankProvince());
        }
        if (!TextUtils.isEmpty(cardInfo.getBankCity())) {
            map.put("bankCity", cardInfo.getBankCity());
        }
        map.put("bankBranch", view.bankBranch());
        return map;
    }

    // 刷新
    public void refresh() {
        // Reset before paramsMap runs, so the query asks for page 1.
        mPage = 1;
        refresh(Url.Card.BranchList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                if (code == 200) {
                    List<BankInfo> list;
                    try {
                        // noinspection ConstantConditions
                        list = result.getJSONObject("data").getJSONArray("list").toJavaList(BankInfo.class);
                    } catch (Exception e) {
                        // An unparseable body is treated as an empty first page rather than as an
                        // error.
                        list = new ArrayList<>();
                    }
                    // Set to 1 again once the reply arrives, just before setData(true, ...)
                    // replaces the whole list.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    // 加载
    public void load() {
        // This class never advances mPage itself; the page sent is whatever mPage holds at the
        // moment of the call.
        load(Url.Card.BranchList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                if (code == 200) {
                    List<BankInfo> list;
                    try {
                        // noinspection ConstantConditions
                        list = result.getJSONObject("data").getJSONArray("list").toJavaList(BankInfo.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // false tells setData to add these rows to the existing list instead of
                    // replacing it.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    // An error reply ends load-more with false passed to the view.
                    view.loadMoreEnd(false);
                }
            }
        });
    }
}
