/*
 * Lets the user build a list of goods to edit and browse a paged list of existing goods, shown in
 * one RecyclerView that the radio group switches between. The edit list lives in the presenter and
 * is filled from scan results. The other list is paged in by the presenter, which reports back
 * through setNewDataPOS, addDataPOS and the load-more callbacks. Tapping a row in either list
 * opens SelectStyle2Fragment for a result, and a returned save code removes the matching entry
 * from both lists. Search and scan screens also reply through onFragmentResult, matched by the
 * request codes they were started with. Back presses ask for confirmation while the edit list
 * still holds items.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.AddPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IAddView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class AddFragment extends BaseFragment<IAddView, AddPresenter> implements IAddView {

    /**
     * Bundle key for the default store as JSON, sent to the scan and style screens.
     */
    public static final String KeyStore = "store";
    /**
     * Bundle key for one GoodsEdit as JSON, sent to SelectStyle2Fragment.
     */
    public static final String KeyGoods = "goods_edit";

    private SwipeRefreshLayout mRefresh;
    private RadioGroup mGroup;
    private RecyclerView mRecycler;
    /**
     * Renders the presenter's edit list, which exists only locally, so paging is turned off for it
     * in initRecycler.
     */
    private BaseQuickAdapter<GoodsEdit, BaseViewHolder> mAdapter;
    /**
     * Renders the paged goods list, and is also the adapter that the empty and error views attach
     * to.
     */
    private BaseQuickAdapter<Goods, BaseViewHolder> mAdapterPOS;
    private QMUIRoundButton mScan;
    private View mSearchButton;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // All handled results read extras from the Intent, so a null Intent is ignored.
        if (null != data) {
            // Request 10011 is the one the scan button passes to jumpScanFragment, and its
            // "scan_result" extra is parsed as a JSON array of GoodsEdit.
            if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
                //二维码返回
                List<GoodsEdit> goodsEdit = JSONArray.parseArray(data.getStringExtra("scan_result"))
                        .toJavaList(GoodsEdit.class);
                // Scanned items are appended to the presenter's list as-is, then the edit tab is
                // shown with the whole list.
                presenter.getEditData().addAll(goodsEdit);
                setEditData(presenter.getEditData());
            } else if (requestCode == 10011 && resultCode == 20000) {
                //二维码搜索
                UpdateFragment updateFragment = new UpdateFragment();
                Bundle bundle = new Bundle();
                Goods goods = new Goods();
                goods.setBatchno(data.getStringExtra("scan_result"));
                // The scanned text goes in as the batch number and the default store's department
                // id as the store, and UpdateFragment receives this Goods as JSON under "goods".
                goods.setSalestoreid(presenter.getDefaultStore().getDepartment_id());
                bundle.putString("goods", JSONObject.toJSONString(goods));
                updateFragment.setArguments(bundle);
                startFragment(updateFragment);
            } else if (requestCode == 10008 &&
                    (resultCode == 20003 || resultCode == 20002)) {
                String saveCode = data.getStringExtra("save_code");
                for (GoodsEdit goodsEdit : presenter.getEditData()) {
                    // The code is compared against each edit item's barcode, and only the first
                    // match is removed.
                    if (goodsEdit.getGoodsBarcode().equals(saveCode)) {
                        presenter.getEditData().remove(goodsEdit);
                        // The edit list is re-rendered only while its tab is showing, because
                        // setEditData would otherwise switch the user over to the edit tab.
                        if (mGroup.getCheckedRadioButtonId() == R.id.zds_edit) {
                            setEditData(presenter.getEditData());
                        }
                        // Leaving the for-each loop right after remove keeps it from iterating on
                        // over a list it has just changed.
                        break;
                    }
                }
                // An index loop is used so that mAdapterPOS.remove(i) can drop that row and notify
                // the adapter in one call.
                for (int i = 0; i < mAdapterPOS.getData().size(); i++) {
                    if (mAdapterPOS.getData().get(i).getBatchno().equals(saveCode)) {
                        mAdapterPOS.remove(i);
                        break;
                    }
                }
            } else if (requestCode == 10004) {
                // The search screen returns its filters as SearchGoods JSON, which replace the
                // presenter's search before the list reloads.
                SearchGoods searchGoods = JSONObject.parseObject(data.getStringExtra("search"), SearchGoods.class);
                presenter.setSearch(searchGoods);
                mRefresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The root view must be focusable and hold focus, or it never receives the key events
            // the listener below waits for.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one back press runs backEvent once, and
                // returning true stops the default pop.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    backEvent();
                    return true;
                }
                return false;// 继续传播该事件
            });
        }
    }

    private void backEvent() {
        // With no pending edits the screen closes at once, and otherwise a two-button dialog pops
        // it only on confirm.
        if (presenter.getEditData() == null || presenter.getEditData().isEmpty()) {
            popBackStack();
        } else {
            new DialogUtil(getContext())
                    .two(getString(R.string.goods_manage_19), () -> popBackStack())
                    .show();
        }
    }

    @Override
    public AddPresenter initPresenter() {
        return new AddPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_add;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_5);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBarLayout) {
        super.initTopBar(topBarLayout);
        topBarLayout
                .addLeftBackImageButton()
                .setOnClickListener(v -> backEvent());
        mSearchButton = topBarLayout
                .addRightImageButton(R.mipmap.goods_search, R.id.zds_help);
        mSearchButton.setOnClickListener(view -> {
            SearchPOSFragment searchGoodsFragment = new SearchPOSFragment();
            Bundle bundle = new Bundle();
            // The current search is passed in so the search screen can open with its existing
            // filters.
            bundle.putString("search", JSONObject.toJSONString(presenter.getSearch()));
            searchGoodsFragment.setArguments(bundle);
            startFragmentForResult(searchGoodsFragment, 10004);
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Order matters: views are bound first, then listeners are set, then the adapters are
        // built. The listeners only read mAdapter and mAdapterPOS when they fire later, so
        // building the adapters last is fine.
        findViewById(rootView);
        initData();
        initRecycler();
    }

    private void findViewById(View rootView) {
        mRefresh = rootView.findViewById(R.id.zds_refresh);
        mRecycler = rootView.findViewById(R.id.zds_recycler);
        mGroup = rootView.findViewById(R.id.zds_group);
        mScan = rootView.findViewById(R.id.zds_scan);
    }

    private void initData() {
        // Assumes initTopBar has already assigned mSearchButton. The button's starting visibility
        // follows whichever tab is checked in the layout.
        mSearchButton.setVisibility(mGroup.getCheckedRadioButtonId() == R.id.zds_edit ? View.GONE : View.VISIBLE);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.zds_edit) {
                mSearchButton.setVisibility(View.GONE);
                mRecycler.setAdapter(mAdapter);
            } else if (checkedId == R.id.zds_save) {
                mSearchButton.setVisibility(View.VISIBLE);
                mRecycler.setAdapter(mAdapterPOS);
                // The goods list loads lazily, on the first switch to its tab while it is still
                // empty.
                if (mAdapterPOS.getItemCount() <= 0) {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
            }
        });
        mScan.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            JSONArray goodsBarcode_Array = new JSONArray();
            // The barcodes currently in the edit list go to the scanner as a JSON array, for
            // example ["A1","B2"] for two items.
            for (GoodsEdit goodsEdit : mAdapter.getData()) {
                goodsBarcode_Array.add(goodsEdit.getGoodsBarcode());
            }
            bundle.putString("scan_result", goodsBarcode_Array.toJSONString());
            bundle.putString(KeyStore, JSONObject.toJSONString(presenter.getDefaultStore()));
            jumpScanFragment(10011, bundle);
        });
    }

    private void initRecycler() {
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter = new BaseQuickAdapter<GoodsEdit, BaseViewHolder>
                (R.layout.item_home_cloud_goods_manage_pos) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsEdit item) {
                // Edit items are shown with the placeholder image, because no image URL is read
                // from GoodsEdit here.
                helper
                        .setImageResource(R.id.zds_item_image, R.mipmap.default_image)
                        .setText(R.id.zds_item_batch_no, item.getGoodsBarcode())
                        .setText(R.id.zds_item_name, item.getGoodsName())
                        .setText(R.id.zds_item_series_no, item.getCompanyNo())
                        .setText(R.id.zds_item_specs, TextStyleUtil.specStyle(item.getSpecvalues()));
            }
        };
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            GoodsEdit item = (GoodsEdit) adapter.getItem(position);
            if (null == item)
                return;
            Bundle bundle = new Bundle();
            // The edit item is sent unchanged, while a goods item is first converted with toEdit,
            // so SelectStyle2Fragment gets GoodsEdit JSON either way.
            bundle.putString(AddFragment.KeyGoods, JSONObject.toJSONString(item));
            bundle.putString(AddFragment.KeyStore, JSONObject.toJSONString(presenter.getDefaultStore()));
            SelectStyle2Fragment selectStyle2Fragment = new SelectStyle2Fragment();
            selectStyle2Fragment.setArguments(bundle);
            startFragmentForResult(selectStyle2Fragment, 10008);
        });
        mAdapterPOS = new BaseQuickAdapter<Goods, BaseViewHolder>
                (R.layout.item_home_cloud_goods_manage_pos) {
            @Override
            protected void convert(BaseViewHolder helper, Goods item) {
                helper
                        .loadSkip(R.id.zds_item_image, item.getProductimg() + "?Middle=Main",
                                R.mipmap.default_image)
                        .setText(R.id.zds_item_batch_no, item.getBatchno())
                        .setText(R.id.zds_item_name, item.getProductname())
                        .setText(R.id.zds_item_series_no, item.getSeriesno())
                        .setText(R.id.zds_item_specs, TextStyleUtil.specStyle(item.toEdit().getSpecvalues()));
            }
        };
        mAdapterPOS.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of mRecycler asks the presenter for the next page, and the presenter
        // answers through addDataPOS and the loadMore methods.
        mAdapterPOS.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mAdapterPOS.setOnItemClickListener((adapter, view, position) -> {
            Goods item = (Goods) adapter.getItem(position);
            if (null == item)
                return;
            Bundle bundle = new Bundle();
            bundle.putString(AddFragment.KeyGoods, JSONObject.toJSONString(item.toEdit()));
            bundle.putString(AddFragment.KeyStore, JSONObject.toJSONString(presenter.getDefaultStore()));
            SelectStyle2Fragment selectStyle2Fragment = new SelectStyle2Fragment();
            selectStyle2Fragment.setArguments(bundle);
            startFragmentForResult(selectStyle2Fragment, 10008);
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The edit list is shown first.
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setNewData(List<GoodsEdit> items) {
        // Switching the adapter and checking the edit button keeps the visible list and the tab in
        // step. The check also runs the group listener, which hides the search button.
        if (mRecycler.getAdapter() == mAdapterPOS) {
            mRecycler.setAdapter(mAdapter);
            mGroup.check(R.id.zds_edit);
        }
        mAdapter.setNewData(items);
    }

    @Override
    public void addData(List<GoodsEdit> subItem) {
        mAdapter.addData(subItem);
    }

    @Override
    public void setNewDataPOS(List<Goods> items) {
        if (mRecycler.getAdapter() == mAdapter) {
            mRecycler.setAdapter(mAdapterPOS);
            mGroup.check(R.id.zds_save);
        }
        // A null or empty first page shows the empty view instead of setting rows, and that view
        // also clears the old rows.
        if (items == null || items.isEmpty()) {
            setEmptyDataView();
        } else {
            mAdapterPOS.setNewData(items);
        }
    }

    @Override
    public void addDataPOS(List<Goods> subItem) {
        mAdapterPOS.addData(subItem);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating against the RecyclerView's parent without attaching gives the view layout
        // params. The view is then set as the goods adapter's empty view.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net,
                (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(
                v -> {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                });
        // The rows are cleared so that the adapter actually displays the empty view.
        mAdapterPOS.setNewData(null);
        mAdapterPOS.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data,
                (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(
                v -> {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                });
        mAdapterPOS.setNewData(null);
        mAdapterPOS.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        mAdapter.setEnableLoadMore(isEnable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapterPOS.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean isError) {
        mAdapterPOS.loadMoreEnd(isError);
    }

    @Override
    public void loadMoreFail() {
        mAdapterPOS.loadMoreFail();
    }

    /**
     * Public counterpart of setNewData, used after scan results to show the presenter's current
     * edit list on the edit tab.
     */
    public void setEditData(List<GoodsEdit> goodsEdits) {
        if (mRecycler.getAdapter() == mAdapterPOS) {
            mRecycler.setAdapter(mAdapter);
            mGroup.check(R.id.zds_edit);
        }
        mAdapter.setNewData(goodsEdits);
    }

}
