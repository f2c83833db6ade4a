/*
 * Shows a searchable, paged list of gold materials with checkboxes and returns the checked ones to
 * the caller as a JSON array. Loading is requested through presenter.refresh from init,
 * pull-to-refresh, the keyboard action and the retry buttons on the empty views. Results come back
 * through the view methods at the end of the class. Each GoldMaterial carries its own check flag.
 * Row checkboxes, row clicks and the select-all box all write that flag, and confirm reads it.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.manage;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;
import com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage.SelectGoldMaterialPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.ISelectGoldMaterialView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class SelectGoldMaterialFragment extends BaseFragment<ISelectGoldMaterialView, SelectGoldMaterialPresenter> implements ISelectGoldMaterialView {
    /**
     * Result extra holding the checked materials as a JSON array.
     */
    public static final String keyGoldMaterial = "gold_material";
    /**
     * Argument key under which a caller passes the current selection as a JSON array.
     */
    public static final String keyDefault = "default_gold_material";
    /**
     * Result code sent on confirm. SearchFragment accepts it only together with its own request
     * code.
     */
    public static final int codeGoldMaterial = 20001;

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private CheckBox all;
    private QMUIRoundButton confirm;

    private BaseQuickAdapter<GoldMaterial, BaseViewHolder> adapter;

    @Override
    public SelectGoldMaterialPresenter initPresenter() {
        return new SelectGoldMaterialPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_multiple_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.gold_manage_16);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is started by hand because SwipeRefreshLayout fires its refresh listener
        // only for a user swipe, not for setRefreshing(true).
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        all = view.findViewById(R.id.all);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        hint.setText(R.string.hint_12);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus the separate hint label is hidden and the hint moves into the field. It moves
        // back out only when focus leaves an empty field.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_12);
                if (getActivity() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.toggleSoftInput(0, 2);
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        // Any editor action restarts the list with the current text and is consumed by returning
        // true.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe already shows the spinner, so only the presenter is called here.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<GoldMaterial, BaseViewHolder>(R.layout.gold_manage_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoldMaterial item) {
                // The checkbox listener is cleared before setChecked. Without this, binding a
                // recycled row would fire the previous item's listener and overwrite that item's
                // flag. A listener tied to this item is installed afterwards.
                helper.setGone(R.id.avatar, false)
                        .setGone(R.id.type, false)
                        .setGone(R.id.code, false)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getName())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // A row click flips the row's checkbox, and the checkbox listener set in convert then
        // updates the item. When no checkbox view is found for the position, the click changes
        // nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            GoldMaterial data = (GoldMaterial) adapter.getItem(position);
            if (data != null) {
                CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                if (checkBox != null)
                    checkBox.setChecked(!checkBox.isChecked());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        // The flag is written on every loaded item, then all rows are rebound so the checkboxes
        // match. Items added later by addData keep their own flags.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.setText(isChecked ? R.string.gold_manage_19 : R.string.flash_sale_99);
            for (GoldMaterial data : adapter.getData())
                data.setCheck(isChecked);
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
        // Checked items are collected in list order. With nothing checked, an empty JSON array is
        // still returned.
        confirm.setOnClickListener(v -> {
            List<GoldMaterial> checks = new ArrayList<>();
            for (GoldMaterial data : adapter.getData())
                if (data.isCheck())
                    checks.add(data);
            Intent intent = new Intent();
            intent.putExtra(keyGoldMaterial, JSONArray.toJSONString(checks));
            setFragmentResult(codeGoldMaterial, intent);
            popBackStack();
        });
    }

    @Override
    public void addData(List<GoldMaterial> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<GoldMaterial> data) {
        // An empty or null first page shows a toast and the empty-data view instead of a blank
        // list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
            // After a new page is shown, the adapter's load-more footer is set to its end state.
            loadMoreEnd(false);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The inflated view gets the RecyclerView's parent for layout parameters but is not
        // attached to it, because the adapter shows it itself.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so the adapter shows the empty view in place of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // The retry button restarts the spinner by hand, as in init, before reloading.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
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
    public void loadMoreEnd(boolean isGone) {
        adapter.loadMoreEnd(isGone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public String getName() {
        // Returns the raw search text, which may be empty.
        return search.getText().toString();
    }
}
