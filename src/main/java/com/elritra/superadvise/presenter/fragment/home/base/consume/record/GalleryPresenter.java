/*
 * Shows the current user's gallery entries, 20 at a time, using a key-based cursor. refresh()
 * clears the cursor and replaces the shown items, while load() asks for the items after the last
 * id received and appends them. The dataId is taken from the cached user's id on every request.
 */
package com.elritra.superadvise.presenter.fragment.home.base.consume.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IGalleryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryPresenter extends BasePresenter<IGalleryView> {

    /**
     * Cursor shared by refresh and load: set to "" on refresh and to the id of the last item after
     * each page that parses.
     */
    private String nextKey;

    public void refresh() {
        getGallery(true);
    }

    public void load() {
        getGallery(false);
    }

    private void getGallery(final boolean refresh) {

        if (refresh) nextKey = "";

        HashMap<String, String> hashMap = getHashMap("pageSize", String.valueOf(20),
                "nextKey", nextKey, "dataId", UserInfo.getCache().getUser_id(),
                "dataType", "consume_record_gallery", "category", "consume_record_gallery");
        get(Url.Consume.Gallery, hashMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {

                List<JSONObject> list = new ArrayList<>();

                if (code == 200) {

                    try {

                        // On an empty data array the list is already assigned, so list.get(-1)
                        // throws and is caught; the empty list then flows on and nextKey stays
                        // unchanged.
                        list = jsonObject.getJSONArray("data").toJavaList(JSONObject.class);
                        JSONObject object = list.get(list.size() - 1);
                        nextKey = object.getString("id");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                } else
                    view.loadMoreFail();

                if (refresh)
                    view.setNewData(list);
                else
                    view.addData(list);

                // A short page ends paging: 12 items call loadMoreEnd(false), while exactly 20
                // call loadMoreComplete and allow one more load.
                if (list.size() < 20)
                    view.loadMoreEnd(false);
                else
                    view.loadMoreComplete();
            }

            @Override
            public void complete() {
                if (refresh)
                    view.refreshComplete();
            }
        });
    }

}
