/*
 * Lists stores loaded by SelectStorePresenter and lets the user pick one or several, depending on
 * presenter.isMultiple(). In single mode, tapping a row returns that store as a JSON object under
 * result_store with result code 20001 and closes. In multiple mode, checkboxes, select-all and
 * confirm return every checked loaded store as a JSON array under the same key with 20002. The
 * search text is exposed through storeCode. Swipe refresh, the keyboard action and the empty-view
 * retry all reload through presenter.refresh.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elritra.superadvise.presenter.fragment.common.SelectStorePresenter;
import com.elritra.superadvise.view.fragment.common.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择门店-单选/多选
 */

public class SelectStoreFragment extends BaseFragment<ISelectStoreView, SelectStorePresenter>
        implements ISelectStoreView {
    public static final String keyMultiple = "is_multiple";
    public static final String keySelectStore = "select_store";
    /**
     * Result codes passed to setFragmentResult for a single store and for a store list; both use
     * keyStore as the extra name.
     */
    public static final int codeStore = 20001;
    public static final int codeStoreList = 20002;
    public static final String keyStore = "result_store";
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private EditText search;
    //底部布局
    private View bottomLayout;
    private CheckBox all;
    private View confirm;

    @Override
    public SelectStorePresenter initPresenter() {
        return new SelectStorePresenter(getArguments());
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
        // Views must be found before initData wires them, and the first load starts only after
        // that.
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
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // While the box has focus, the outer hint hides and the box shows the same hint itself. On
        // losing focus, the outer hint returns only if nothing was typed.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Toggles the soft keyboard when the box gains focus.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action reloads with the current search text and returns true, consuming the
        // action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.common_select_store_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Store item) {
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.storeCode, item.getStore_code())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartment_name())
                        .setGone(R.id.check, presenter.isMultiple());
                if (presenter.isMultiple()) {
                    // The old listener is removed before setChecked, so rebinding a recycled row
                    // does not write this item's state into the previously bound item. The new
                    // listener then stores each change on the bound Store.
                    helper.setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isCheck())
                            .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                                item.setCheck(isChecked);
                            });
                }
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Store item = (Store) adapter.getItem(position);
            if (item == null) return;
            // Single mode returns the store at once. Multiple mode toggles the row's checkbox,
            // whose listener updates the Store. If the checkbox view is not found, the tap does
            // nothing.
            if (!presenter.isMultiple()) {
                Intent intent = new Intent();
                intent.putExtra(keyStore, JSONObject.toJSONString(item));
                setFragmentResult(codeStore, intent);
                popBackStack();
            } else {
                CheckBox view1 = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                if (view1 != null) view1.setChecked(!view1.isChecked());
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        bottomLayout.setVisibility(presenter.isMultiple() ? View.VISIBLE : View.GONE);
        // Select-all sets the flag only on stores already loaded into the adapter, not on pages
        // still to be fetched, and then rebinds every row.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            all.setText(isChecked ? "取消全选" : "全选");
            for (Store store : adapter.getData()) {
                store.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
        });
        // Collects checked stores among the loaded ones; with none checked it still returns an
        // empty JSON array.
        confirm.setOnClickListener(v -> {
            Intent intent = new Intent();
            List<Store> list = new ArrayList<>();
            for (Store store : adapter.getData()) {
                if (store.isCheck()) {
                    list.add(store);
                }
            }
            intent.putExtra(keyStore, JSONArray.toJSONString(list));
            setFragmentResult(codeStoreList, intent);
            popBackStack();
        });
    }

    @Override
    public void addData(List<Store> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<Store> data) {
        // Null or empty data shows a toast and the empty view instead of replacing the list; the
        // empty view also clears the adapter.
        if (data == null || data.size() == 0) {
            toast("暂无数据");
            setEmptyDataView();
            return;
        }

        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows lets the error view take the list's place.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // Retry shows the spinner and reloads, the same as a swipe refresh.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        adapter.setEnableLoadMore(enableLoadMore);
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

    @Override
    public String storeCode() {
        // Returns the raw search text, which is an empty string when nothing is typed.
        return search.getText().toString();
    }
}
