/*
 * Contract for a success screen that binds its views from a root view and fills in its text.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

public interface ISuccessView extends BaseIView{

    void initText();

    void findViewById(View mRoot);

}
