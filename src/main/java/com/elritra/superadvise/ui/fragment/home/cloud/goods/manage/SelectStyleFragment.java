/*
 * Shows product styles from the presenter in a pull-to-refresh list that loads more pages, lets
 * the user check exactly one style, and passes it on to an edit screen. The presenter is built
 * from this fragment's arguments and holds the search criteria, goods data and store. The fragment
 * serializes these to JSON strings when it opens the search, create and edit child fragments, and
 * it reads their answers in onFragmentResult. Each reload sets the refresh spinner before calling
 * presenter.refresh(), and the presenter answers through setNewData, addData and refreshComplete.
 * Which style is selected is kept only in the bound checkbox views, not in the list data.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchStyle;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SelectStylePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectStyleView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SelectStyleFragment extends BaseFragment<ISelectStyleView, SelectStylePresenter> implements ISelectStyleView {

    /**
     * Request codes tell onFragmentResult which child fragment returned. ResultCodeDelete is the
     * code this fragment sends back to its own caller.
     */
    private static final int RequestCodeSearch = 10001;
    static final int RequestCodeEdit = 10002;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<ProductStyle, BaseViewHolder> mAdapter;
    private QMUIRoundButton mDelete;
    private QMUIRoundButton mCreate;
    private QMUIRoundButton mSelect;
    static final int RequestCodeCreate = 10003;
    static final int ResultCodeDelete = 20001;
    /**
     * Bundle key under which the chosen ProductStyle is passed to EditFragment as a JSON string.
     */
    public static final String KeyStyle = "style";

    @Override
    public SelectStylePresenter initPresenter() {
        // The presenter receives the argument bundle so it can read its starting data itself.
        return new SelectStylePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_select_style;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_79);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        ImageButton imageButton = topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right);
        // The current search criteria go out as JSON under "search_style", and the search screen
        // sends them back under the same key.
        imageButton.setOnClickListener(view -> {
            SearchStyleFragment searchStyleFragment = new SearchStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("search_style", JSONObject.toJSONString(presenter.getSearchStyle()));
            searchStyleFragment.setArguments(bundle);
            startFragmentForResult(searchStyleFragment, RequestCodeSearch);
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null Intent skips every branch, so a child that returns no data causes no refresh,
        // even after creating a style.
        if (data == null)
            return;
        switch (requestCode) {
            case RequestCodeSearch:
                // The new criteria replace the old ones, and the list reloads from the start.
                presenter.setSearchStyle(JSONObject.parseObject(data.getStringExtra("search_style")).toJavaObject(SearchStyle.class));
                mRefresh.setRefreshing(true);
                presenter.refresh();
                break;
            case RequestCodeEdit:
                // Edit results 20002 and 20003 are passed unchanged to this fragment's caller, and
                // this fragment stays open. 20004 reloads the list. Any other code is ignored.
                switch (resultCode) {
                    case 20002:
                        setFragmentResult(20002, data);
                        break;
                    case 20003:
                        setFragmentResult(20003, data);
                        break;
                    case 20004:
                        mRefresh.setRefreshing(true);
                        presenter.refresh();
                        break;
                }
                break;
            case RequestCodeCreate:
                mRefresh.setRefreshing(true);
                presenter.refresh();
                break;
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // The views must be looked up first, because initButton and initRecycler use these fields.
        findViewById(view);
        initButton();
        initRecycler();
    }

    @Override
    public void findViewById(View view) {
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mDelete = view.findViewById(R.id.zds_delete);
        mCreate = view.findViewById(R.id.zds_create);
        mSelect = view.findViewById(R.id.zds_select);
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));


        mAdapter = new BaseQuickAdapter<ProductStyle, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_style) {
            @Override
            protected void convert(BaseViewHolder helper, ProductStyle item) {
                // Every bind starts the row unchecked. The box is reset while no listener is
                // attached, so the reset does not run the listener.
                CheckBox itemCheck = helper.getView(R.id.zds_item_check);
                itemCheck.setOnCheckedChangeListener(null);
                itemCheck.setChecked(false);
                helper.loadSkip(R.id.zds_item_image, item.getProductimg(), R.mipmap.default_image)
                        .setText(R.id.zds_item_name, item.getProductname())
                        .setText(R.id.zds_item_goods_name, getString(R.string.open_order_119) + item.getOutProductname())
                        .setText(R.id.zds_item_company_code, getString(R.string.goods_manage_13) + item.getSeriesno())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (view, isChecked) -> {
                            // Single selection: checking one item unchecks the others, and the last checked item cannot be unchecked
                            if (isChecked) {
                                // Only rows whose checkbox lookup returns a view are unchecked;
                                // null lookups are skipped. For example, with three rows, checking
                                // row 1 sets rows 0 and 2 to false. Each of them then runs this
                                // listener with isChecked false, finds row 1 still checked and
                                // returns without re-checking itself.
                                for (int i = 0; i < mAdapter.getData().size(); i++) {
                                    if (i == helper.getAdapterPosition())
                                        continue;
                                    CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(mRecycler, i, R.id.zds_item_check);
                                    if (checkBox != null)
                                        checkBox.setChecked(false);
                                }
                            } else {
                                // If no other visible row is checked, setChecked(true) below
                                // re-runs this listener with isChecked true. That pass only
                                // unchecks rows that are already unchecked, so it does not loop.
                                for (int i = 0; i < mAdapter.getData().size(); i++) {
                                    if (i == helper.getAdapterPosition())
                                        continue;
                                    CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(mRecycler, i, R.id.zds_item_check);
                                    if (checkBox != null && checkBox.isChecked()) {
                                        return;
                                    }
                                }
                                view.setChecked(true);
                            }
                        });
            }
        };
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Tapping a row toggles its checkbox, which runs the same listener, so the
        // single-selection rule holds for row taps as well.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ProductStyle item = (ProductStyle) adapter.getItem(position);
            if (item == null)
                return;
            CheckBox checkBox = view.findViewById(R.id.zds_item_check);
            checkBox.setChecked(!checkBox.isChecked());
        });
        mRecycler.setAdapter(mAdapter);
        // The first load starts only after the adapter is attached, so the presenter's callbacks
        // reach a live adapter.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void initButton() {
        // Delete returns the presenter's goods data under "goods_edit" with ResultCodeDelete and
        // closes this screen at once, without asking the user to confirm.
        mDelete.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("goods_edit", JSONObject.toJSONString(presenter.getGoodsData()));
            setFragmentResult(ResultCodeDelete, intent);
            popBackStack();
        });
        mCreate.setOnClickListener(view -> {
            // The create screen gets the store and goods data. Any non-null result from it reloads
            // the list in onFragmentResult.
            CreateStyleFragment createStyleFragment = new CreateStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            bundle.putString("goods_edit", JSONObject.toJSONString(presenter.getGoodsData()));
            createStyleFragment.setArguments(bundle);
            startFragmentForResult(createStyleFragment, RequestCodeCreate);
        });
        mSelect.setOnClickListener(view -> {
            ProductStyle productStyle = null;
            // The chosen style is found by scanning the checkbox views in order. The first checked
            // box whose view is found decides, and its list item is taken at the same index.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(mRecycler, i, R.id.zds_item_check);
                if (checkBox == null)
                    continue;
                if (checkBox.isChecked()) {
                    productStyle = mAdapter.getData().get(i);
                    break;
                }
            }
            // If no checked box is found, a toast is shown and nothing opens.
            if (productStyle == null) {
                toast(R.string.goods_manage_80);
                return;
            }

            EditFragment createFragment = new EditFragment();
            Bundle bundle = new Bundle();
            bundle.putString("goods_edit", JSONObject.toJSONString(presenter.getGoodsData()));
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            // The edit screen receives the goods data, the store and the chosen style, all as JSON
            // strings.
            bundle.putString(KeyStyle, JSONObject.toJSONString(productStyle));
            createFragment.setArguments(bundle);
            startFragmentForResult(createFragment, RequestCodeEdit);
        });
    }

    @Override
    public void addData(List<ProductStyle> dataSource) {
        // Appends a further page to the existing rows, unlike setNewData, which replaces them.
        mAdapter.addData(dataSource);
    }

    @Override
    public void setNewData(List<ProductStyle> dataSource) {
        mAdapter.setNewData(dataSource);
        // An empty result shows a toast and the empty-data view. Its retry button reloads the list
        // the same way a pull-to-refresh does.
        if (dataSource.size() == 0) {
            toast(R.string.toast_3);
            //无数据
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Shown when loading fails. Its retry button reloads the list, and setEmptyDataView below
        // builds its view the same way from a different layout.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // This method and the load-more methods below pass the presenter's paging state straight
        // to the adapter's load-more footer.
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Hides the spinner that each reload path turned on before calling presenter.refresh().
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

}
