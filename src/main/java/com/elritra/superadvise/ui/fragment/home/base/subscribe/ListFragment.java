/*
 * Shared base for the status-filtered reservation tabs. It binds the page layout, builds a list
 * adapter of SubscribeRecord rows and drives paging through the presenter. The presenter reports
 * back through addData, setNewData and the load-more, refresh and empty-view methods. Subclasses
 * supply only the presenter and the status value. A row tap opens a detail page, while button taps
 * go to the ManageFragment.Callback set by the host; with no callback the transfer, confirm and
 * cancel buttons stay hidden and no button tap does anything.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.presenter.fragment.home.base.subscribe.ListPresenter;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public abstract class ListFragment<V extends IListView, P extends ListPresenter<V>> extends BaseFragment<V, P> implements IListView {

    /**
     * Set by the host and read at every row bind and every button tap, so rows bound while it is
     * null show no transfer, confirm or cancel button.
     */
    private ManageFragment.Callback callback;

    public void setCallback(ManageFragment.Callback callback) {
        this.callback = callback;
    }

    public SwipeRefreshLayout refresh;
    public RecyclerView recycler;
    public View bottomLayout;
    public QMUIRoundButton send;
    public CheckBox check;

    public BaseQuickAdapter<SubscribeRecord, BaseViewHolder> adapter;

    /**
     * Views must be looked up before initData, because initData uses every one of them.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_subscribe_page;
    }

    @Override
    public String getTitle() {
        return null;
    }

    private void findViewById(View view){
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        send = view.findViewById(R.id.send);
        check = view.findViewById(R.id.check);
    }

    private void initData() {
        // The bottom bar holding the send button and checkbox is hidden here, and nothing in this
        // class shows it again.
        bottomLayout.setVisibility(View.GONE);
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture asks the presenter to reload; the spinner keeps turning until the
        // presenter calls refreshComplete.
        refresh.setOnRefreshListener(()-> presenter.refresh());
        adapter = new BaseQuickAdapter<SubscribeRecord, BaseViewHolder>(R.layout.item_home_base_subscribe_page) {

            @Override
            protected void convert(BaseViewHolder helper, SubscribeRecord model) {
                // The per-row checkbox is hidden, and taps on chat and phone are routed to the
                // child-click listener below.
                helper.setText(R.id.date, DateUtil.date2Str(model.getReservationDate(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                        .setText(R.id.status, model.getTextStatus())
                        .setText(R.id.member, model.getTextMember())
                        .setText(R.id.provide, model.getTextProvide())
                        .setText(R.id.work, model.getTextWork())
                        .setGone(R.id.check, false)
                        .addOnClickListener(R.id.chat)
                        .addOnClickListener(R.id.mobile);

                //是否显示转交、取消、确认服务按钮
                boolean order = false;
                // Transfer and confirm appear only when a callback exists, the row belongs to the
                // cached user and its status text is 待服务. Cancel also needs the reservation time
                // to be past: a 10:00 booking bound at 10:05 shows cancel, bound at 09:55 it does
                // not, and a null date never shows it.
                boolean customer = false;
                boolean confirm = false;
                if(callback != null && model.getUserId().equals(UserInfo.getCache().getUser_id()) && model.getTextStatus().equals("待服务")){
                    order = true;
                    confirm = true;
                    //预约时间已过才可取消
                    if(model.getReservationDate() != null && System.currentTimeMillis() > model.getReservationDate().getTime()){
                        customer = true;
                    }
                }
                // The evaluate button depends only on the 已完成 status, with no callback or owner
                // check.
                boolean evaluate = model.getTextStatus().equals("已完成");
                // The flags above decide which buttons appear, and every button's tap is handled
                // by the child-click listener.
                helper.setGone(R.id.order, order)
                        .addOnClickListener(R.id.order)
                        .setGone(R.id.customer, customer)
                        .addOnClickListener(R.id.customer)
                        .setGone(R.id.confirm, confirm)
                        .addOnClickListener(R.id.confirm)
                        .setGone(R.id.evaluate, evaluate)
                        .addOnClickListener(R.id.evaluate);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list asks the presenter for the next page; it answers through
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(()-> presenter.load(), recycler);
        // A row tap opens the detail page and passes the whole record as a JSON string under the
        // key "model"; a position with no item is ignored.
        adapter.setOnItemClickListener((qadapter, view, position) -> {
            SubscribeRecord model = adapter.getItem(position);
            if(model == null){
                return;
            }
            DetailFragment fragment = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("model", JSONObject.toJSONString(model));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        adapter.setOnItemChildClickListener((qadapter, view, position) -> {
            SubscribeRecord model = adapter.getItem(position);
            if(model == null){
                return;
            }
            // Each action is dropped when no callback is set, which matches the buttons convert
            // hides in that case.
            switch (view.getId()){
                case R.id.chat:
                    if(callback != null){
                        callback.requestChat(model.getMembershipId());
                    }
                    break;
                case R.id.mobile:
                    if(callback != null){
                        callback.call(model.getMobile());
                    }
                    break;
                case R.id.evaluate:
                    if(callback != null){
                        callback.seeEvaluate(model.getId());
                    }
                    break;
                case R.id.order:
                    if(callback != null){
                        callback.orderTransfer(model);
                    }
                    break;
                case R.id.confirm:
                    if(callback != null){
                        // Confirming completion and cancelling both go through a confirmation
                        // dialog, and the callback runs only from the dialog's action.
                        new DialogUtil(getContext()).two("是否确认服务完成？", () -> {
                            callback.confirmCompleted(model.getId());
                        }).show();
                    }
                    break;
                case R.id.customer:
                    if(callback != null){
                        new DialogUtil(getContext()).two("是否确认取消？", () -> {
                            callback.cancel(model.getId());
                        }).show();
                    }
                    break;
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

    }

    @Override
    public void addData(List<SubscribeRecord> data) {
        // Appends a further page after the rows already shown.
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<SubscribeRecord> data) {
        // Replaces all rows; a null or empty result shows a toast and the empty-data view, which
        // clears the adapter again.
        adapter.setNewData(data);
        if(data == null || data.size() == 0){
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent for its layout params but is not
        // attached, because the adapter places the empty view itself.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        // Retry starts the same reload as a pull gesture; the spinner is set by hand because
        // setRefreshing does not fire the refresh listener.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are cleared so that the empty view is shown instead of stale data.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean flag) {
        adapter.setEnableLoadMore(flag);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    /**
     * ManageFragment calls this to reload the tab from code, so the spinner is turned on here,
     * since no pull gesture started it.
     */
    @Override
    public void refresh() {
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * The department id comes from the host's store through the callback; a page with no callback
     * returns null.
     */
    @Override
    public String getDepartmentId() {
        if(callback != null){
            return callback.getStore().getDepartment_id();
        }
        return null;
    }

}
