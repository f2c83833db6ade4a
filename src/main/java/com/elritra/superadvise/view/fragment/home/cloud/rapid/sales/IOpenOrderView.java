/*
 * Declares a rapid-sales open-order view that receives SpeedGoods and a callback pairing an int
 * position with a code string. IAddGiftView extends it.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;

public interface IOpenOrderView extends BaseIView {


    void addData(SpeedGoods data);
    void mlSuccess(int position, String code);

    String getSubOrderType();

}
