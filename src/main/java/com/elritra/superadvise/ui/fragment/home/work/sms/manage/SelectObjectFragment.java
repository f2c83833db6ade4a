/*
 * Lets the user pick several members from a paged, searchable list and hands their ids back to the
 * caller. Selection lives on each SMSSelect item's check flag, which the row checkbox, a row tap
 * and select-all all write and the confirm button reads. The presenter pulls the search text
 * through getSearch and returns pages through setNewData and addData. On confirm the checked
 * member ids go back as a JSON array string under KEY with ResultCode, and the fragment pops
 * itself.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSelect;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SelectObjectPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectObjectView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectObjectFragment extends BaseFragment<ISelectObjectView, SelectObjectPresenter> implements ISelectObjectView {
    /**
     * KEY and ResultCode form the result contract read by whoever opened this fragment.
     */
    public static final String KEY="ids";

    public static final int ResultCode=20001;

    private QMUIRoundRelativeLayout mSearchLayout;
    private EditText mSearch;
    private TextView mHint;

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    private ConstraintLayout mBottomLayout;

    private CheckBox mAll;
    private QMUIRoundButton mConfirm;

    @Override
    public SelectObjectPresenter initPresenter() {
        return new SelectObjectPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
        initData();
        initRecycler();
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        mSearchLayout = view.findViewById(R.id.zds_search_layout);
        mSearch = view.findViewById(R.id.zds_search);
        mHint = view.findViewById(R.id.zds_hint);

        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);

        mBottomLayout = view.findViewById(R.id.zds_bottom_layout);
        mAll = view.findViewById(R.id.zds_all);
        mConfirm = view.findViewById(R.id.zds_confirm);
    }

    private void initSearch() {
        // The shared layout's search bar and bottom bar are turned visible in code.
        mSearchLayout.setVisibility(View.VISIBLE);
        mHint.setText("输入手机号搜索");
        mSearch.setInputType(InputType.TYPE_CLASS_PHONE);
        // While focused, the separate hint TextView is hidden and the EditText's own hint shown;
        // on blur the TextView returns only if nothing was typed, so it never overlays entered
        // text.
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint("输入手机号搜索");
                // The keyboard toggle is skipped when the fragment has no activity or the service
                // is unavailable.
                if (getActivity() != null) {
                    InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (methodManager != null) {
                        methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (TextUtils.isEmpty(mSearch.getText().toString())) {
                    mHint.setVisibility(View.VISIBLE);
                    mSearch.setHint(null);
                }
            }
        });
        // Every editor action, not only a search key, starts a search stamped with the current
        // time, and returning true consumes it.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.search(System.currentTimeMillis());
            return true;
        });
    }

    private void initData(){
        mBottomLayout.setVisibility(View.VISIBLE);
        // Select-all sets the flag on every item loaded so far and redraws; pages appended later
        // by load-more are not touched by this listener.
        mAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAll.setText(isChecked ? "取消全选" : "全选");
            for (SMSSelect m : mAdapter.getData()) {
                m.setCheck(isChecked);
            }
            mAdapter.notifyDataSetChanged();
        });
        mConfirm.setOnClickListener(v -> {
            // Collects ids of checked items in list order; with none checked, the result string is
            // "[]".
            List<String> ids=new ArrayList<>();
            for (SMSSelect m : mAdapter.getData()) {
                if (m.isCheck()){
                    ids.add(m.getMember().getId());
                }
            }
            Intent intent = new Intent();
            intent.putExtra(KEY, JSONArray.toJSONString(ids));
            setFragmentResult(ResultCode, intent);
            popBackStack();
        });
    }

    private BaseQuickAdapter<SMSSelect, BaseViewHolder> mAdapter;

    private void initRecycler(){
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        (mAdapter = new BaseQuickAdapter<SMSSelect, BaseViewHolder>(R.layout.item_home_work_sms_manage_select_object) {
            @Override
            protected void convert(BaseViewHolder helper, SMSSelect item) {
                // The listener is cleared before setChecked because a recycled checkbox still
                // carries the previous item's listener, which would otherwise overwrite that
                // item's flag; the new listener is attached afterwards.
                helper.loadCache(R.id.zds_item_image, item.getMember().getHeadimg(), R.mipmap.default_avatar)
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                        })
                        .setText(R.id.zds_item_name, item.getMember().getReal_name())
                        .setText(R.id.zds_item_number, "剩余"+item.getMember().getNumber() + "条");
            }
        }).setLoadMoreView(new CustomLoadMoreView());

        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);

        // A row tap toggles the checkbox, which fires its listener to update the item; the null
        // guard covers a position with no item.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SMSSelect select = (SMSSelect) adapter.getItem(position);
            if (select == null) return;
            CheckBox check = view.findViewById(R.id.zds_item_check);
            check.setChecked(!check.isChecked());
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void addData(List<SMSSelect> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<SMSSelect> data) {
        // The data is set first, then an empty page adds a toast and the empty-data view.
        mAdapter.setNewData(data);
        if (data.size()==0){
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
        // Unlike the record list, these empty views leave the adapter data as it is, so they only
        // appear once the adapter holds no rows.
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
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
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public String getSearch() {
        // Returns the raw field text, which may be empty.
        return mSearch.getText().toString();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_select_multiple;
    }

    @Override
    public String getTitle() {
        return "回收对象选择";
    }
}
