/*
 * Holds only the order number read from saved state under "order_no" and exposes it through
 * getOrderNo.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.os.Bundle;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISuccessView;

public class SuccessPresenter extends BasePresenter<ISuccessView> {

    private String mOrderNo;

    public String getOrderNo() {
        return mOrderNo;
    }

    /**
     * Without saved state the order number is an empty string rather than null; with saved state
     * it is whatever getString returns for that key.
     */
    public SuccessPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mOrderNo = savedInstanceState.getString("order_no");
        } else {
            mOrderNo = "";
        }
    }
}
