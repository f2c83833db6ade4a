/*
 * Lists the members linked to the clerk the view holds, 20 per page, filtered by the view's mobile
 * text. refresh and load both parse responses with parse, which also pushes the response's total
 * to the view title.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClerkMemberPresenter extends BaseListPresenter<MemberDetail, IMemberListView> {

    private HashMap<String, String> paramsMap(){
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        // The member endpoint takes size and user_id, where the clerk list uses rows and storeId.
        map.put("size", String.valueOf(20));
        map.put("user_id", view.getClerkDetail().getId());
        map.put("mobile", view.getMobile());
        return map;
    }

    public void refresh(){
        mPage = 1;
        refresh(Url.ClerkManage.MemberList, paramsMap(), new CallbackRefresh(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    mPage = 1;
                    setData(true, parse(object));
                }else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load(){
        load(Url.ClerkManage.MemberList, paramsMap(), new CallbackLoad(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200){
                    setData(false, parse(object));
                }else {
                    // A failed page ends load-more by passing false to the view instead of showing
                    // an error.
                    view.loadMoreEnd(false);
                }
            }
        });
    }

    private List<MemberDetail> parse(JSONObject object){
        try {
            // The title is set before the list is read, so a response that has total but no
            // dtolist still updates the title and yields an empty list. Any exception returns an
            // empty list.
            view.updateTitle(object.getJSONObject("data").getString("total"));
            return object.getJSONObject("data").getJSONArray("dtolist").toJavaList(MemberDetail.class);
        }catch (Exception e){
            return new ArrayList<>();
        }
    }
}
