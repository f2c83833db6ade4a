/*
 * Lists sample stores in a swipe-refresh RecyclerView and offers a button that opens
 * StoreCreateFragment. init sets up the adapter and a MultiTypeDelegate that picks the item layout
 * from each store's status, then calls refresh. refresh fills the adapter with four stores
 * covering statuses "0" to "3" and stops the spinner. The same convert binds rows of both layouts.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.register;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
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
import java.util.Objects;

public class StoreListFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Created in init along with its multi-type delegate; refresh depends on it existing.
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
        return "门店列表";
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
        mRefresh.setOnRefreshListener(this::refresh);
        //初始化Adapter
        mAdapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.gold_regoster_store_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, Store item) {
                String status;
                // default above case "0" maps any unlisted status to the first label, so "9" shows
                // the same text as "0". A null status throws NullPointerException here.
                switch (item.getStatus()) {
                    default:
                    case "0":
                        status = "审核成功";
                        break;
                    case "1":
                        status = "审核中";
                        break;
                    case "2":
                        status = "审核失败";
                        break;
                    case "3":
                        status = "主体已变更";
                        break;
                }
                // Status text is set and shown and the check view is hidden, the reverse of
                // StoreCreateFragment. Both item layouts go through this code, so each is given
                // the same view ids.
                holder.setText(R.id.departmentCode, item.getDepartmentCode())
                        .setText(R.id.status, status)
                        .setGone(R.id.status, true)
                        .setGone(R.id.check, false)
                        .setText(R.id.departmentName, item.getDepartmentName());
            }
        };

        // Only status "3" gets type 1; every other value gets type 0. Objects.equals makes a null
        // status type 0 instead of throwing.
        MultiTypeDelegate<Store> multiTypeDelegate = new MultiTypeDelegate<Store>() {

            @Override
            protected int getItemType(Store store) {
                return Objects.equals(store.getStatus(), "3") ? 1 : 0;
            }
        };

        // Once the delegate is registered it decides the layout by type, so type 0 repeats the
        // layout passed to the adapter's constructor.
        multiTypeDelegate.registerItemType(0, R.layout.gold_regoster_store_list_item);// 默认
        multiTypeDelegate.registerItemType(1, R.layout.gold_regoster_store_list_item1);// 已变更

        mAdapter.setMultiTypeDelegate(multiTypeDelegate);
        //初始化RecyclerView
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.dp_15);
        mRecycler.addItemDecoration(new CustomItemDecoration(horizontalSpace, horizontalSpace, verticalSpace));
        mRecycler.setAdapter(mAdapter);

        // The layout's create button is relabelled here and opens a new StoreCreateFragment on
        // each tap.
        mCreateStore.setText("新增门店");
        mCreateStore.setOnClickListener(v -> {
            startFragment(new StoreCreateFragment());
        });

        mRefresh.setRefreshing(true);
        refresh();
    }

    private void setNewData(List<Store> stores) {
        mAdapter.setNewData(stores);
    }

    /**
     * Builds four stores with statuses "0" to "3". The last one, status "3", is the only row drawn
     * with the second layout.
     */
    private void refresh() {
        List<Store> stores = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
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
