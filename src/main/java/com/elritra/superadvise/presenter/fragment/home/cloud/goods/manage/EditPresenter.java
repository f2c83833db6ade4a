/*
 * Edits stock for an existing style. The constructor reads the style, the GoodsEdit and the store
 * from the bundle. refresh starts two independent requests: one reloads the latest style record
 * for the product code, and one loads the spec groups into the view. canEdit allows editing only
 * when the style belongs to one of the user's cached stores. save posts the view's JSON to a POS
 * or a regular stock endpoint, chosen by the data source.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditPresenter extends BasePresenter<IEditView> {

    private GoodsEdit goodsEdit;
    private ProductStyle style;

    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public GoodsEdit getGoodsEdit() {
        return goodsEdit;
    }

    public ProductStyle getStyle() {
        return style;
    }

    /**
     * Returns true only when the style's storeid equals the department_id of some cached store. An
     * empty storeid or a missing store list gives false. The loop variable shadows the store
     * field.
     */
    public boolean canEdit() {
        if (!TextUtils.isEmpty(style.getStoreid()) && UserInfo.getCache().getStores() != null) {
            for (Store store : UserInfo.getCache().getStores()) {
                if (style.getStoreid().equals(store.getDepartment_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All three values are read only when a bundle is given, and style is needed by canEdit,
     * refresh and its requests.
     */
    public EditPresenter(Bundle bundle) {
        if (bundle != null) {
            style = JSONObject.parseObject(bundle.getString("style")).toJavaObject(ProductStyle.class);
            goodsEdit = JSONObject.parseObject(bundle.getString("goods_edit")).toJavaObject(GoodsEdit.class);
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * The two requests are not ordered. style() ends with loadComplete and spec() ends with
     * refreshComplete, so each closes its own indicator.
     */
    public void refresh() {
        style();
        spec();
    }

    /**
     * Asks for one row, sorted by id in descending order and filtered on an exact productCode
     * match, so the newest matching record replaces style.
     */
    private void style() {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("rows", "1");
        param.put("sort", "id");
        param.put("dir", "desc");

        List<SearchField> searchFileds = new ArrayList<>();
        searchFileds.add(new SearchField("productCode", style.getProductcode(), "eq"));

        param.put("searchFileds", JSONArray.toJSONString(searchFileds));

        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.StyleList, param, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    try {
                        List<ProductStyle> styles = response.getJSONObject("data").getJSONArray("list").toJavaList(ProductStyle.class);
                        // An empty list makes get(0) throw. The catch then shows toast_3 and
                        // leaves the previous style in place.
                        style = styles.get(0);
                        view.updateData(goodsEdit, style);
                    } catch (Exception e) {
                        view.toast(R.string.toast_3);
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    private void spec() {
        HashMap<String, String> param = new HashMap<>();
        param.put("productCode", style.getProductcode());

        get(Url.GetSpecData, param, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    List<EditSpecGroup> edits;
                    try {
                        // A missing or malformed data array becomes an empty list, so the view
                        // still receives a list.
                        edits = response.getJSONArray("data").toJavaList(EditSpecGroup.class);
                    } catch (Exception e) {
                        edits = new ArrayList<>();
                    }
                    view.setNewData(edits);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * dataSource "POS" selects SavePOSStock. Any other value, including null, selects SaveStock.
     */
    public void save(String json) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        String url;
        if ("POS".equals(goodsEdit.getDataSource())) {
            url = Url.SavePOSStock;
        } else {
            url = Url.SaveStock;
        }
        post(url, json, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // batchNo is taken from the first data element and stays "" if the reply lacks
                    // it, so saveSuccess always runs on 200.
                    String batchNo = "";
                    try {
                        batchNo = response.getJSONArray("data").getJSONObject(0).getString("batchNo");
                    } catch (Exception e) {

                    }
                    view.saveSuccess(batchNo);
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
