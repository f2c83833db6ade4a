/*
 * Detail view declaring a data refresh callback and an end-of-refresh callback on top of
 * BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

import com.elritra.superadvise.base.BaseIView;

public interface IDetailView extends BaseIView {
    void updateData();
    void refreshComplete();
}
