/*
 * Loads pages of flash-sale goods for one store and handles sharing, the feature check and batch
 * changes from the goods list. The store is parsed in the constructor from the bundle's "store"
 * JSON string. The view's page type chooses the endpoint in url() and the parameter names in
 * paramsMap(). refresh() and load() therefore send the same filters and differ only in paging.
 * Optional search text sits in searchMap and is read each time parameters are built, and the
 * non-list actions open a loading indicator that their complete() dismisses.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGoodsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsListPresenter extends BaseListPresenter<FlashGoods,IGoodsListView>{
    private Store store;

    /**
     * Search filters set by the view; only its "productName" key is read when request parameters
     * are built.
     */
    private JSONObject searchMap;

    /**
     * Returns a new empty object instead of null when no filter is set, so callers can read keys
     * without a null check; that object is not stored, so anything put into it is not seen by
     * paramsMap().
     */
    public JSONObject getSearchMap() {
        return searchMap == null ? new JSONObject() : searchMap;
    }

    public void setSearchMap(JSONObject searchMap) {
        this.searchMap = searchMap;
    }

    /**
     * The bundle's "store" entry must hold the store as a JSON string; with a null bundle store
     * stays null, and paramsMap(), shareId and checkOpen all read its department id.
     */
    public GoodsListPresenter(Bundle bundle) {
        if (bundle != null){
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * Builds the query for the current page with 20 rows, most recently updated first. Haggle
     * pages send the store as storeId plus an activity flag. Other pages send departmentId, isSale
     * and productType. productType is "1" only for page type flash_sale and "2" for anything else,
     * so seckill gives "2".
     */
    private HashMap<String,String> paramsMap(){
        HashMap<String,String> paramsMap = new HashMap<>();
        // mPage is shared with the base list presenter, so refresh() sets it before this runs to
        // request page 1.
        paramsMap.put("page",String.valueOf(mPage));
        paramsMap.put("rows",String.valueOf(20));
        paramsMap.put("dir","desc");
        paramsMap.put("sort","update_date");

        String pageType = view.getPageType();
        if ("haggle".equals(pageType)){
            //砍价
            paramsMap.put("storeId",store.getDepartment_id());
            paramsMap.put("activity",view.isSale() ? "1" : "0");
        }else {
            paramsMap.put("departmentId",store.getDepartment_id());
            paramsMap.put("isSale",view.isSale() ? "1" : "0");
            paramsMap.put("productType",!"flash_sale".equals(pageType) ? "2" : "1");
        }
        // A blank or missing product name is left out rather than sent as an empty filter.
        if (searchMap != null && !TextUtils.isEmpty(searchMap.getString("productName"))){
            paramsMap.put("productName",searchMap.getString("productName"));
        }
        return paramsMap;
    }

    /**
     * Only haggle pages use the bargain list endpoint; every other page type, including null, uses
     * the general flash stock list.
     */
    private String url(){
        String pageType = view.getPageType();
        if ("haggle".equals(pageType)){
            return Url.FlashStock.BargainList;
        }
        return Url.FlashStock.List;
    }

    @Override
    public void refresh(){
        // Assigned before url() and paramsMap() are evaluated as call arguments, so the request
        // carries page 1.
        mPage = 1;
        refresh(url(),paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    List<FlashGoods> goodsList;
                    // A missing or malformed "data" array becomes an empty list, so setData still
                    // runs instead of the response being dropped.
                    try {
                        goodsList = jsonObject.getJSONArray("data").toJavaList(FlashGoods.class);
                    }catch (Exception e){
                        goodsList = new ArrayList<>();
                    }
                    // Page is set to 1 again once the reply arrives, before the rows go to setData
                    // as a refresh (true) rather than an append.
                    mPage = 1;
                    setData(true,goodsList);
                }else{
                    // On a failed refresh the server message is shown and the empty-data view
                    // replaces the list.
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
            }
        });
    }

    @Override
    public void load(){
        load(url(),paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    List<FlashGoods> goodsList;
                    try {
                        // Parsing failures give an empty list, as in refresh(); a non-200 reply
                        // instead reports a failed load-more to the view.
                        goodsList = jsonObject.getJSONArray("data").toJavaList(FlashGoods.class);
                    }catch (Exception e){
                        goodsList = new ArrayList<>();
                    }
                    setData(false,goodsList);
                }else{
                    view.toast(message);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Requests a share id for the goods' mini-program page and passes it, with the caller's
     * thumbnail bytes, to the view's mini-program share. Haggle goods link to the bargaining
     * detail using both id and infoId. Every other page type links to the flash-sale product
     * detail by id alone.
     */
    public void shareId(FlashGoods goods,byte[] thumbData){
        view.loading(view.getStr(R.string.loading_28), Color.GRAY);
        String path;
        String pageType = view.getPageType();
        if ("haggle".equals(pageType))
            path = "/pages/marketing/bargaining/storeDetails?detailcode=" + goods.getId() + "&infoid=" + goods.getInfoId();
        else
            path = "/pages/marketing/flashSale/productDetails?id=" + goods.getId();
        post(Url.Common.ShareId, WXShare.flashShare(path,store.getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    // A 200 reply is expected to carry the share id at data.id.
                    view.shareWXMiniProgram(jsonObject.getJSONObject("data").getString("id"),thumbData);
                }else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The loading indicator opened at the start of shareId is dismissed here, after
                // the base completion step.
                view.loadComplete();
            }
        });
    }

    /**
     * Asks whether the store's flash sale is paid for, with the department id appended straight
     * onto the check URL. A 200 reply with data.pay true calls checkSuccess. A false, missing or
     * unparsable pay flag shows the flash_sale_2 message instead.
     */
    public void checkOpen(){
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.FlashStock.Check + store.getDepartment_id(), null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    boolean paid;
                    try {
                        paid = jsonObject.getJSONObject("data").getBooleanValue("pay");
                    }catch (Exception e){
                        paid = false;
                    }
                    if (paid){
                        view.checkSuccess();
                    }else {
                        view.toast(R.string.flash_sale_2);
                    }
                }else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Applies one operation to the goods in jsonArray, which is posted as the JSON body while
     * operation and a page code go as parameters. The page code is "1" for seckill, "2" for haggle
     * and "0" for any other type, so flash_sale sends "0".
     */
    public void batch(String operation,JSONArray jsonArray){
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        String page;
        switch (view.getPageType()){
            case "seckill":
                page = "1";
                break;
            case "haggle":
                page = "2";
                break;
            default:
                page = "0";
                break;
        }
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("operation",operation);
        paramsMap.put("page",page);
        post(Url.FlashStock.BatchUpdate, paramsMap,jsonArray.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The server message is shown on both success and failure; only a 200 reply calls
                // batchSuccess.
                view.toast(message);
                if (code ==200){
                    view.batchSuccess();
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
