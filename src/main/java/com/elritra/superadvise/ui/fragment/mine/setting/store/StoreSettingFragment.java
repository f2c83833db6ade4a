/*
 * Shows a pageable, searchable list of stores and lets the user change each store's delivery type,
 * automatic POS push and QR-code display settings. The fragment is the view for
 * StoreSettingPresenter. It calls refresh, load, updateDelivery and updateParams, and the
 * presenter answers through the IStoreSettingView callbacks, which fill the adapter, show empty or
 * error views, stop the refresh spinner and drive the load-more state. A radio change is sent at
 * once; the matching result callback then writes either the new or the old value into that row's
 * Store and rebinds it, so a failed update puts the previous button back. Editing a mailing
 * address opens AddressFragment with request code 10000, and coming back from it reloads the whole
 * list.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.store.StoreSettingPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IStoreSettingView;

import java.util.List;

public class StoreSettingFragment extends BaseFragment<IStoreSettingView, StoreSettingPresenter> implements IStoreSettingView {

    private View searchLayout;

    private EditText search;
    private TextView hint;

    private TextView explain;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<Store, BaseViewHolder> adapter;

    /**
     * Only request code 10000, the code used to open AddressFragment, reloads the list. The result
     * code is not checked, so any return from that screen triggers a refresh.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public StoreSettingPresenter initPresenter() {
        return new StoreSettingPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.store_setting_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.store_setting_1);
    }

    /**
     * Views must be looked up before initData attaches listeners to them. The first refresh starts
     * with the spinner showing so that refreshComplete has something to hide.
     */
    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        searchLayout = rootView.findViewById(R.id.searchLayout);
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        explain = rootView.findViewById(R.id.explain);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // The hint TextView acts as an overlay label that is shown while the field is empty and
        // unfocused.
        searchLayout.setVisibility(View.VISIBLE);
        hint.setText(R.string.hint_2);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus, the overlay is swapped for the EditText's own hint and the soft keyboard is
        // toggled. On blur, the overlay comes back only when the field is empty, so typed text is
        // never covered.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);
                if (getActivity() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action triggers a reload, whatever its actionId; the presenter reads the
        // query through getSearch. Returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        explain.setText(TextStyleUtil.style(new String[]{getString(R.string.store_setting_2), getString(R.string.store_setting_3)}, new int[]{0, 0}, new int[]{R.color.text_money, 0}, getContext()));

        // Row views are recycled. Each radio group's listener is therefore detached before check()
        // is called, so that setting the stored value neither fires the previous row's listener
        // nor sends an update for the value just loaded.
        adapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.store_setting_item) {
            @Override
            protected void convert(BaseViewHolder helper, Store item) {
                helper.setText(R.id.departmentCode, item.getDepartment_code())
                        .setText(R.id.storeCode, item.getStore_code())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartment_name());

                RadioGroup deliveryTypeGroup = helper.getView(R.id.deliveryTypeGroup);
                deliveryTypeGroup.setOnCheckedChangeListener(null);
                // If delivery_type is neither "0" nor "1", nothing is checked here, and the group
                // keeps whatever state the recycled view already had.
                if ("0".equals(item.getDelivery_type())) {
                    deliveryTypeGroup.check(R.id.shop);
                } else if ("1".equals(item.getDelivery_type())) {
                    deliveryTypeGroup.check(R.id.home);
                }

                deliveryTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    String departmentId = item.getDepartment_id();
                    // Checking shop sends the pair ("1", "0") and checking home sends ("0", "1").
                    // These codes differ from the stored delivery_type, where "0" selects shop
                    // above.
                    String newManageDelivery = checkedId == R.id.shop ? "1" : "0";
                    String newOtherDelivery = checkedId == R.id.home ? "1" : "0";
                    presenter.updateDelivery(departmentId, newManageDelivery, newOtherDelivery);
                });

                RadioGroup autoPushPOSGroup = helper.getView(R.id.autoPushPOSGroup);
                autoPushPOSGroup.setOnCheckedChangeListener(null);
                if ("1".equals(item.getAuto_push_pos())) {
                    autoPushPOSGroup.check(R.id.auto);
                } else if ("2".equals(item.getAuto_push_pos())) {
                    autoPushPOSGroup.check(R.id.noAuto);
                }

                autoPushPOSGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    String departmentId = item.getDepartment_id();
                    // The old option is taken as the opposite of the new one. Checking auto gives
                    // old "2" and new "1"; checking noAuto gives old "1" and new "2". These match
                    // the codes read above, where "1" selects auto.
                    String oldOption = checkedId == R.id.auto ? "2" : "1";
                    String newOption = checkedId == R.id.noAuto ? "2" : "1";
                    // Only isJms users may change this setting. For anyone else, notifyItemChanged
                    // rebinds the row from the unchanged Store, which re-checks the previous
                    // button.
                    if (UserInfo.getCache().isJms()) {
                        presenter.updateParams(departmentId, oldOption, newOption, "autoPushPOS");
                    } else {
                        toast(R.string.store_setting_4);
                        adapter.notifyItemChanged(helper.getBindingAdapterPosition());
                    }
                });

                RadioGroup qyWxQRCodeGroup = helper.getView(R.id.qyWxQRCodeGroup);
                qyWxQRCodeGroup.setOnCheckedChangeListener(null);
                if ("1".equals(item.getQy_wx_qr_code())) {
                    qyWxQRCodeGroup.check(R.id.show);
                } else if ("2".equals(item.getQy_wx_qr_code())) {
                    qyWxQRCodeGroup.check(R.id.hide);
                }

                qyWxQRCodeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    String departmentId = item.getDepartment_id();
                    // Uses the same scheme as POS push: show gives ("2", "1") and hide gives ("1",
                    // "2"). The "qyWxQRCode" key tells updateParamsResult which field to write.
                    String oldOption = checkedId == R.id.show ? "2" : "1";
                    String newOption = checkedId == R.id.hide ? "2" : "1";
                    if (UserInfo.getCache().isJms()) {
                        presenter.updateParams(departmentId, oldOption, newOption, "qyWxQRCode");
                    } else {
                        toast(R.string.store_setting_4);
                        adapter.notifyItemChanged(helper.getBindingAdapterPosition());
                    }
                });

                // Only isJM stores get the address text and a click listener. The setGone calls
                // below show the address rows only for isJM stores, and the QR-code row only when
                // the cached user isJms.
                if (item.isJM()) {
                    helper.setText(R.id.mailingAddress, item.addressText())
                            .addOnClickListener(R.id.mailingAddress);
                }
                helper.setGone(R.id.mailingAddressLabel, item.isJM())
                        .setGone(R.id.mailingAddress, item.isJM())
                        .setGone(R.id.qyWxQRCodeLabel, UserInfo.getCache().isJms())
                        .setGone(R.id.qyWxQRCodeGroup, UserInfo.getCache().isJms());
            }
        };

        // presenter.load fetches the next page. It reports back through addData and one of
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        // The address editor opens only for users where isDzOrJms holds. It receives the row's
        // Store serialised to JSON under "store", and its request code 10000 matches the one
        // checked in onFragmentResult.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Store item = adapter1.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.mailingAddress && UserInfo.getCache().isDzOrJms()) {
                    AddressFragment fragment = new AddressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("store", JSONObject.toJSONString(item));
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, 10000);
                }
            }
        });

        // The dp_10 and dp_14 sizes, converted to pixels, are passed to CustomItemDecoration
        // together with 0.
        int half = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int all = getResources().getDimensionPixelSize(R.dimen.dp_14);
        CustomItemDecoration itemDecoration = new CustomItemDecoration(0, half, all);
        recycler.addItemDecoration(itemDecoration);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<Store> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<Store> newData) {
        // A null or empty first page produces a toast and the empty-data view instead of replacing
        // the rows.
        if (newData == null || newData.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(newData);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Passing null to setNewData clears the rows so the empty view can appear. Its retry
        // button restarts a refresh with the spinner showing.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        // This matches setEmptyErrorView but inflates the no-data layout.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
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
    public void loadMoreEnd(boolean isError) {
        adapter.loadMoreEnd(isError);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public String getSearch() {
        return search.getText().toString();
    }

    @Override
    public void updateDeliveryResult(String department_id, String oldManageDelivery, String newManageDelivery, boolean success) {
        // Only the first row whose department_id matches is updated. If no row matches, for
        // example because the list was reloaded meanwhile, nothing changes. Rebinding re-checks
        // the radio group from the stored value without sending another update.
        for (int i = 0; i < adapter.getData().size(); i++) {
            Store store = adapter.getData().get(i);
            if (department_id.equals(store.getDepartment_id())) {
                adapter.getData().get(i).setDelivery_type(success ? newManageDelivery : oldManageDelivery);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void updateParamsResult(String department_id, String oldOption, String newOption, String which, boolean success) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            Store store = adapter.getData().get(i);
            if (department_id.equals(store.getDepartment_id())) {
                // An unrecognised key leaves the Store unchanged, but the row is still rebound.
                switch (which) {
                    case "autoPushPOS":
                        adapter.getData().get(i).setAuto_push_pos(success ? newOption : oldOption);
                        break;
                    case "qyWxQRCode":
                        adapter.getData().get(i).setQy_wx_qr_code(success ? newOption : oldOption);
                        break;
                }
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
