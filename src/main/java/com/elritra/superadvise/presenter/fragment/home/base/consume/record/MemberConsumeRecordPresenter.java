/*
 * Loads one member's consumption records in a store, paging 20 rows at a time by cursor. It also
 * fetches the member's total amount and total points. refresh() sends the list, total and points
 * requests one after another without waiting, and load() fetches only the next list page. The
 * total and points endpoints take the customer id appended to the URL path, with no query map.
 * returnGoods sends the same cancel body as the store-wide record screen.
 */
package com.elritra.superadvise.presenter.fragment.home.base.consume.record;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.ConsumeList;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IMemberConsumeRecordView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemberConsumeRecordPresenter extends BaseListPresenter<Consume, IMemberConsumeRecordView> {

    public void refresh() {

        getList(true);
        getTotal(); // 总金额
        getPoint(); // 总积分
    }

    public void load() {
        getList(false);
    }

    /**
     * The paging follows the store-wide list, but memberId takes the place of the date and user
     * filters, so every record of this member in the store is returned.
     */
    private void getList(final boolean isRefresh) {

        HashMap<String, String> map = new HashMap<>();
        // 刷新需要使关闭以加载
        if (isRefresh) view.setEnableLoadMore(false);
            // 加载更多需要添加参数
        else map.put("cursorId", view.getCursorId());
        // 每页只获取默认数量的数据
        map.put("rows", String.valueOf(20));
        map.put("departmentId", view.getStore().getDepartment_id());
        map.put("memberId", view.getCustomerId());

        get(Url.Consume.List, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<Consume> consumes = new ArrayList<>();
                    try {
                        // A data field that can't be parsed leaves the list empty, so setData
                        // treats the reply as a page with no rows.
                        consumes = jsonObject.getJSONArray("data").toJavaList(Consume.class);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    setData(isRefresh, consumes);
                } else {
                    view.toast(msg);
                    if (isRefresh)
                        view.setEmptyDataView();
                    else
                        view.loadMoreFail();
                }
            }

            @Override
            public void complete() {
                // Turns load-more back on only after a refresh, since a load never disabled it.
                super.complete();
                // 刷新时需要将刷新关闭
                if (isRefresh) {
                    view.setEnableLoadMore(true);
                    view.refreshComplete();
                }
            }
        });
    }

    /**
     * 总金额
     */
    private void getTotal() {
        get(Url.Consume.TotalMemberTotal + view.getCustomerId(), null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // Only a 200 reply updates the view; data is read as a bare number, so 99.5
                // becomes "99.5". On any failure updateTotal is not called and the shown value is
                // left as it was.
                if (code == 200) {
                    try {
                        view.updateTotal(jsonObject.getBigDecimal("data").toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 积分
     */
    private void getPoint() {
        get(Url.Consume.TotalMemberPoint + view.getCustomerId(), null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // Same handling as the total: a 200 reply with a numeric data field updates the
                // points, and anything else leaves them unchanged.
                if (code == 200) {
                    try {
                        view.updatePoint(jsonObject.getBigDecimal("data").toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the cancel body, with product_code wrapped in a one-element list as the endpoint
     * expects an array.
     */
    private String json(ConsumeList consumeList) {
        JSONObject json = new JSONObject();
        json.put("out_orderno", consumeList.getOrderNo());
        json.put("product_code", Collections.singletonList(consumeList.getProductCode()));
        return json.toJSONString();
    }

    /**
     * Shows the server message on every reply and calls returnSuccess only on a 200 code.
     */
    public void returnGoods(ConsumeList consumeList) {
        view.loading(view.getStr(R.string.loading_19), Color.GRAY);
        post(Url.OpenOrder.CancelOrder, json(consumeList), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);

                if (code == 200) view.returnSuccess();
            }
        });
    }
}
