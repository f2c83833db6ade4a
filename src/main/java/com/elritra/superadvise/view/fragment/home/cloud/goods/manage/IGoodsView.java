/*
 * List view for Goods that supplies sort and sale-filter values and receives row callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;

public interface IGoodsView extends BaseListView<Goods> {
    String getSort();//排序

    String getDir();//asc or desc 排序方式

    boolean getSale();//是否贩售中

    /**
     * position indexes the list row whose top flag changed.
     */
    void updateTop(boolean isTop, int position);

    void openWXMiniProgram(String url);

}
