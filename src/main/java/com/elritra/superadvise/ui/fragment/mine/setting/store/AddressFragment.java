/*
 * Lists the store's delivery addresses with pull-to-refresh and paged loading, and lets the user
 * mark one for the store or open it for editing. init starts the first refresh, and the presenter
 * fills the list through setNewData, addData and the load-more callbacks. Both add and edit open
 * AddressDetailFragment with request code 10002. When that screen answers 20002, the list reloads
 * and the same result is passed up. Toggling a row's check box sends the choice to
 * presenter.check, and saveSuccess reloads the list.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.mine.setting.BaseAddress;
import com.elritra.superadvise.presenter.fragment.mine.setting.store.AddressPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IAddressView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class AddressFragment extends BaseFragment<IAddressView, AddressPresenter> implements IAddressView {
    /**
     * Parsed from the "store" argument; its department id decides which row is checked and goes
     * into every check request.
     */
    private Store store;

    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<BaseAddress, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null result carries nothing to act on, so it is ignored.
        if (data == null) return;
        if (requestCode == 10002 && resultCode == 20002) {
            // Re-sends 20002 to whatever opened this fragment, then reloads with the spinner
            // shown.
            setFragmentResult(20002, new Intent());
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public AddressPresenter initPresenter() {
        return new AddressPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.store_address_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.store_setting_12);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);

        // The add button opens the detail screen with a new BaseAddress instead of a list row.
        topBar.addRightTextButton(R.string.add, R.id.zds_right)
                .setOnClickListener(v -> jumpDetailAddress(new BaseAddress()));
    }

    @Override
    protected void initArguments(Bundle arguments) {
        String storeStr = arguments.getString("store");
        store = JSONObject.parseObject(storeStr).toJavaObject(Store.class);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();

        // SwipeRefreshLayout shows its spinner by itself only on a user pull, so a refresh started
        // from code turns it on first.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        hint = root.findViewById(R.id.hint);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {
        //底部提示
        hint.setText(TextStyleUtil.style(new String[]{
                getString(R.string.store_setting_14),
                getString(R.string.store_setting_15)
                },new int[]{R.dimen.sp_12,R.dimen.sp_12},new int[]{R.color.text_money,R.color.text_dark_gray},getContext()));

        refresh.setColorSchemeColors(getColor(R.color.color_theme));
        // A pull already shows the spinner, so this listener only asks the presenter to refresh.
        refresh.setOnRefreshListener(()-> presenter.refresh());

        // Rows with an empty id are the default address. They show the default marker instead of
        // the check box and edit button, which use the same id test with opposite results.
        adapter = new BaseQuickAdapter<BaseAddress, BaseViewHolder>(R.layout.store_address_item) {
            @Override
            protected void convert(BaseViewHolder helper, BaseAddress item) {
                //分割线
                helper.setGone(R.id.line, helper.getBindingAdapterPosition() > 0);
                //收货人
                helper.setText(R.id.nameAndMobile, StringUtil.connect(" ",item.getReceiverName(),item.getReceiverMobile()));
                //地址
                helper.setText(R.id.address,StringUtil.connect(" ",item.getProvince(),item.getCity(),item.getDistrict()));

                //默认地址
                helper.setGone(R.id.checkDefault,StringUtil.isEmpty(item.getId()));
                //切换默认地址
                helper.setGone(R.id.check,StringUtil.isNotEmpty(item.getId()));
                // Clearing the listener before setChecked stops a recycled row's old listener from
                // firing during binding and sending a check request for the wrong item.
                helper.setOnCheckedChangeListener(R.id.check, null);
                // A row is checked when its department id equals the store's.
                helper.setChecked(R.id.check, StringUtil.isEquals(store.getDepartment_id(),item.getDepartmentId()));
                helper.setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("departmentId",getStore().getDepartment_id());
                    // Checking sends the row id, while unchecking sends only the department id.
                    if(isChecked) jsonObject.put("id",item.getId());
                    presenter.check(jsonObject);
                });

                //编辑按钮
                helper.setGone(R.id.edit, StringUtil.isNotEmpty(item.getId()))
                        .addOnClickListener(R.id.edit);
            }
        }.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling near the end of the list asks the presenter to load more.
        adapter.setOnLoadMoreListener(()-> presenter.load(),recycler);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Object o = adapter1.getItem(position);
            if (o instanceof BaseAddress) {
                BaseAddress baseAddress = (BaseAddress) o;
                switch (view.getId()) {
                    case R.id.edit:
                        // The default row has no id, so editing it is refused with a toast.
                        if(StringUtil.isEmpty(baseAddress.getId())){
                            toast("默认地址不可修改");
                            return;
                        }
                        jumpDetailAddress(baseAddress);
                        break;
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    private void jumpDetailAddress(BaseAddress baseAddress){
        AddressDetailFragment fragment = new AddressDetailFragment();
        // The bundle is this fragment's own arguments, so the detail screen gets the same "store"
        // string plus "base_address", and that key also stays in this fragment's bundle.
        Bundle arguments=getArguments();
        arguments.putString("base_address", JSONObject.toJSONString(baseAddress));
        fragment.setArguments(arguments);
        startFragmentForResult(fragment, 10002);
    }

    @Override
    public void addData(List<BaseAddress> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<BaseAddress> newData) {
        // A null or empty result shows a toast and the empty-data view instead of a blank list.
        if (newData==null||newData.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the list's parent without attaching, so its layout params fit that
        // parent; the retry button starts a fresh refresh.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first makes the adapter show the empty view rather than the old rows.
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

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    public void saveSuccess() {
        // After a save, the list reloads with the spinner shown.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void updatePickerData(boolean show) {

    }
}
