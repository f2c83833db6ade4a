/*
 * Loads the bank list and narrows it by the name the view supplies. refresh fetches all banks and
 * keeps those whose name contains view.bankName(), or every bank when that name is empty, then
 * replaces the list data. A failed request toasts the message and shows the empty-data view.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.bank.Bank;
import com.elritra.superadvise.view.fragment.mine.bank.ISelectBankView;

import java.util.ArrayList;
import java.util.List;

public class SelectBankPresenter extends BaseListPresenter<Bank, ISelectBankView> {
    public void refresh() {
        refresh(Url.Register.BankList, null, new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<Bank> list;
                    // If the data array is missing or cannot be mapped to Bank, the list falls
                    // back to empty, so setNewData receives an empty list instead of the call
                    // failing.
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(Bank.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    List<Bank> data = new ArrayList<>();
                    if (!TextUtils.isEmpty(view.bankName())) {
                        for (Bank bank : list) {
                            // Matching is a plain substring test, so the filter "Agri" keeps
                            // "Agricultural Bank" but the filter "agri" does not.
                            if (bank.getBankName().contains(view.bankName())) data.add(bank);
                        }
                    } else {
                        data.addAll(list);
                    }
                    view.setNewData(data);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                view.refreshComplete();
            }
        });
    }
}
