/*
 * Lists gold prices in a pull-to-refresh, paged list that the presenter feeds through the
 * IManageView callbacks. The two bottom buttons hold the mode in their labels. With 批量/添加 the list
 * is browsed, row taps open an edit screen and the right button opens add. With 取消/删除 rows show
 * checkboxes and the right button deletes the checked ids. Search, add and update screens are
 * opened for a result, and any result that comes back with data reloads the list.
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

public class ManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {

    /**
     * Argument key under which a row's gold price is passed as JSON to the update screen.
     */
    public static final String KeyGoldPrice = "gold_price";

    private static final int RequestCodeSearch = 10001;
    private static final int RequestCodeAdd = 10002;
    private static final int RequestCodeUpdate = 10003;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private QMUIRoundButton left;
    private QMUIRoundButton right;

    private BaseQuickAdapter<GoldPrice, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without an Intent triggers no reload, whatever the request code.
        if (data == null) {
            return;
        }
        if (requestCode == RequestCodeSearch) {
            // Only the search screen sends back criteria. They are parsed from JSON and stored on
            // the presenter before the reload, so the reload uses them.
            GoldPriceSearch search = JSONObject.parseObject(data.getStringExtra("search")).toJavaObject(GoldPriceSearch.class);
            presenter.setSearch(search);
        }
        refresh();
    }

    @Override
    public ManagePresenter initPresenter() {
        return new ManagePresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);

        // The current criteria are sent as JSON, so the search screen opens already filled in.
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> {
            SearchFragment fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("search", JSONObject.toJSONString(presenter.getSearch()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeSearch);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views are looked up, then the buttons are labelled, then the adapter is built, because
        // convert and the click handlers read the left label. Only after that is the first page
        // requested, with the spinner shown.
        findViewById(view);
        initData();
        initRecycler();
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
        left.setText("批量");
        // Each tap switches between browse and batch mode. All check flags are cleared and every
        // row is rebound, so checkboxes start empty and appear or disappear to match the new
        // label.
        left.setOnClickListener(view -> {
            switch (left.getText().toString()) {
                case "批量":
                    left.setText("取消");
                    right.setText("删除");
                    break;
                case "取消":
                    left.setText("批量");
                    right.setText("添加");
                    break;
            }
            for (GoldPrice data : adapter.getData()) {
                data.setCheck(false);
            }
            adapter.notifyDataSetChanged();
        });
        right.setText("添加");
        right.setOnClickListener(view -> {
            switch (right.getText().toString()) {
                case "删除": {
                    List<String> ids = new ArrayList<>();
                    boolean existsToday = false;
                    // Collects the ids of the checked rows. It also notes whether any of them was
                    // created today, by comparing yyyy-MM-dd strings of the create date and the
                    // current time.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        GoldPrice data = adapter.getItem(i);
                        if (data != null && data.isCheck()) {
                            ids.add(data.getId());
                            if (!existsToday && data.getCreateDate() != null && DateUtil.date2Str(data.getCreateDate(), "yyyy-MM-dd").equals(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                                existsToday = true;
                            }
                        }
                    }

                    if (ids.size() == 0) {
                        toast("请选择要删除的金价");
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();

                    StringBuilder IDs = new StringBuilder();
                    // Joins the ids with commas and adds no trailing comma: [a, b, c] gives
                    // "a,b,c", and [a] gives "a".
                    for (int i = 0; i < ids.size(); i++) {
                        IDs.append(ids.get(i));
                        if (ids.size() > 1 && i != ids.size() - 1) {
                            IDs.append(",");
                        }
                    }

                    params.put("ids", IDs.toString());

                    // A confirmation is shown only when the selection includes a price created
                    // today; other deletes go straight to the presenter.
                    if (existsToday) {
                        new DialogUtil(getContext()).two("是否删除正在执行中的金价？", () -> presenter.delete(params)).show();
                    } else {
                        presenter.delete(params);
                    }
                    break;
                }
                case "添加":
                    startFragmentForResult(new AddFragment(), RequestCodeAdd);
                    break;
            }
        });
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // The swipe gesture already shows the spinner, so this calls the presenter directly
        // instead of refresh().
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<GoldPrice, BaseViewHolder>(R.layout.item_home_cloud_gold_manage) {
            @Override
            protected void convert(BaseViewHolder helper, GoldPrice item) {
                // Because mode lives in the left label, rows are rebound after every toggle.
                // Browse mode clears and hides the checkbox; batch mode shows it with the item's
                // flag and registers it for child clicks.
                if ("批量".equals(left.getText().toString())) {
                    helper.setChecked(R.id.zds_item_check, false).setGone(R.id.zds_item_check, false);
                } else {
                    helper.setGone(R.id.zds_item_check, true).setChecked(R.id.zds_item_check, item.isCheck()).addOnClickListener(R.id.zds_item_check);
                }

                helper.setText(R.id.zds_item_name, item.getName());

                helper.setText(R.id.zds_item_price, TextStyleUtil.priceStyle(item.getPrice(), R.dimen.sp_9, getContext()));
                helper.setText(R.id.zds_item_execute_date, "执行日期 " + DateUtil.date2Str(item.getExpireDate(), "yyyy-MM-dd"));
                helper.setText(R.id.zds_item_execute_store, item.getDepartmentCode() != null ? "执行门店 " + item.getDepartmentCode() : "执行门店 ");
                helper.setText(R.id.zds_item_maintainer, item.getUpdateUserMobile() != null ? "维护人 " + item.getUpdateUserMobile() : "维护人 ");
                helper.setText(R.id.zds_item_maintain_date, "维护日期 " + DateUtil.date2Str(item.getUpdateDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        };

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list asks the presenter for the next page, which arrives through
        // addData.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            GoldPrice data = (GoldPrice) adapter.getItem(position);
            if (data == null) {
                return;
            }

            // In browse mode a tap opens the update screen with the row serialized as JSON. In
            // batch mode the tap flips the row's checkbox and copies the new state into the item.
            if ("批量".equals(left.getText().toString())) {
                UpdateFragment fragment = new UpdateFragment();
                Bundle bundle = new Bundle();
                bundle.putString(KeyGoldPrice, JSONObject.toJSONString(data));
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, RequestCodeUpdate);
            } else {
                // getViewByPosition returns null when the row is not attached, and then the tap
                // changes nothing.
                CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.zds_item_check);
                if (check != null) {
                    check.setChecked(!check.isChecked());
                    data.setCheck(check.isChecked());
                }
            }
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoldPrice data = (GoldPrice) adapter.getItem(position);
            if (data == null) {
                return;
            }

            // By the time this click reaches here the checkbox has already toggled itself, so its
            // current state is copied into the item.
            CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.zds_item_check);
            if (check != null) {
                data.setCheck(check.isChecked());
            }
        });

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void addData(List<GoldPrice> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<GoldPrice> data) {
        adapter.setNewData(data);
        // A null or empty first page shows a toast and the empty-data view.
        if (data == null || data.size() == 0) {
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated with the list's parent for layout params but not attached to it. The adapter is
        // cleared so this empty view is what shows, and retry reloads.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        View click_retry = view.findViewById(R.id.zds_click_retry);
        click_retry.setOnClickListener(v -> refresh());
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        View click_retry = view.findViewById(R.id.zds_click_retry);
        click_retry.setOnClickListener(v -> refresh());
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
    public void success() { refresh(); }

    /**
     * Shows the spinner before reloading the first page; refreshComplete hides it again.
     */
    public void refresh() {
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_gold_manage;
    }

    @Override
    public String getTitle() {
        return "金价管理";
    }
}
