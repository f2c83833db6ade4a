/*
 * Lets the user pick or create a spec name for a category and, when editing an existing product,
 * checks the choice against stock. The constructor takes the category, the groups already used,
 * the current selection, the edit flag and the product code from the fragment arguments. refresh
 * fetches every spec name of the category, and setData narrows the list to names containing the
 * view's search text before showing it. createSpecName saves the search text as a new name and
 * shows the returned list with that name first. check asks whether the product still has stock
 * under the selected group's spec name and lets the change through only when it has none.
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
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectSpecNameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectSpecNamePresenter extends BasePresenter<ISelectSpecNameView> {

    private String categoryId;
    private List<SpecGroup> usedSpecGroup;
    private SpecGroup selectSpecGroup;
    private boolean isUpdate;
    private String productCode;

    public boolean isUpdate() {
        return isUpdate;
    }

    public String getProductCode() {
        return productCode;
    }

    public SelectSpecNamePresenter(Bundle arguments) {
        if (arguments != null) {
            categoryId = arguments.getString("category");
            // Each optional JSON argument is parsed only when present and non-empty, so absent
            // keys leave the fields null for the getters below to cover.
            if (!TextUtils.isEmpty(arguments.getString("spec_group_used"))) {
                JSONArray jsonArray = JSONArray.parseArray(arguments.getString("spec_group_used"));
                if (jsonArray != null) {
                    usedSpecGroup = jsonArray.toJavaList(SpecGroup.class);
                }
            }
            if (!TextUtils.isEmpty(arguments.getString("spec_group_select"))) {
                selectSpecGroup = JSONObject.parseObject(arguments.getString("spec_group_select")).toJavaObject(SpecGroup.class);
            }
            // The edit flag is stored under the key "fragment" and defaults to false.
            isUpdate = arguments.getBoolean("fragment", false);
            productCode = arguments.getString("product_code");
        }
    }

    public List<SpecGroup> getUsedSpecGroup() {
        // A null field yields a new empty list on each call, so additions to that list are not
        // kept.
        return usedSpecGroup == null ? new ArrayList<SpecGroup>() : usedSpecGroup;
    }

    public SpecGroup getSelectSpecGroup() {
        return selectSpecGroup == null ? new SpecGroup() : selectSpecGroup;
    }

    public void search() {
        refresh();
    }

    /**
     * Failures take three routes: a transport failure or any http status other than 401 shows the
     * error view, a 200 status with no data array shows the empty view, and any other server
     * status only toasts its message.
     */
    public void refresh() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("categoryid", categoryId);
        get(Url.GetSpecNameList, paramsMap, new CallbackJson() {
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
                    setData(response.getJSONArray("data").toJavaList(SpecName.class));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void http(int status) {
                super.http(status);
                if (status != 401) {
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
     * Filters by case-sensitive substring on the name: with search "Col", "Color" is kept and
     * "Size" dropped; an empty search shows the whole list.
     */
    private void setData(List<SpecName> list) {
        List<SpecName> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(view.getSearch())) {
            for (SpecName specName : list) {
                if (specName.getName().contains(view.getSearch())) {
                    temp.add(specName);
                }
            }
            list = temp;
        }
        view.setNewData(list);
    }

    public void createSpecName() {
        JSONObject param = new JSONObject();
        param.put("categoryid", categoryId);
        param.put("name", view.getSearch());
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        post(Url.SaveSpecName, param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    List<SpecName> list;
                    try {
                        list = response.getJSONArray("data").toJavaList(SpecName.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    String search = view.getSearch();
                    // Finds the entry whose name equals the search text exactly, moves it to the
                    // front and clears the search; breaking right after the move keeps the index
                    // loop from visiting the shifted list.
                    for (int i = 0; i < list.size(); i++) {
                        SpecName specName = list.get(i);
                        if (search.equals(specName.getName())) {
                            list.remove(specName);
                            list.add(0, specName);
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

    public void check(SpecName name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productCode", productCode);
        // The stock query uses the name of the group passed in as spec_group_select, so it needs
        // that argument; the chosen name only travels on to checkSuccess.
        params.put("specName", selectSpecGroup.getSpecName().getName());
        view.loading(view.getStr(R.string.loading_30), Color.GRAY);
        get(Url.HasStock, params, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    boolean hasStock = response.getBoolean("data");
                    // Existing stock blocks the change with a toast.
                    if (hasStock) {
                        view.toast(R.string.goods_manage_95);
                    } else {
                        view.checkSuccess(name);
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
}
