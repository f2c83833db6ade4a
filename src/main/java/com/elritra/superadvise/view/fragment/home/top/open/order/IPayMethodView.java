/*
 * Declares getters for label strings and for BigDecimal amounts: rounding plus each payment
 * channel, namely cash, wechat, alipay, card, other and shop.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;

import java.math.BigDecimal;

public interface IPayMethodView extends BaseIView {

    String[] labels();

    BigDecimal round();
    BigDecimal cash();
    BigDecimal wechat();
    BigDecimal alipay();
    BigDecimal card();
    BigDecimal other();
    BigDecimal shop();

}
