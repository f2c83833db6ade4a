/*
 * Loads and edits one on-sale goods record. refresh() fetches the record by its batch number, then
 * either loads the specs for its current style or, when a new style has been chosen, first fetches
 * that style's details. update() and delete() send the edited record back to the server or remove
 * the sale. canEdit checks whether the record belongs to one of the logged-in user's stores.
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
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IUpdateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe Presenter：编辑在售宝贝
 */

public class UpdatePresenter extends BasePresenter<IUpdateView> {

    /**
     * Replaced by the first server result on every refresh. Until then it is the copy passed in
     * the Bundle, or an empty Goods.
     */
    private Goods goodsData; //数据对象
    private Store saleStore; //出售的门店
    /**
     * When set, the next refresh switches the screen to this style's details and specs instead of
     * the record's own product code.
     */
    private String newStyle; //新款号
    private ProductStyle style; //款号详情

    //region GetSet
    public Goods getData() {
        return goodsData;
    }

    public void setStore(Store saleStore) {
        this.saleStore = saleStore;
    }

    public Store getStore() {
        return saleStore;
    }

    public void setNewStyle(String newStyle) {
        this.newStyle = newStyle;
    }

    public ProductStyle getStyle() {
        return style;
    }
    //endregion

    public boolean canEdit() {
        boolean isLocal = false;
        // True only when the record has a store id and that id equals the department_id of a store
        // in the cached user info. An empty id or a missing store list gives false.
        if (!TextUtils.isEmpty(getData().getSpustoreid()) && UserInfo.getCache().getStores() != null) {
            for (Store store : UserInfo.getCache().getStores()) {
                if (getData().getSpustoreid().equals(store.getDepartment_id())) {
                    isLocal = true;
                    break;
                }
            }
        }
        return isLocal;
    }

    public UpdatePresenter(Bundle bundle) {
        if (bundle != null) {
            goodsData = JSONObject.parseObject(bundle.getString("goods")).toJavaObject(Goods.class);
        }
        // Falls back to an empty Goods so that canEdit and goods() can call getData() without a
        // null check.
        if (getData() == null) {
            goodsData = new Goods();
        }
    }

    public void refresh() {
        goods();
    }

    private void goods() {
        // Queries the goods list with a single batchNo equality filter.
        HashMap<String, String> map = new HashMap<>();
        List<SearchField> searchFields = new ArrayList<>();
        searchFields.add(new SearchField("batchNo", getData().getBatchno(), "eq")); //商品批号
        map.put("searchFileds", JSONArray.toJSONString(searchFields));
        get(Url.GoodsList, map, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        List<Goods> list = json.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                        // An empty list makes get(0) throw. That is caught below, so the view is
                        // not updated at all, although refreshComplete still runs.
                        goodsData = list.get(0);
                        // Without a new style, the record is shown as-is (updateData with false
                        // and the current style field) and the specs come from its own product
                        // code.
                        if (TextUtils.isEmpty(newStyle)) {
                            view.updateData(false, getData(), style);
                            spec(getData().getProductcode());
                        } else {
                            style();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    private void spec(String productCode) {
        HashMap<String, String> map = new HashMap<>();
        // Specs are looked up by product code, which is either the record's own or the newly
        // chosen style's code.
        map.put("productCode", productCode);
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.GetSpecData, map, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<EditSpecGroup> list;
                    try {
                        // The spec groups sit directly in the "data" array. A parse failure passes
                        // an empty list to the view, so the spec section is cleared.
                        list = json.getJSONArray("data").toJavaList(EditSpecGroup.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    view.setNewData(list);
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

    private void style() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1"); //第几页
        // Asks for one row sorted by id descending, so when several styles share the code, only
        // the one with the highest id is used.
        map.put("rows", "1"); //每页条数
        map.put("sort", "id"); //根据哪个字段排序
        map.put("dir", "desc"); //升降序，asc升序，desc降序
        List<SearchField> searchFields = new ArrayList<>();
        searchFields.add(new SearchField("productCode", newStyle, "eq")); //查询新款号详情
        map.put("searchFileds", JSONArray.toJSONString(searchFields)); //search参数
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.StyleList, map, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        List<ProductStyle> list = json.getJSONObject("data").getJSONArray("list").toJavaList(ProductStyle.class);
                        // An empty result throws here and shows toast_3. In that case neither
                        // spec() nor updateData runs.
                        style = list.get(0);
                        spec(newStyle);
                        // true marks that the view is showing a newly chosen style. The spec
                        // request started just above is still asynchronous at this point.
                        view.updateData(true, getData(), style);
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

    public void update(String json) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdateStock, json, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The server message is shown for success and failure alike. Only code 200
                // triggers updateSuccess.
                view.toast(msg);
                if (code == 200) {
                    view.updateSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void delete() {
        HashMap<String, String> map = new HashMap<>();
        // The sale is deleted by its saleid, not by the batch number used for loading.
        map.put("id", getData().getSaleid());
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.DeleteStock, map, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.deleteSuccess();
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
