/*
 * Lets the user move a group of clerks to one other store. The clerk list and their current store
 * arrive as JSON strings in the arguments and are parsed in initArguments. init wires the search
 * box, pull-to-refresh and a single-choice store list, then starts the first load. The presenter
 * reads the query through getSearch and answers through setNewData and refreshComplete. The change
 * button asks for confirmation before calling presenter.change, and changeSuccess returns result
 * code 20000 to the caller and pops this fragment.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.SelectStorePresenter;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 门店变更
 */

public class SelectStoreFragment extends BaseFragment<ISelectStoreView, SelectStorePresenter> implements ISelectStoreView {

    /**
     * Argument keys: keyClerkData must hold a JSON array of ClerkDetail and keyClerkStore a JSON
     * object of Store, both as strings.
     */
    public static final String keyClerkData = "clerk_data";
    public static final String keyClerkStore = "clerk_store";

    /**
     * Start as empty values and are replaced in initArguments; the change button and the checkbox
     * listener read them.
     */
    private List<ClerkDetail> clerks = new ArrayList<>();
    private Store store = new Store();

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<Store, BaseViewHolder> adapter;
    private CheckBox agree;
    private View change;

    @Override
    public SelectStorePresenter initPresenter() {
        return new SelectStorePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_select_store_fragment;
    }

    @Override
    public String getTitle() {
        return "门店变更";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The parsed clerks supply the count shown in the confirm dialog and are passed as they
        // are to presenter.change.
        clerks = JSONArray.parseArray(arguments.getString(keyClerkData)).toJavaList(ClerkDetail.class);
        // Only this store's department_id is used, to stop the user choosing the store the clerks
        // are already in.
        store = JSONObject.parseObject(arguments.getString(keyClerkStore)).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        agree = rootView.findViewById(R.id.agree);
        change = rootView.findViewById(R.id.change);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        // The separate hint view and the EditText hint take turns. Focus hides the hint view and
        // shows the text hint. Losing focus brings the hint view back only when nothing was typed,
        // so a typed query stays visible.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager inputManagerService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManagerService != null) {
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it open.
                        inputManagerService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, not only a search key, starts a refresh. Returning true consumes the
        // event.
        search.setOnEditorActionListener((view, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull-to-refresh reruns the query with whatever text is in the search box at that
        // moment.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.common_select_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, Store item) {
                // The checked-change listener is cleared before setChecked. Restoring a recycled
                // row's state then cannot fire the listener of the item that row showed before.
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.storeCode, item.getStore_code())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartment_name())
                        .setGone(R.id.check, true)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // The clerks' current store is refused: its box is unchecked again and
                            // a toast is shown, and the item's check flag is left unchanged.
                            if (StringUtil.isEquals(item.getDepartment_id(), SelectStoreFragment.this.store.getDepartment_id())) {
                                buttonView.setChecked(false);
                                toast("请选择其它门店");
                                return;
                            }
                            item.setCheck(isChecked);
                            // Keeps the choice single. Checking one row clears every other checked
                            // item and redraws only those rows. For example, if row 0 is checked
                            // and the user checks row 3, row 0 is cleared and notifyItemChanged(0)
                            // is called.
                            if (isChecked) {
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    Store store = adapter.getData().get(i);
                                    if (store.isCheck()) {
                                        if (StringUtil.isNotEquals(store.getDepartment_id(), item.getDepartment_id())) {
                                            store.setCheck(false);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                            }
                        });
            }
        };
        // A tap anywhere on the row flips its checkbox, so it passes through the same listener and
        // its rules. If the checkbox view lookup returns null, the tap does nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Store item = (Store) adapter.getItem(position);
            if (item != null) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                if (check != null) {
                    check.setChecked(!item.isCheck());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        change.setOnClickListener(view -> {
            // Takes the first checked store. The single-choice listener means at most one should
            // be checked.
            Optional<Store> optional = adapter.getData().stream().filter(Store::isCheck).findFirst();
            if (optional.isEmpty()) {
                toast("请选择门店");
                return;
            }
            Store newStore = optional.get();
            // Five message pieces that match sizes and colors index by index. Pieces 1 and 3 (the
            // clerk count and the store code) get the larger theme-colored style. With 3 clerks
            // and agree checked, the count piece also carries the clause about their bound
            // members.
            String[] str = {"是否确认将选择的", clerks.size() + "位店员" + (agree.isChecked() ? "及其绑定的会员" : "") + "", "变更到【", newStore.getDepartment_code(), "】门店？"};
            int[] sizes = {R.dimen.dp_14, R.dimen.dp_15, R.dimen.dp_14, R.dimen.dp_15, R.dimen.dp_14};
            int[] colors = {R.color.text_black, R.color.color_theme, R.color.text_black, R.color.color_theme, R.color.text_black};
            // Only confirming the dialog sends the change. The agree flag is read again at that
            // moment, so it matches what the message showed.
            new DialogUtil(getContext())
                    .two(TextStyleUtil.style(str, sizes, colors, getContext()),
                            () -> presenter.change(clerks, newStore, agree.isChecked()))
                    .show();
        });
        // First load happens at once, with the spinner shown before the request.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public String getSearch() {
        // Pulled by the presenter on each refresh; an empty string means no filter text.
        return search.getText().toString();
    }

    @Override
    public void setNewData(List<Store> storeList) {
        // Replaces the whole list. Check state comes from each Store's own flag.
        adapter.setNewData(storeList);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void changeSuccess() {
        // 20000 is the result code the caller receives before this fragment is popped.
        setFragmentResult(20000, new Intent());
        popBackStack();
    }
}
