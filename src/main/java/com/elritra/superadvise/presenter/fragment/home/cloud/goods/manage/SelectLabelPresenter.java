/*
 * Lists the labels of one goods category for the user to pick, filters them by the view's search
 * text, and can create a new label from that text. The category id and the labels already chosen
 * arrive in the bundle. refresh and search both call label, which fetches the category's labels
 * and passes them through setData. createLabel saves the search text as a label and, on success,
 * reloads in create mode, which moves the new label to the front and clears the search.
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
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsLabel;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectLabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectLabelPresenter extends BasePresenter<ISelectLabelView> {

    private String categoryId;
    private List<String> mLabel;

    /**
     * labels is read as a JSON array of strings. When there is no bundle or the array parses to
     * null, mLabel becomes an empty list.
     */
    public SelectLabelPresenter(Bundle bundle) {
        if (bundle != null) {
            categoryId = bundle.getString("category");
            String s = bundle.getString("labels");
            JSONArray array = JSONArray.parseArray(s);
            if (array != null) mLabel = array.toJavaList(String.class);
        }
        if (mLabel == null) mLabel = new ArrayList<>();
    }

    public List<String> getLabel() {
        return mLabel;
    }

    /**
     * Fixed to true, so isMultiple always returns false.
     */
    private final boolean first = true;

    public boolean isMultiple() {
        return !first;
    }

    /**
     * from only changes the behaviour when it is create; refresh and search produce the same
     * request and the same handling.
     */
    private void label(final String from) {
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryid", categoryId);
        get(Url.GoodsLabelList, param, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<GoodsLabel> data;
                    try {
                        JSONArray array = json.getJSONArray("data");
                        data = array.toJavaList(GoodsLabel.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    if ("create".equals(from)) {
                        String search = view.getSearch();
                        // Only an exact name match counts. With search red and labels blue, red,
                        // dark red, the list becomes red, blue, dark red. The loop breaks right
                        // after moving the item, so the shifted indexes are not read again. The
                        // search is cleared before setData, which keeps the filter from hiding the
                        // other labels.
                        for (int i = 0; i < data.size(); i++) {
                            GoodsLabel label = data.get(i);
                            if (search.equals(label.getName())) {
                                data.remove(label);
                                data.add(0, label);
                                view.clearSearch();
                                break;
                            }
                        }
                    }
                    setData(data);
                } else view.toast(msg);
            }

            @Override
            public void http(int code) {
                super.http(code);
                // Any HTTP code reported here other than 401 shows the error view.
                if (code != 401) view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void refresh() {
        label("refresh");
    }

    public void search() {
        label("search");
    }

    private void setData(List<GoodsLabel> data) {
        String search = view.getSearch();
        // Filtering is a case-sensitive substring match on the name. An empty search shows every
        // label.
        if (!TextUtils.isEmpty(search)) {
            List<GoodsLabel> tmp = new ArrayList<>();
            for (GoodsLabel label : data) {
                if (label.getName().contains(search)) tmp.add(label);
            }
            data = tmp;
        }
        view.setNewData(data);
    }

    public void createLabel() {
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryid", categoryId);
        param.put("tags", view.getSearch());
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        get(Url.SaveLabel, param, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    label("create");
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
