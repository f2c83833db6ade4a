/*
 * Shows a pull-to-refresh, load-more list of RelateAccount entries, lets the user pick exactly
 * one, and asks RelationPresenter to link it by its merid. The presenter is built from this
 * fragment's arguments, loads pages through refresh(), and reports back through the view methods
 * here: setNewData, addData, the empty views, the load-more state and refreshComplete. On
 * relateSuccess the fragment returns result code codeRelation with an empty Intent and pops
 * itself, and the opener then reloads its lists.
 */
package com.elritra.superadvise.ui.fragment.mine.account.manage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.mine.account.manage.RelateAccount;
import com.elritra.superadvise.presenter.fragment.mine.account.manage.RelationPresenter;
import com.elritra.superadvise.view.fragment.mine.account.manage.IRelationView;

import java.util.ArrayList;
import java.util.List;

public class RelationFragment extends BaseFragment<IRelationView, RelationPresenter> implements IRelationView {

    /**
     * Result code passed to setFragmentResult on success. StoreListFragment compares resultCode
     * against this value, so both sides must use the same constant.
     */
    public static final int codeRelation = 20001;

    @Override
    public RelationPresenter initPresenter() {
        // The arguments come from the opener, which puts the selected store as JSON under its
        // KeyStore key before starting this fragment.
        return new RelationPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_relation_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.company_account_11);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // 自动刷新
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View confirm;

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        confirm = view.findViewById(R.id.confirm);
    }

    private BaseQuickAdapter<RelateAccount, BaseViewHolder> adapter;

    /**
     * Sets up pull-to-refresh, the single-choice account list with its load-more footer, the item
     * spacing and the confirm button. It must run after findViewById, because every listener here
     * uses the views found there.
     */
    private void initData() {
        // 刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // 账户
        (adapter = new BaseQuickAdapter<RelateAccount, BaseViewHolder>(R.layout.mine_relation_item) {
            @Override
            protected void convert(BaseViewHolder helper, RelateAccount item) {
                // The check listener is cleared before setChecked. Otherwise, restoring a recycled
                // row's state would fire the listener of the item that row showed before and
                // change that item's flag.
                helper.setText(R.id.corname, item.showName())
                        .setText(R.id.merid, getString(R.string.company_account_13) + item.getMerid())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);
                            // Keeps exactly one account selected once any has been chosen.
                            // Checking an item clears every other checked item and redraws those
                            // rows. Unchecking the last checked item turns it back on. Example:
                            // with B checked, tapping A checks A and clears B; tapping A again
                            // leaves nothing checked, so A is checked again.
                            if (isChecked) {
                                // 选中了 -- 需要将其他选中项去除
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    RelateAccount temp = adapter.getData().get(i);
                                    // Comparing getId() skips the tapped account itself while the
                                    // loop clears the others.
                                    if (temp.isCheck() && !temp.getId().equals(item.getId())) {
                                        temp.setCheck(false);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            } else {
                                // 取消了 -- 需要判断是否需要重新选中
                                boolean all = true;
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    RelateAccount temp = adapter.getData().get(i);
                                    if (temp.isCheck()) {
                                        all = false;
                                        break;
                                    }
                                }
                                if (all) {
                                    // 实际上需要选中
                                    item.setCheck(true);
                                    // setChecked(true) runs this listener again with true, and its
                                    // clearing loop finds no other checked item.
                                    buttonView.setChecked(true);
                                }
                            }

                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // A row tap flips the row's check box, so it goes through the same single-choice listener
        // as a direct tap. Rows that are not on screen return null and are ignored.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            RelateAccount item = (RelateAccount) adapter.getItem(position);
            if (item != null) {
                // 总按钮 阴影获取到 / 直接控制
                CheckBox box = ((CheckBox) adapter.getViewByPosition(recycler, position, R.id.check));
                if (box != null) {
                    box.setChecked(!box.isChecked());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp_12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int dp_15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(0, dp_12, dp_15));
        recycler.setAdapter(adapter);
        // 确认关联
        confirm.setOnClickListener(v -> {
            // With a data list present, the first checked account is taken; under the
            // single-choice rule it is the only one.
            if (adapter.getData() == null) {
                toast(R.string.company_account_14);
                return;
            }
            RelateAccount selectItem = null;
            for (RelateAccount item : adapter.getData()) {
                if (item.isCheck()) {
                    selectItem = item;
                    break;
                }
            }
            if (selectItem == null) {
                toast(R.string.company_account_15);
            } else {
                // 关联
                JSONObject param = new JSONObject();
                // The request body holds only the chosen account's merid, under the key merId.
                param.put("merId", selectItem.getMerid());
                presenter.relate(param);
            }
        });
    }

    @Override
    public void addData(List<RelateAccount> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<RelateAccount> data) {
        // A null or empty first page is not passed to the adapter. Instead the user gets a toast
        // and the empty-data view, whose retry starts a new refresh.
        if (data != null && !data.isEmpty()) {
            adapter.setNewData(data);
        } else {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // 出现新视图
        View footView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        footView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(footView);
    }

    @Override
    public void setEmptyDataView() {
        // 出现新视图
        View footView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        footView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(footView);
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
    public void relateSuccess() {
        // An empty but non-null Intent is passed because StoreListFragment.onFragmentResult
        // ignores results whose data is null.
        setFragmentResult(codeRelation, new Intent());
        popBackStack();
    }
}
