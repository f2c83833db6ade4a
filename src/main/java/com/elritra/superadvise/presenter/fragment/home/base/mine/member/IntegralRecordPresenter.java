/*
 * Loads a member's paged points history and, on each refresh, the data for the header above it.
 * refresh() resets to page 1 and asks for the list. It also starts a chain point → obtain → use,
 * in which each step is started from the previous one's complete() and skips its own request when
 * the view already holds that data under its key. load() asks for the next page and appends it.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.mine.member.IntegralChart;
import com.elritra.superadvise.model.home.base.mine.member.IntegralRecord;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IIntegralRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralRecordPresenter extends BaseListPresenter<IntegralRecord, IIntegralRecordView> {

    private String membership_id;

    public IntegralRecordPresenter(Bundle bundle) {
        if (bundle != null) {
            // membership_id stays null when no bundle is given. It is appended to every request
            // URL as is.
            membership_id = bundle.getString("member_id");
        }
    }

    /**
     * Built fresh for each request, so page reflects mPage at that moment and each page holds up
     * to 20 rows. The view supplies the status filter.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("type", "积分");
        map.put("status", view.getStatus());

        return map;
    }

    public void refresh() {
        // mPage is set before paramsMap() is evaluated below, so a refresh always requests page 1.
        mPage = 1;
        // Starts the header chain without waiting on it, so the header requests and the list
        // request run side by side.
        point();
        refresh(Url.PointCommon.PointList + membership_id, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<IntegralRecord> list;
                    // A missing or malformed data array yields an empty list rather than an error.
                    // setData(true, …) then replaces the list with it.
                    try {
                        list = json.getJSONArray("data").toJavaList(IntegralRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    // On a failed refresh the list shows its empty state in place of the old rows.
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.PointCommon.PointList + membership_id, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<IntegralRecord> list;
                    try {
                        list = json.getJSONArray("data").toJavaList(IntegralRecord.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // false appends this page to the rows already shown.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    // On failure the list is told that loading more failed, and the rows already
                    // shown stay.
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * First step of the chain. If the view already has the total, the request is skipped and the
     * chain goes straight on to obtain().
     */
    private void point() {
        if (view.notNull("point")) {
            obtain();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("membership_id", membership_id);
        get(Url.PointCommon.PointValue, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // Stays "0" only if reading the value throws, for example when data is absent.
                    String number = "0";
                    try {
                        number = json.getJSONObject("data").getString("当前总积分");
                    } catch (Exception ignored) {
                    }
                    view.updatePoint(number);
                } else {
                    view.toast(msg);
                }
            }

            // obtain() starts here, after this request finishes, so the three header requests run
            // one after another.
            @Override
            public void complete() {
                super.complete();
                obtain();
            }
        });
    }

    /**
     * Second step. It fetches the rows for points earned and passes on to use() in the same way.
     */
    private void obtain() {
        if (view.notNull("obtain")) {
            use();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "积分");
        get(Url.PointCommon.GetData + membership_id, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<IntegralChart> list;
                    try {
                        list = json.getJSONArray("data").toJavaList(IntegralChart.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // A non-200 response here shows no message, and the earned section is left as
                    // it was.
                    view.updateObtain(list);
                }
            }

            @Override
            public void complete() {
                super.complete();
                use();
            }
        });
    }

    /**
     * Last step of the chain, so no further request follows it.
     */
    private void use() {
        if (view.notNull("use")) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "积分");
        get(Url.PointCommon.UseData + membership_id, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<IntegralChart> list;
                    try {
                        list = json.getJSONArray("data").toJavaList(IntegralChart.class);
                        // Copies used into the fields that earned rows fill, so both lists carry
                        // their text in the same places. An exception while doing this discards
                        // the whole list.
                        for (IntegralChart chart : list) {
                            chart.setStrategy_code(chart.getUsed());
                            chart.setTitle(chart.getUsed());
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    view.updateUsed(list);
                }
            }
        });
    }
}
