/*
 * Lets the user pick one store from a list that the presenter fills, filtered by the text in the
 * search box. Opening the fragment, pulling to refresh, pressing the keyboard action key or
 * tapping retry on an empty view all start presenter.refresh(). The presenter then pushes results
 * back through the view callbacks below. Stores whose business type is "1" are tinted and cannot
 * be picked. Tapping any other row serialises it to JSON, returns it to the previous fragment
 * under keyStore with codeStore, and pops this fragment.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.sms.manage.SMSStore;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SelectStorePresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectStoreView;

import java.util.List;

public class SelectStoreFragment extends BaseFragment<ISelectStoreView, SelectStorePresenter> implements ISelectStoreView {

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<SMSStore, BaseViewHolder> adapter;

    /**
     * The caller must read the result with this extra key and request code to get the chosen store
     * back.
     */
    public static final String keyStore = "store";
    public static final int codeStore = 20001;

    @Override
    public SelectStorePresenter initPresenter() {
        return new SelectStorePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_21);
    }

    /**
     * The views must be bound before initData wires their listeners; the spinner is shown first so
     * the first load, started here, looks like a pull-to-refresh.
     */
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
    }

    private void initData() {
        hint.setText(R.string.hint_2);

        search.setInputType(InputType.TYPE_CLASS_TEXT);

        // On focus, the hint moves from the separate TextView into the EditText and the soft
        // keyboard is toggled; the Activity check keeps a detached fragment from reaching a null
        // context.
        search.setOnFocusChangeListener((v, hasFocus) -> {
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

        // Every editor action starts a search, whatever the action id, and returning true consumes
        // it so the keyboard's default action does not also run.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<SMSStore, BaseViewHolder>(R.layout.sms_manage_select_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, SMSStore item) {
                // For example, a business type of "1" paints the row with color_select, while "2",
                // empty or null paints it white.
                if (!TextUtils.isEmpty(item.getBussiness_type()) && "1".equals(item.getBussiness_type())) {
                    helper.setBackgroundColor(R.id.item, SelectStoreFragment.this.getColor(R.color.color_select));
                } else {
                    helper.setBackgroundColor(R.id.item, Color.WHITE);
                }
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.departmentName, item.getDepartment_name());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Load-more requests are answered at once with loadMoreEnd(false), so the list only ever
        // holds what refresh delivers.
        adapter.setOnLoadMoreListener(() -> loadMoreEnd(false), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SMSStore store = (SMSStore) adapter.getItem(position);
            if (store == null) {
                return;
            }
            // This uses the same business-type test as the tint in convert, so every tinted row is
            // one that shows the sms_manage_22 toast instead of returning a result.
            if (!TextUtils.isEmpty(store.getBussiness_type()) && "1".equals(store.getBussiness_type())) {
                toast(R.string.sms_manage_22);
                return;
            }
            Intent intent = new Intent();
            // The store travels as a JSON string, so the receiver must parse it back into
            // SMSStore.
            intent.putExtra(keyStore, JSONObject.toJSONString(store));
            setFragmentResult(codeStore, intent);
            popBackStack();
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }


    @Override
    public void addData(List<SMSStore> data) {
        adapter.addData(data);
    }

    /**
     * Null and empty results are handled alike: a toast plus the empty-data view. The adapter's
     * data is left untouched in that case.
     */
    @Override
    public void setNewData(List<SMSStore> data) {
        if (data != null && !data.isEmpty()) {
            adapter.setNewData(data);
        } else {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating with the recycler's parent but attachToRoot false gives the empty view correct
        // layout params without adding it to the hierarchy; the adapter shows it in place of rows.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Its retry button restarts a full refresh, the same way the network-error view does.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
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


    /**
     * Returns the raw search text, untrimmed, which is empty when nothing has been typed.
     */
    @Override
    public String getStoreCode() {
        return search.getText().toString();
    }
}
