/*
 * Contract that a screen offers to its presenter: string lookup, context, toast and centred-hint
 * messages, a loading dialog and its dismissal, two picker set-ups, and handling of an HTTP 401
 * response.
 */
package com.elritra.superadvise.base;

import android.content.Context;

public interface BaseIView {

    String getStr(int id);
    
    Context context();

    void toast(String msg);

    void toast(int id);

    void toastAsyn(String msg);

    void hint(String msg);

    void hint(int id);

    void loading(String msg, int id);

    void loading(String msg, int id, boolean dark);

    void initAreaCodePicker(boolean allowForgeinArea);

    void initCurrencyTypePicker(boolean allowAllArea);

    void loadComplete();

    void http401();
}
