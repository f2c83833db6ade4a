/*
 * Shows server gallery images grouped into category tabs, each tab tracking its own page. The tab
 * list is fetched from the server, the first tab marked checked, and cached; refresh and load both
 * wait for it, then post an image query for whichever tab is checked. Results go through the local
 * setData, which advances that tab's page and tells the view whether more pages exist, using a
 * page size of 20. If no tabs can be obtained, the refresh indicator is stopped and no image
 * request is sent.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryImage;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryTab;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGalleryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GalleryPresenter extends BaseListPresenter<GalleryImage, IGalleryView> {

    private List<GalleryTab> galleryTabs;

    public List<GalleryTab> getGalleryTabs() {
        return galleryTabs;
    }

    private void galleryList(Callback callback) {
        // A cached non-empty tab list skips the request, so tabs are fetched until a non-empty
        // list arrives.
        if (galleryTabs != null && !galleryTabs.isEmpty()) {
            if (callback != null) callback.success();
            return;
        }
        get(Url.FlashGalleryTab, null, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    try {
                        galleryTabs = new ArrayList<>();
                        List<String> temps = data.getJSONArray("data").toJavaList(String.class);
                        for (int i = 0; i < temps.size(); i++) {
                            GalleryTab tab = new GalleryTab();
                            // The first category starts checked, so selectTab returns 0 until the
                            // check flags change; categories A and B give A checked and B
                            // unchecked.
                            tab.setCheck(i == 0);
                            tab.setCategory(temps.get(i));
                            galleryTabs.add(tab);
                        }
                    } catch (Exception e) {
                        // A parse failure leaves galleryTabs null so the next refresh or load
                        // fetches the tabs again.
                        galleryTabs = null;
                    }
                    // The callback runs only with at least one tab, because selectTab and
                    // paramsMap index into the list.
                    if (galleryTabs != null && !galleryTabs.isEmpty()) {
                        view.setNewTab(galleryTabs);
                        if (callback != null) callback.success();
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // When tabs exist, the image request started by the callback stops the indicator,
                // so here it is stopped only when no tabs came back.
                if (galleryTabs == null || galleryTabs.isEmpty()) {
                    view.refreshComplete();
                }
            }
        });
    }


    /**
     * Uses the selected tab's own page counter, so each tab resumes at its own page; the bucket
     * value depends on MyBuild.isDebug and dataType is fixed to flashMain.
     */
    private HashMap<String, String> paramsMap(int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(galleryTabs.get(index).getPage()));
        map.put("rows", String.valueOf(20));

        List<SearchField> fields = new ArrayList<>();
        fields.add(new SearchField("bucket", MyBuild.isDebug ? "ctstest" : "ctscrm", "eq"));
        fields.add(new SearchField("dataType", "flashMain", "eq"));
        fields.add(new SearchField("category", galleryTabs.get(index).getCategory(), "eq"));
        map.put("searchFields", JSONArray.toJSONString(fields));
        return map;
    }

    /**
     * Returns the first checked tab, or 0 when none is checked.
     */
    private int selectTab() {
        for (int i = 0; i < galleryTabs.size(); i++) {
            if (galleryTabs.get(i).isCheck()) {
                return i;
            }
        }
        return 0;
    }

    public void refresh() {
        galleryList(() -> {
            // Load-more is switched off for the whole refresh and back on in complete, so a load
            // cannot run while the tab's page is being reset.
            view.setEnableLoadMore(false);
            int select = selectTab();
            // Set before paramsMap so the request asks for the first page.
            galleryTabs.get(select).setPage(1);
            post(Url.FlashGalleryImage, paramsMap(select), new CallbackJson() {
                @Override
                public void fail(Call call, Exception e) {
                    super.fail(call, e);
                    view.setEmptyErrorView();
                }

                @Override
                public void todo(JSONObject data, int code, String msg) {
                    if (code == 200) {
                        List<GalleryImage> list = null;
                        try {
                            list = data.getJSONObject("data").getJSONArray("list").toJavaList(GalleryImage.class);
                        } catch (Exception e) {
                            // unparsable data is treated as an empty page
                        }

                        // Reset to 1 again so setData advances it to 2, the page the next load
                        // asks for.
                        galleryTabs.get(select).setPage(1);
                        view.setTab(select);
                        setData(true, list, select);
                    } else {
                        view.toast(msg);
                        view.setEmptyDataView();
                    }
                }

                @Override
                public void http(int code) {
                    super.http(code);
                    // A 401 gets no error view here and is left to the base handler; other HTTP
                    // codes show the error view.
                    if (code != 401) {
                        view.setEmptyErrorView();
                    }
                }

                @Override
                public void complete() {
                    super.complete();
                    view.setEnableLoadMore(true);
                    view.refreshComplete();
                }
            });
        });
    }


    public void load() {
        galleryList(() -> {
            int select = selectTab();
            post(Url.FlashGalleryImage, paramsMap(select), new CallbackJson() {
                @Override
                public void fail(Call call, Exception e) {
                    super.fail(call, e);
                    view.loadMoreFail();
                }

                @Override
                public void todo(JSONObject data, int code, String msg) {
                    if (code == 200) {
                        List<GalleryImage> list = null;
                        try {
                            list = data.getJSONObject("data").getJSONArray("list").toJavaList(GalleryImage.class);
                        } catch (Exception e) {
                            // unparsable data is treated as an empty page
                        }
                        // Keeps the view's selected tab in line with the tab whose page was
                        // requested.
                        view.setTab(select);
                        setData(false, list, select);
                    } else {
                        view.toast(msg);
                        view.loadMoreEnd(false);
                    }
                }

                @Override
                public void http(int code) {
                    super.http(code);
                    if (code != 401) {
                        view.loadMoreFail();
                    }
                }

            });
        });
    }


    /**
     * Advances the tab's page on every successful response, even an empty one; after refresh
     * leaves page 1, this makes the next load ask for page 2.
     */
    protected void setData(boolean isRefresh, List<GalleryImage> list, int select) {
        galleryTabs.get(select).setPage(galleryTabs.get(select).getPage() + 1);

        // A null list from a parse failure counts as size 0; on refresh it is still passed to
        // setNewData, while a load with no rows adds nothing.
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            view.setNewData(list);
        } else if (size > 0) {
            view.addData(list);
        }

        // Fewer rows than the 20 sent in paramsMap marks the last page: 20 rows allow another
        // load, 7 rows end it.
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }


    /**
     * Package-private callback used only by galleryList, run once tabs are available.
     */
    interface Callback {
        void success();
    }
}
