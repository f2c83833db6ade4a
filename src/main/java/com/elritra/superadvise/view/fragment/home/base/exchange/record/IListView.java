/*
 * Exchange record list contract with a member flag, a store, a page type check and search text,
 * plus callbacks for write-off success and for showing an order or a log.
 */
package com.elritra.superadvise.view.fragment.home.base.exchange.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;

public interface IListView extends BaseListView<JSONObject> {

    void refresh(boolean b);

    boolean isMember();

    Store getStore();

    boolean currentPage(String type);

    String search(boolean member);

    void writeOffSuccess();

    void showOrder(JSONObject item);

    void showLog(JSONObject item);
}
