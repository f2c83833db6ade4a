/*
 * Lists spec names from the presenter, with a search box, pull-to-refresh and an empty view, and
 * opens SelectSpecValueFragment for the tapped name. The presenter loads data and calls back
 * through the view methods setNewData, setEmptyErrorView and refreshComplete; it reads the query
 * through getSearch. Each row is shown in one of three states: free, the group being edited, or
 * used by another group. The target request code picks the mode. In mode 10023 already used names
 * are ignored and only the name is passed on. In mode 10024 names of other groups are ignored and
 * the selected group goes along too, sometimes after presenter.check. Results that come back are
 * forwarded to this fragment's own caller with ResultCode.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SelectSpecNamePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectSpecNameView;

import java.util.List;

public class SelectSpecNameFragment extends BaseFragment<ISelectSpecNameView, SelectSpecNamePresenter> implements ISelectSpecNameView {

    @Override
    public SelectSpecNamePresenter initPresenter() {
        return new SelectSpecNamePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_select_spec;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_102);
    }

    /**
     * Argument key under which the tapped spec name's JSON is given to SelectSpecValueFragment.
     */
    public static final String ResultName = "spec_name";
    /**
     * Request codes passed to startFragmentForResult: mode 10023 uses the first and checkSuccess
     * uses the second.
     */
    static final int RequestCodeAdd = 10001;
    static final int RequestCodeReplace = 10002;
    /**
     * Code used when forwarding a value-screen result up to this fragment's caller.
     */
    private static final int ResultCode = 20001;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results carrying an Intent are forwarded. The incoming request and result codes are
        // dropped and replaced by ResultCode, so the caller cannot tell which request produced the
        // result.
        if (data == null) {
            return;
        }
        setFragmentResult(ResultCode, data);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
        initRecycler();
        // Shows the spinner before the first load; refreshComplete turns it off.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private EditText mSearch;
    private TextView mHint, mDesc;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<SpecName, BaseViewHolder> mAdapter;

    @Override
    public void findViewById(View view) {
        mSearch = view.findViewById(R.id.zds_search);
        mHint = view.findViewById(R.id.zds_hint);
        mDesc = view.findViewById(R.id.zds_desc);
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
    }

    @Override
    public void initSearch() {
        mDesc.setText(R.string.goods_manage_103);
        mHint.setText(R.string.goods_manage_104);
        // On focus, the separate hint TextView gives way to the EditText's own hint. When focus is
        // lost, the TextView comes back only if nothing was typed.
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint(R.string.goods_manage_104);
                if (getActivity() != null) {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        // toggleSoftInput flips the keyboard state rather than forcing it open.
                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if (mSearch.getText().toString().isEmpty()) {
                mHint.setVisibility(View.VISIBLE);
                mSearch.setHint(null);
            }
        });
        // Every editor action, whatever its actionId, starts a search and is consumed by returning
        // true.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.search();
            return true;
        });
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<SpecName, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_spec_name) {
            @Override
            protected void convert(BaseViewHolder holder, SpecName item) {
                // null: not used by any group; true: the group being modified; false: used by another group
                Boolean isUsed = null;
                // The first group whose spec-name id equals this item's id decides the row state;
                // if none matches, the row stays free.
                for (SpecGroup specGroup : presenter.getUsedSpecGroup()) {
                    // A used group whose spec name has no id but the same name as this item gets
                    // the item's id written in. This changes the presenter's groups during
                    // binding, so later id comparisons, including the click handler's, match it.
                    if (TextUtils.isEmpty(specGroup.getSpecName().getId()) && item.getName().equals(specGroup.getSpecName().getName())) {
                        specGroup.getSpecName().setId(item.getId());
                    }
                    if (item.getId().equals(specGroup.getSpecName().getId())) {
                        isUsed = false;
                        // Only in mode 10024 can a matched name be the group being edited. The
                        // selected group gets the same id backfill before its id is compared.
                        if (getTargetRequestCode() == 10024) {
                            if (TextUtils.isEmpty(presenter.getSelectSpecGroup().getSpecName().getId()) && item.getName().equals(presenter.getSelectSpecGroup().getSpecName().getName())) {
                                presenter.getSelectSpecGroup().getSpecName().setId(item.getId());
                            }
                            isUsed = item.getId().equals(presenter.getSelectSpecGroup().getSpecName().getId());
                        }
                        break;
                    }
                }
                holder.setText(R.id.zds_item_name, item.getName())
                        .setGone(R.id.zds_item_line, holder.getAdapterPosition() != mAdapter.getData().size() - 1);
                if (isUsed == null) {
                    holder.setTextColor(R.id.zds_item_name, getColor(R.color.text_black))
                            .setGone(R.id.zds_item_arrow, true)
                            .setGone(R.id.zds_item_used, false)
                            .setBackgroundColor(R.id.zds_item, Color.WHITE);
                } else if (isUsed) {
                    // The name of the group being edited keeps normal text but gets the
                    // color_select background.
                    holder.setTextColor(R.id.zds_item_name, getColor(R.color.text_black))
                            .setGone(R.id.zds_item_arrow, true)
                            .setGone(R.id.zds_item_used, false)
                            .setBackgroundColor(R.id.zds_item, getColor(R.color.color_select));
                } else {
                    // Names used by another group get gray text, and the arrow and used-marker
                    // flags are inverted compared with the free state.
                    holder.setTextColor(R.id.zds_item_name, getColor(R.color.text_light_gray))
                            .setGone(R.id.zds_item_arrow, false)
                            .setGone(R.id.zds_item_used, true)
                            .setBackgroundColor(R.id.zds_item, Color.WHITE);
                }
            }
        };
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        // Load-more is off; rows change only through refresh, search and setNewData.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SpecName item = (SpecName) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Any target request code other than 10023 or 10024 makes a tap do nothing.
            switch (getTargetRequestCode()) {
                case 10023:
                    boolean isUsed = false;
                    // In mode 10023, a tap on any name already held by a used group is ignored.
                    for (SpecGroup specGroup : presenter.getUsedSpecGroup()) {
                        if (item.getId().equals(specGroup.getSpecName().getId())) {
                            isUsed = true;
                            break;
                        }
                    }
                    if (isUsed) {
                        return;
                    }
                    SelectSpecValueFragment valueFragment = new SelectSpecValueFragment();
                    Bundle args = new Bundle();
                    // Only the spec name is passed in this mode; no selected group or product code
                    // goes along.
                    args.putString(ResultName, JSONObject.toJSONString(item));
                    valueFragment.setArguments(args);
                    startFragmentForResult(valueFragment, RequestCodeAdd);
                    break;
                case 10024:
                    isUsed = false;
                    // In mode 10024, a name held by another group ends the handler. The selected
                    // group's own name sets isUsed, so re-picking it skips the check.
                    for (SpecGroup specGroup : presenter.getUsedSpecGroup()) {
                        if (item.getId().equals(specGroup.getSpecName().getId())) {
                            if (specGroup.getSpecName().getId().equals(presenter.getSelectSpecGroup().getSpecName().getId())) {
                                isUsed = true;
                                break;
                            }
                            return;
                        }
                    }
                    // In update mode, choosing a different name goes through presenter.check
                    // first. Otherwise checkSuccess opens the value screen directly.
                    if (presenter.isUpdate() && !isUsed) {
                        presenter.check(item);
                    } else {
                        checkSuccess(item);
                    }
                    break;
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public String getSearch() {
        return mSearch.getText().toString();
    }

    @Override
    public void clearSearch() {
        mSearch.setText(null);
    }

    @Override
    public void setNewData(List<SpecName> specNames) {
        mAdapter.setNewData(specNames);
        // An empty list shows a toast and the data empty view. That empty view's buttons depend on
        // whether the query is empty.
        if (specNames.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Error empty view; its retry shows the spinner and reloads, like the initial load in
        // init.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        emptyView.findViewById(R.id.zds_create).setOnClickListener(v -> presenter.createSpecName());
        // isSearch is true when the query is empty. Then only retry shows; with a query, the
        // create button wired to presenter.createSpecName and its hint show instead.
        boolean isSearch = TextUtils.isEmpty(getSearch());
        emptyView.findViewById(R.id.zds_click_retry).setVisibility(isSearch ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.zds_create).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        emptyView.findViewById(R.id.zds_hint).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.zds_create)).setText(R.string.goods_manage_105);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void checkSuccess(SpecName specName) {
        SelectSpecValueFragment valueFragment = new SelectSpecValueFragment();
        Bundle args = new Bundle();
        // The value screen always gets the selected group and the chosen name. In update mode it
        // also gets the "fragment" flag and the product code.
        args.putString("spec_group_select", JSONObject.toJSONString(presenter.getSelectSpecGroup()));
        args.putString(ResultName, JSONObject.toJSONString(specName));
        if (presenter.isUpdate()) {
            args.putBoolean("fragment", presenter.isUpdate());
            args.putString("product_code", presenter.getProductCode());
        }
        valueFragment.setArguments(args);
        // Whatever that screen returns comes back through onFragmentResult and is forwarded with
        // ResultCode.
        startFragmentForResult(valueFragment, RequestCodeReplace);
    }

}
