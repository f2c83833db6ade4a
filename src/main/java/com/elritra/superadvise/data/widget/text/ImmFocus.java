/*
 * Hides the soft keyboard while remembering the view that held it, so the keyboard can later be
 * reopened on that same view. save and restore share one remembered view and are meant to be
 * called in that order. restore clears it, so a second restore does nothing.
 */
package com.elritra.superadvise.data.widget.text;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * IMM焦点控制
 */
public class ImmFocus {

    /* 上次聚焦的控件 */
    private View mLastFocus;

    /**
     * 收起状态键盘，保存焦点，以便恢复Restore操作
     *
     * @param focus 键盘事件焦点
     */
    public void save(View focus) {
        mLastFocus = focus;

        if (focus != null) {
            //只有TextView可以编辑，才允许唤起键盘
            if (!show(mLastFocus, false) || !(mLastFocus instanceof TextView)) {
                mLastFocus = null;
            }
        }
    }

    /**
     * 恢复键盘状态
     */
    public void restore() {
        if (mLastFocus != null) {
            show(mLastFocus, true);
            mLastFocus = null;
        }
    }

    /**
     * 设置焦点
     *
     * @param focus 焦点控件
     */
    public void setFocus(View focus) {
        // Unlike save, this stores the view without hiding the keyboard or checking its type, so
        // the next restore shows the keyboard on it.
        mLastFocus = focus;
    }

    /**
     * 弹出或收起键盘
     *
     * @param view 需要依赖View来操作
     * @param bShow 为true表示显示键盘，为false表示隐藏键盘
     */
    public static boolean show(View view, boolean bShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) view
                .getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no input service, nothing is done, yet true is returned, so save still keeps the
        // view.
        if (inputMethodManager == null) {
            return true;
        }

        if (bShow) {
            // Focus is requested first because showSoftInput only acts on the view holding input
            // focus.
            view.requestFocus();
            return inputMethodManager.showSoftInput(view, 0);
        } else {
            // Returns whether a visible keyboard was hidden. HIDE_NOT_ALWAYS leaves a keyboard
            // shown with SHOW_FORCED open.
            return inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
