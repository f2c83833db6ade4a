/*
 * List view of GoldMaterial items that also supplies a name string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.gold.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;

public interface ISelectGoldMaterialView extends BaseListView<GoldMaterial> {
    String getName();
}
