/*
 * Checks that the split payment entered on the view adds up to the amount passed in the bundle.
 * When it does, a text description of each part is stored for getPayMethod.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import android.os.Bundle;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IPayMethodView;

import java.math.BigDecimal;

public class PayMethodPresenter extends BasePresenter<IPayMethodView> {
    private String payMethod;
    private BigDecimal payAmount;

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public PayMethodPresenter(Bundle bundle) {
        if (bundle != null) {
            payAmount = new BigDecimal(bundle.getString("pay_method_amount"));
            payMethod = bundle.getString("pay_method_method");
            symbolNative = bundle.getString("pay_method_currency_type");
        }
        // When there is no bundle, the amount to match is zero.
        if (payAmount == null) {
            payAmount = BigDecimal.ZERO;
        }
    }


    private String symbolNative;

    public String getSymbolNative() {
        return symbolNative;
    }

    public boolean check() {
        // amount stays null until some field is non-null, which separates "nothing entered" from a
        // total of zero. A field counts even when it holds zero.
        BigDecimal amount = null;
        StringBuilder payMethod = new StringBuilder();
        String[] labels = view.labels();
        BigDecimal[] values = new BigDecimal[]{
                view.round(),
                view.shop(),
                view.cash(),
                view.card(),
                view.wechat(),
                view.alipay(),
                view.other()
        };

        // Labels pair with the seven values by index, so labels must follow the same order as the
        // array.
        for (int i = 0; i < labels.length; i++) {
            if (values[i] != null) {
                payMethod.append(labels[i])
                        .append(":")
                        .append(symbolNative).append(" ")
                        .append(values[i].toString()).append(",");
                if (amount == null) {
                    amount = BigDecimal.ZERO;
                }
                amount = amount.add(values[i]);
            }
        }
        if (amount == null) {
            view.toast(R.string.open_order_58);
            return false;
        } else if (amount.compareTo(payAmount) != 0) {
            view.toast(R.string.open_order_59);
            return false;
        }
        // Drops the trailing comma. At least one part was appended whenever this is reached, so
        // the string is never empty here. It writes the field, not the local builder that shares
        // its name.
        this.payMethod = payMethod.toString().substring(0, payMethod.length() - 1);
        return true;
    }
}
