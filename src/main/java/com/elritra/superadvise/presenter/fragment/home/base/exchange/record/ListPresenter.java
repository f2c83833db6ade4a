/*
 * Drives a paged list of exchange records for an IListView, switching endpoint, query parameters
 * and response shape on whether the view's current page matches exchange_record_4. refresh checks
 * the search text, resets mPage to 1 and requests; load requests with the current mPage. Both
 * build their query through paramsMap from the view's page, its search text and the member id
 * taken from the constructor Bundle. scanSearch, logistics and scanWriteOff are single GET calls
 * that show a loading dialog and clear it in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.base.exchange.record;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListPresenter<V extends IListView> extends BaseListPresenter<JSONObject, V> {
    /**
     * Read from the "member_id" Bundle entry and null without a Bundle; paramsMap adds it only
     * when it is non-empty.
     */
    private String mMembershipId;

    public ListPresenter(Bundle bundle) {
        if (bundle != null) {
            mMembershipId = bundle.getString("member_id");
        }
    }

    /**
     * Resolved at each request, so changing the view's page changes the endpoint of the next
     * refresh or load.
     */
    private String url() {
        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
            return Url.ExchangeList2;
        } else {
            return Url.ExchangeList;
        }
    }

    /**
     * Page size is fixed at 20. The search text is classified through search(true), but
     * search(false) is the value sent as mobile.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("departmentId", view.getStore().getDepartment_id());
        // type starts at "0" and becomes "1" or "2" when the search equals exchange_record_5 or
        // exchange_record_6; any other non-empty search is sent as mobile instead.
        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
            map.put("type", "0");
            if (!TextUtils.isEmpty(view.search(true))) {
                if (Arrays.asList(new String[]{view.getStr(R.string.exchange_record_5), view.getStr(R.string.exchange_record_6)}).contains(view.search(true))) {
                    map.put("type", view.getStr(R.string.exchange_record_5).equals(view.search(true)) ? "1" : "2");
                } else {
                    map.put("mobile", view.search(false));
                }
            }
            if (!TextUtils.isEmpty(mMembershipId)) {
                map.put("membershipId", mMembershipId);
            }
        } else {
            // Here a status match is sent verbatim as orderStatus, and the member id goes under
            // "id" rather than "membershipId".
            if (!TextUtils.isEmpty(view.search(true))) {
                if (Arrays.asList(new String[]{view.getStr(R.string.exchange_record_5), view.getStr(R.string.exchange_record_6)}).contains(view.search(true))) {
                    map.put("orderStatus", view.search(true));
                } else {
                    map.put("mobile", view.search(false));
                }
            }
            if (!TextUtils.isEmpty(mMembershipId)) {
                map.put("id", mMembershipId);
            }
            // Only the exchange_record_2 and exchange_record_3 pages send a type; other pages send
            // none.
            if (view.currentPage(view.getStr(R.string.exchange_record_2))) {
                map.put("type", "0");
            } else if (view.currentPage(view.getStr(R.string.exchange_record_3))) {
                map.put("type", "1");
            }
        }
        return map;
    }

    @Override
    public void refresh() {
        // Checks run before mPage is reset, so a rejected search leaves the page number alone, and
        // refreshComplete is still called on each early return.
        if (!TextUtils.isEmpty(view.search(true))) {
            if (Arrays.asList(new String[]{view.getStr(R.string.exchange_record_5), view.getStr(R.string.exchange_record_6)}).contains(view.search(true))) {
                //状态筛选，无需校验
            } else {
                //search电话
                if (view.isMember()) {
                    // When view.isMember() is true, a free-text search is refused and no request
                    // is sent.
                    view.toast(R.string.exchange_record_7);
                    view.refreshComplete();
                    return;
                } else {
                    //判断正则
                    String reg = "^1[0-9]{10}$";
                    // The search must be exactly 11 digits starting with 1: "13800000000" passes,
                    // "1380000000" (10 digits) fails.
                    Pattern p = Pattern.compile(reg);
                    Matcher m = p.matcher(view.search(true));
                    if (!m.matches()) {
                        view.toast(R.string.exchange_record_8);
                        view.refreshComplete();
                        return;
                    }
                }
            }
        }
        // Reset before paramsMap() runs so the query asks for page 1.
        mPage = 1;
        refresh(url(), paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<JSONObject> list;
                    try {
                        // The exchange_record_4 response nests rows under data.list, the other
                        // returns data as an array; a missing key or bad shape throws, is caught,
                        // and setData gets an empty list.
                        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
                            list = result.getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class);
                        } else {
                            list = result.getJSONArray("data").toJavaList(JSONObject.class);
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(error);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        // mPage is not changed here; paramsMap sends whatever value BaseListPresenter currently
        // holds.
        load(url(), paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject result, int errorCode, String error) {
                if (errorCode == 200) {
                    List<JSONObject> list;
                    try {
                        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
                            list = result.getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class);
                        } else {
                            list = result.getJSONArray("data").toJavaList(JSONObject.class);
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(error);
                    // A failed page calls loadMoreFail rather than the empty view used by refresh.
                    view.loadMoreFail();
                }
            }
        });
    }

    public void logistics(String orderNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.ExchangeLog, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int errorCode, String error) {
                if (errorCode == 200) {
                    // The loading dialog shown above is dismissed in complete(), not here.
                    view.showLog(json.getJSONObject("data"));
                } else {
                    view.toast(error);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void scanSearch(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("rows", "1");
        // Asks for one row keyed by the scanned code, as id on the exchange_record_4 page and as
        // orderNo otherwise.
        map.put(view.currentPage(view.getStr(R.string.exchange_record_4)) ? "id" : "orderNo", code);
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(searchUrl(), map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int errorCode, String error) {
                if (errorCode == 200) {
                    // Stays null when data is missing, the array is empty or parsing throws, and
                    // toast_3 is shown then.
                    JSONObject order = null;
                    try {
                        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
                            order = json.getJSONObject("data");
                        } else {
                            order = json.getJSONArray("data").getJSONObject(0);
                        }
                    } catch (Exception e) {
                    }
                    if (order == null) {
                        view.toast(R.string.toast_3);
                    } else {
                        view.showOrder(order);
                    }
                } else {
                    view.toast(error);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    private String searchUrl() {
        if (view.currentPage(view.getStr(R.string.exchange_record_4))) {
            return Url.ActivityRecordSearch;
        } else {
            return Url.ExchangeList;
        }
    }

    /**
     * On the exchange_record_4 page id and code go to Scan.ReservationSubmit as instanceid and
     * code; otherwise id alone is sent as code to ExchangeRecordWriteOff and the code argument is
     * unused.
     */
    public void scanWriteOff(String id, String code) {
        if (view == null) {
            return;
        }
        boolean mall = view.currentPage(view.getStr(R.string.exchange_record_4));
        HashMap<String, String> map = new HashMap<>();
        if (mall) {
            map.put("instanceid", id);
            map.put("code", code);
        } else {
            map.put("code", id);
        }
        view.loading(view.getStr(R.string.loading_17), Color.GRAY);
        get(mall ? Url.Scan.ReservationSubmit : Url.ExchangeRecordWriteOff, map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int errorCode, String error) {
                // The server message is shown on every outcome; writeOffSuccess follows only on
                // 200.
                view.toast(error);
                if (errorCode == 200) {
                    view.writeOffSuccess();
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
