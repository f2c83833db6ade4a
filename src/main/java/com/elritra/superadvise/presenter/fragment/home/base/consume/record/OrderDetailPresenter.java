/*
 * Backs an order detail screen built from a Consume passed in the fragment arguments. refresh()
 * loads the order detail from the server, and it fetches the store's advisor and team lists only
 * while they are still empty. adviseList and teamList can also be called on their own, with a
 * loading dialog and a picker flag. The getters create empty defaults, so the view can read them
 * before any reply arrives. update() posts the edited order JSON and passes back success and the
 * message.
 */
package com.elritra.superadvise.presenter.fragment.home.base.consume.record;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.OrderDetail;
import com.elritra.superadvise.model.home.top.open.order.Advise;
import com.elritra.superadvise.model.home.top.open.order.Team;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IOrderDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailPresenter extends BasePresenter<IOrderDetailView> {

    private Consume consume;  // 传递过来的实体
    private boolean isUpdate; // 是否修改
    private OrderDetail orderDetail;  // 订单详情
    private List<Advise> adviseList;  // 投顾
    private List<Team> teamList;      // 团队

    /**
     * Expects consume_item to hold a Consume as a JSON string. Without arguments, consume stays
     * null, and refresh and the list requests would fail when they read its fields.
     */
    public OrderDetailPresenter(Bundle arguments) {
        if (arguments != null) {
            consume = JSONObject.parseObject(arguments.getString("consume_item")).toJavaObject(Consume.class);
            isUpdate = arguments.getBoolean("is_update_order");
        }
    }

    public Consume getConsume() {
        return consume;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * Creates an empty OrderDetail on first access so callers never get null.
     */
    public OrderDetail getOrderDetail() {
        if (orderDetail == null)
            orderDetail = new OrderDetail();

        return orderDetail;
    }

    public List<Advise> getAdviseList() {

        if (adviseList == null)
            adviseList = new ArrayList<>();

        return adviseList;
    }

    public List<Team> getTeamList() {
        if (teamList == null)
            teamList = new ArrayList<>();

        return teamList;
    }

    public void refresh() {

        // 订单详情
        HashMap<String, String> map = new HashMap<>();
        // The order number goes in the order_no query parameter, and UserInfo's unionidOrId is
        // appended to the path.
        map.put("order_no", getConsume().getOrderNo());
        get(Url.Consume.OrderDetail + UserInfo.getCache().unionidOrId(), map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    try {
                        // If data can't be converted, a blank OrderDetail replaces it, so
                        // updateData still runs, with empty fields.
                        orderDetail = jsonObject.getJSONObject("data").toJavaObject(OrderDetail.class);
                    } catch (Exception e) {
                        orderDetail = new OrderDetail();
                    }
                    view.updateData();
                } else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });

        // The lists are fetched only while empty, so later refreshes reuse them. A store with no
        // advisors or teams is requested again on every refresh.
        if (getAdviseList().isEmpty()) {
            adviseList(false, false);
        }

        if (getTeamList().isEmpty()) {
            teamList(false, false);
        }
    }

    /**
     * 投顾
     *
     * @param loading    加载
     * @param showPicker 显示选择
     */
    public void adviseList(final boolean loading, final boolean showPicker) {
        // Filters by the consume's department id. loading decides whether the dialog is shown and
        // closed, and showPicker is handed unchanged to updateAdvise.
        HashMap<String, String> map = new HashMap<>();
        map.put("departmentId", consume.getDepartmentId());

        if (loading) view.loading(view.getStr(R.string.loading_1), Color.GRAY);

        get(Url.Consume.AdviseList, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {

                // The reply code isn't checked: any reply without a data array that can be parsed
                // yields an empty list, and updateAdvise still runs.
                try {
                    adviseList = jsonObject.getJSONArray("data").toJavaList(Advise.class);
                } catch (Exception e) {
                    adviseList = new ArrayList<>();
                }

                view.updateAdvise(showPicker);
            }

            @Override
            public void complete() {
                super.complete();
                if (loading) view.loadComplete();
            }
        });
    }

    /**
     * 团队
     *
     * @param loading    加载
     * @param showPicker 显示选择
     */
    public void teamList(final boolean loading, final boolean showPicker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("departmentId", consume.getDepartmentId());

        if (loading) view.loading(view.getStr(R.string.loading_1), Color.GRAY);

        get(Url.Consume.TeamList, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {

                // Same rule as the advisor list: a missing or unparsable data array becomes an
                // empty team list.
                try {
                    teamList = jsonObject.getJSONArray("data").toJavaList(Team.class);
                } catch (Exception e) {
                    teamList = new ArrayList<>();
                }

                view.updateTeam(showPicker);
            }

            @Override
            public void complete() {
                super.complete();
                if (loading) view.loadComplete();
            }
        });
    }

    // 修改订单
    public void update(JSONObject json) {

        // The order number is appended to the update URL. posResult receives code == 200 as its
        // success flag, together with the server message.
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);

        post(Url.Consume.UpdateOrder + getConsume().getOrderNo(), json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.posResult(code == 200, msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

}
