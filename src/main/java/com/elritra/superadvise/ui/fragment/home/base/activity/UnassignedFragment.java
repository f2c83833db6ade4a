/*
 * Shows a pull-to-refresh, paged list of SubscribeMessage entries and lets the user pick some of
 * them and hand them to SelectUserFragment for distribution. The presenter loads pages through
 * refresh() and load(), reports back through the IUnassignedView methods here, and holds the edit
 * flag that decides whether rows show checkboxes. Each row's check state lives on its
 * SubscribeMessage, and the row checkbox, the select-all box and updateEdit all write it.
 * setCallback must be called before data arrives, a selection result returns or the send button is
 * clicked, because mCallback is used without a null check.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.presenter.fragment.home.base.activity.UnassignedPresenter;
import com.elritra.superadvise.view.fragment.home.base.activity.IUnassignedView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UnassignedFragment extends BaseFragment<IUnassignedView, UnassignedPresenter> implements IUnassignedView {
    /**
     * Passed to startFragmentForResult when opening SelectUserFragment; onFragmentResult compares
     * against it to pick out that result.
     */
    public static final int RequestCode = 0x00002711;

    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private BaseQuickAdapter<SubscribeMessage, BaseViewHolder> mAdapter;
    private QMUIRoundRelativeLayout mSearchLayout;
    private EditText mInput;
    private TextView mHint;
    private QMUIRoundButton mSend;
    private QMUIRoundButton mDistribute;
    private CheckBox mAll;

    /**
     * 回调
     */
    private SubscribeFragment.Callback mCallback;

    @Override
    public UnassignedPresenter initPresenter() {
        return new UnassignedPresenter();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null){
            return;
        }
        // Only the SelectUserFragment launch with result code 20001 counts, and the owner's
        // distribute() runs only when the returned "result" extra is true; any other code, or a
        // false or missing extra, changes nothing.
        if(requestCode == RequestCode && resultCode == 20001){
            boolean s = data.getBooleanExtra("result", false);
            if(s){
                mCallback.distribute();
            }
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_activity_all;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initRecycler();
    }
    
    private void findViewById(View view){
        mSearchLayout = view.findViewById(R.id.zds_search_layout);
        mInput = view.findViewById(R.id.zds_search_input);
        mHint = view.findViewById(R.id.zds_search_hint);
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mSend = view.findViewById(R.id.zds_send);
        mDistribute = view.findViewById(R.id.zds_distribute);
        mAll = view.findViewById(R.id.zds_all);
    }

    private void initData(){
        mSearchLayout.setVisibility(View.GONE);
        mInput.setVisibility(View.GONE);
        mHint.setVisibility(View.GONE);
        mDistribute.setVisibility(View.VISIBLE);
        mDistribute.setOnClickListener(v -> {
            // Collects ids of checked rows in adapter order. For example, three rows with only the
            // second and third checked give [id2, id3], sent as a JSON array string under
            // "reservationIds".
            List<String> ids = new ArrayList<>();
            for (SubscribeMessage message : mAdapter.getData()){
                if(message.isCheck()){
                    ids.add(message.getId());
                }
            }
            // With nothing checked, a toast asks for a selection and no fragment opens.
            if(ids.size() == 0){
                toast("请选择待分配的订单");
                return;
            }
            SelectUserFragment fragment = new SelectUserFragment();
            Bundle data = new Bundle();
            data.putString("reservationIds",  JSONArray.toJSONString(ids));
            fragment.setArguments(data);
            startFragmentForResult(fragment, RequestCode);
        });
        mAll.setVisibility(View.VISIBLE);
        // o is the new checked state: every loaded row takes it and the list is redrawn so the row
        // checkboxes match, while the label swaps between its two texts.
        mAll.setOnCheckedChangeListener((v, o) -> {
            mAll.setText(o ? "取消全选" : "全选");
            for (SubscribeMessage message : mAdapter.getData()){
                message.setCheck(o);
            }
            mAdapter.notifyDataSetChanged();
        });
        mSend.setVisibility(View.GONE);
        mSend.setOnClickListener(v -> mCallback.invitePermissions());
    }
    
    private void initRecycler(){
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<SubscribeMessage, BaseViewHolder>(R.layout.item_home_base_avtivity_message) {
            @Override
            protected void convert(BaseViewHolder helper, SubscribeMessage item) {
                // The old listener is removed before setChecked so that binding a recycled view
                // does not fire the previous row's listener and write this state into another
                // item. The new listener copies user taps into the item.
                if(presenter.isEdit()){
                    helper
                            .setGone(R.id.zds_item_check, true)
                            .setOnCheckedChangeListener(R.id.zds_item_check, null)
                            .setChecked(R.id.zds_item_check, item.isCheck())
                            .setOnCheckedChangeListener(R.id.zds_item_check, (view, isChecked) -> {
                                item.setCheck(isChecked);
                            });
                }else{
                    helper.setGone(R.id.zds_item_check, false);
                }
                helper.setText(R.id.zds_item_name, "预约人：" + item.showName())
                        .setText(R.id.zds_item_date, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.zds_item_content, item.getMsg_content());
            }
        };
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        // In edit mode a row tap flips its checkbox, which fires the listener set in convert and
        // so updates the item. getViewByPosition returns null for a row that is not bound, and
        // then nothing changes.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SubscribeMessage item = mAdapter.getItem(position);
            if(item == null){
                return;
            }
            CheckBox check = ((CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.zds_item_check));
            if(check != null && presenter.isEdit()){
                check.setChecked(!check.isChecked());
            }
        });
        mRecycler.setAdapter(mAdapter);
    }
    
    @Override
    public void addData(List<SubscribeMessage> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<SubscribeMessage> data) {
        // The owner's refreshComplete runs, not this fragment's own, before the page replaces the
        // list; a null or empty page also shows the empty-data view.
        mCallback.refreshComplete();
        mAdapter.setNewData(data);
        if(data == null || data.size() == 0){
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows lets the adapter show the error view; its retry button shows the
        // spinner and calls presenter.refresh().
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        mAdapter.setEnableLoadMore(enableLoadMore);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean changeLoadMoreEndGone) {
        mAdapter.loadMoreEnd(changeLoadMoreEndGone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void refresh() {
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void updateEdit(boolean edit) {
        // The flag goes to the presenter first because convert reads presenter.isEdit() during the
        // redraw below. Unchecking mAll fires its listener if it was checked, and the loop clears
        // every loaded row, so each edit switch starts with nothing selected.
        presenter.setEdit(edit);
        mAll.setVisibility(edit ? View.VISIBLE : View.GONE);
        mDistribute.setVisibility(edit ? View.VISIBLE : View.GONE);
        mAll.setChecked(false);
        // Skipped while the adapter has not been built yet.
        if(mAdapter != null){
            for (SubscribeMessage item : mAdapter.getData()){
                item.setCheck(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCallback(SubscribeFragment.Callback callback) {
        mCallback = callback;
    }
    
}
