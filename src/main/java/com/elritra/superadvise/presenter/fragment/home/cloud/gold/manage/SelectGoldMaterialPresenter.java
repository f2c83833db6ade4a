/*
 * Loads all gold materials for a selection list and marks those passed in as already chosen. The
 * bundle's "default_gold_material" array becomes mDefault. On the first refresh, parse ticks the
 * matching materials and then empties mDefault, so later refreshes filter by the name typed in the
 * view instead.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.ISelectGoldMaterialView;

import java.util.ArrayList;
import java.util.List;

public class SelectGoldMaterialPresenter extends BaseListPresenter<GoldMaterial, ISelectGoldMaterialView> {

    private List<GoldMaterial> mDefault;  //默认选中的金料

    public SelectGoldMaterialPresenter(Bundle bundle) {
        if (bundle != null) {
            // An unparseable array yields an empty default list; with no bundle mDefault stays
            // null, which parse treats the same way.
            try {
                mDefault = JSONArray.parseArray(bundle.getString("default_gold_material"), GoldMaterial.class);
            } catch (Exception e) {
                mDefault = new ArrayList<>();
            }
        }
    }

    @Override
    public void refresh() {
        refresh(Url.GoldManage.MaterialList, null, new CallbackRefresh() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                try {
                    List<GoldMaterial> list = body.getJSONArray("data").toJavaList(GoldMaterial.class);
                    List<GoldMaterial> ll = parse(list);
                    view.setNewData(ll);
                } catch (Exception e) {
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The request carries no page parameters, so the list is marked as complete after
                // every refresh.
                view.loadMoreEnd(false);
            }
        });
    }

    /**
     * With defaults, every material is returned, and one is checked when both its name and value
     * equal a default's: a default A/1 against a list of A/1 and A/2 checks only A/1. Without
     * defaults and with a non-empty view name, only materials whose name contains that text,
     * case-sensitively, are kept.
     */
    private List<GoldMaterial>  parse(List<GoldMaterial> list){
        if (mDefault == null || mDefault.isEmpty()){
            if (!TextUtils.isEmpty(view.getName())){
                List<GoldMaterial> ll = new ArrayList<>();
                for (GoldMaterial goldMaterial : list) {
                    if (goldMaterial.getName().contains(view.getName())) {
                        ll.add(goldMaterial);
                    }
                }
                return ll;
            }
            return list;
        }
        List<GoldMaterial> ll = new ArrayList<>();
        for (GoldMaterial goldMaterial : list) {
            for (GoldMaterial material : mDefault) {
                if (material.getName().equals(goldMaterial.getName())&&material.getValue().equals(goldMaterial.getValue())){
                    goldMaterial.setCheck(true);
                    break;
                }
            }
            ll.add(goldMaterial);
        }
        // Clearing the defaults limits them to the first load, so a later refresh neither checks
        // them again nor skips the name filter.
        mDefault = new ArrayList<>();  //销毁
        return ll;
    }


}
