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
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGoodsPosterView;

import java.util.HashMap;

public class GoodsPosterPresenter extends BasePresenter<IGoodsPosterView>{
    /**
     * infoId holds the bundle's time slot id and is sent only for haggle goods.
     */
    private String goodsType,id,infoId;
    private Store store;
    private JSONObject detail;
    private String shareId;

    public String getGoodsType() {
        return goodsType;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public GoodsPosterPresenter(Bundle bundle) {
        if (bundle != null){
            goodsType = bundle.getString("goods_type");
            id = bundle.getString("goods_id");
            infoId = bundle.getString("time_slot_id");
            store = JSONObject.parseObject(bundle.getString("store"),Store.class);
        }
    }

    public void refresh(){
        detail();
    }

    private void detail(){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id",id);
        // Bargain details are keyed by both id and time slot, other goods by id alone.
        if ("haggle".equals(goodsType)){
            paramsMap.put("infoId",infoId);
        }
        get(Url.FlashDetail, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    // If reading data, updating the view or starting the share-id request throws,
                    // detail is reset to null so getDetail() reports nothing loaded.
                    try {
                        detail = jsonObject.getJSONObject("data");
                        view.updateData(detail);
                        shareId("image");
                    }catch (Exception e){
                        detail = null;
                    }
                }else{
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void shareId(String type){
        if (!TextUtils.isEmpty(shareId)){
            todo(type);
        }else {
            view.loading(view.getStr(R.string.flash_sale_13), Color.GRAY);
            String path;
            if ("haggle".equals(goodsType))
                path = "/pages/marketing/bargaining/storeDetails?detailcode=" + id + "&infoid=" + infoId;
            else
                path = "/pages/marketing/flashSale/productDetails?id=" + id;
            post(Url.Common.ShareId, WXShare.flashShare(path,store.getDepartment_id()), new CallbackJson() {
                @Override
                public void todo(JSONObject jsonObject, int code, String message) {
                    if (code == 200){
                        shareId = jsonObject.getJSONObject("data").getString("id");
                        GoodsPosterPresenter.this.todo(type);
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
    }

    /**
     * The poster URL is the app base URL plus the share id, so id abc gives base +
     * "/q/flashSale?shareId=abc".
     */
    private void todo(String type){
        if ("open".equals(type))
            view.openWXMiniProgram(shareId);
        else if ("image".equals(type))
            view.updateImage(MyBuild.URL + "/q/flashSale?shareId=" + shareId);
    }
}
