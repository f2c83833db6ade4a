/*
 * Shows a short list of sample stores using the account list layout, with a button relabelled to
 * submit. Tapping the button just pops back to the previous screen. init wires the swipe refresh,
 * adapter and button, then calls refresh. refresh fills the adapter with three fixed stores and
 * turns off the spinner.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.register;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.model.home.cloud.gold.register.Store;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class StoreCreateFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Created in init and filled by setNewData, so refresh must not run before init.
     */
    private BaseQuickAdapter<Store, BaseViewHolder> mAdapter;

    private QMUIRoundButton mCreateStore;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.gold_regoster_account_list_fargment;
    }

    @Override
    public String getTitle() {
        return "新增门店";
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
        mCreateStore = view.findViewById(R.id.create);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Each swipe rebuilds the same three sample stores, so the list looks unchanged.
        mRefresh.setOnRefreshListener(this::refresh);
        //初始化Adapter
        mAdapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.gold_regoster_store_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, Store item) {
                // The status and check visibility flags are the inverse of StoreListFragment's,
                // which lets both screens share one item layout but show different views.
                holder.setText(R.id.departmentCode, item.getDepartmentCode())
                        .setGone(R.id.status, false)
                        .setGone(R.id.check, true)
                        .setText(R.id.departmentName, item.getDepartmentName());
            }
        };
        //初始化RecyclerView
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.dp_15);
        mRecycler.addItemDecoration(new CustomItemDecoration(horizontalSpace, horizontalSpace, verticalSpace));
        mRecycler.setAdapter(mAdapter);

        // The layout's create button is reused with a submit label; it only pops back and sends
        // nothing.
        mCreateStore.setText("提交审核");
        mCreateStore.setOnClickListener(v -> {
            popBackStack();
        });

        // The spinner is switched on before loading; the synchronous refresh switches it off
        // straight away.
        mRefresh.setRefreshing(true);
        refresh();
    }

    private void setNewData(List<Store> stores) {
        mAdapter.setNewData(stores);
    }

    /**
     * Builds stores with codes "3000" to "3002". A status is set on each, but convert here never
     * reads it.
     */
    private void refresh() {
        List<Store> stores = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Store store = new Store();
            store.setDepartmentCode("300" + i);
            store.setStatus(String.valueOf(i));
            store.setDepartmentName("示例省示例市示例区示例路示例专柜" + i);
            stores.add(store);
        }
        setNewData(stores);
        mRefresh.setRefreshing(false);
    }
}
