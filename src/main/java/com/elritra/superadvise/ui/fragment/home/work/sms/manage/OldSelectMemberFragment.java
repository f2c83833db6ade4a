/*
 * A multi-select member picker: it loads a paged, searchable list of members through the presenter
 * and shows each one with a checkbox that writes straight into the item's check flag. A running
 * count of selected members appears on the select-all box. The confirmed selection is the
 * presenter's list from getSelectMember(), which the presenter and this view share and both
 * change. On confirm, updateTopMember merges this page's checks into that list, and the list is
 * returned as JSON under KeyResult with ResultCode before the fragment pops itself. The presenter
 * drives the list through the view callbacks and reads the search text and select-all state back
 * from it.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.sms.manage.SendMember;
import com.elritra.superadvise.model.home.work.sms.manage.SendMemberUtil;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SelectMemberPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISelectMemberView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OldSelectMemberFragment extends BaseFragment<ISelectMemberView, SelectMemberPresenter> implements ISelectMemberView {
    public static final String KeyResult = "member";
    public static final int ResultCode = 20001;

    private QMUIRoundRelativeLayout mSearchLayout;
    private EditText mSearch;
    private TextView mHint;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private ConstraintLayout mBottomLayout;
    private CheckBox mAll;
    private QMUIRoundButton mConfirm;

    private BaseQuickAdapter<SendMember, BaseViewHolder> mAdapter;

    //<editor-fold desc="基本参数">
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_select_multiple;
    }

    @Override
    public String getTitle() {
        return "选择会员";
    }

    @Override
    public SelectMemberPresenter initPresenter() {
        // The presenter is built from the fragment arguments, so whatever the caller passed in
        // arguments reaches it here.
        return new SelectMemberPresenter(getArguments());
    }

    //</editor-fold>

    //<editor-fold desc="初始化">
    @Override
    protected void init(View view) {
        super.init(view);

        findViewById(view);
        initData();

        // The spinner is turned on by hand because a programmatic refresh does not show it;
        // refreshComplete turns it off.
        mRefresh.setRefreshing(true);
        presenter.refresh(3);
    }

    private void findViewById(View view) {
        mSearchLayout = view.findViewById(R.id.zds_search_layout);
        mSearch = view.findViewById(R.id.zds_search);
        mHint = view.findViewById(R.id.zds_hint);
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mBottomLayout = view.findViewById(R.id.zds_bottom_layout);
        mAll = view.findViewById(R.id.zds_all);
        mConfirm = view.findViewById(R.id.zds_confirm);
    }

    private void initData() {
        initSearch();
        initRecycler();
        initBottom();
    }

    private void initSearch() {
        mSearchLayout.setVisibility(View.VISIBLE);

        mHint.setText("输入手机号搜索");
        mSearch.setInputType(InputType.TYPE_CLASS_PHONE);
        // The overlay label and the field's own hint take turns: focus hides the label and moves
        // the text into the field's hint. Losing focus restores the label only when nothing was
        // typed, so a typed number is never covered.
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint("输入手机号搜索");

                if (getActivity() != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if (mSearch.getText().toString().isEmpty()) {
                mHint.setVisibility(View.VISIBLE);
                mSearch.setHint(null);
            }
        });
        // Any editor action, whatever its actionId, starts refresh code 1 and returns true to
        // consume the event.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            presenter.refresh(1);
            return true;
        });
    }

    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<SendMember, BaseViewHolder>(R.layout.item_common_select_member) {
            @Override
            protected void convert(BaseViewHolder helper, SendMember item) {
                // The checked-change listener is cleared before setChecked. Otherwise a recycled
                // row's old listener would fire and overwrite the check flag of the item that row
                // showed before.
                helper.setText(R.id.zds_item_name, SendMemberUtil.name(item))
                        .setText(R.id.zds_item_from, SendMemberUtil.dataFrom(item))
                        .setGone(R.id.zds_item_icon, false)
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setGone(R.id.zds_item_check, true)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                            updateSelect();
                        });
            }
        };
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh(3));
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more picks its code from the search box: code 4 when it is empty, code 2 when it
        // holds text.
        mAdapter.setOnLoadMoreListener(() -> {
            if (TextUtils.isEmpty(getSearch())) {
                presenter.load(4);
            } else {
                presenter.load(2);
            }
        }, mRecycler);
        // A row click flips the row's checkbox, so the checkbox listener does the real work. The
        // click is ignored when the item or its checkbox view cannot be found at that position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) == null) {
                return;
            }
            CheckBox checkBox = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.zds_item_check);
            if (checkBox == null) {
                return;
            }
            checkBox.setChecked(!checkBox.isChecked());
        });
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The count is the presenter's selection size plus checked items on the loaded page whose id
     * is not yet in the selection. For example, a selection of ids A and B, with A and C checked
     * on the page, gives 2 + 1 = 3, and the label shows 3.
     */
    private void updateSelect() {
        int count = presenter.getSelectMember().size();
        // 遍历本页，看看没有加到已选的 有多少是选中的
        for (SendMember sendMember : mAdapter.getData()) {
            if (sendMember.isCheck()) {
                if (!topHasMember(sendMember)) {
                    ++count;
                }
            }
        }
        String text = count == 0 ? "全选" : "全选（已选择" + count + "个会员）";
        mAll.setText(text);
    }

    private void initBottom() {
        mBottomLayout.setVisibility(View.VISIBLE);

        // Select-all only sets the flag on items already loaded. The whole adapter is then redrawn
        // so the visible checkboxes match the flags.
        mAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (SendMember sendMember : mAdapter.getData()) {
                sendMember.setCheck(isChecked);
            }
            mAdapter.notifyDataSetChanged();
            updateSelect();
        });
        mConfirm.setOnClickListener(v -> {
            // The page's checks must be merged into the selection before it is serialized, or
            // changes on the current page would be lost.
            updateTopMember();
            Intent intent = new Intent();
            intent.putExtra(KeyResult, JSONArray.toJSONString(presenter.getSelectMember()));
            setFragmentResult(ResultCode, intent);
            popBackStack();
        });
    }
    //</editor-fold>

    //<editor-fold desc="接口实现">
    @Override
    public void setNewData(List<SendMember> list) {
        mAdapter.setNewData(list);
        updateSelect();
    }

    @Override
    public void addData(List<SendMember> list) {
        mAdapter.addData(list);
        updateSelect();
    }

    @Override
    public void setEmptyErrorView() {
        // Data is set to null so the empty view shows. Its retry button repeats the same refresh
        // as the initial load, spinner included.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh(3);
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh(3);
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean b) {
        mAdapter.setEnableLoadMore(b);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public String getSearch() {
        return mSearch.getText().toString();
    }

    @Override
    public boolean isChecked() {
        return mAll.isChecked();
    }

    @Override
    public void updateTitle(String title) {
        // Returns early when the fragment's view is not yet created or already destroyed, because
        // the top bar is looked up from it.
        if (getView() == null) {
            return;
        }
        QMUITopBarLayout topBarLayout = getView().findViewById(R.id.zds_status_bar);
        // The title passed in is appended to the fixed title inside full-width parentheses.
        topBarLayout.setTitle(getTitle() + "（" + title + "）");
    }

    @Override
    public void updateTopMember() {
        // 首先把取消选中的移除
        List<SendMember> unChecked = new ArrayList<>();
        for (SendMember sendMember : presenter.getSelectMember()) {
            if (!sendMember.isCheck()) {
                unChecked.add(sendMember);
            }
        }
        presenter.getSelectMember().removeAll(unChecked);

        // 把选中的加入
        for (SendMember sendMember : mAdapter.getData()) {
            if (sendMember.isCheck()) {
                if (!topHasMember(sendMember)) {
                    presenter.getSelectMember().add(sendMember);
                }
            }
        }
    }

    private boolean topHasMember(SendMember sendMember) {
        for (SendMember top : presenter.getSelectMember()) {
            if (top.getId().equals(sendMember.getId())) {
                return true;
            }
        }
        return false;
    }

    //</editor-fold>
}
