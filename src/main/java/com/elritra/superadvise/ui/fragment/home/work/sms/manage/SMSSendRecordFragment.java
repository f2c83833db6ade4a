/*
 * Shows SMS send records in a paged list with pull-to-refresh and opens a detail screen for the
 * record the user taps. init binds the views and builds the adapter, then starts the first load by
 * calling presenter.refresh(). The presenter answers through the ISMSSendRecordView callbacks:
 * setNewData or addData fill the list, refreshComplete and the loadMore* methods stop the
 * spinners, and the empty views replace the list. Scrolling to the end calls presenter.load() for
 * the next page.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSendRecord;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSSendRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSSendRecordView;

import java.util.List;

/**
 * 描述：短信发送记录
 */
public class SMSSendRecordFragment extends BaseFragment<ISMSSendRecordView, SMSSendRecordPresenter> implements ISMSSendRecordView {

    /**
     * Created in initData, so every view callback below assumes init has already run.
     */
    private BaseQuickAdapter<SMSSendRecord, BaseViewHolder> adapter;
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;

    @Override
    public SMSSendRecordPresenter initPresenter() {
        return new SMSSendRecordPresenter();
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_13);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();

        // setRefreshing(true) only shows the spinner and does not fire the OnRefreshListener, so
        // the first load is started by the explicit refresh call.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<SMSSendRecord, BaseViewHolder>(R.layout.sms_manage_send_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, SMSSendRecord item) {
                // Every row shows the cached user's avatar rather than one carried by the record;
                // replace swaps every "xx" for the amount and then every "yy" for the total.
                helper.loadCache(R.id.avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar)
                        .setText(R.id.count, getString(R.string.sms_manage_53)
                                .replace("xx", item.getAmount())
                                .replace("yy", item.getTotal()))
                        .setText(R.id.content, item.getContent())
                        .setText(R.id.date, DateUtil.date2Str(item.getSendDate(), "yyyy-MM-dd"));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());

        // Passing the RecyclerView ties the load-more trigger to scrolling of this list.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SMSSendRecord item = (SMSSendRecord) adapter.getItem(position);
            // Taps on positions with no data item are ignored.
            if (null == item) return;

            jumpSendDetail(item);
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same pixel size is used for the first two CustomItemDecoration arguments.
        final int divider = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(divider, divider, 0));
        recycler.setAdapter(adapter);
    }

    private void jumpSendDetail(SMSSendRecord record) {
        SMSSendDetailFragment fragment = new SMSSendDetailFragment();

        final Bundle bundle = new Bundle();
        // The whole record goes to the detail screen as a JSON string, so the detail fragment must
        // read the same "sms_send_record" key and parse it back.
        bundle.putString("sms_send_record", JSONObject.toJSONString(record));
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    @Override
    public void addData(List<SMSSendRecord> newData) {
        // Appends a later page after the rows already shown.
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<SMSSendRecord> newData) {
        // A null or empty first page shows a toast and the empty-data view instead of an empty
        // list.
        if (null == newData || newData.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        // The recycler's parent is passed only for layout parameters; with attachToRoot false the
        // adapter takes ownership of the view.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(view1 -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows first lets the adapter show the empty view, which it only does when it
        // holds no data.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(view1 -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        // The retry button in either empty view restarts loading from the first page with the
        // spinner shown.
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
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

}
