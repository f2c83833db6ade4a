/*
 * Presents a searchable multi-select list of GoldCondition entries. It hands the filtering to
 * SelectConditionPresenter, which reads the search text through getName and pushes results back
 * through setNewData. The ticked state lives on the GoldCondition objects themselves, so the
 * select-all box, each row checkbox and each row click all edit the same flags. Confirm gathers
 * the ticked items into a JSON array, sets it as the fragment result and pops back. In init the
 * adapter is built before presenter.refresh, so a result can reach setNewData safely.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.common.GoldCondition;
import com.elritra.superadvise.presenter.fragment.common.SelectConditionPresenter;
import com.elritra.superadvise.view.fragment.common.ISelectConditionView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择金石成色
 */
public class SelectConditionFragment extends BaseFragment<ISelectConditionView, SelectConditionPresenter> implements ISelectConditionView {
    /**
     * Argument key for the preselected conditions; the whole arguments bundle is handed to
     * SelectConditionPresenter in initPresenter.
     */
    public static final String KeyDefault = "default_condition";// 默认选中的
    /**
     * Result extra holding the ticked items serialized by fastjson as a JSON array string.
     */
    public static final String KeyResult = "condition";// json
    private static final int ResultCode = 20001;
    /**
     * Result code sent together with the confirmed list.
     */
    private static final int ResultCodeList = 20002;

    private QMUIRoundRelativeLayout searchLayout;
    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private ConstraintLayout bottomLayout;
    private CheckBox all;
    private QMUIRoundButton confirm;

    private BaseQuickAdapter<GoldCondition, BaseViewHolder> adapter;

    @Override
    public SelectConditionPresenter initPresenter() {
        return new SelectConditionPresenter(getArguments(), getResources());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
        initData();
        initRecycler();
        // Runs last, after initRecycler has created the adapter that setNewData writes into.
        presenter.refresh();
    }

    private void findViewById(View view) {
        searchLayout = view.findViewById(R.id.zds_search_layout);
        search = view.findViewById(R.id.zds_search);
        hint = view.findViewById(R.id.zds_hint);
        refresh = view.findViewById(R.id.zds_refresh);
        recycler = view.findViewById(R.id.zds_recycler);
        bottomLayout = view.findViewById(R.id.zds_bottom_layout);
        all = view.findViewById(R.id.zds_all);
        confirm = view.findViewById(R.id.zds_confirm);
    }

    private void initSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        hint.setText("请输入金石成色名称搜索");
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus, the overlay hint is hidden and its text moves into the EditText's own hint.
        // When focus is lost with empty text, the overlay comes back and the inline hint is
        // cleared, so only one hint shows at a time.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint("请输入金石成色名称搜索");
                if (getActivity() != null) {
                    InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    // toggleSoftInput flips the keyboard, so gaining focus shows it when it is
                    // hidden.
                    if (manager != null)
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        // Any editor action, whatever its actionId, triggers a search and is consumed by returning
        // true.
        search.setOnEditorActionListener((v, actionId, event) -> {
            presenter.search();
            return true;
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every keystroke; by this callback the EditText already holds the new
                // text, so getName returns it.
                presenter.search();
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void initData() {
        bottomLayout.setVisibility(View.VISIBLE);
        // Writes the same flag into every loaded item and then redraws. Unchecking therefore
        // clears rows that were ticked one by one as well.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.setText(isChecked?"取消全选":"全选");
            for (GoldCondition data : adapter.getData()) {
                data.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
        });
        confirm.setOnClickListener(v -> {
            Intent intent = new Intent();
            List<GoldCondition> list = new ArrayList<>();
            // Collects ticked items in adapter order; with none ticked the extra is the string
            // "[]".
            for (GoldCondition data : adapter.getData()) {
                if (data.isCheck()) list.add(data);
            }
            intent.putExtra(KeyResult, JSONArray.toJSONString(list));
            setFragmentResult(ResultCodeList, intent);
            // The result is set before popping so the previous screen can receive it.
            popBackStack();
        });
    }

    private void initRecycler() {
        // Swipe-to-refresh is disabled; the list only changes through presenter calls.
        refresh.setEnabled(false);
        (adapter = new BaseQuickAdapter<GoldCondition, BaseViewHolder>(R.layout.item_home_work_sms_manage_select_object) {
            // The listener is removed before setChecked so that rebinding a recycled row cannot
            // fire the previous item's listener and overwrite its flag; the new listener is
            // attached afterward.
            @Override
            protected void convert(BaseViewHolder helper, final GoldCondition item) {
                // 设置控件
                helper.setGone(R.id.zds_item_image, false)
                        .setGone(R.id.zds_item_number, false)
                        .setText(R.id.zds_item_name, item.getName())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> item.setCheck(isChecked));
            }
        }).setEnableLoadMore(false);
        // A row click flips the row's checkbox view, and its listener from convert writes the flag
        // to the item. If getViewByPosition returns no view, the click changes nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            GoldCondition bean = (GoldCondition) adapter.getItem(position);
            if (bean == null) return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.zds_item_check);
            if (check != null) check.setChecked(!check.isChecked());
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_select_multiple;
    }

    @Override
    public String getTitle() {
        return "金石成色";
    }

    @Override
    public String getName() {
        // Read by the presenter as the search term; it is the raw text, so it can be empty.
        return search.getText().toString();
    }

    @Override
    public void setNewData(List<GoldCondition> list) {
        adapter.setNewData(list);
    }
}
