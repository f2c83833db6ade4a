/*
 * Lets the user pick one or more stores from a searchable list and hands the picks back to the
 * caller as a JSON array. The presenter is built from the fragment arguments and supplies the
 * starting state of the select-all box. Search text, a swipe and the retry buttons all reload
 * through presenter.refresh. Each Store carries its own check flag, which the row checkbox, the
 * select-all box and the confirm button read and write. Confirm gathers the checked stores,
 * returns them under codeStore and closes the page.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.work.invite.SelectStorePresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：选择门店
 */
public class SelectStoreFragment extends BaseFragment<ISelectStoreView, SelectStorePresenter> implements ISelectStoreView{

    public static final String keySelectStore = "select_store";
    //返回code
    public static final int codeStore = 20001;
    //返回key
    public static final String keyStore = "store";

    private TextView hint;
    private EditText search;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private CheckBox all;
    private View confirm;

    /**
     * The items' check flags hold the selection; the checkbox views only mirror them.
     */
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;

    @Override
    public SelectStorePresenter initPresenter() {
        // Arguments go to the presenter, whose isAll() later sets the starting state of the
        // select-all box.
        return new  SelectStorePresenter(getArguments());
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
    private void findViewById(View view){
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        all = view.findViewById(R.id.all);
        confirm = view.findViewById(R.id.confirm);
    }
    private void initData(){
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // The hint TextView covers the empty field. On focus it is swapped for the field's own
        // hint and the soft keyboard is toggled. On blur it returns only when nothing was typed.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null){
                    InputMethodManager inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }else {
                if (TextUtils.isEmpty(search.getText().toString())){
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, not just search, reloads the list with the current text and consumes
        // the event.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.common_select_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, Store item) {
                // While select-all is on, rows bound later, such as ones added by a new page, are
                // marked checked as they appear.
                if (all.isChecked()) {
                    item.setCheck(true);
                }
                helper.
                        setText(R.id.departmentCode, item.getDepartment_code()).
                        setText(R.id.storeCode, item.getStore_code()).
                        setGone(R.id.storeCode, item.showNew()).
                        setGone(R.id.storeNew, item.showNew()).
                        setText(R.id.departmentName, item.getDepartment_name()).
                        //在android item复用 CheckBox setOnCheckedChangeListener监听时会出现调用多次 导致出现错误的解决方法
                        setOnCheckedChangeListener(R.id.check, null).
                        setChecked(R.id.check, item.isCheck()).
                        setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                            // Unchecking one row clears select-all through setAllChecked, which
                            // skips the all listener, so the other rows keep their checks.
                            if (!isChecked) {
                                //如果列表中有一项取消选择,则全选按钮中的值变为false
                                SelectStoreFragment.this.setAllChecked(false);
                            }
                        });
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Store data = this.adapter.getItem(position);
            if (data != null){
                // getViewByPosition gives null when the row is not laid out; toggling the box runs
                // its own listener, which updates the Store.
                CheckBox checkBox = (CheckBox) this.adapter.getViewByPosition(recycler, position, R.id.check);
                if (checkBox != null){
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        // Goes through setAllChecked so the starting state does not run allCheckedChangeListener
        // over the rows.
        setAllChecked(presenter.isAll());

        confirm.setOnClickListener(v -> {
            List<Store> select = new ArrayList<>();
            // Only stores loaded into the adapter are considered; with select-all on, each is
            // marked checked before the test.
            for (Store store : adapter.getData()) {
                if (all.isChecked()) {
                    store.setCheck(true);
                }
                if (store.isCheck()) {
                    select.add(store);
                }
            }
            // With nothing chosen, a toast shows and the page stays open with no result set.
            if (select.size() == 0){
                toast(R.string.company_account_4);
                return;
            }
            Intent intent = new Intent();
            // The picks travel as a fastjson string under keyStore, and all_checked tells the
            // caller whether select-all was on.
            intent.putExtra(keyStore, JSONArray.toJSONString(select));
            intent.putExtra("all_checked", all.isChecked());
            setFragmentResult(codeStore, intent);
            popBackStack();
        });
    }

    /**
     * Sets the box and its label without triggering allCheckedChangeListener, which would
     * otherwise overwrite every row's check flag; the listener is reattached for later taps.
     */
    private void setAllChecked(boolean isChecked) {
        all.setOnCheckedChangeListener(null);
        all.setChecked(isChecked);
        all.setText(isChecked ? R.string.gold_manage_19 : R.string.flash_sale_99);
        all.setOnCheckedChangeListener(this::allCheckedChangeListener);
    }

    /**
     * A tap on select-all sets every loaded store to the same state and rebinds all rows so their
     * checkboxes follow.
     */
    private void allCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        all.setText(isChecked ? R.string.gold_manage_19 : R.string.flash_sale_99);
        for (Store store : adapter.getData()) {
            store.setCheck(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String search() {
        // Current search text, which may be empty.
        return search.getText().toString();
    }
    @Override
    public void addData(List<Store> data) {
        adapter.addData(data);
    }
    @Override
    public void setNewData(List<Store> data) {
        // A null or empty result shows a toast and the empty-data view, clearing the rows.
        if (data == null || data.size() == 0){
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }
    @Override
    public void setEmptyErrorView() {
        // Not attached to the parent; the adapter shows it once setNewData(null) has emptied the
        // list.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }
    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the empty-data layout; its retry reloads the list.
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

}
