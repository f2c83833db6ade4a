/*
 * Contract for an SMS distribution screen: it binds its views from a root view, sets up its
 * confirm action and target object, and shows or reads a number.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSDistribute extends BaseIView{

    void initEnableNumber();

    void updateEnableNumber(int number);

    void initConfirm();

    void findViewById(View mRoot);

    void initObject();

    int getNumber();

}
