/*
 * Builds the selectable condition list by pairing two string-array resources by index, and reads
 * previously chosen conditions from the bundle as a JSON array. refresh() marks each entry whose
 * code matches a chosen one and hands the whole list to the view. search() clears every check flag
 * and hands the view only the entries whose name contains the view's query. Both methods change
 * the same GoldCondition objects held in data, so a search after a refresh drops the check marks
 * shown by the refresh.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.common.GoldCondition;
import com.elritra.superadvise.view.fragment.common.ISelectConditionView;

import java.util.ArrayList;
import java.util.List;

public class SelectConditionPresenter extends BasePresenter<ISelectConditionView> {
    /**
     * Conditions chosen before this screen opened; it is never null, because a missing bundle, a
     * null parse result or a parse exception each leave an empty list.
     */
    private List<GoldCondition> mDefault = new ArrayList<>();

    /**
     * Every condition in resource order; refresh passes this list object itself to the view.
     */
    private List<GoldCondition> data = new ArrayList<>();

    public SelectConditionPresenter(Bundle bundle, Resources resources) {
        if (bundle != null) {
            try {
                mDefault = JSONArray.parseArray(bundle.getString("default_condition"), GoldCondition.class);
                if (mDefault == null) { mDefault = new ArrayList<>(); }
            } catch (Exception e) { mDefault = new ArrayList<>(); }
        }

        String[] conditionNames = resources.getStringArray(R.array.condition_name);
        String[] conditionCodes = resources.getStringArray(R.array.condition_code);
        // Codes are matched to names by position, so the code array must be at least as long as
        // the name array.
        for (int i = 0; i < conditionNames.length; i++) {
            GoldCondition goldCondition = new GoldCondition();
            goldCondition.setName(conditionNames[i]);
            goldCondition.setCode(conditionCodes[i]);
            data.add(goldCondition);
        }
    }

    public void search() {
        List<GoldCondition> list = new ArrayList<>();
        for (GoldCondition goldCondition : data) {
            // Matching is case-insensitive, e.g. the query "GOLD" keeps a condition named "Gold
            // bar".
            goldCondition.setCheck(false);

            // An empty or null query keeps every entry.
            if (TextUtils.isEmpty(view.getName())) {
                list.add(goldCondition);
            } else {
                if (goldCondition.getName().toLowerCase().contains(view.getName().toLowerCase())) {
                    list.add(goldCondition);
                }
            }
        }

        if (view == null) { return; }

        view.setNewData(list);
    }

    public void refresh() {
        for (GoldCondition goldCondition : data) {
            // Compares by code only and stops at the first match; entries with no match keep
            // whatever check flag they already had.
            for (GoldCondition condition : mDefault) {
                if (condition.getCode().equals(goldCondition.getCode())) {
                    goldCondition.setCheck(true);
                    break;
                }
            }
        }

        if (view == null) { return; }

        view.setNewData(data);
    }
}
