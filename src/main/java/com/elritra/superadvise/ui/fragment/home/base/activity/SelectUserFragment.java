/*
 * Lets the user pick exactly one enabled clerk from a searchable, paged list and hand a
 * reservation over to that clerk. The presenter, built from this fragment's arguments, drives
 * loading: it reads the search text through getSearch and pushes pages back through setNewData,
 * addData and the load-more methods. Selection lives in each ClerkDetail's check flag, and the row
 * checkbox listeners keep at most one flag set. The top-bar confirm button reads that flag, asks
 * for confirmation and calls presenter.event. When the handover succeeds, success returns a true
 * result to the caller and closes the page.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.base.activity.SelectUserPresenter;
import com.elritra.superadvise.view.fragment.home.base.activity.ISelectUserView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class SelectUserFragment extends BaseFragment<ISelectUserView, SelectUserPresenter> implements ISelectUserView {

    /**
     * Public key names; this file itself reads none of the three ids, and uses only KeyResult and
     * ResultCode when returning its result.
     */
    public static final String KeyId = "reservationId";
    public static final String KeyIds = "reservationIds";
    public static final String KeyStoreId = "storeId";

    public static final String KeyResult = "result";
    public static final int ResultCode = 20001;

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<ClerkDetail, BaseViewHolder> adapter;
    private ConstraintLayout bottomLayout;

    @Override
    public SelectUserPresenter initPresenter() {
        return new SelectUserPresenter(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        // On confirm, the first checked clerk is taken. Since the row listeners keep at most one
        // checked, it is also the only one. With no clerk checked the tap does nothing.
        topbar.addRightTextButton("确定", R.id.zds_right).setOnClickListener(v -> {
            ClerkDetail detail = null;
            for (ClerkDetail item : adapter.getData()) {
                if (item.isCheck()) {
                    detail = item;
                    break;
                }
            }
            if (detail == null) {
                return;
            }
            final ClerkDetail finalDetail = detail;
            String hint = "是否将此预约订单转交给" + finalDetail.getRealname() + "？\n（请确保已和顾客及同事提前沟通）";
            // Part of the prompt is drawn in a smaller size. The handover request is sent only if
            // the user confirms the two-button dialog.
            new DialogUtil(getContext()).two(TextStyleUtil.setTextSize(hint,"（请确保已和顾客及同事提前沟通）", R.dimen.sp_11, getContext()), () -> {
                presenter.event(finalDetail.getId());
            }).show();
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views must be bound and the adapter built before presenter.refresh, because the
        // presenter answers through setNewData and the other adapter-backed callbacks.
        findViewById(rootView);
        initData();
        initRecycler();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        search = rootView.findViewById(R.id.zds_search);
        hint = rootView.findViewById(R.id.zds_hint);
        refresh = rootView.findViewById(R.id.zds_refresh);
        recycler = rootView.findViewById(R.id.zds_recycler);
        bottomLayout = rootView.findViewById(R.id.zds_bottom_layout);
    }

    private void initData() {
        search.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // While the field has focus, the separate hint label is hidden and the placeholder moves
        // into the EditText. On blur the label comes back only if no text was typed, so a typed
        // query stays visible.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint("输入店员姓名搜索");
                if (getActivity() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, not only search, starts a new first-page load. The presenter picks up
        // the current text through getSearch.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        hint.setText("输入店员姓名搜索");
        bottomLayout.setVisibility(View.GONE);
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe already shows the spinner, so here only the presenter is asked to refresh. The
        // code-driven refreshes elsewhere call setRefreshing(true) themselves.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<ClerkDetail, BaseViewHolder>(R.layout.item_common_select_member) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ClerkDetail item) {
                // Disabled clerks get a disabled checkbox and a tinted row, so they cannot be
                // checked by touching the box.
                if (item.isIs_enabled()) {
                    helper.getView(R.id.zds_item_check).setEnabled(true);
                    helper.setBackgroundColor(R.id.zds_item, Color.WHITE);
                } else {
                    helper.getView(R.id.zds_item_check).setEnabled(false);
                    helper.setBackgroundColor(R.id.zds_item, getResources().getColor(R.color.color_select));
                }
                ((CheckBox) helper.getView(R.id.zds_item_check)).setButtonDrawable(R.drawable.custom_check_box_6);
                // The old listener is removed before setChecked. Otherwise binding a recycled row
                // would fire the previous item's listener and change the wrong clerk's check flag.
                helper
                        .loadCache(R.id.zds_item_image, item.getHeadimg(), R.mipmap.default_avatar)
                        .setText(R.id.zds_item_name, item.getRealname())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                            // Only one clerk can be selected: uncheck the previously checked one
                            for (int index = 0; index < adapter.getData().size(); index++) {
                                // Rows are matched by id, so the clerk being toggled is skipped
                                // even though it is the same object.
                                ClerkDetail detail = adapter.getData().get(index);
                                if (detail.getId().equals(item.getId())) {
                                    continue;
                                }
                                if (detail.isCheck()) {
                                    // If the row is on screen, unchecking its CheckBox runs that
                                    // row's own listener, which clears the flag. An off-screen row
                                    // has no view, so its flag is cleared directly.
                                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, index, R.id.zds_item_check);
                                    if (checkBox != null) {
                                        checkBox.setChecked(false);
                                    } else {
                                        detail.setCheck(false);
                                    }
                                    // At most one other clerk can be checked at a time, so the
                                    // search stops at the first one it finds.
                                    break;
                                }
                            }
                            // Runs for both checking and unchecking. Example: with clerk A
                            // checked, checking B clears A, then sets B to true, leaving B as the
                            // only selection.
                            item.setCheck(isChecked);
                        })
                        .setGone(R.id.zds_item_icon, false);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((parent, view, position) -> {
            ClerkDetail item = parent.getItem(position);
            if (item == null) {
                return;
            }
            // A tap on a disabled row shows a toast and leaves its state alone.
            if (!item.isIs_enabled()) {
                toast("此店员已被禁用，不可选中");
                return;
            }
            // A row tap flips the row's checkbox, which runs the same single-selection listener.
            // If the row's view cannot be found, the tap has no effect.
            CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.zds_item_check);
            if (checkBox != null) {
                boolean isCheck = !checkBox.isChecked();
                checkBox.setChecked(isCheck);
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<ClerkDetail> customers) {
        adapter.addData(customers);
    }

    @Override
    public void setNewData(List<ClerkDetail> customers) {
        adapter.setNewData(customers);
        // A null or empty first page shows a toast and the empty-data view. The adapter is cleared
        // again there, which is harmless.
        if (customers == null || customers.size() == 0) {
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent so its layout params resolve, but it
        // is not attached there. The adapter owns it as its empty view. Retry shows the spinner
        // and reloads from the first page.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so the empty view is shown instead of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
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
    public String getSearch() {
        return search.getText().toString();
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
    public void success() {
        Intent intent = new Intent();
        intent.putExtra(KeyResult, true);
        // Reports a true result under KeyResult with ResultCode, then leaves, so the caller can
        // tell that the handover went through.
        setFragmentResult(ResultCode, intent);
        popBackStack();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_select_multiple;
    }

    @Override
    public String getTitle() {
        return "选择店员";
    }

}
