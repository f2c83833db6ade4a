/*
 * Lists scan records for the store given in the arguments, in one of two modes chosen by whether a
 * company number was passed. Without one (isList1 true), rows are read as GoodsRecord1; tapping a
 * row opens another instance of this fragment for that company number, and the confirm button
 * opens a web verification page. With one, rows are read as GoodsRecord; tapping opens
 * GoodsRecordDetailFragment, and a row's download button calls presenter.download with that row's
 * date. Codes come from the text box or a scan screen and go to presenter.scan, while the
 * presenter drives paging through the view callbacks. scanSuccess sets result 20000, which the
 * opening list treats as a reason to refresh.
 */
package com.elritra.superadvise.ui.fragment.home.work.goods.record;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord1;
import com.elritra.superadvise.presenter.fragment.home.work.goods.record.GoodsRecordPresenter;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.view.fragment.home.work.goods.record.IGoodsRecordView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class GoodsRecordFragment extends BaseFragment<IGoodsRecordView, GoodsRecordPresenter> implements IGoodsRecordView {

    /**
     * Argument key for the company number; the value stored under it decides the mode through
     * isList1.
     */
    public static final String KeyCompanyNo = "companyNo";

    private EditText mInput;
    private View mScan;
    private View mSearch;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    /**
     * Rows are kept as raw JSONObject and turned into GoodsRecord1 or GoodsRecord only when bound
     * or clicked, so one adapter type serves both modes.
     */
    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter;
    private QMUIRoundButton mConfirm;

    /**
     * Replaced by the store parsed in initArguments; getStore feeds it to the title, the web URL
     * and the child fragments.
     */
    private Store mStore = new Store();
    private String mCompanyNo;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results without an Intent are ignored. Request 10009 is the scan screen and 10005 is a
        // drill-down list opened by jumpGoodsRecordList; in both cases only result code 20000, as
        // set by scanSuccess, starts a refresh.
        if (data != null) {
            if (requestCode == 10009) {
                if (resultCode == 20000) {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
                return;
            }

            if (requestCode == 10005) {
                if (resultCode == 20000) {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
            }
        }
    }

    @Override
    public GoodsRecordPresenter initPresenter() {
        return new GoodsRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_record_list_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_record_1);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The "store" argument is always read. The company number is read only if its key is
        // present; otherwise mCompanyNo keeps its null value.
        mStore = JSONObject.parseObject(arguments.getString("store"), Store.class);
        if (arguments.containsKey(KeyCompanyNo)) {
            mCompanyNo = arguments.getString(KeyCompanyNo);
        }
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        mScan = root.findViewById(R.id.scan);
        mInput = root.findViewById(R.id.input);
        mSearch = root.findViewById(R.id.search);
        mRefresh = root.findViewById(R.id.refresh);
        mRecycler = root.findViewById(R.id.recycler);
        mConfirm = root.findViewById(R.id.confirm);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The title is the label string followed by the store title in parentheses, for example
        // "label(Store A)".
        topBar.setTitle(getString(R.string.goods_record_1) + "(" + getStore().getTitle() + ")");
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // The scan screen receives this fragment's own arguments, so it sees the same store and
        // company number. Its result comes back under request 10009.
        mScan.setOnClickListener(v -> jumpScanFragment(10009, getArguments()));

        mInput.setTransformationMethod(new AutoCaseTransformationMethod());
        // Any editor action triggers a scan, not only search or done. A hardware key scans on
        // key-down only. Returning true consumes the action.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            presenter.scan(mInput.getText().toString());
            return true;
        });

        // The search button sends the same input text to presenter.scan as the keyboard action
        // does.
        mSearch.setOnClickListener(v -> presenter.scan(mInput.getText().toString()));

        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // mCompanyNo is assigned only in initArguments, so the mode cannot change later and the
        // item layout is chosen once here.
        mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(isList1() ? R.layout.goods_record_item1 : R.layout.goods_record_item2) {

            @Override
            protected void convert(BaseViewHolder helper, JSONObject object) {
                if (isList1()) {
                    GoodsRecord1 item = object.toJavaObject(GoodsRecord1.class);
                    // The summary text fills the placeholders xx and yy in the label string. For
                    // example, a frequency of 3 and a number of 12 put 3 in place of xx and 12 in
                    // place of yy.
                    String scanFrequency = String.valueOf(item.getScanTotalFrequency());
                    String scanNumber = String.valueOf(item.getScanTotalNumber());
                    helper.loadCache(R.id.image, item.getGoodsImg(), R.mipmap.default_image)
                            .setGone(R.id.topLayout, item.isFirst())
                            .setText(R.id.date, item.getDate())
                            .setText(R.id.total, getString(R.string.goods_record_4).replace("xx", scanFrequency).replace("yy", scanNumber))
                            .setText(R.id.goodsName, getString(R.string.goods_record_2) + item.getGoodsName())
                            .setText(R.id.companyNo, "公司款号：" + item.getCompanyNo())
                            .setText(R.id.number, "总件数：" + item.getBarcodeScanNumber())
                            .setText(R.id.frequency, "总次数：" + item.getStyleScanFrequency());

                } else {
                    GoodsRecord item = object.toJavaObject(GoodsRecord.class);
                    String scanFrequency = String.valueOf(item.getScanTotalFrequency());
                    String scanNumber = String.valueOf(item.getScanTotalNumber());
                    // In this mode the in-warehouse text is blank when getInWarehouse is false.
                    // Only the download view is registered for child clicks, which the child-click
                    // listener below relies on.
                    helper.loadCache(R.id.image, item.getGoodsImg(), R.mipmap.default_image)
                            .setGone(R.id.topLayout, item.isFirst())
                            .setText(R.id.date, item.getDate())
                            .setText(R.id.total, getString(R.string.goods_record_4).replace("xx", scanFrequency).replace("yy", scanNumber))
                            .setText(R.id.inWarehouse, item.getInWarehouse() ? getString(R.string.goods_record_5) : "")
                            .setText(R.id.goodsBarcode, getString(R.string.goods_record_2) + item.getGoodsBarcode())
                            .setText(R.id.goodsName, item.getGoodsName())
                            .setText(R.id.companyNo, getString(R.string.goods_manage_13) + item.getCompanyNo())
                            .setText(R.id.scanFrequency, getString(R.string.goods_record_3) + item.getScanFrequency())
                            .addOnClickListener(R.id.download);
                }
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more is tied to mRecycler and asks the presenter for more rows. The presenter
        // answers with addData and the loadMore callbacks.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // A position that yields no item is ignored instead of being converted.
            JSONObject record = (JSONObject) adapter.getItem(position);
            if (record == null) {
                return;
            }

            // Top-level rows drill down into a company-number list; drill-down rows open the
            // detail screen.
            if (isList1()) {
                jumpGoodsRecordList(record.toJavaObject(GoodsRecord1.class));
            } else {
                jumpGoodsRecordDetail(record.toJavaObject(GoodsRecord.class));
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            JSONObject record = (JSONObject) adapter.getItem(position);
            if (record == null) {
                return;
            }
            // Top-level rows register no child-click views, so this listener only acts in
            // drill-down mode.
            if (isList1()) {
                return;
            }
            GoodsRecord item = record.toJavaObject(GoodsRecord.class);
            if (view1.getId() == R.id.download) {
                // Storage permission is only requested below Android 10
                if (Build.VERSION.SDK_INT < 29) {
                    // The download starts only once the permission passes; on refusal a toast is
                    // shown and nothing is downloaded.
                    PermissionUtil.getInstance().checkPermissions(getActivity(),
                            R.string.dialog_1,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionUtil.IPermissionsResult() {
                                @Override
                                public void passPermissions() {
                                    presenter.download(getContext(), item.getDate());
                                }

                                @Override
                                public void refusePermissions() {
                                    toast("未授予权限，无法导出");
                                }
                            }
                    );
                } else {
                    presenter.download(getContext(), item.getDate());
                }
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int offset_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(offset_10, offset_10, 0));
        mRecycler.setAdapter(mAdapter);

        // The confirm button is shown only in top-level mode. It opens the verification page,
        // built from the base URL with the store's department id appended.
        mConfirm.setVisibility(!isList1() ? View.GONE : View.VISIBLE);
        mConfirm.setOnClickListener(v -> {
            CommonWebFragment fragment = new CommonWebFragment();
            Bundle arg = new Bundle();
            arg.putString("url", Url.Html.VerificationCheckGoods + getStore().getDepartment_id());
            fragment.setArguments(arg);
            startFragment(fragment);
        });

        mRefresh.setRefreshing(true);
        // Initial load: the spinner goes on first and off again in refreshComplete.
        presenter.refresh();
    }

    private void jumpGoodsRecordList(GoodsRecord1 item) {
        GoodsRecordFragment fragment = new GoodsRecordFragment();
        Bundle arg = new Bundle();
        arg.putString("store", JSONObject.toJSONString(getStore()));
        arg.putString(KeyCompanyNo, item.getCompanyNo());
        fragment.setArguments(arg);
        // The child gets the same store plus the tapped row's company number, which puts it in
        // drill-down mode. Request 10005 lets onFragmentResult refresh this list when the child
        // reports a successful scan.
        startFragmentForResult(fragment, 10005);
    }

    private void jumpGoodsRecordDetail(GoodsRecord item) {
        GoodsRecordDetailFragment fragment = new GoodsRecordDetailFragment();
        Bundle arg = new Bundle();
        // The detail screen reads this JSON back under the same "goods_record" key.
        arg.putString("goods_record", JSONObject.toJSONString(item));
        fragment.setArguments(arg);
        startFragment(fragment);
    }

    @Override
    public void addData(List<JSONObject> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<JSONObject> data) {
        // A null or empty result shows a toast and the empty-data placeholder instead of an empty
        // list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        mAdapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows lets the adapter show the placeholder. Retry turns the spinner on and
        // refreshes again.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public boolean isList1() {
        // True when no company number was given, which means the top-level list. Every
        // mode-dependent branch in this class goes through this check.
        return StringUtil.isEmpty(mCompanyNo);
    }

    @Override
    public Store getStore() {
        return mStore;
    }

    @Override
    public String getCompanyNo() {
        return mCompanyNo;
    }

    @Override
    public void clearInput() {
        // Empties the input box, so the next typed or scanned code does not join the previous one.
        mInput.setText(null);
    }

    @Override
    public void scanSuccess() {
        // A result of 20000 with a non-null Intent is exactly what the opening list's
        // onFragmentResult checks before refreshing.
        setFragmentResult(20000, new Intent());
    }
}
