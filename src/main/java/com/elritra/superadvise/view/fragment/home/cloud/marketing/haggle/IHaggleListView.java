/*
 * Adds to the HaggleGoods list view a ban flag, a mini-program share taking a path and raw bytes,
 * and a batch-result callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.HaggleGoods;

public interface IHaggleListView extends BaseListView<HaggleGoods> {

    boolean isBan();

    void shareWXMiniProgram(String path, byte[] data);

    void batchSuccess(String msg);

}
