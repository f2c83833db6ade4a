/*
 * Loads product tags page by page, with refresh and load sending the result of getParamsMap to
 * Url.GoodsManage.ProductTagList. getParamsMap builds a new map on each call from the current
 * page, a fixed 20 rows, and the view's search text and tag type. Each response's data array is
 * parsed straight into ProductTag objects and passed to setData, with true on refresh and false on
 * load.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductTag;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IProductTagChildView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductTagChildPresenter extends BaseListPresenter<ProductTag, IProductTagChildView> {

    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(mPage));
        paramsMap.put("rows", String.valueOf(20));
        paramsMap.put("tagName", view.getSearch());
        paramsMap.put("tagType", view.getType());
        return paramsMap;
    }

    @Override
    public void refresh() {
        // Reset before getParamsMap reads mPage, so the request carries page 1.
        mPage = 1;
        refresh(Url.GoodsManage.ProductTagList, getParamsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                // The callback can run after the view is detached; returning early keeps a late
                // response from touching a null view.
                if (view == null) {
                    return ;
                }
                if (status == 200) {
                    List<ProductTag> list;
                    try {
                        // Unlike the goods list, tags sit directly in data; a missing or malformed
                        // array falls back to an empty list.
                        list = response.getJSONArray("data").toJavaList(ProductTag.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        load(Url.GoodsManage.ProductTagList, getParamsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (view == null) {
                    return ;
                }
                List<ProductTag> list;
                if (status == 200) {
                    try {
                        list = response.getJSONArray("data").toJavaList(ProductTag.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(message);
                    view.loadMoreFail();
                }
            }
        });
    }


}
