/*
 * Lets the user check several clerks and returns their ids to the previous screen. The checked
 * state lives on each SMSClerk item, not on the CheckBox, so it survives row recycling. A row tap,
 * the row's own CheckBox and the select-all box all change that item state. Confirm collects the
 * ids of the checked loaded items in list order and returns them as a JSON array under keyClerkID
 * with codeClerk, then pops back. Loading follows the usual refresh and load-more callbacks from
 * the presenter, and getMobile supplies the phone filter.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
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
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.home.work.sms.manage.SMSClerk;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SelectClerkPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectClerkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择营业员
 */
public class SelectClerkFragment extends BaseFragment<ISelectClerkView, SelectClerkPresenter> implements ISelectClerkView {

    /**
     * The result is a JSON array string of ids, not a single id.
     */
    public static final String keyClerkID = "clerk_ids";
    public static final int codeClerk = 20001;

    private EditText search;
    private TextView hint;

    private BaseQuickAdapter<SMSClerk, BaseViewHolder> adapter;
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;
    private View confirm;
    private CheckBox all;

    @Override
    public SelectClerkPresenter initPresenter() {
        return new SelectClerkPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_multiple_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_18);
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
        // areaCodeView is inherited; getMobile reads it together with the search field.
        areaCodeView = rootView.findViewById(R.id.areaCode);
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        all = rootView.findViewById(R.id.all);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        hint.setText(R.string.hint_15);
        search.setInputType(InputType.TYPE_CLASS_PHONE);

        // Focus hides the overlay label and shows the same text as the field hint; blur with an
        // empty field restores the label.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_15);

                if (null == getActivity()) return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null == imm) return;
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if (TextUtils.isEmpty(search.getText().toString())) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action restarts the search from the first page and consumes the event.
        search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        setAreaMobilePicker();

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<SMSClerk, BaseViewHolder>(R.layout.sms_manage_select_clerk_item) {
            @Override
            protected void convert(BaseViewHolder helper, SMSClerk item) {
                // The listener is removed before setChecked because a recycled holder still
                // carries the listener of its previous item, and calling setChecked with it
                // attached would write this item's state into that old item; the new listener is
                // attached afterwards.
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked))
                        .setText(R.id.name, item.getReal_name())
                        .setText(R.id.number, getString(R.string.sms_manage_19).replace("xx", String.valueOf(item.getNumber())));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());

        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // A tap anywhere on the row flips the CheckBox, and its listener then updates the item.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SMSClerk item = (SMSClerk) adapter.getItem(position);
            if (null == item) return;

            CheckBox checkBox = view.findViewById(R.id.check);
            // Rows whose layout has no check view ignore the tap.
            if (null != checkBox) checkBox.setChecked(!checkBox.isChecked());
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        // Only the items loaded so far are changed; rows added later by load-more keep their own
        // state, which is false unless the data set it.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            all.setText(isChecked ? R.string.gold_manage_19 : R.string.flash_sale_99);

            for (SMSClerk clerk : adapter.getData()) clerk.setCheck(isChecked);
            // Rebinding every row makes convert apply the new item state to the visible
            // CheckBoxes.
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
        confirm.setOnClickListener(view -> {
            // With three rows where only the first and third are checked, the list holds those two
            // ids in that order.
            List<String> clerkIDs = new ArrayList<>();
            for (SMSClerk clerk : adapter.getData()) {
                if (clerk.isCheck()) clerkIDs.add(clerk.getId());
            }

            // With nothing checked, a toast is shown and the screen stays open.
            if (clerkIDs.isEmpty()) {
                toast(R.string.sms_manage_20);
                return;
            }

            Intent intent = new Intent();
            // For ids "7" and "9" the extra becomes the string ["7","9"].
            intent.putExtra(keyClerkID, JSONArray.toJSONString(clerkIDs));
            setFragmentResult(codeClerk, intent);
            popBackStack();
        });
    }

    @Override
    public void addData(List<SMSClerk> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<SMSClerk> newData) {
        // A null or empty page shows a toast and the empty-data view.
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
        // The current rows are kept; the adapter shows this view only when it holds no data.
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(view1 -> {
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

    @Override
    public String getMobile() {
        // Read by the presenter on each request, combining the area code and the typed number.
        return AreaCode.areaMobile(areaCodeView, search);
    }


}
