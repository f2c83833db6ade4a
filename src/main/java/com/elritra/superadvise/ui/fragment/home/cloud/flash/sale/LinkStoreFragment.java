/*
 * Lets the user pick stores from a paged, searchable list and returns their department ids. The
 * presenter fills the list through setNewData and addData, drives paging through the load-more
 * callbacks, and reads the query and the select-all state back through search() and isAll().
 * Selection lives in each Store's check flag, and setAll and updateNumber keep the select-all box
 * and the count label in line with those flags. While presenter.isEmpower() is false, every check
 * change is reverted with a toast; a null value allows changes. Confirm returns the ids as a JSON
 * array string under keyLinkStore with codeLinkStoreBack, then pops the fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.LinkStorePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.ILinkStoreView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联店铺
 */
public class LinkStoreFragment extends BaseFragment<ILinkStoreView, LinkStorePresenter> implements ILinkStoreView {

    /**
     * Intent extra key for the JSON array of selected department ids.
     */
    public static final String keyLinkStore = "link_store_ids";
    public static final String keyEmpower = "has_empower";
    /**
     * Result code sent with the selected ids to the fragment that opened this screen.
     */
    public static final int codeLinkStoreBack = 20001;

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private CheckBox all;
    private TextView number;
    private QMUIRoundButton confirm;

    /**
     * The adapter's data list is the single source of selection state; every count and select-all
     * check scans it.
     */
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;

    @Override
    public LinkStorePresenter initPresenter() {
        return new LinkStorePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.empower_store_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_96);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        all = rootView.findViewById(R.id.all);
        number = rootView.findViewById(R.id.number);
        confirm = rootView.findViewById(R.id.save);
    }

    private void initData() {
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus, the overlay hint is hidden, its text moves into the field's own hint, and the
        // soft keyboard is toggled. On blur, the overlay returns only if the field is empty, so
        // typed text is never covered.
        search.setOnFocusChangeListener((v, hasFocus)->{
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        search.setOnEditorActionListener((v, actionID, event)->{
            // Any editor action, not only a search key, reloads through presenter.refresh, which
            // can read the current text via search().
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(()-> presenter.refresh());

        (adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.empower_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, Store store) {
                helper.setText(R.id.departmentCode,  store.getDepartment_code())
                        .setText(R.id.storeCode,  store.getStore_code())
                        .setGone(R.id.storeCode, store.showNew())
                        .setGone(R.id.storeNew, store.showNew())
                        .setText(R.id.departmentName,  store.getDepartment_name())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, store.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (v, isCheck)->{
                            // Unauthorised changes are undone on the box only; store.setCheck is
                            // never reached, so the data keeps its old value.
                            if (presenter.isEmpower() != null && !presenter.isEmpower()) {
                                v.setChecked(!isCheck);
                                toast(R.string.store_setting_4);
                                return;
                            }

                            store.setCheck(isCheck);
                            // Checking one row may complete the set, so setAll() rescans.
                            // Unchecking one always breaks "all", so the box is cleared directly.
                            if (isCheck) {
                                setAll();
                            } else {
                                setAll(false);
                            }
                            updateNumber();
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(()-> presenter.load(), recycler);

        adapter.setOnItemClickListener(((BaseQuickAdapter adapter, View view, int position) -> {
            Store store = (Store) adapter.getItem(position);
            if (store != null) {
                // A row tap toggles the checkbox view so its listener applies the same rules. If
                // the row's view is not found, the tap does nothing.
                CompoundButton check = (CompoundButton) adapter.getViewByPosition(recycler, position, R.id.check);
                if(check != null) {
                    check.setChecked(!store.isCheck());
                }
            }
        }));

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int half = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int doubleHalf = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(0, half, doubleHalf));
        recycler.setAdapter(adapter);

        // Installs the select-all listener and sets the count label to 0 before any data arrives.
        setAll(false);

        confirm.setText(R.string.confirm);
        confirm.setOnClickListener((v)->{
            if (presenter.isEmpower() != null && !presenter.isEmpower()) {
                toast(R.string.store_setting_4);
                return;
            }

            // Collects department ids (not store codes) of checked stores among the loaded pages
            // only, e.g. checked ids "7" and "9" give ["7","9"].
            List<String> linkStoreIDs = new ArrayList<>();
            List<Store> stores = adapter.getData();
            for (Store store : stores) {
                if (store.isCheck()) {
                    linkStoreIDs.add(store.getDepartment_id());
                }
            }
            // An empty selection is refused with a toast, and no result is sent.
            if (linkStoreIDs.size() < 1) {
                toast(R.string.flash_sale_97);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(keyLinkStore, JSONArray.toJSONString(linkStoreIDs));
            setFragmentResult(codeLinkStoreBack, intent);
            popBackStack();
        });
    }

    private void setAll(boolean isAll) {
        // The listener is detached while setting the state, so a programmatic change does not mark
        // or unmark every store. It is then reattached for user taps.
        all.setOnCheckedChangeListener(null);
        all.setChecked(isAll);
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (presenter.isEmpower() != null && !presenter.isEmpower()) {
                all.setChecked(!isChecked);
                toast(R.string.store_setting_4);
                return;
            }

            // A user tap on select-all applies to every loaded store, then rebinds all rows and
            // refreshes the count.
            for (Store store : adapter.getData()) {
                store.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
            updateNumber();
        });
        updateNumber();
    }

    /**
     * Counts checked stores in the loaded data and substitutes the total for the "xx" placeholder
     * in the label, e.g. 3 checked turns "xx" into "3".
     */
    private void updateNumber() {
        int n = 0;
        for (Store store : adapter.getData()) {
            if (store.isCheck()) {
                n++;
            }
        }
        number.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(n)));
    }

    private void setAll() {
        // Starts true, so an empty list leaves the box checked with a count of 0.
        boolean isAll = true;
        for (Store store : adapter.getData()) {
            if (!store.isCheck()) {
                isAll = false;
                break;
            }
        }
        setAll(isAll);
    }

    @Override
    public void addData(List<Store> stores) {
        adapter.addData(stores);
        // After a page is appended, the box is cleared only if the new page has an unchecked
        // store. If every new store is checked, the box keeps its state.
        updateNumber();
        for (Store store : stores) {
            if (!store.isCheck()) {
                setAll(false);
                break;
            }
        }
    }

    @Override
    public void setNewData(List<Store> data) {
        // A null or empty result shows a toast and the empty-data view instead of replacing the
        // list.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
        setAll();
    }

    @Override
    public void setEmptyErrorView() {
        // Clears the list and shows the network-error view, whose retry reloads with the spinner
        // on.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((V) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the empty-data layout; retry also reloads from the
        // presenter.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((V) -> {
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
        // Raw field text, untrimmed; an empty string when nothing is typed.
        return search.getText().toString();
    }

    @Override
    public boolean isAll() {
        // Lets the presenter know whether select-all is on while it loads.
        return all.isChecked();
    }
}
