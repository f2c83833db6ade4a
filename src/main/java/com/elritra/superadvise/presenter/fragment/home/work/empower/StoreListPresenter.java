/*
 * Shows the stores from the user cache, marks those already linked to one clerk, and posts a
 * chosen set of stores to link them. The clerk is parsed from the "clerk_detail" Bundle string.
 * Its id is used in both the list request and the link request, so it must be present before
 * either is called. refresh fetches the clerk's existing links, sets check on matching stores,
 * filters by the view's search text and hands the whole result to the view at once. load only ends
 * paging, because no further pages are fetched.
 */
package com.elritra.superadvise.presenter.fragment.home.work.empower;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.model.home.work.empower.LinkStore;
import com.elritra.superadvise.view.fragment.home.work.empower.IStoreListView;

import java.util.ArrayList;
import java.util.List;

public class StoreListPresenter extends BaseListPresenter<Store, IStoreListView> {

    private ClerkDetail clerk;

    public StoreListPresenter(Bundle bundle) {
        if (bundle != null) {
            clerk = JSONObject.parseObject(bundle.getString("clerk_detail"), ClerkDetail.class);
        }
    }

    public void refresh() {
        // The clerk id is appended to the list path and no query map is sent.
        refresh(Url.EmpowerStore.List + clerk.getId(), null, new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    try {
                        List<LinkStore> checkList = data.getJSONArray("data").toJavaList(LinkStore.class);
                        List<Store> storeList = UserInfo.getCache().getStores();
                        // A store is marked when its department id equals some link's object id,
                        // and break stops at the first match. Flags are only set to true here,
                        // never cleared.
                        for (Store item : storeList) {
                            for (LinkStore link : checkList) {
                                if (item.getDepartment_id().equals(link.getObject_id())) {
                                    item.setCheck(true);
                                    break;
                                }
                            }
                        }

                        List<Store> showList = new ArrayList<>();
                        String search = view.search();
                        // A non-empty search keeps a store when its department code or its store
                        // code contains the text; for example, search "12" keeps a store whose
                        // code is "A120". Because of the else, each store is added at most once.
                        if (!TextUtils.isEmpty(search)) {
                            for (Store item : storeList) {
                                if (!TextUtils.isEmpty(item.getDepartment_code())
                                        && item.getDepartment_code().contains(search)) {
                                    showList.add(item);
                                } else if (!TextUtils.isEmpty(item.getStore_code())
                                        && item.getStore_code().contains(search)) {
                                    showList.add(item);
                                }
                            }
                        } else {
                            // With an empty search, every cached store is shown.
                            showList = storeList;
                        }
                        view.setNewData(showList);
                    } catch (Exception e) {
                        // Any exception in parsing or matching leaves the view with null data.
                        view.setNewData(null);
                    }
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // All stores arrive in refresh, so load ends paging straight away.
        view.loadMoreEnd(false);
    }

    public void empower(String stores) {
        view.loading("正在授权", -7829368);
        // global_id goes in the query map, while the stores string is sent as the request body.
        post(Url.EmpowerStore.Relation, getHashMap("global_id", clerk.getId()), stores, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.empowerSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
