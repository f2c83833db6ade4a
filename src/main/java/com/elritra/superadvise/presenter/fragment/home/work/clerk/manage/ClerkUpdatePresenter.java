/*
 * Backs a clerk edit screen. check asks the server about a clerk's resources by id, update posts
 * edited fields to a URL ending in that id, and refresh shows one short preview of the clerk's
 * members. Although it extends the list presenter, it never pages.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkUpdateView;

import java.util.ArrayList;
import java.util.List;

public class ClerkUpdatePresenter extends BaseListPresenter<MemberDetail, IClerkUpdateView> {
    public void check(String id){
        // Same endpoint as the list screen's check, but here the view receives only the data
        // object.
        view.loading("校验店员资源", Color.GRAY);
        get(Url.ClerkManage.CheckClerk + id, null, new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200)
                    view.code110(object.getJSONObject("data"));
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

    public void update(String id, JSONObject object){
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.ClerkManage.UpdateClerk + id, object.toJSONString(), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                // Returns without calling the view when view is null at the time the response is
                // handled.
                if (view == null)
                    return;
                if (code == 200)
                    view.updateSuccess();
                view.toast(msg);
            }

            @Override
            public void complete() {
                // This complete only closes the loading overlay and does not call super.complete()
                // as the other callbacks here do.
                view.loadComplete();
            }
        });
    }

    public void refresh(){
        // Always requests the first 10 members with an empty mobile filter. Results go straight to
        // setNewData rather than through setData, so mPage is neither read nor changed.
        refresh(Url.ClerkManage.MemberList, getHashMap("page", "1", "size", "10", "mobile", "",
                "user_id", view.getClerkDetail().getId()), new CallbackRefresh(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    List<MemberDetail> members;
                    try {
                        members = object.getJSONObject("data").getJSONArray("dtolist").toJavaList(MemberDetail.class);
                    }catch (Exception e){
                        members = new ArrayList<>();
                    }
                    view.setNewData(members);
                }else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (view == null)
                    return;
                // Load-more is switched off after each refresh, so the preview is never extended
                // by paging.
                view.setEnableLoadMore(false);
            }
        });
    }
}
