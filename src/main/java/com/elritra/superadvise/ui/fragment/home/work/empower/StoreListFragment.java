/*
 * Lists stores with checkboxes, lets the user tick them one by one or all at once, and sends the
 * ticked department ids to StoreListPresenter.empower. Check state lives on each Store object in
 * the adapter. Every row listener, the select-all box and the count label are kept in step through
 * setAll and updateNumber. Paging, search and the empty views run through IStoreListView callbacks
 * from the presenter. On success this screen returns codeEmpowerBack to its caller and closes.
 */
package com.elritra.superadvise.ui.fragment.home.work.empower;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.work.empower.StoreListPresenter;
import com.elritra.superadvise.view.fragment.home.work.empower.IStoreListView;

import java.util.List;

public class StoreListFragment extends BaseFragment<IStoreListView, StoreListPresenter> implements IStoreListView {
    /**
     * Result code sent by empowerSuccess; ClerkListFragment refreshes its list when it receives
     * it.
     */
    public static final int codeEmpowerBack = 20001;
    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;
    private CheckBox all;
    private TextView number;
    private View save;

    @Override
    public StoreListPresenter initPresenter() {
        // Built from the arguments, which ClerkListFragment fills with the tapped clerk under
        // keyClerkDetail.
        return new StoreListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.empower_store_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.empower_2);
    }

    @Override
    protected void init(View base) {
        super.init(base);
        findViewById(base);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View base) {
        search = base.findViewById(R.id.search);
        hint = base.findViewById(R.id.hint);
        refresh = base.findViewById(R.id.refresh);
        recycler = base.findViewById(R.id.recycler);
        all = base.findViewById(R.id.all);
        number = base.findViewById(R.id.number);
        save = base.findViewById(R.id.save);
    }

    private void initData() {
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // The overlay hint and the EditText hint swap on focus; an overlay whose box holds text
        // stays hidden after focus leaves.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        // The swipe gesture shows its own spinner, so only the reload is started here.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.empower_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, Store item) {
                // Store.showNew drives the visibility of both the store code and the new-store
                // marker, so the two always change together.
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.storeCode, item.getStore_code())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartment_name())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // The Store object holds the selection. Checking a row rechecks
                            // whether every row is now checked; unchecking always clears
                            // select-all. The count is refreshed either way.
                            item.setCheck(isChecked);
                            if (isChecked) {
                                setAll();
                            } else {
                                setAll(false);
                            }
                            updateNumber();
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Store item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // A row tap toggles the row's CheckBox so its listener does the state update; if no
            // view is found for that position, the tap does nothing.
            CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
            if (check == null) {
                return;
            }
            check.setChecked(!item.isCheck());
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp_15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(0, dp_10, dp_15));
        recycler.setAdapter(adapter);
        // At this point the adapter is empty, so this leaves select-all unchecked, attaches its
        // listener and shows a count of 0.
        setAll(false);
        save.setOnClickListener(v -> {
            // 构造参数
            JSONArray jsonArray = new JSONArray();
            // Only stores already loaded into the adapter are considered; each checked one becomes
            // an object with key id set to its department id, so two checked stores give a
            // two-element array.
            for (Store data : adapter.getData()) {
                if (data.isCheck()) {
                    JSONObject object = new JSONObject();
                    object.put("id", data.getDepartment_id());
                    jsonArray.add(object);
                }
            }
            presenter.empower(jsonArray.toJSONString());
        });
    }

    /**
     * The listener is removed before setChecked so a change from code doesn't mark or unmark every
     * store; then a listener that applies the user's choice to all loaded stores is attached
     * again.
     */
    private void setAll(boolean checked) {
        all.setOnCheckedChangeListener(null);
        all.setChecked(checked);
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (Store datum : adapter.getData()) {
                datum.setCheck(isChecked);
            }
            // The rebind redraws every CheckBox; because convert clears each row listener before
            // setChecked, the rebind doesn't call back into the row logic.
            adapter.notifyDataSetChanged();
            updateNumber();
        });
        updateNumber();
    }

    /**
     * Counts the checked stores among those loaded and puts the count in place of xx in the label
     * text; three checked stores show 3.
     */
    private void updateNumber() {
        int size = 0;
        for (Store data : adapter.getData()) {
            if (data.isCheck())
                size++;
        }
        number.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(size)));
    }

    /**
     * Select-all is checked only when every loaded store is checked; with no stores the loop
     * doesn't run, so the box ends up checked.
     */
    private void setAll() {
        boolean checked = true;
        for (Store datum : adapter.getData()) {
            if (!datum.isCheck()) {
                checked = false;
                break;
            }
        }
        setAll(checked);
    }

    @Override
    public void addData(List<Store> data) {
        // The count covers the appended page; if any new store is unchecked, select-all is
        // cleared, otherwise it keeps its current state.
        adapter.addData(data);
        updateNumber();
        for (Store datum : data) {
            if (!datum.isCheck()) {
                setAll(false);
                break;
            }
        }
    }

    @Override
    public void setNewData(List<Store> data) {
        if (data == null || data.size() == 0) {
            // An empty result shows a toast as well as the empty-data view.
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
            // After a new list arrives, select-all shows whether every store in it is already
            // checked.
            setAll();
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data lets the adapter show this view, and its retry button runs
        // presenter.refresh again.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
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

    @Override
    public String search() {
        return search.getText().toString();
    }

    @Override
    public boolean isAll() {
        // State of the select-all box, exposed through IStoreListView.
        return all.isChecked();
    }

    @Override
    public void empowerSuccess() {
        // The Intent must not be null, because ClerkListFragment ignores results with null data;
        // popping then returns to that list, which refreshes.
        setFragmentResult(codeEmpowerBack, new Intent());
        popBackStack();
    }
}
