/*
 * Lets the user pick or create values for one spec name and, for an existing product, confirms
 * with the server that the value change is allowed. The constructor parses the spec name, the
 * optional selected group, the edit flag and the product code from the fragment arguments. refresh
 * and createSpecValue both key their requests on the spec name's id, so spec_name must be
 * supplied. refresh loads every value for that id, and setData filters the list by the view's
 * search text before display. createSpecValue saves the search text and shows the returned list
 * with the new value first, while check sends the old and new values as comma-joined strings to
 * Url.CanUpdate.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecValue;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectSpecValueView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectSpecValuePresenter extends BasePresenter<ISelectSpecValueView> {

    private SpecName specName;
    private SpecGroup specGroup;
    private boolean isUpdate;
    private String productCode;

    public boolean isUpdate() {
        return isUpdate;
    }

    public SelectSpecValuePresenter(Bundle arguments) {
        if (arguments != null) {
            // spec_name is parsed whenever arguments exist, while spec_group_select is optional
            // and leaves specGroup null when empty.
            specName = JSONObject.parseObject(arguments.getString("spec_name")).toJavaObject(SpecName.class);
            if (!TextUtils.isEmpty(arguments.getString("spec_group_select"))) {
                specGroup = JSONObject.parseObject(arguments.getString("spec_group_select")).toJavaObject(SpecGroup.class);
            }
            isUpdate = arguments.getBoolean("fragment", false);
            productCode = arguments.getString("product_code");
        }
    }

    public SpecName getSpecName() {
        return specName;
    }

    public SpecGroup getSpecGroup() {
        return specGroup;
    }

    public void search() {
        refresh();
    }

    /**
     * Every outcome settles the list view: a transport failure or any http status other than 201
     * shows the error view, and a missing data array shows the empty view. A non-200 status toasts
     * the message and then shows the empty view too.
     */
    public void refresh() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("dictid", specName.getId());
        get(Url.GetSpecValueList, paramsMap, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    if (response.getJSONArray("data") == null) {
                        view.setEmptyDataView();
                        return;
                    }
                    setData(response.getJSONArray("data").toJavaList(SpecValue.class));
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int status) {
                super.http(status);
                if (status != 201) {
                    view.setEmptyErrorView();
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
     * Keeps values that contain the search text as a case-sensitive substring: for example, "X"
     * keeps "XL" and "XXL" but drops "M". An empty search passes the list through unchanged.
     */
    private void setData(List<SpecValue> list) {
        List<SpecValue> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(view.getSearch())) {
            for (SpecValue specValue : list) {
                if (specValue.getValue().contains(view.getSearch())) {
                    temp.add(specValue);
                }
            }
            list = temp;
        }
        view.setNewData(list);
    }

    public void createSpecValue() {
        JSONObject param = new JSONObject();
        param.put("dictid", specName.getId());
        param.put("value", view.getSearch());
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        post(Url.SaveSpecValue, param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    List<SpecValue> list;
                    try {
                        list = response.getJSONArray("data").toJavaList(SpecValue.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    String search = view.getSearch();
                    // An exact match on the new value moves it to index 0 and clears the search;
                    // the break right after the move stops the loop before it revisits shifted
                    // entries.
                    for (int i = 0; i < list.size(); i++) {
                        SpecValue specValue = list.get(i);
                        if (search.equals(specValue.getValue())) {
                            list.remove(specValue);
                            list.add(0, specValue);
                            view.clearSearch();
                            break;
                        }
                    }
                    setData(list);
                } else {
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
     * Needs specGroup from spec_group_select, because its current values form the old-name string
     * compared against the new selection.
     */
    public void check(List<SpecValue> list) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("productCode", productCode);
        paramsMap.put("oldSpecDetailNames", getNames(specGroup.getSpecValues()));
        paramsMap.put("newSpecDetailNames", getNames(list));
        view.loading(view.getStr(R.string.loading_5), Color.GRAY);
        get(Url.CanUpdate, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    // Only a true data flag passes the new values to checkSuccess; false toasts
                    // the server message.
                    if (response.getBoolean("data")) {
                        view.checkSuccess(list);
                    } else {
                        view.toast(message);
                    }
                } else {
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
     * Joins values with commas and no trailing separator: S, M, L becomes "S,M,L" and a single M
     * stays "M". A null or empty list returns null, so that parameter goes into the map as null.
     */
    private String getNames(List<SpecValue> specValues) {
        StringBuilder names = new StringBuilder();
        if (specValues != null && specValues.size() != 0) {
            int size = specValues.size();
            for (int i = 0; i < size; i++) {
                names.append(specValues.get(i).getValue());
                if (size > 1 && i < size - 1) {
                    names.append(",");
                }
            }
            return names.toString();
        } else {
            return null;
        }
    }
}
