/*
 * Shows a pageable, refreshable list of friends with a checkbox per row, a "select all" box, a
 * running count of checked friends and a confirm button. The check state lives on each Friend
 * object, not on the views. Row listeners, the select-all box and row clicks all change that state
 * and then recount it through updateHint. The presenter is built from the fragment arguments and
 * drives refresh and paging, and it can read isAll. Confirm sends the checked friends back as a
 * JSON array under "select_friend_list" with result code 20000 and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.Friend;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.FriendSelectPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.IFriendSelectView;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectFragment extends BaseFragment<IFriendSelectView, FriendSelectPresenter> implements IFriendSelectView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private CheckBox all;
    private TextView hint;
    private View confirm;

    private BaseQuickAdapter<Friend, BaseViewHolder> adapter;

    @Override
    public FriendSelectPresenter initPresenter() {
        // The fragment's arguments are handed to the presenter unchanged, so whatever the caller
        // put in the bundle shapes the query.
        return new FriendSelectPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_friend_fragment;
    }

    @Override
    public String getTitle() {
        return "选择好友";
    }

    @Override
    protected void init(View rootView) {
        // The views must be found before initData uses them; the spinner is shown and the first
        // page is requested once the list is wired.
        super.init(rootView);

        findViewByid(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewByid(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        all = rootView.findViewById(R.id.all);
        hint = rootView.findViewById(R.id.hint);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.transfer_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                // The name cell joins the friend name, a space and showType(); only the second
                // part gets the theme colour, and only when isQyWx() is true. The top divider is
                // toggled by whether this row is at adapter position 0.
                helper.loadCache(R.id.avatar, item.getFriendAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, TextStyleUtil.style(
                                new String[]{item.getFriendName() + " ", item.showType()},
                                new int[]{R.dimen.sp_15, 0},
                                new int[]{R.color.text_black, item.isQyWx() ? R.color.color_theme : 0},
                                FriendSelectFragment.this.getContext()))
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                            updateHint();
                            // getLoadMoreViewPosition is 0 only when the adapter has no rows.
                            // Example: with 5 friends and 4 checked, checking the fifth makes
                            // checkNum 5, equal to the size, so the select-all box is set without
                            // touching any rows.
                            if (isChecked && !all.isChecked() && adapter.getLoadMoreViewPosition() != 0) {
                                int checkNum = 0;
                                for (Friend friend : adapter.getData()) {
                                    if (friend.isCheck()) {
                                        checkNum++;
                                    }
                                }
                                if (checkNum == adapter.getData().size()) {
                                    setAllStatus(true);
                                }
                            } else if (!isChecked && all.isChecked()) {
                                setAllStatus(false);
                            }
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // A row tap flips that row's CheckBox, which runs the same listener as a direct tap. If
        // the view cannot be found at that position, the tap does nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Friend friend = (Friend) adapter.getItem(position);
            if (friend != null) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                if (check != null) {
                    check.setChecked(!friend.isCheck());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        // This installs the select-all listener for the first time, with the box cleared and
        // labelled "全选".
        setAllStatus(false);

        // Only friends checked in the loaded data are sent. With none checked, a toast is shown
        // and the screen stays open.
        confirm.setOnClickListener(v -> {
            List<Friend> data = new ArrayList<>();
            for (Friend friend : adapter.getData())
                if (friend.isCheck()) {
                    data.add(friend);
                }
            if (data.isEmpty()) {
                toast("请选择待转移的好友");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("select_friend_list", JSONArray.toJSONString(data));
            setFragmentResult(20000, intent);
            popBackStack();
        });
    }

    /**
     * The listener is detached while the box is set from code, so changing its state here never
     * checks or unchecks every friend; only a user toggle, through the listener attached below,
     * applies the new state to all rows.
     */
    private void setAllStatus(boolean status) {
        all.setOnCheckedChangeListener(null);
        all.setChecked(status);
        all.setText(status ? "取消全选" : "全选");
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            all.setText(isChecked ? "取消全选" : "全选");
            for (Friend friend : adapter.getData()) {
                friend.setCheck(isChecked);
            }
            // All rows are rebound so their checkboxes match the new flags; binding detaches each
            // row listener first, so this does not feed back into the select-all logic.
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
            updateHint();
        });
    }

    /**
     * The count is taken again from every loaded friend on each change, rather than kept as a
     * running total, so it cannot drift from the flags.
     */
    private void updateHint() {
        int checkNum = 0;
        for (Friend friend : adapter.getData())
            if (friend.isCheck()) {
                checkNum++;
            }
        hint.setText(getText3("已选择", String.valueOf(checkNum), "名好友"));
    }


    /**
     * Exposes the select-all box's current state; it stays checked only until any single row is
     * unchecked.
     */
    @Override
    public boolean isAll() {
        return all.isChecked();
    }

    /**
     * Appended friends keep whatever check flags they arrived with, and the hint is recounted to
     * include them.
     */
    @Override
    public void addData(List<Friend> data) {
        adapter.addData(data);
        updateHint();
    }

    @Override
    public void setNewData(List<Friend> data) {
        // On an empty or null result, setEmptyDataView clears the adapter first, so the updateHint
        // call below shows a count of 0.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
        updateHint();
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared before the empty view is set, because the adapter shows its empty
        // view only when it holds no rows.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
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
}
