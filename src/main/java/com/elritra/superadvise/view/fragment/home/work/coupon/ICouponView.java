/*
 * List view of Coupon items, plus showDialog that receives a code string.
 */
package com.elritra.superadvise.view.fragment.home.work.coupon;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.coupon.Coupon;

public interface ICouponView extends BaseListView<Coupon> {

    void showDialog(String code);

}
