/*
 * Shows a flash-sale product's detail and a share image for it. refresh loads the detail by the
 * goods id from the arguments, keeps it and hands it to the view, then obtains a share id and
 * builds the share URL from it. The share id is cached, so later refreshes rebuild the URL without
 * a request. The store from the arguments supplies the department id for the share request.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.ICollectionView;

import java.util.HashMap;

public class CollectionPresenter extends BasePresenter<ICollectionView> {

    private String goodsType;
    private String id;
    private String number;
    private JSONObject detail;

    private Store store;
    private String shareId;

    public String getGoodsType() {
        return goodsType;
    }

    public String getNumber() {
        return number;
    }

    public JSONObject getDetail() {
        return detail;
    }

    /**
     * All state comes from the bundle; the store argument is parsed as JSON, so it must be present
     * whenever a bundle is given.
     */
    public CollectionPresenter(Bundle bundle) {
        if (bundle != null) {
            goodsType = bundle.getString("goods_type");
            id = bundle.getString("goods_id");
            number = bundle.getString("goods_number");
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    public void refresh() {
        detail();
    }

    private void detail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);

        get(Url.FlashDetail, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    try {
                        // shareId runs only after the detail has been parsed and shown; if any of
                        // these steps throws, detail is reset to null so getDetail reports no
                        // data.
                        detail = data.getJSONObject("data");
                        view.updateData(detail);
                        shareId();
                    } catch (Exception e) {
                        detail = null;
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The refresh indicator stops in complete whatever code the server returned.
                view.refreshComplete();
            }
        });
    }


    private void shareId() {
        // After the first success the URL is rebuilt locally; for example share id abc gives
        // MyBuild.URL followed by /q/flashSale?shareId=abc.
        if (!TextUtils.isEmpty(shareId)) {
            view.updateImage(MyBuild.URL + "/q/flashSale?shareId=" + shareId);
            return;
        }
        view.loading(view.getStr(R.string.flash_sale_13), Color.GRAY);

        // The share payload points at the productDetails page path for this goods id, together
        // with the store's department id.
        post(Url.Common.ShareId, WXShare.flashShare("/pages/marketing/flashSale/productDetails?id=" + id, store.getDepartment_id()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    shareId = data.getJSONObject("data").getString("id");
                    view.updateImage(MyBuild.URL + "/q/flashSale?shareId=" + shareId);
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
}
