/*
 * Shows the user's friends as a checkable list and returns the ones picked. The presenter fills
 * the list on open, on pull-to-refresh and from the retry buttons of the empty views; only one
 * page is ever shown, because load-more is ended at once. Each row's check box writes straight
 * into its Friend, and the "all" box sets every Friend's flag. Confirm sends the checked friends
 * back as a JSON array under keyFriends with code codeFriend, then leaves the screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.Friend;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.SelectFriendPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectFriendView;

import java.util.List;

public class SelectFriendFragment extends BaseFragment<ISelectFriendView, SelectFriendPresenter> implements ISelectFriendView {

    /**
     * Passed to setFragmentResult on confirm, together with the JSON array stored under
     * keyFriends.
     */
    public static final int codeFriend = 20002;
    public static final String keyFriends = "friends";

    @Override
    public SelectFriendPresenter initPresenter() {
        return new SelectFriendPresenter(getArguments());
    }

    @Override
    public String getTitle() {
        return getString(R.string.transfer_14);
    }

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<Friend, BaseViewHolder> adapter;

    private View bottomLayout;
    private CheckBox all;
    private View confirm;

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
        // Shows the spinner before the first request; refreshComplete hides it again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        // The shared layout's search bar is not used on this screen.
        root.findViewById(R.id.searchLayout).setVisibility(View.GONE);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);

        bottomLayout = root.findViewById(R.id.bottomLayout);
        all = root.findViewById(R.id.all);
        confirm = root.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.transfer_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                // The check listener is cleared before setChecked, so restoring a recycled row's
                // state cannot write into the Friend that row showed before; the new listener is
                // added only afterwards.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.name, item.getName())
                        .setText(R.id.type, item.showType())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Load-more ends right away, so no page past the first is ever requested.
        adapter.setOnLoadMoreListener(() -> loadMoreEnd(false), recycler);
        // Tapping a row flips its box, and the box's listener then updates the Friend; if the box
        // view is not found the row is left as it is.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Friend data = (Friend) adapter1.getItem(position);
            if (data == null) return;
            CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
            if (checkBox == null) return;
            checkBox.setChecked(!data.isCheck());
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        bottomLayout.setVisibility(View.VISIBLE);
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With an empty list the box changes but no flag or label does.
            if (adapter.getData() == null || adapter.getData().size() == 0)
                return;
            for (Friend friend : adapter.getData())
                friend.setCheck(isChecked);
            // Rebinds the rows so on-screen boxes show the new flags.
            adapter.notifyDataSetChanged();
            if (isChecked) {
                // The label's "xx" is replaced by the row count, for example "12" for 12 friends.
                all.setText(getString(R.string.transfer_18).replace("xx", String.valueOf(adapter.getData().size())));
            } else {
                all.setText(R.string.all);
            }
        });
        confirm.setOnClickListener(v -> {
            JSONArray arr = new JSONArray();
            // Collects checked friends in list order; with none checked an empty array is sent.
            for (Friend item : adapter.getData()) {
                if (item.isCheck())
                    arr.add(item);
            }
            Intent intent = new Intent();
            intent.putExtra(keyFriends, arr.toJSONString());
            setFragmentResult(codeFriend, intent);
            popBackStack();
        });
    }

    @Override
    public void addData(List<Friend> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<Friend> list) {
        // An empty first page shows the empty view and a toast instead of an empty list.
        if (list == null || list.size() == 0) {
            setEmptyDataView();
            toast(R.string.toast_3);
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the items lets the adapter show the empty view set next.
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
    public void setEnableLoadMore(boolean isEnable) {
        // Called by the presenter to switch the adapter's load-more footer on or off.
        adapter.setEnableLoadMore(isEnable);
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
    public void loadMoreEnd(boolean b) {
        adapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_multiple_fragment;
    }
}
