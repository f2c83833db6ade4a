/*
 * Holds the values the sign screen opens with: a data string, a method id and an account type,
 * each read once from the bundle.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank;

import android.os.Bundle;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.mine.bank.ISignView;

public class SignPresenter extends BasePresenter<ISignView> {
    private String data;
    private int methodId;
    private String accountType;

    public String getData() {
        return data;
    }

    public int getMethodId() {
        return methodId;
    }

    public String getAccountType() {
        return accountType;
    }

    public SignPresenter(Bundle bundle) {
        if (bundle != null) {
            data = bundle.getString("data");
            // -1 marks an absent method_id. With a null bundle, methodId is 0 instead and both
            // strings stay null.
            methodId = bundle.getInt("method_id", -1);
            accountType = bundle.getString("accountType");
        }
    }
 }
