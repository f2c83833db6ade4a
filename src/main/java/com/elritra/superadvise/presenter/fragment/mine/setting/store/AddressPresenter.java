/*
 * Backs the store address screen: it lists base addresses for the view's store, sends check,
 * create, update and delete requests, and keeps the data and current choice for a three-level
 * picker. The picker lists are filled in place by Cache.initProvinceCityArea, from cached data
 * first or, when that fails, after downloading the divisions and storing them through
 * Cache.setProvinceCityArea. selectLocal turns three picker positions into the display texts kept
 * beside them, while setPCDText sets the texts directly. The address list has no paging: setData
 * replaces all rows and load only ends load-more.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.store;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.mine.setting.BaseAddress;
import com.elritra.superadvise.model.mine.setting.Local;
import com.elritra.superadvise.view.fragment.mine.seting.store.IAddressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址 业务处理
 */
public class AddressPresenter extends BaseListPresenter<BaseAddress, IAddressView> {
    /**
     * 省市区地址
     */
    private final List<Local> pList = new ArrayList<>();
    /**
     * Nested to match pList: cList.get(i) belongs to pList entry i, and dList.get(i).get(j) to
     * that entry's j-th child; selectLocal reads them in that shape. These lists are final and
     * handed out by reference, so data filled in place later is visible through references the
     * view already holds.
     */
    private final List<List<Local>> cList = new ArrayList<>();
    private final List<List<List<Local>>> dList = new ArrayList<>();
    /**
     * 省市区选中位置
     */
    private int pIndex = 0;
    /**
     * The indexes stay 0 until selectLocal is called.
     */
    private int cIndex = 0;
    private int dIndex = 0;
    /**
     * 文本
     */
    private String pText;
    /**
     * Null until selectLocal or setPCDText assigns them.
     */
    private String cText;
    private String dText;

    public List<Local> getPList() {
        return pList;
    }

    /**
     * Changes only the texts, not the indexes, so the two can disagree until the next selectLocal.
     */
    public void setPCDText(String pText, String cText, String dText) {
        this.pText = pText;
        this.cText = cText;
        this.dText = dText;
    }

    public List<List<Local>> getCList() {
        return cList;
    }

    public List<List<List<Local>>> getDList() {
        return dList;
    }

    public int getPIndex() {
        return pIndex;
    }

    public int getCIndex() {
        return cIndex;
    }

    public int getDIndex() {
        return dIndex;
    }

    public String getPText() {
        return pText;
    }

    public String getCText() {
        return cText;
    }

    public String getDText() {
        return dText;
    }

    /**
     * Each level's text is read only when its index fits that level's list; a level that does not
     * fit nulls its own text and every deeper one. E.g. with 3 entries in pList, selectLocal(1, 5,
     * 0) where entry 1 has 2 children sets pText from entry 1 and nulls cText and dText. The
     * indexes are stored as given even when out of range.
     */
    public void selectLocal(int pIndex, int cIndex, int dIndex) {
        this.pIndex = pIndex;
        this.cIndex = cIndex;
        this.dIndex = dIndex;
        if (pList != null && pList.size() > pIndex) {
            pText = pList.get(pIndex).getPickerViewText();
            if (cList.get(pIndex) != null && cList.get(pIndex).size() > cIndex) {
                cText = cList.get(pIndex).get(cIndex).getPickerViewText();
                if (dList.get(pIndex).get(cIndex) != null && dList.get(pIndex).get(cIndex).size() > dIndex) {
                    dText = dList.get(pIndex).get(cIndex).get(dIndex).getPickerViewText();
                } else {
                    dText = null;
                }
            } else {
                cText = null;
                dText = null;
            }
        } else {
            pText = null;
            cText = null;
            dText = null;
        }
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // The only query parameter is the department id of the store supplied by the view.
        params.put("departmentId", view.getStore().getDepartment_id());
        return params;
    }

    // 刷新
    public void refresh() {
        // mPage is not sent, so the whole list comes in one request.
        refresh(Url.BaseAddress.List, getParams(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                if (code == 200) {
                    List<BaseAddress> list;
                    try {
                        // noinspection ConstantConditions
                        list = result.getJSONArray("data").toJavaList(BaseAddress.class);
                    } catch (Exception e) {
                        // An unparseable body is shown as an empty list.
                        list = new ArrayList<>();
                    }
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // There is no next page, so load-more is ended at once.
        view.loadMoreEnd(false);
    }

    @Override
    protected void setData(boolean loadData, List<BaseAddress> data) {
        // Replaces all rows whatever loadData says, since the full list arrives in a single
        // response.
        view.setNewData(data);
        view.loadMoreEnd(false);
    }

    /**
     * 验证
     */
    public void check(JSONObject params) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.BaseAddress.Check, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // A successful check reports through saveSuccess, the same callback used by
                    // save and delete.
                    view.saveSuccess();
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
     * 创建
     */
    public void create(JSONObject params) {
        // create and update both go through save to the same Save endpoint; only the loading text
        // differs.
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        save(params);
    }

    /**
     * 更新
     */
    public void update(JSONObject params) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        save(params);
    }

    /**
     * 删除
     */
    public void delete(JSONObject params) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        post(Url.BaseAddress.Delete, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // Delete success is also reported through saveSuccess.
                    view.saveSuccess();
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
     * 保存（创建 或 更新）
     */
    private void save(JSONObject params) {
        // Opens no dialog itself; create and update open it first and complete here closes it.
        post(Url.BaseAddress.Save, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.saveSuccess();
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
     * 更新 省市区数据
     */
    public void updatePickerData(final boolean isShow) {
        // Cached division data is tried first; when it fills the lists, the view is updated
        // without any request. isShow is passed to the view and also decides whether a loading
        // dialog appears during the download.
        if (Cache.initProvinceCityArea(pList, cList, dList)) {
            view.updatePickerData(isShow);
        } else {
            if (isShow) {
                view.loading(view.getStr(R.string.loading_1), Color.GRAY);
            }
            get(Url.Register.Divisions, null, new CallbackJson() {
                @Override
                public void todo(JSONObject result, int code, String msg) {
                    if (code == 200) {
                        // noinspection ConstantConditions
                        Cache.setProvinceCityArea(result.getString("data"));
                        if (Cache.initProvinceCityArea(pList, cList, dList)) {
                            view.updatePickerData(isShow);
                        } else {
                            view.toast(R.string.toast_4);
                        }
                    } else {
                        view.toast(msg);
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
}
