/*
 * Lists banks for the user to pick, filtered by the text in the search box, and returns the picked
 * bank to the fragment that opened it. init shows the refresh spinner and asks SelectBankPresenter
 * for the first page. The presenter reads the query back through bankName() and answers through
 * setNewData, addData, the empty views and the load-more and refresh callbacks. A search action, a
 * pull to refresh and the retry button in either empty view all start the same presenter.refresh()
 * call. Tapping a row serialises that Bank to JSON, sets it as the fragment result under codeBank
 * and pops this fragment.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.mine.bank.Bank;
import com.elritra.superadvise.presenter.fragment.mine.bank.SelectBankPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.ISelectBankView;

import java.util.List;

public class SelectBankFragment extends BaseFragment<ISelectBankView, SelectBankPresenter> implements ISelectBankView {

    /**
     * Result code passed to setFragmentResult when a bank is picked; the extra under keyBank then
     * holds that bank as a fastjson string.
     */
    public static final int codeBank = 20001;
    public static final String keyBank = "bank";
    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Holds the bank rows: setNewData replaces them, addData appends a page, and the empty view
     * shows once the data is cleared.
     */
    private BaseQuickAdapter<Bank, BaseViewHolder> adapter;

    @Override
    public SelectBankPresenter initPresenter() {
        return new SelectBankPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_141);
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
    }

    private void initData() {
        hint.setText(R.string.hint_4);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // The overlay TextView and the EditText's own hint trade places: focus hides the overlay
        // and shows the same text inside the field. Losing focus with an empty field brings the
        // overlay back, while typed text keeps it hidden.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_4);
                if (getActivity() != null) {
                    InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService != null) {
                        // toggleSoftInput switches the keyboard's current state rather than only
                        // showing it.
                        systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        // Any editor action runs a search, whatever its actionId, and the presenter reads the
        // query through bankName(); returning true consumes the action.
        search.setOnEditorActionListener((view, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<Bank, BaseViewHolder>(R.layout.item_mine_bank_select) {
            @Override
            protected void convert(BaseViewHolder holder, Bank item) {
                // Each row shows the bank number and the bank name of its Bank item.
                holder.setText(R.id.zds_item_bank_code, item.getBankNo())
                        .setText(R.id.zds_item_bank_name, item.getBankName());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Bank bank = adapter.getItem(position);
            // getItem gives null for a position outside the current data, so such a click is
            // ignored.
            if (bank == null) return;

            Intent intent = new Intent();
            // The Bank is passed as a fastjson string, so the receiver has to parse it back with
            // fastjson.
            intent.putExtra(keyBank, JSONObject.toJSONString(bank));
            setFragmentResult(codeBank, intent);
            popBackStack();
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    public void addData(List<Bank> data) {
        adapter.addData(data);
    }

    /**
     * A null or empty list shows a toast and the empty-data view instead of rows. In both cases
     * the load-more footer is then set to its end state with loadMoreEnd(false), which keeps the
     * end footer visible.
     */
    public void setNewData(List<Bank> data) {
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
        loadMoreEnd(false);
    }

    public void setEmptyErrorView() {
        // The RecyclerView's parent is used only for layout params, since attach is false;
        // setNewData(null) clears the rows so the adapter shows this view.
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        inflate.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    /**
     * Works like setEmptyErrorView but with the no-data layout; both retry buttons rerun
     * presenter.refresh() with the spinner shown.
     */
    public void setEmptyDataView() {
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        inflate.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    /**
     * Current search text, used by the presenter as the bank-name filter; it is an empty string
     * when nothing is typed.
     */
    @Override
    public String bankName() {
        return search.getText().toString();
    }
}
