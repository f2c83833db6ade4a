/*
 * Declares a confirm view whose implementer answers getters for the chosen Advise and Team,
 * mobile, currency type, odd amount, payment method and coupon use. It receives callbacks for
 * member data, visibility and the order number. It matches IConfirmSaleView except that it takes a
 * single coupon code and has no point, discount or DyCoupon getters.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.Team;

import java.math.BigDecimal;

public interface IConfirmOtherView extends BaseIView {

    void preSuccess();

    Advise adviseValue();
    Team teamValue();

    String mobile();
    String currencyType();
    BigDecimal oddAmount();

    String payMethod();

    boolean useCoupon();
    String couponCode();

    void updateMember(MemberDetail member,String code);
    String memberUseCode();

    void updateAdvise(boolean show);
    void updateTeam(boolean show);

    void success(String orderNo);

}
