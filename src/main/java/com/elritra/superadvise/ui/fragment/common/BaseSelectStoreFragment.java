/*
 * Shows a list of stores from BaseSelectStorePresenter and either returns the selection as JSON
 * under keyStore or forwards it into a follow-up fragment. Subclasses choose the behaviour through
 * getJumpFragment (abstract), getBundle, isMultiple and isWeb. Single mode acts on the tapped row,
 * multiple mode collects the check flags on Store items when confirm is pressed, and web mode
 * builds a url from the arguments and opens the jump fragment. The presenter drives the list
 * through setNewData, addData and the empty-view and load-more methods, and getSearch exposes the
 * typed text. init binds the views, wires the listeners and then requests the first page.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.common.BaseSelectStorePresenter;
import com.elritra.superadvise.view.fragment.common.IBaseSelectStoreView;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectStoreFragment extends BaseFragment<IBaseSelectStoreView, BaseSelectStorePresenter> implements IBaseSelectStoreView {

    /**
     * The same value serves as the result code for setFragmentResult and the request code for
     * startFragmentForResult.
     */
    private final int codeResult = 20001;
    public static final String keyStore = "store";

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;
    private View bottomLayout, confirm;
    private CheckBox all;

    @Override
    public BaseSelectStorePresenter initPresenter() {
        return new BaseSelectStorePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_multiple_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_21);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);

        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        all = view.findViewById(R.id.all);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        // Same hint-overlay behaviour as the member picker: the hint moves into the field on focus
        // and returns when an empty field loses focus.
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        search.setOnEditorActionListener((TextView textView, int actionId, KeyEvent event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.common_select_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, final Store item) {
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.storeCode, item.getStore_code())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartment_name())
                        .setGone(R.id.check, isMultiple());

                // The listener is cleared before setChecked so that binding a recycled row does
                // not write into the previous Store.
                if (isMultiple())
                    helper.setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isCheck())
                            .setOnCheckedChangeListener(R.id.check, (b, is) -> item.setCheck(is));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // No load-more listener is registered here; setNewData ends the footer after each refresh.
        adapter.setOnItemClickListener((a, view, position) -> {
            Store item = (Store) a.getItem(position);
            if (item != null)
                if (isMultiple()) {
                    // In multiple mode a tap toggles the bound check box, whose listener updates
                    // the Store; if getViewByPosition returns null, the tap does nothing.
                    CheckBox checkBox = (CheckBox) a.getViewByPosition(recycler, position, R.id.check);
                    if (checkBox != null)
                        checkBox.setChecked(!checkBox.isChecked());
                } else {
                    // Outside web mode, a null jump fragment means the store is returned and the
                    // fragment popped; otherwise the jump fragment opens with getBundle() plus the
                    // store.
                    if (!isWeb())
                        if (getJumpFragment() == null) {
                            Intent intent = new Intent();
                            intent.putExtra(keyStore, JSONObject.toJSONString(item));
                            setFragmentResult(codeResult, intent);
                            popBackStack();
                        } else {
                            QMUIFragment fragment = getJumpFragment();
                            Bundle bundle = getBundle();
                            bundle.putString(keyStore, JSONObject.toJSONString(item));
                            fragment.setArguments(bundle);
                            startFragmentForResult(fragment, codeResult);
                        }
                    else {
                        // Web mode appends the department id to the "url" argument, for example
                        // "base/" + "12" gives "base/12", and copies "title"; without arguments
                        // nothing opens.
                        QMUIFragment fragment = getJumpFragment();
                        Bundle args = getArguments();
                        if (args != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", args.getString("url") + item.getDepartment_id());
                            bundle.putString("title", args.getString("title"));
                            fragment.setArguments(bundle);
                            startFragmentForResult(fragment, codeResult);
                        }
                    }
                }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        bottomLayout.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
        // Select-all and confirm are wired only in multiple mode.
        if (isMultiple()) {
            all.setOnCheckedChangeListener((buttonView, isChecked) -> {
                all.setText(isChecked ? "取消全选" : "全选");
                for (Store item : adapter.getData())
                    item.setCheck(isChecked);
                adapter.notifyItemRangeChanged(0, adapter.getData().size());
            });
            // Collects the checked stores and stops at a toast when none are checked.
            confirm.setOnClickListener(v -> {
                List<Store> stores = new ArrayList<>();
                for (Store item : adapter.getData())
                    if (item.isCheck())
                        stores.add(item);
                if (stores.isEmpty()) {
                    toast("请选择门店");
                    return;
                }
                // jumpFragment() only delegates to getJumpFragment, so the null check and the
                // fragment started come from separate calls. This bundle holds only the store
                // list, not getBundle().
                if (null == jumpFragment()) {
                    Intent intent = new Intent();
                    intent.putExtra(keyStore, JSONArray.toJSONString(stores));
                    setFragmentResult(codeResult, intent);
                    popBackStack();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(keyStore, JSONArray.toJSONString(stores));
                    QMUIFragment fragment = getJumpFragment();
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, codeResult);
                }
            });
        }
    }

    @Override
    public void addData(List<Store> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<Store> list) {
        if (list == null || list.isEmpty()) {
            toast("暂无数据");
            setEmptyDataView();
        } else
            adapter.setNewData(list);
        // Runs after every refresh, including an empty one, so the list behaves as a single page;
        // false keeps the end footer visible.
        loadMoreEnd(false);
    }

    @Override
    public void setEmptyErrorView() {
        // Clears the rows and shows the network-error view, whose retry reloads from the first
        // page.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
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

    /**
     * Exposes the subclass's jump fragment through the view interface.
     */
    @Override
    public QMUIFragment jumpFragment() {
        return getJumpFragment();
    }

    /**
     * Returning null makes a selection return as a result instead of opening another fragment; it
     * is called anew at each use.
     */
    protected abstract QMUIFragment getJumpFragment();

    @Override
    public String getSearch() {
        // Current search text, read through the view interface.
        return search.getText().toString();
    }

    @Override
    public Bundle getBundle() {
        // A fresh empty bundle on each call; the single-mode jump adds the tapped store to it.
        return new Bundle();
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public boolean isWeb() {
        return false;
    }
}
