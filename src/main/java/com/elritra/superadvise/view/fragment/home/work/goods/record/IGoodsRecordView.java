/*
 * List view whose items are fastjson JSONObjects rather than a model class; it supplies
 * getCompanyNo, isList1 and a Store, and receives scanSuccess and clearInput.
 */
package com.elritra.superadvise.view.fragment.home.work.goods.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface IGoodsRecordView extends BaseListView<JSONObject> {

    String getCompanyNo();

    boolean isList1();

    void scanSuccess();

    void clearInput();

    Store getStore();

}
