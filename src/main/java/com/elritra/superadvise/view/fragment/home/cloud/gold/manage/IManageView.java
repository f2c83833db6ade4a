/*
 * List view of GoldPrice items that adds a single success callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.gold.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPrice;

public interface IManageView extends BaseListView<GoldPrice> {
    void success();
}
