/*
 * Pages through the clerks of one store, filtered by name, and runs per-clerk check and delete
 * requests. refresh and load share paramsMap, which reads the page counter mPage and the view's
 * current store and name, so the view's filters apply to every page. check and delete pass the
 * list index through to the view so it can act on the same row.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkManageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClerkManagePresenter extends BaseListPresenter<ClerkDetail, IClerkManageView> {

    /**
     * Pages hold 20 rows, and this endpoint takes rows, storeId and realName. view.getStore() must
     * return a store, since its department id is read directly.
     */
    private HashMap<String, String> paramsMap(){
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("storeId", view.getStore().getDepartment_id());
        map.put("realName", view.getName());
        return map;
    }

    public void refresh(){
        // Reset before paramsMap is built so the request asks for page 1.
        mPage = 1;
        refresh(Url.ClerkManage.ClerkList, paramsMap(), new CallbackRefresh() {

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    List<ClerkDetail> details;
                    try {
                        details = object.getJSONArray("data").toJavaList(ClerkDetail.class);
                    }catch (Exception e){
                        // A missing or malformed data array becomes an empty list, so setData
                        // still runs with it.
                        details = new ArrayList<>();
                    }
                    // The counter is set back to 1 together with the refresh result (true),
                    // whereas load hands its pages to setData with false.
                    mPage = 1;
                    setData(true, details);
                }else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load(){
        load(Url.ClerkManage.ClerkList, paramsMap(), new CallbackLoad(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    List<ClerkDetail> details;
                    try {
                        details = object.getJSONArray("data").toJavaList(ClerkDetail.class);
                    }catch (Exception e){
                        details = new ArrayList<>();
                    }
                    setData(false, details);
                }else {
                    // A failed page reports a load-more failure and does not touch the rows
                    // already shown.
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * The clerk id is appended directly to the check URL. On 200, the data object goes to code110
     * along with the same id and row index. The loading text is a fixed string rather than a
     * resource.
     */
    public void check(String id, int index){
        view.loading("校验店员资源", Color.GRAY);
        get(Url.ClerkManage.CheckClerk + id, null, new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200)
                    view.code110(object.getJSONObject("data"), id, index);
                else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void delete(String id, int index){
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.ClerkManage.DeleteClerk + id, null, new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200)
                    view.deleteSuccess(index);
                // Unlike check, the message is toasted on success as well, after
                // deleteSuccess(index) has run.
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
