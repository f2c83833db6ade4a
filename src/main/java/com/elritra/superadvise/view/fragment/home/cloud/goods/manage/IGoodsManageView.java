/*
 * List view of Goods that supplies a sale flag plus sort and dir strings, and opens a given
 * wxPath.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;

public interface IGoodsManageView extends BaseListView<Goods> {
    boolean getSale();
    String getSort();
    String getDir();
    void openWXMiniProgram(String wxPath);
}
