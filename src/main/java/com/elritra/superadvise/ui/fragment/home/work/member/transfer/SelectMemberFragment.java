/*
 * A multi-select member picker: it shows a paged list of members that can be searched by phone
 * number, lets the user tick rows one by one or all at once, and hands the ticked membership ids
 * back to the screen that opened it. The presenter, built from this fragment's arguments, does the
 * loading. It reads the query through getSearch and pushes results back through the view callbacks
 * below. Each tick is stored on the MemberDetail itself rather than in the row, so it survives
 * scrolling and rebinding. On confirm, the ids are sent back as a JSON array string under
 * KeyResult with ResultCode, and then the fragment pops itself.
 */
package com.elritra.superadvise.ui.fragment.home.work.member.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.work.member.transfer.SelectMemberPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.member.transfer.ISelectMemberView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择会员
 * */
public class SelectMemberFragment extends BaseFragment<ISelectMemberView, SelectMemberPresenter> implements ISelectMemberView {

    public static final String KeyId = "id";
    /**
     * Extra key under which confirm stores the JSON array string of the selected membership ids.
     */
    public static final String KeyResult = "ids";
    /**
     * Result code passed to setFragmentResult along with the selected ids.
     */
    public static final int ResultCode = 20001;

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler; //recycler
    private BaseQuickAdapter<MemberDetail, BaseViewHolder> mAdapter;

    private TextView mHint;
    private EditText mSearch; //搜索
    private QMUIRoundRelativeLayout mSearchLayout;

    private ConstraintLayout mBottomLayout;
    private CheckBox mAll;
    private QMUIRoundButton mConfirm;

    @Override
    public SelectMemberPresenter initPresenter() {
        // The arguments go to the presenter unchanged; this fragment never reads them itself.
        return new SelectMemberPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_select_multiple;
    }

    @Override
    public String getTitle() {
        return "选择会员";
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is turned on here and turned off only when the presenter calls
        // refreshComplete.
        mRefresh.setRefreshing(true);
        presenter.refresh();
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
        // The grey overlay hint and the EditText's own hint swap places. On blur the overlay comes
        // back only if the box is empty, so a typed number stays visible.
        mSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint("输入手机号搜索");
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // This toggles the keyboard rather than forcing it open.
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                if (TextUtils.isEmpty(mSearch.getText().toString())) {
                    mHint.setVisibility(View.VISIBLE);
                    mSearch.setHint(null);
                }
            }
        });
        // Any editor action, such as the IME search key or enter, starts a search. Returning true
        // consumes the action, and the presenter fetches the query through getSearch.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.search();
            return true;
        });
    }

    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.item_common_select_member) {
            @Override
            protected void convert(BaseViewHolder holder, MemberDetail item) {
                // The check listener is cleared before setChecked and attached again afterwards.
                // Otherwise setChecked on a recycled row would fire the previous item's listener
                // and overwrite that item's flag.
                holder.loadCache(R.id.zds_item_image, item.getHeadimgurl(), R.mipmap.default_avatar)
                        .addOnClickListener(R.id.zds_item_image)
                        .setText(R.id.zds_item_name, item.showName())
                        .addOnClickListener(R.id.zds_item_name)
                        .setText(R.id.zds_item_from, "来源：" + item.dataFrom())
                        .setText(R.id.zds_item_icon, item.getMemberGradeName())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setGone(R.id.zds_item_check, true)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> item.setCheck(isChecked));
            }
        };

        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end calls presenter.load. The presenter then ends the footer state
        // through loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberDetail item = (MemberDetail) adapter.getItem(position);
            if (item == null)
                return;

            // Only the avatar and name open the member detail page. The checkbox is handled in
            // convert.
            switch (view.getId()) {
                case R.id.zds_item_image:
                case R.id.zds_item_name: {
                    MemberDetailFragment fragment = new MemberDetailFragment();
                    Bundle bundle = new Bundle();
                    // The detail page receives the tapped member's id under the key "member_id".
                    bundle.putString("member_id", item.getMembership_id());
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
                break;
            }
        });

        mRecycler.setAdapter(mAdapter);

        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initBottom() {
        mBottomLayout.setVisibility(View.VISIBLE);
        // Select-all sets the flag on every item loaded so far, then rebinds the rows so their
        // checkboxes match. Items from pages loaded later keep their own flag. For example, with
        // 20 rows loaded, ticking this sets 20 flags, and page two arrives with its own values.
        mAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAll.setText(isChecked ? "取消全选" : "全选");
            for (MemberDetail item : mAdapter.getData()) {
                item.setCheck(isChecked);
            }
            mAdapter.notifyDataSetChanged();
        });
        mConfirm.setOnClickListener(v -> {
            List<String> list = new ArrayList<>();
            // Ids are gathered in list order from loaded items only. With nothing ticked, the
            // result is the string "[]".
            for (MemberDetail item : mAdapter.getData()) {
                if (item.isCheck()) {
                    list.add(item.getMembership_id());
                }
            }
            Intent intent = new Intent();
            intent.putExtra(KeyResult, JSONArray.toJSONString(list));
            setFragmentResult(ResultCode, intent);
            // The result is set before popping, so the caller receives it when this page closes.
            popBackStack();
        });
    }

    @Override
    public String getSearch() {
        // The raw text is returned untrimmed and may be empty, which the presenter has to handle.
        return mSearch.getText().toString();
    }

    @Override
    public void addData(List<MemberDetail> data) {
        // A loaded page is appended after the rows already shown, and each row keeps its tick.
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<MemberDetail> data) {
        // A null or empty first page shows the empty-data view instead of clearing the list
        // silently.
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated with the recycler's parent only for layout params and is not
        // attached; the adapter shows it once its data is empty. Its retry button runs a full
        // refresh with the spinner on.
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data is what makes the adapter show the empty view.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(v);
    }

    @Override
    public void setEmptyDataView() {
        // This is the same setup as the error view but with the no-data layout, and its retry also
        // runs a full refresh.
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(v);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // The presenter turns paging off, for example during a refresh, so load-more cannot run at
        // the same time.
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // This only stops the pull-to-refresh spinner; the list data is changed separately.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        // This ends the current load-more so that the next scroll to the bottom can trigger
        // another one.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // No more pages remain; gone decides whether the footer is hidden or shows its end state.
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        // The footer switches to its failed state, and tapping it calls load again.
        mAdapter.loadMoreFail();
    }
}
