/*
 * List view of ClerkDetail items that supplies a name string and a Store, and receives
 * deleteSuccess or code110 calls carrying an int position.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;

public interface IClerkManageView extends BaseListView<ClerkDetail> {

    String getName();

    Store getStore();

    void deleteSuccess(int position);

    void code110(JSONObject data, String storeName, int position);

}
