/*
 * Drives a screen that edits one care plan. refresh fetches the plan by careId, and when that
 * request finishes, template fetches the templates for the care type. paramsMap builds the filter
 * used to count matching members, combining the optional Search screen with the view's store ids,
 * and update posts the edited plan. careId and type come only from the constructor bundle and are
 * sent with both the detail request and the update.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.view.fragment.home.work.care.ICareUpdateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CareUpdatePresenter extends BasePresenter<ICareUpdateView> {
    /**
     * Stays null until a detail response with code 200 has been parsed.
     */
    private CareDetail careDetail = null;
    private String careId;
    private int type;
    /**
     * Status string from the detail response: "1" makes isSave true, and "2" makes refresh show a
     * dialog.
     */
    private String save = "0";
    /**
     * Only stored and handed back to the view; paramsMap takes store ids from view.storeIds()
     * instead.
     */
    private List<Store> store = new ArrayList<>();
    private Search screen = new Search();

    public CareDetail getCareDetail() {
        return careDetail;
    }

    public int getType() {
        return type;
    }

    public Search getScreen() {
        return screen;
    }

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    public void setSelectStore(List<Store> store) {
        this.store = store;
    }

    public List<Store> selectStore() {
        return store;
    }

    public boolean isSave(){
        return "1".equals(save);
    }

    public CareUpdatePresenter(Bundle bundle){
        if (bundle != null){
            type = bundle.getInt("type");
            careId = bundle.getString("care_id");
        }
    }

    public void refresh(){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", careId);
        get(Url.CareDetail, map, new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    // save is updated before the view gets the detail, so isSave is already
                    // current inside updateDetail.
                    save = object.getJSONObject("data").getString("save");
                    careDetail = object.getJSONObject("data").getJSONObject("membertmpl").toJavaObject(CareDetail.class);
                    view.updateDetail(careDetail);
                    if ("2".equals(save)){
                        view.showDialog();
                    }
                }else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                template();
            }
        });
    }

    public void template(){
        HashMap<String, String> map = new HashMap<>();
        map.put("care_type", String.valueOf(type));
        get(Url.CareTemplate, map, new CallbackJson(){

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    List<CareDetail> details;
                    try {
                        details = object.getJSONArray("data").toJavaList(CareDetail.class);
                    }catch (Exception e){
                        // A missing or malformed data array is treated as no templates and ends in
                        // the empty-data view.
                        details = new ArrayList<>();
                    }
                    if (details != null && details.size() != 0)
                        view.updateTemplate(details);
                    else
                        view.setEmptyDataView();
                }else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // After super.http has run, any code other than 401 also switches the screen to
                // the error view.
                if (code != 401)
                    view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                super.complete();
                // The refresh indicator ends here, after the last request of the
                // refresh-then-template chain.
                view.refreshComplete();
            }
        });
    }

    /**
     * With showVip false the result is just type "3" plus store_id. With showVip true and a Search
     * set, the Search's own map replaces the empty one and keeps its own type if it has one. It
     * gains enabled "true" and user_id when an advisor is chosen. store_id from the view always
     * overwrites any value the Search supplied.
     */
    public HashMap<String, String> paramsMap(boolean showVip){
        HashMap<String, String> map = new HashMap<>();
        if (showVip && screen != null) {
            map = screen.paramsMap();
            if (screen.getAdvise() != null) {
                map.put("enabled", "true");
                map.put("user_id", screen.getAdvise().getId());
            }
        }
        if (!map.containsKey("type"))
            map.put("type", "3");
        map.put("store_id", view.storeIds());
        return map;
    }

    /**
     * Shows a loading overlay, requests the count of members matching paramsMap(showVip) and
     * passes the data string to the view. complete closes the overlay whatever the outcome.
     */
    public void memberNumber(boolean showVip){
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.InviteMemberNumber, paramsMap(showVip), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200)
                    view.updateMemberNumber(object.getString("data"));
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

    /**
     * Writes id, care_type and the cached user's permissions into the caller's own object,
     * overriding any same-named keys it held. The server message is toasted either way, and
     * success runs only on code 200.
     */
    public void update(JSONObject object){
        object.put("id", careId);
        object.put("care_type", type);
        object.put("permissions", UserInfo.getCache().permissions());
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.CareUpdate, object.toJSONString(), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                view.toast(msg);
                if (code == 200)
                    view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
