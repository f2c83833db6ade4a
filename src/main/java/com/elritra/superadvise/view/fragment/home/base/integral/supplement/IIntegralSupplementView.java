/*
 * Declares a view contract in three groups: init methods that each set up one part of the screen,
 * getters that return the order number, mobile and type as strings, and callbacks that receive the
 * store name, order data, and the outcomes of check, delete, upload and submit.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.integral.supplement.OrderInfo;

public interface IIntegralSupplementView extends BaseIView {

    void findViewById(View view);

    void initDate();

    void initMobile();

    void initType();

    void initOrderNo();

    void initExplain();

    void initNext();

    void initRecycler();

    String getOrderNo();

    String getMobile();

    String getType();

    void updateStoreName(String name);

    void updateOrderInfo(OrderInfo orderInfo);

    void updateNoPOS();

    void checkSuccess();

    void checkFail();

    void deleteSuccess(String msg);

    void deleteFail(String msg);

    void submitSuccess();

    void uploadSuccess(String msg);

    void uploadFail(String msg);

}
