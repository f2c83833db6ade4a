/*
 * Reuses the shared after-sales list screen with a fixed page-type label.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

/**
 * @description 加盟售后单列表
 */
public class JmListFragment extends ListFragment {


    @Override
    public String getPageType() {
        return "加盟";
    }
}
