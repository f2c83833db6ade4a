/*
 * Loads a member's point details for one of two point types, chosen by the view's type label. Each
 * type has a paged record list, a total value, and gain and use statistics. refresh resets the
 * list to page 1 and requests all four; load requests only the next list page. Both branches share
 * mPage and the three success flags, so each summary request succeeds at most once per presenter,
 * whichever type achieved it. The list callbacks replace or append rows and set the load-more
 * footer from the page size of 20.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointCommonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员中心-积分-积分明细
 */
public class PointCommonPresenter extends BasePresenter<IPointCommonView> {
    /**
     * Set only after a total has been parsed, and never reset, so later refreshes skip the total
     * request. The store branch checks this same flag as the common branch.
     */
    private boolean mSuccessByValue = false;
    private boolean mSuccessByGet   = false;
    private boolean mSuccessByUse   = false;

    public void refresh() {
        // The type must be non-null, because switching on a null string throws. A label that
        // matches neither case does nothing.
        String type = view.getType();
        switch (type){
            case "通用积分":
                commonList(true);
                // The summary requests are guarded by their success flags, so on a second refresh
                // only the list is fetched again.
                commonValue();
                commonGet();
                commonUse();
                break;
            case "金喜积分":
                storeList(true);
                storeValue();
                storeGet();
                storeUse();
                break;
        }
    }

    public void load() {
        // Only the list is fetched. The page number is the one left by the last successful list
        // response.
        String type = view.getType();
        switch (type){
            case "通用积分":
                commonList(false);
                break;
            case "金喜积分":
                storeList(false);
                break;
        }
    }

    /**
     * 通用积分列表
     */
    private void commonList(final boolean refresh){
        if (refresh){
            // A refresh starts from page 1; a load keeps the page set by the previous successful
            // response.
            mPage = 1;
        }
        // The status filter comes from the view unchanged. The member id is appended to the URL
        // path, not sent as a parameter.
        HashMap<String, String> hashMap = getHashMap(
                "page",     String.valueOf(mPage),
                "rows",     String.valueOf(20),
                "type",     "积分",
                "status",   view.getStatus()
        );
        get(Url.PointCommon.PointList + view.getMemberId(), hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                List<JSONObject> objects = new ArrayList<>();

                if (code == 200){
                    try{
                        objects = object.getJSONArray("data").toJavaList(JSONObject.class);
                        // The page advances only when the array was parsed. After a failed parse
                        // mPage is unchanged, so the same page is requested again.
                        mPage++;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }else {
                    view.toast(message);
                    // After a non-200 reply the code still continues with an empty list, so a
                    // refresh clears the rows and loading ends.
                    view.loadMoreFail();
                }

                if (refresh){
                    view.setNewData(objects);
                }else {
                    view.addData(objects);
                }

                // Fewer than 20 rows marks the last page. For example, 7 rows ends loading, while
                // 20 rows allows another load; that load may return 0 rows and then end.
                if (objects.size() < 20){
                    view.loadMoreEnd(false);
                }else {
                    view.loadMoreComplete();
                }
            }

            @Override
            public void complete() {
                // Only a refresh stops the pull-to-refresh indicator; a load leaves it alone.
                if (refresh) view.refreshComplete();
            }
        });
    }

    /**
     * 通用积分总数量
     */
    private void commonValue(){
        if (mSuccessByValue) return;
        HashMap<String, String> hashMap = getHashMap("membership_id", view.getMemberId());
        get(Url.PointCommon.PointValue, hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if(code == 200){
                    Integer value = null;
                    try {
                        // The total sits under a named key inside data. A missing data object
                        // throws, which leaves the flag unset, so the next refresh tries again.
                        value = object.getJSONObject("data").getInteger("当前通用积分");
                        mSuccessByValue = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    // A total that is missing or failed to parse is shown as 0.
                    view.updatePointValue(value != null ? value : 0);
                }else {
                    view.toast(message);
                }
            }
        });
    }

    /**
     * 通用积分获得数据统计
     */
    private void commonGet(){
        if (mSuccessByGet) return;
        // The member id goes into the URL path; the only parameter is the fixed type literal.
        HashMap<String, String> hashMap = getHashMap("type", "积分");
        get(Url.PointCommon.GetData + view.getMemberId(), hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200){
                    List<JSONObject> objects = new ArrayList<>();
                    try {
                        objects = object.getJSONArray("data").toJavaList(JSONObject.class);
                        mSuccessByGet = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    // Called even when parsing failed, so the view then receives an empty list.
                    // Non-200 replies are ignored, with no toast.
                    view.updateGetData(objects);
                }
            }
        });
    }

    /**
     * 通用积分使用数据统计
     */
    private void commonUse(){
        if (mSuccessByUse) return;
        HashMap<String, String> hashMap = getHashMap("type", "积分");
        get(Url.PointCommon.UseData + view.getMemberId(), hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200){
                    List<JSONObject> objects = new ArrayList<>();
                    try {
                        objects = object.getJSONArray("data").toJavaList(JSONObject.class);
                        // Follows the gain statistics: the flag is set only after the array has
                        // been parsed, so a failed parse is retried on the next refresh.
                        mSuccessByUse = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    view.updateUseData(objects);
                }
            }
        });
    }

    /**
     * 金喜积分列表
     */
    private void storeList(final boolean refresh) {
        //刷新时页码重置为1
        if (refresh) {
            // A refresh starts from page 1; a load keeps the page counter shared with the common
            // branch.
            mPage = 1;
        }
        //通用请求参数
        HashMap<String, String> hashMap = getHashMap(
                "page", String.valueOf(mPage),
                "rows", String.valueOf(20),
                "membershipId", view.getMemberId(),
                "departmentId", view.getStore().getDepartment_id()
        );
        //请求URL选择
        String url;
        // Statuses "2" to "5" each select their own list URL. Any other value, including "1",
        // falls through to PointList1. A null status throws.
        String status = view.getStatus();
        switch (status){
            case "2":
                url = Url.PointStore.PointList2;
                break;
            case "3":
                url = Url.PointStore.PointList3;
                break;
            case "4":
                url = Url.PointStore.PointList4;
                break;
            case "5":
                url = Url.PointStore.PointList5;
                break;
            default:
                url = Url.PointStore.PointList1;
                break;
        }
        //请求列表
        get(url, hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                List<JSONObject> objects = new ArrayList<>();

                if (code == 200){
                    try {
                        // In this branch the rows are nested under data.list, unlike the common
                        // list's bare data array.
                        objects = object.getJSONObject("data")
                                .getJSONArray("list")
                                .toJavaList(JSONObject.class);
                        // Advances the shared page counter, the same one the common list uses.
                        mPage++;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }else {
                    view.toast(message);
                    view.loadMoreFail();
                }

                if (refresh){
                    view.setNewData(objects);
                }else {
                    view.addData(objects);
                }

                // Same end-of-list rule as the common list: fewer than 20 rows ends loading.
                if (objects.size() < 20){
                    view.loadMoreEnd(false);
                }else {
                    view.loadMoreComplete();
                }
            }

            @Override
            public void complete() {
                if (refresh) view.refreshComplete();
            }
        });
    }

    /**
     * 金喜积分总数
     */
    private void storeValue(){
        if (mSuccessByValue) return;
        // Unlike the common total, this one is keyed by member id and department id, and
        // view.getStore() must be non-null.
        HashMap<String, String> hashMap = getHashMap(
                "membershipId", view.getMemberId(),
                "departmentId", view.getStore().getDepartment_id()
        );
        get(Url.PointStore.PointValue, hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if(code == 200){
                    Integer value = null;
                    try {
                        // Here data itself is the integer total.
                        value = object.getInteger("data");
                        mSuccessByValue = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    view.updatePointValue(value != null ? value : 0);
                }else {
                    view.toast(message);
                }
            }
        });
    }

    /**
     * 金喜积分获得统计数据
     */
    private void storeGet(){
        if (mSuccessByGet) return;
        // Only the member id is sent, with no department id, unlike the list and total requests.
        HashMap<String, String> hashMap = getHashMap("membershipId", view.getMemberId());
        get(Url.PointStore.GetData, hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200){
                    List<JSONObject> objects = new ArrayList<>();
                    try {
                        objects = object.getJSONArray("data").toJavaList(JSONObject.class);
                        mSuccessByGet = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    view.updateGetData(objects);
                }
            }
        });
    }

    /**
     * 金喜积分使用统计数据
     */
    private void storeUse(){
        if (mSuccessByUse) return;
        HashMap<String, String> hashMap = getHashMap("membershipId", view.getMemberId());
        get(Url.PointStore.UseData, hashMap, new BasePresenter<IPointCommonView>.CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String message) {
                if (code == 200){
                    List<JSONObject> objects = new ArrayList<>();
                    try {
                        objects = object.getJSONArray("data").toJavaList(JSONObject.class);
                        mSuccessByUse = true;
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    // An empty list is passed when parsing fails. The flag then stays false, so a
                    // later refresh tries again.
                    view.updateUseData(objects);
                }
            }
        });
    }
}
