/*
 * Lets the user pick friends from a paged list and returns the chosen ones to the calling
 * fragment. Each Friend carries its own check flag, which the row checkbox, the select-all box and
 * the confirm button all read or write, and updateHint recounts the flags after each change.
 * Loading starts as soon as the page opens and more pages arrive through presenter.load. Confirm
 * collects the checked friends, sends them as a JSON array under "select_friend_list" with result
 * code 20000, and pops back.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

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
import com.elritra.superadvise.model.home.work.transfer2.Friend;
import com.elritra.superadvise.presenter.fragment.home.work.transfer2.SelectFriendPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectFriendView;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendFragment extends BaseFragment<ISelectFriendView, SelectFriendPresenter> implements ISelectFriendView {

    private SwipeRefreshLayout refresh;

    private RecyclerView recycler;

    /**
     * The select-all box. setAllStatus swaps its listener so that changes made in code do not
     * touch the rows.
     */
    private CheckBox all;

    private TextView hint;

    private View confirm;

    private BaseQuickAdapter<Friend, BaseViewHolder> adapter;

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_friend_fragment;
    }

    @Override
    public String getTitle() {
        return "选择好友";
    }

    @Override
    public SelectFriendPresenter initPresenter() {
        return new SelectFriendPresenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewByid(rootView);
        initData();
        // The first page is fetched right away with the spinner showing, without waiting for a
        // pull.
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
        (adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.transfer2_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                // The divider above a row is hidden only on the first row.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() == 0 ? false : true)
                        .setText(R.id.name, TextStyleUtil.style(new String[]{item.getName() + " ", item.getType() == 1 ? "@微信" : "@企业微信"}, new int[]{R.dimen.sp_15, 0}, new int[]{R.color.text_black, 0}, SelectFriendFragment.this.getContext()))
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                            updateHint();

                            // Checking a row ticks select-all only when every loaded friend is
                            // checked. For example, with 5 loaded and 4 checked, checking the
                            // fifth gives a count of 5, which equals 5. There is also a guard on
                            // the load-more position being non-zero.
                            if (isChecked && !all.isChecked() && adapter.getLoadMoreViewPosition() != 0) {
                                int count = 0;
                                for (Friend member : adapter.getData()) {
                                    if (member.isCheck()) count += 1;
                                }
                                if (count == adapter.getData().size()) {
                                    setAllStatus(true);
                                }
                            } else if (!isChecked && all.isChecked()) {
                                // Unchecking any row while select-all is on clears only the box.
                                // setAllStatus detaches its listener, so the other rows keep their
                                // checks.
                                setAllStatus(false);
                            }
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Tapping a row toggles its checkbox, which runs the checkbox listener above. If the row's
        // checkbox view cannot be found, the tap does nothing.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            Friend item = (Friend) adapter.getItem(i);
            if (item == null) return;
            CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, i, R.id.check);
            if (checkBox != null) {
                checkBox.setChecked(!item.isCheck());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        // Installs the select-all listener and its starting label.
        setAllStatus(false);

        confirm.setOnClickListener(v -> {
            List<Friend> list = new ArrayList<>();
            for (Friend member : adapter.getData()) {
                if (member.isCheck()) {
                    list.add(member);
                }
            }
            // An empty selection keeps the user on the page.
            if (list.size() == 0) {
                toast("请选择待转移的好友");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("select_friend_list", JSONArray.toJSONString(list));
            setFragmentResult(20000, intent);
            popBackStack();
        });
    }

    private void setAllStatus(boolean status) {
        // The listener is detached first so that setting the box in code does not check or uncheck
        // every friend.
        all.setOnCheckedChangeListener(null);
        all.setChecked(status);
        all.setText(status ? "取消全选" : "全选");
        // A user toggle sets every friend loaded so far and redraws the list. Friends appended
        // later keep their own flag.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            all.setText(isChecked ? "取消全选" : "全选");
            for (Friend member : adapter.getData()) {
                member.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
            updateHint();
        });
    }

    /**
     * Counts only the friends loaded so far, by a full pass over the data.
     */
    private void updateHint() {
        int count = 0;
        for (Friend member : adapter.getData()) {
            if (member.isCheck()) count += 1;
        }
        hint.setText("已选择" + count + "名好友");
    }

    @Override
    public boolean isAll() {
        return all.isChecked();
    }

    @Override
    public void addData(List<Friend> list) {
        // Appending a page does not re-evaluate select-all. If it was on, it stays on even when
        // the new friends are unchecked.
        adapter.addData(list);
        updateHint();
    }

    @Override
    public void setNewData(List<Friend> list) {
        // An empty reply shows a toast and the empty view, after which the hint reads 0.
        if (list == null || list.size() == 0) {
            toast("暂无数据");
            setEmptyDataView();
        } else {
            adapter.setNewData(list);
        }
        updateHint();
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data lets the empty view replace the list. The retry button refreshes with
        // the spinner showing.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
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
