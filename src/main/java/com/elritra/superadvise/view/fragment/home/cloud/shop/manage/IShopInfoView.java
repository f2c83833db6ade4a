/*
 * Declares two no-argument hooks, one to update data and one to signal that a refresh is complete.
 */
package com.elritra.superadvise.view.fragment.home.cloud.shop.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IShopInfoView extends BaseIView {
    void updateData();
    void refreshComplete();
}
