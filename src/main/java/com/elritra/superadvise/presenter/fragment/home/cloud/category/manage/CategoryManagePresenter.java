/*
 * Lists the child categories of one parent category for one store, page by page, and saves
 * category edits. The constructor parses both the store and the parent from JSON strings in the
 * bundle. paramsMap needs both to be non-null, since it reads the parent id and the store's
 * department id. refresh and load share the detail URL. save posts a JSON object built by the
 * caller and reports back through saveSuccess.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.category.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.category.manage.Category;
import com.elritra.superadvise.model.home.cloud.category.manage.CategoryParent;
import com.elritra.superadvise.view.fragment.home.cloud.category.manage.ICategoryManageView;

import java.util.HashMap;
import java.util.List;

public class CategoryManagePresenter extends BaseListPresenter<Category, ICategoryManageView> {

    private Store store;

    public Store getStore() {
        return store;
    }

    private CategoryParent parent;

    public CategoryParent getParent() {
        return parent;
    }

    public CategoryManagePresenter(Bundle bundle) {
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), Store.class);
            parent = JSONObject.parseObject(bundle.getString("category_parent"), CategoryParent.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        // The store's department id is sent as storeId, the same value the after-sales list sends
        // as departmentId.
        map.put("parentId", parent.getId());
        map.put("storeId", store.getDepartment_id());
        return map;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.CategoryManage.Detail, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    List<Category> mList = null;
                    try {
                        // If the data array is missing or cannot be converted, mList stays null
                        // and null is still passed to setData.
                        mList = obj.getJSONArray("data").toJavaList(Category.class);
                    } catch (Exception e) {

                    }
                    // mPage is set to 1 again on success, matching the page the request asked for.
                    mPage = 1;
                    setData(true, mList);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.CategoryManage.Detail, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    List<Category> mList = null;
                    try {
                        mList = obj.getJSONArray("data").toJavaList(Category.class);
                    } catch (Exception e) {

                    }
                    setData(false, mList);
                } else {
                    view.toast(msg);
                    // A failed page load ends the load-more state through loadMoreComplete rather
                    // than a failure state.
                    view.loadMoreComplete();
                }
            }
        });
    }

    public void save(JSONObject object) {
        view.loading(view.getStr(R.string.loading_13), -7829368);
        // The message is toasted for any code, and saveSuccess is called only for 200. complete
        // clears the loading view in both cases.
        post(Url.CategoryManage.Save, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.saveSuccess();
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
