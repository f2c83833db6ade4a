/*
 * Lets the user pick one account, searched by phone number, and hands it back to the previous
 * screen. The presenter is built from the fragment arguments and reads the search number through
 * getMobile, which combines the area-code view with the search text. A swipe, a keyboard action or
 * a retry button calls presenter.refresh(), and results arrive through the ISelectAccountView
 * callbacks. Tapping a row serializes that account to JSON, sets it as the fragment result under
 * codeAccount and keyAccount, and pops back.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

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
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.home.work.sms.manage.Account;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SelectAccountPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectAccountView;

import java.util.List;

/**
 * 描述：选择账号
 */
public class SelectAccountFragment extends BaseFragment<ISelectAccountView, SelectAccountPresenter> implements ISelectAccountView {

    /**
     * Extra key and result code the caller uses to read the chosen account from the result intent.
     */
    public static final String keyAccount = "account";
    /**
     * Same value as SelectClerkFragment.codeClerk.
     */
    public static final int codeAccount = 20001;

    private EditText search;
    private TextView hint;

    private BaseQuickAdapter<Account, BaseViewHolder> adapter;
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;

    @Override
    public SelectAccountPresenter initPresenter() {
        // The presenter receives the arguments bundle, which may be null when none were set.
        return new SelectAccountPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_17);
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
        // areaCodeView is not declared in this class, so it comes from the superclass; getMobile
        // reads it.
        areaCodeView = rootView.findViewById(R.id.areaCode);
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        hint.setText(R.string.hint_15);
        // Numeric phone keypad, since the search matches phone numbers.
        search.setInputType(InputType.TYPE_CLASS_PHONE);

        // While the field has focus, the overlay hint label is hidden and the same text becomes
        // the field's own hint; on losing focus the label returns only if nothing was typed.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_15);

                if (null == getActivity()) return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null == imm) return;
                // toggleSoftInput flips the keyboard's state rather than forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Every editor action, whatever its actionId, starts a new search from the first page;
        // returning true consumes the event.
        search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        setAreaMobilePicker();

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<Account, BaseViewHolder>(R.layout.sms_manage_select_account_item) {
            @Override
            protected void convert(BaseViewHolder helper, Account item) {
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getReal_name())
                        .setText(R.id.mobile, item.getMobile());
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());

        // Reaching the end never asks the presenter for more rows: it marks the list as ended at
        // once and keeps the footer visible, so only the rows delivered by refresh are shown.
        adapter.setOnLoadMoreListener(() -> loadMoreEnd(false), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Account item = (Account) adapter.getItem(position);
            if (null == item) return;

            Intent intent = new Intent();
            intent.putExtra(keyAccount, JSONObject.toJSONString(item));
            // The result is set before popBackStack so the previous fragment receives it when it
            // becomes visible again.
            setFragmentResult(codeAccount, intent);
            popBackStack();
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<Account> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<Account> newData) {
        // An empty result shows the empty-data view rather than leaving the previous search's
        // rows.
        if (null == newData || newData.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(view1 -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows first lets the adapter show the error view.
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
    public String getMobile() {
        // The presenter calls this for the number to search on, so the area code and the field
        // text are read at the moment of each request.
        return AreaCode.areaMobile(areaCodeView, search);
    }


}
