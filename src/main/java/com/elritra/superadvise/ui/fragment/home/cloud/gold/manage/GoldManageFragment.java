/*
 * Shows a paged list of gold prices and switches between a browse mode and a manage mode for
 * deleting them. The mode is not kept in a field. It is read from the left button's text,
 * flash_sale_109 for browse and cancel for manage, and both row binding and the click handlers
 * branch on it. In browse mode a row tap opens UpdateFragment and the right button opens
 * AddFragment; in manage mode rows show check boxes and the right button deletes the checked
 * prices. The add, update and search screens return through onFragmentResult, and each accepted
 * result reloads the list via success().
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.manage;

import android.content.Intent;
import android.os.Bundle;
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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPrice;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPriceSearch;
import com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage.ManagePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IManageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoldManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {

    /**
     * Bundle key under which jumpUpdate passes the selected price as JSON.
     */
    public static final String keyGoldPrice = "gold_price";

    /**
     * Request codes that tell onFragmentResult which screen a result comes from.
     */
    private static final int codeSearch = 10001;

    private static final int codeAdd = 10002;

    private static final int codeUpdate = 10003;

    // region 组件

    private SwipeRefreshLayout refresh;

    private RecyclerView recycler;

    private QMUIRoundButton left;

    private QMUIRoundButton right;

    private BaseQuickAdapter<GoldPrice, BaseViewHolder> adapter;

    // endregion

    // region 代码

    // region 生命周期

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result needs a non-null Intent to be handled; any result without one leaves the list
        // as it is.
        if (data == null)
            return;
        if (requestCode == GoldManageFragment.codeAdd && resultCode == AddFragment.codeAdd) {
            success();
        } else if (requestCode == GoldManageFragment.codeUpdate && resultCode == 20001) {
            success();
        } else if (requestCode == GoldManageFragment.codeSearch && resultCode == 20001) {
            // The search screen returns its criteria as JSON under "search"; they are stored in
            // the presenter before the reload, so the refresh uses them.
            GoldPriceSearch search = JSONObject.parseObject(data.getStringExtra("search")).toJavaObject(GoldPriceSearch.class);
            presenter.setSearch(search);
            success();
        }
    }

    // endregion

    // region 前置加载

    @Override
    public ManagePresenter initPresenter() {
        return new ManagePresenter();
    }

    // endregion

    // region 组件加载

    @Override
    public int getLayoutResID() {
        return R.layout.gold_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.gold_manage_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The search icon on the top bar opens the search screen with the current criteria.
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(v -> jumpSearch());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
    }

    private void initData() {
        left.setText(R.string.flash_sale_109);
        // Toggles the mode by swapping the button texts. In either direction every check mark is
        // cleared and all rows are rebound, so convert shows or hides the check boxes.
        left.setOnClickListener(v -> {
            if (getString(R.string.flash_sale_109).equals(left.getText().toString())) {
                left.setText(R.string.cancel);
                right.setText(R.string.delete);
            } else if (getString(R.string.cancel).equals(left.getText().toString())) {
                left.setText(R.string.flash_sale_109);
                right.setText(R.string.add);
            }
            for (GoldPrice price : adapter.getData()) {
                price.setCheck(false);
            }
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
        right.setText(R.string.add);
        right.setOnClickListener(v -> {
            // The right button's text decides its action: add in browse mode, delete in manage
            // mode.
            if (getString(R.string.add).equals(right.getText().toString())) {
                jumpAdd();
            } else if (getString(R.string.delete).equals(right.getText().toString())) {
                List<String> ids = new ArrayList<>();
                boolean isWarn = false;
                for (GoldPrice price : adapter.getData()) {
                    if (price.isCheck()) {
                        ids.add(price.getId());
                        // Sets the warning when a checked price expires today, comparing both
                        // dates as yyyy-MM-dd strings; once set, it is not checked again.
                        if (!isWarn && price.getExpireDate() != null && DateUtil.date2Str(price.getExpireDate(), "yyyy-MM-dd").equals(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd")))
                            isWarn = true;
                    }
                }
                if (ids.isEmpty()) {
                    toast(R.string.gold_manage_5);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    StringBuilder builder = new StringBuilder();
                    // Joins the ids with commas and no trailing one; for example, ids 7 and 9 give
                    // "7,9".
                    for (int i = 0; i < ids.size(); i++) {
                        builder.append(ids.get(i));
                        if (i != ids.size() - 1) {
                            builder.append(",");
                        }
                    }
                    map.put("ids", builder.toString());
                    // When the warning applies, the delete is sent only after the user confirms
                    // the gold_manage_6 dialog.
                    if (isWarn) {
                        new DialogUtil(getContext())
                                .two(getString(R.string.gold_manage_6), () -> presenter.delete(map))
                                .show();
                    } else {
                        presenter.delete(map);
                    }
                }
            }
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<GoldPrice, BaseViewHolder>(R.layout.gold_manage_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoldPrice item) {
                // In browse mode the check box is hidden and unchecked. In manage mode it is shown
                // with the price's stored check state, and its clicks go to the child click
                // listener.
                if (getString(R.string.flash_sale_109).equals(left.getText().toString())) {
                    helper.setChecked(R.id.check, false)
                            .setGone(R.id.check, false);
                } else {
                    helper.setGone(R.id.check, true)
                            .setChecked(R.id.check, item.isCheck())
                            .addOnClickListener(R.id.check);
                }
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.price, TextStyleUtil.priceStyle(item.getPrice(), R.dimen.sp_9, getContext()));
                helper.setText(R.id.executeDate, getString(R.string.gold_manage_2) + " " + DateUtil.date2Str(item.getExpireDate(), "yyyy-MM-dd"));
                String executeStore = getString(R.string.gold_manage_4) + " ";
                // A null department code or mobile leaves the label with just its prefix and a
                // trailing space.
                if (item.getDepartmentCode() != null) executeStore += item.getDepartmentCode();
                helper.setText(R.id.executeStore, executeStore);
                String maintainer = getString(R.string.gold_manage_3) + " ";
                if (item.getUpdateUserMobile() != null) maintainer += item.getUpdateUserMobile();
                helper.setText(R.id.maintainer, maintainer);
                helper.setText(R.id.maintainDate, getString(R.string.gold_manage_7) + " " + DateUtil.date2Str(item.getUpdateDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // For paging, the presenter's load is called as the list nears its end, and the presenter
        // answers through addData and the loadMore methods.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            GoldPrice price = (GoldPrice) adapter.getItem(position);
            if (price != null) {
                // In browse mode a tap opens the edit screen; in manage mode it flips the check
                // box view and copies the new state into the price.
                if (getString(R.string.flash_sale_109).equals(left.getText().toString())) {
                    jumpUpdate(price);
                } else {
                    // If the row's check box has no bound view, the tap does nothing.
                    CheckBox check = (CheckBox) this.adapter.getViewByPosition(recycler, position, R.id.check);
                    if (check != null) {
                        check.setChecked(!check.isChecked());
                        price.setCheck(check.isChecked());
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoldPrice price = (GoldPrice) adapter.getItem(position);
            // A tap on the check box itself has already flipped it, so only its state is copied
            // into the price.
            if (price != null && view instanceof CheckBox) {
                price.setCheck(((CheckBox) view).isChecked());
            }
        });
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    // endregion

    // region 自定方法

    /**
     * 跳转新增
     */
    private void jumpAdd() {
        startFragmentForResult(new AddFragment(), codeAdd);
    }

    /**
     * 跳转编辑
     */
    private void jumpUpdate(GoldPrice price) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        // The price is serialized whole and passed under keyGoldPrice.
        bundle.putString(GoldManageFragment.keyGoldPrice, JSONObject.toJSONString(price));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeUpdate);
    }

    /**
     * 跳转查询
     */
    private void jumpSearch() {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // The current search criteria go to SearchFragment as JSON under "search", the same key
        // its result is read from.
        bundle.putString("search", JSONObject.toJSONString(presenter.getSearch()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeSearch);
    }

    // endregion

    // region 接口方法

    // region 接收

    @Override
    public void addData(List<GoldPrice> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<GoldPrice> data) {
        // A null or empty first page shows toast_3 and swaps in the empty view.
        adapter.setNewData(data);
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        // Retry just calls success(), which refreshes from the first page.
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> success());
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> success());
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

    @Override
    public void success() {
        // Serves as the general reload after add, update, search and retry: it shows the spinner
        // and calls the presenter's refresh.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    // endregion

    // endregion

    // endregion

}
