/*
 * Shows a paged list of after-sales orders and lets the user open each one for audit or detail.
 * The presenter drives loading: init and every retry path show the spinner and then call
 * presenter.refresh(), and reaching the list end calls presenter.load(). The presenter answers
 * through the IAfterSalesOrderView callbacks below, which add rows to the adapter or swap in an
 * empty-data or error view. Tapping an order's approve control opens an audit or detail fragment
 * for a result, and only a result from the audit screen reloads the list.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.AfterSalesOrderPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesOrderView;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.List;

public class AfterSalesOrderFragment extends BaseFragment<IAfterSalesOrderView, AfterSalesOrderPresenter>
        implements IAfterSalesOrderView {

    /**
     * Bundle key under which the tapped order's id is handed to the audit or detail fragment.
     */
    public static final String keyOrderID = "order_id";

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<AfterSalesOrder, BaseViewHolder> adapter;

    /**
     * Request codes passed to startFragmentForResult; onFragmentResult compares against codeAudit
     * to decide whether to reload.
     */
    private final int codeDetail = 10001;
    private final int codeAudit = 10002;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only a return from the audit screen with result code 20001 reloads the list; returns
        // from the detail screen leave it as is.
        if (requestCode == codeAudit && resultCode == 20001) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public AfterSalesOrderPresenter initPresenter() {
        // The fragment's own arguments are handed unchanged to the presenter.
        return new AfterSalesOrderPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.after_order_1);
    }

    @Override
    protected void init(View root) {
        super.init(root);

        findViewById(root);

        // initData must run after findViewById, because it uses refresh and recycler. It must also
        // run before the first refresh, because the presenter's callbacks write into adapter.
        initData();

        // setRefreshing(true) does not fire the OnRefreshListener, so the spinner is shown by hand
        // and the presenter is called directly; the retry buttons repeat the same pair.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {

        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture shows the spinner itself and only needs the presenter call;
        // refreshComplete hides the spinner again.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<AfterSalesOrder, BaseViewHolder>(R.layout.after_sales_item) {
            @Override
            protected void convert(BaseViewHolder helper, AfterSalesOrder item) {

                // Type 1 shows after_order_3 and any other value shows after_order_4. The count
                // text has its literal "xx" replaced, so a count of 3 puts "3" where "xx" stood.
                // approve() picks this button's label and, on click, which screen opens.
                helper.setText(R.id.orderNo, item.getOrderNo())
                        .setText(R.id.type, item.getType() == 1 ?
                                R.string.after_order_3 : R.string.after_order_4)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreateDate(),
                                "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.returnAmount, TextStyleUtil.priceStyle(
                                item.getReturnAmount(), 0, getContext()))
                        .setText(R.id.productCount, getString(R.string.after_order_6).replace(
                                "xx", String.valueOf(item.getProductCount())))
                        .setText(R.id.status, item.status())
                        .setText(R.id.approve, item.approve() ?
                                R.string.message_examine_1 : R.string.after_order_5)
                        .addOnClickListener(R.id.approve);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Reaching the list end asks the presenter for the next page, which then reports back
        // through addData and loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            AfterSalesOrder item = (AfterSalesOrder) adapter.getItem(position);
            // getItem returns null for a position outside the data, so such clicks are dropped.
            if (item != null) {
                switch (view.getId()) {
                    case R.id.approve:

                        QMUIFragment jumpFragment;
                        // approve() decides both the target and the request code: an approvable
                        // order opens the audit screen under codeAudit, and any other order opens
                        // the detail screen under codeDetail.
                        if (item.approve()) jumpFragment = new AfterSalesAuditFragment();
                        else jumpFragment = new AfterSalesDetailFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString(keyOrderID, item.getId());
                        jumpFragment.setArguments(bundle);
                        startFragmentForResult(jumpFragment, item.approve() ? codeAudit : codeDetail);

                        break;
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same dp_12 pixel size is passed for all three spacing arguments of the decoration.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(adapter);
    }

    private void initRecycler(RecyclerView recycler, List<String> data) {
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.after_sales_item_image, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.loadCache2(R.id.image, item, R.mipmap.default_image)
                        .addOnClickListener(R.id.image);
            }
        };
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            String item = (String) adapter1.getItem(position);
            if (item != null && view.getId() == R.id.image) jumpBigView(item);
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<AfterSalesOrder> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<AfterSalesOrder> data) {
        // A null or empty first page shows the empty-data view instead of setting an empty list;
        // setEmptyDataView clears the old rows itself.
        if (data == null || data.size() == 0) setEmptyDataView();
        else adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {

        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are cleared before the empty view is set, because the adapter only shows its empty
        // view when it holds no data, which keeps stale orders from staying on screen.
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
    public void setEnableLoadMore(boolean enableLoadMore) {
        // This and the callbacks below pass the presenter's paging state straight to the adapter's
        // load-more footer.
        adapter.setEnableLoadMore(enableLoadMore);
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
