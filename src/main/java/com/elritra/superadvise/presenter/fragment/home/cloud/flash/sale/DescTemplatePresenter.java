/*
 * Pages through description templates filtered by the name typed in the view, 20 rows per request.
 * refresh resets mPage to 1 and replaces the shown list, while load requests the current mPage and
 * appends. Both pass the parsed content array to the base class setData with a flag telling it
 * which case applies.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.cloud.flash.sale.DescTemplate;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IDescTemplateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DescTemplatePresenter extends BaseListPresenter<DescTemplate, IDescTemplateView> {

    /**
     * Built anew on each call so the current mPage and the view's name text are read at request
     * time; the name filter uses the like operator.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));

        List<SearchField> fields = new ArrayList<>();
        fields.add(new SearchField("name", view.getName(), "like"));
        map.put("searchFields", JSONObject.toJSONString(fields));
        return map;
    }

    public void refresh() {
        // The page is reset before paramsMap runs so the request asks for page 1.
        mPage = 1;
        refresh(Url.FlashDescList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<DescTemplate> list;
                    try {
                        // A missing data or content node is treated as an empty result rather than
                        // an error.
                        list = data.getJSONObject("data").getJSONArray("content").toJavaList(DescTemplate.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // mPage is set to 1 again before setData so the refresh result is recorded as
                    // the first page.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }


    public void load() {
        load(Url.FlashDescList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<DescTemplate> list;
                    try {
                        list = data.getJSONObject("data").getJSONArray("content").toJavaList(DescTemplate.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    // A failed load keeps the rows already shown and only marks the load-more as
                    // failed, unlike refresh which shows the empty view.
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }


}
