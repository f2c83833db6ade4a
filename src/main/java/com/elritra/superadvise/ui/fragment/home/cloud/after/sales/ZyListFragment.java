/*
 * Reuses ListFragment unchanged except that getPageType reports "直营".
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

/**
 * description:用于云API：售后管理-直营tab栏列表
 */
public class ZyListFragment extends ListFragment {

    @Override
    public String getPageType() {
        return "直营";
    }

}
