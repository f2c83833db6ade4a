/*
 * Holds the shop record for an address screen, decoded from the "shop" JSON string in the fragment
 * arguments, and hands it to the view through getShop, which falls back to an empty ShopInfo when
 * none was decoded.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.shop.manage.ShopInfo;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IAddressView;

public class AddressPresenter extends BasePresenter<IAddressView>{

    private ShopInfo shop = null;

    public ShopInfo getShop(){
        // Lazily creates an empty record when the constructor got a null bundle, so callers never
        // receive null.
        if(shop == null) shop = new ShopInfo();
        return shop;
    }

    public AddressPresenter(Bundle bundle) {
        if(bundle != null) {
            try {
                shop = JSONObject.parseObject(bundle.getString("shop")).toJavaObject(ShopInfo.class);
            } catch (Exception e) {
                shop = new ShopInfo();
            }
        }
    }
}
