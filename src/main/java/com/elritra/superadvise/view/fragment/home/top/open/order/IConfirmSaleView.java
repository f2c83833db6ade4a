/*
 * Declares the sale confirm view. Its getters expose the chosen Advise and Team, mobile, currency
 * type, odd amount, payment method and each discount option. Its callbacks deliver member data,
 * visibility toggles and the final order number.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.Team;

import java.math.BigDecimal;
import java.util.List;

public interface IConfirmSaleView extends BaseIView {

    void preSuccess();

    Advise adviseValue();
    Team teamValue();

    String mobile();
    String currencyType();
    BigDecimal oddAmount();

    String payMethod();

    /**
     * Most use flags pair with a value getter; the DyCoupon flag instead pairs with a mobile
     * getter and a selection list.
     */
    boolean useCoupon();
    String couponValue();
    /**
     * Unlike the other flags this returns a boxed Boolean, so it can be null, and unboxing a null
     * value throws NullPointerException.
     */
    Boolean useDiscount();
    boolean usePoint();
    String pointValue();
    boolean usePointStore();
    String pointStoreValue();
    boolean useDyCoupon();           // 是否使用抖音券
    String getDyMobile();            // 获得抖音券时使用的手机号
    List<DyCoupon> getSelectDyCouponList(); // 获得选中的抖音券列表


    void updateMember(MemberDetail member,String code);
    String memberUseCode();

    void updateAdvise(boolean show);
    void updateTeam(boolean show);

    void success(String orderNo);

}
