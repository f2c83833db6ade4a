/*
 * Fetches the whole category list in one request and shows it, optionally narrowed on the device
 * to labels that contain the text the view supplies. level and category are read from the Bundle
 * and only exposed through getters; refresh does not use them.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICategoryView;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter extends BasePresenter<ICategoryView> {
    private final int level;
    private Category category;

    public int getLevel() {
        return level;
    }

    public Category getCategory() {
        return category;
    }

    public CategoryPresenter(Bundle args) {
        if (args != null) {
            // level is 0 both when the key is absent and when there is no Bundle.
            level = args.getInt("level", 0);
            category = JSONObject.parseObject(args.getString("category")).toJavaObject(Category.class);
        } else {
            level = 0;
        }
    }

    public void refresh() {
        get(Url.GetCategoryData, null, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    // Every category arrives in this one response, so there is no paging.
                    List<Category> results = data.getJSONObject("data").getJSONArray("categoryDatainfos").toJavaList(Category.class);
                    // Filtering is a case-sensitive substring match: a label "Tea" keeps "Green
                    // Tea" but not "tea set", and a null or empty label keeps everything. The loop
                    // variable hides the category field, which stays untouched.
                    if (view.getLabel() != null && !TextUtils.isEmpty(view.getLabel())) {
                        List<Category> temp = new ArrayList<>();
                        for (Category category : results) {
                            if (category.getLabel().contains(view.getLabel())) {
                                temp.add(category);
                            }
                        }
                        results = temp;
                    }
                    view.setNewData(results);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Runs after success or failure, so the refresh indicator always stops.
                view.refreshComplete();
            }
        });
    }
}
