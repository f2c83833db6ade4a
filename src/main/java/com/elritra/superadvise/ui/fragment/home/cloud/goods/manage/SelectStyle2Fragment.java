/*
 * Lists product styles in two lists so the user can pick one and open an edit screen for it. The
 * matched list sits inside a header view at position 0 of the outer list, and only the outer list
 * pages with load-more. The presenter fetches the data and calls back through the view methods at
 * the bottom; their boolean `other` argument chooses which adapter is updated. The check listeners
 * couple the two adapters so that checking one row unchecks a checked row in each list. Screens
 * opened for search, edit and create report back through onFragmentResult, which either reloads
 * the lists or passes the result up to this fragment's caller.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchStyle;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SelectStyle2Presenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectStyle2View;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

/**
 * 选择款式2
 */
public class SelectStyle2Fragment extends BaseFragment<ISelectStyle2View, SelectStyle2Presenter> implements ISelectStyle2View {

    /**
     * Bundle key under which the chosen style's JSON is handed to EditFragment.
     */
    public static final String KeyStyle = "style";
    /**
     * Request codes let onFragmentResult tell which child screen returned; the edit and create
     * codes are package-visible.
     */
    private static final int RequestCodeSearch = 10001;
    static final int RequestCodeEdit = 10002;
    static final int RequestCodeCreate = 10003;

    private SwipeRefreshLayout refresh;
    private RecyclerView otherRecycler;
    private QMUIRoundButton create;
    private QMUIRoundButton select;
    private RecyclerView matchRecycler;
    /**
     * The outer adapter holds the paged styles and also carries the header with the matched list,
     * so its positions are one ahead of its data indices.
     */
    private BaseQuickAdapter<ProductStyle, BaseViewHolder> otherAdapter;
    private BaseQuickAdapter<ProductStyle, BaseViewHolder> matchAdapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A returning screen that sends no Intent is ignored completely, even for the create
        // request, which otherwise reloads without reading the data.
        if (data != null) {
            switch (requestCode) {
                case RequestCodeSearch:
                    // The search screen returns its criteria as a JSON string. They go to the
                    // presenter before refresh() so that the reload uses the new query.
                    presenter.setSearchStyle(JSONObject.parseObject(data.getStringExtra("search_style")).toJavaObject(SearchStyle.class));
                    refresh.setRefreshing(true);
                    presenter.refresh();
                    break;
                case RequestCodeEdit:
                    // Edit results 20002 and 20003 are forwarded unchanged, with the same data, to
                    // whoever opened this fragment. 20004 reloads the lists, and any other code
                    // does nothing.
                    switch (resultCode) {
                        case 20002:
                            setFragmentResult(20002, data);
                            break;
                        case 20003:
                            setFragmentResult(20003, data);
                            break;
                        case 20004:
                            refresh.setRefreshing(true);
                            presenter.refresh();
                            break;
                    }
                    break;
                case RequestCodeCreate:
                    refresh.setRefreshing(true);
                    presenter.refresh();
                    break;
            }
        }
    }

    @Override
    public SelectStyle2Presenter initPresenter() {
        // The presenter is built from this fragment's argument bundle, and the store and goods
        // data later sent to child screens come from it.
        return new SelectStyle2Presenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_select_style2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_79);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The search button opens SearchStyleFragment seeded with the current criteria as JSON, so
        // the search form starts from the active query.
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right)
                .setOnClickListener(v -> {
                    SearchStyleFragment searchStyleFragment = new SearchStyleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_style", JSONObject.toJSONString(presenter.getSearchStyle()));
                    searchStyleFragment.setArguments(bundle);
                    startFragmentForResult(searchStyleFragment, RequestCodeSearch);
                });
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // Views must be bound before initData wires them, and both adapters must exist before
        // refresh() because the presenter's callbacks write into them.
        findViewById(view);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Only four views live in the fragment layout; matchRecycler is found later inside the
     * inflated header.
     */
    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        otherRecycler = view.findViewById(R.id.otherRecycler);
        create = view.findViewById(R.id.create);
        select = view.findViewById(R.id.select);
    }

    private void initData() {
        otherRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        otherAdapter = new BaseQuickAdapter<ProductStyle, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_style) {
            @Override
            protected void convert(BaseViewHolder helper, ProductStyle item) {
                // The old listener is cleared before setChecked. Otherwise, on a recycled row,
                // restoring the checked state would fire the listener captured for the previously
                // bound item.
                helper.loadSkip(R.id.zds_item_image, item.getProductimg(), R.mipmap.default_image)
                        .setText(R.id.zds_item_name, item.getProductname())
                        .setText(R.id.zds_item_goods_name, getString(R.string.open_order_119) + item.getOutProductname())
                        .setText(R.id.zds_item_company_code, getString(R.string.goods_manage_13) + item.getSeriesno())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                            // Checking a row first unchecks the first checked row in the matched
                            // list. It then unchecks the first other checked row in this list, so
                            // a new check replaces an old one.
                            if (isChecked) {
                                if (!matchAdapter.getData().isEmpty()) {
                                    for (int i = 0; i < matchAdapter.getData().size(); i++) {
                                        if (matchAdapter.getData().get(i).isCheck()) {
                                            matchAdapter.getData().get(i).setCheck(false);
                                            matchAdapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                                // positions in otherAdapter are shifted by one because of the header view
                                for (int i = 0; i < otherAdapter.getData().size(); i++) {
                                    // The data index is the adapter position minus one. For
                                    // example, a row at adapter position 3 is data index 2, and a
                                    // data index i is redrawn at adapter position i + 1.
                                    if (i != helper.getAdapterPosition() - 1 && otherAdapter.getData().get(i).isCheck()) {
                                        otherAdapter.getData().get(i).setCheck(false);
                                        otherAdapter.notifyItemChanged(i + 1);
                                        break;
                                    }
                                }
                            }
                            // The flag is stored on the model so it survives rebinding and the
                            // select button can find it.
                            item.setCheck(isChecked);
                        });
            }
        };
        otherAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the outer list asks the presenter for the next page, which arrives
        // through addData.
        otherAdapter.setOnLoadMoreListener(() -> presenter.load(), otherRecycler);
        otherAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap outside the data range yields null and is skipped. Otherwise the tap toggles
            // the checkbox, which runs the check listener above.
            ProductStyle item = (ProductStyle) adapter.getItem(position);
            if (item == null) {
                return;
            }
            CheckBox checkBox = view.findViewById(R.id.zds_item_check);
            checkBox.setChecked(!checkBox.isChecked());
        });
        otherRecycler.setAdapter(otherAdapter);

        // The header is inflated against the list's parent only to obtain layout params, and is
        // not attached there.
        View head = getLayoutInflater().inflate(R.layout.item_home_cloud_goods_manage_select_style_head, (ViewGroup) otherRecycler.getParent(), false);

        matchRecycler = head.findViewById(R.id.matchRecycler);
        matchRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        matchAdapter = new BaseQuickAdapter<ProductStyle, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_style) {
            @Override
            protected void convert(BaseViewHolder helper, ProductStyle item) {
                helper.loadSkip(R.id.zds_item_image, item.getProductimg(), R.mipmap.default_image)
                        .setText(R.id.zds_item_name, item.getProductname())
                        .setText(R.id.zds_item_goods_name, getString(R.string.open_order_119) + item.getOutProductname())
                        .setText(R.id.zds_item_company_code, getString(R.string.goods_manage_13) + item.getSeriesno())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                            if (isChecked) {
                                // This mirrors the outer list's listener, but the outer list is
                                // redrawn at i + 1 because of its header.
                                if (!otherAdapter.getData().isEmpty()) {
                                    for (int i = 0; i < otherAdapter.getData().size(); i++) {
                                        if (otherAdapter.getData().get(i).isCheck()) {
                                            otherAdapter.getData().get(i).setCheck(false);
                                            otherAdapter.notifyItemChanged(i + 1);
                                            break;
                                        }
                                    }
                                }
                                for (int i = 0; i < matchAdapter.getData().size(); i++) {
                                    // The matched list has no header, so here the adapter position
                                    // equals the data index.
                                    if (i != helper.getAdapterPosition() && matchAdapter.getData().get(i).isCheck()) {
                                        matchAdapter.getData().get(i).setCheck(false);
                                        matchAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                            item.setCheck(isChecked);
                        });
            }
        };
        // The matched list is shown in full and never pages.
        matchAdapter.setEnableLoadMore(false);
        matchAdapter.setOnItemClickListener((adapter, view, position) -> {
            ProductStyle item = (ProductStyle) adapter.getItem(position);
            if (item == null) {
                return;
            }
            CheckBox checkBox = view.findViewById(R.id.zds_item_check);
            checkBox.setChecked(!checkBox.isChecked());
        });
        matchRecycler.setAdapter(matchAdapter);
        // The header is added only after its inner list is fully set up, and it takes position 0
        // of the outer adapter.
        otherAdapter.addHeaderView(head);

        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads with the current search criteria unchanged.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        create.setOnClickListener(v -> {
            CreateStyleFragment editFragment = new CreateStyleFragment();
            Bundle bundle = new Bundle();
            // The create screen gets the store and goods data as JSON, and its return triggers a
            // reload.
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            bundle.putString("goods_edit", JSONObject.toJSONString(presenter.getGoodsData()));
            editFragment.setArguments(bundle);
            startFragmentForResult(editFragment, RequestCodeCreate);
        });
        select.setOnClickListener(v -> {
            // A checked style in the matched list wins over one in the outer list. If neither list
            // has one, a toast is shown and nothing opens.
            ProductStyle productStyle = matchAdapter.getData().stream().filter(ProductStyle::isCheck).findFirst().orElse(null);
            if (productStyle == null) {
                productStyle = otherAdapter.getData().stream().filter(ProductStyle::isCheck).findFirst().orElse(null);
            }
            if (productStyle == null) {
                toast(R.string.goods_manage_80);
                return;
            }
            EditFragment editFragment = new EditFragment();
            Bundle bundle = new Bundle();
            bundle.putString("goods_edit", JSONObject.toJSONString(presenter.getGoodsData()));
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            // The edit screen receives the goods data, the store and the chosen style, and its
            // result comes back as RequestCodeEdit.
            bundle.putString(KeyStyle, JSONObject.toJSONString(productStyle));
            editFragment.setArguments(bundle);
            startFragmentForResult(editFragment, RequestCodeEdit);
        });
    }

    @Override
    public void setNewData(boolean other, List<ProductStyle> productStyles) {
        // `other` true targets the paged outer list, and false targets the matched list.
        if (other) {
            otherAdapter.setNewData(productStyles);
        } else {
            matchAdapter.setNewData(productStyles);
        }
        // An empty result shows a list-specific toast and swaps in the matching empty view.
        if (productStyles.isEmpty()) {
            toast(other ? R.string.goods_manage_83 : R.string.goods_manage_84);
            setEmptyDataView(other);
        }
    }

    @Override
    public void addData(List<ProductStyle> productStyles) {
        // Only the outer list receives further pages.
        otherAdapter.addData(productStyles);
    }

    @Override
    public void setEmptyErrorView(boolean other) {
        // A failed load of the outer list offers a retry that reloads both lists. The matched list
        // reuses its no-data layout, which has no retry.
        if (other) {
            View emptyNet = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) otherRecycler.getParent(), false);
            emptyNet.findViewById(R.id.zds_click_retry)
                    .setOnClickListener(v -> {
                        refresh.setRefreshing(true);
                        presenter.refresh();
                    });
            otherAdapter.setEmptyView(emptyNet);
        } else {
            View view = getLayoutInflater().inflate(R.layout.item_home_cloud_goods_manage_select_style_no_data, (ViewGroup) matchRecycler.getParent(), false);
            matchAdapter.setEmptyView(view);
        }
    }

    @Override
    public void setEmptyDataView(boolean other) {
        // Only the outer list's empty view offers a retry. The matched list shows the same layout
        // as for an error.
        if (other) {
            View emptyData = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) otherRecycler.getParent(), false);
            emptyData.findViewById(R.id.zds_click_retry)
                    .setOnClickListener(v -> {
                        refresh.setRefreshing(true);
                        presenter.refresh();
                    });
            otherAdapter.setEmptyView(emptyData);
        } else {
            View view = getLayoutInflater().inflate(R.layout.item_home_cloud_goods_manage_select_style_no_data, (ViewGroup) matchRecycler.getParent(), false);
            matchAdapter.setEmptyView(view);
        }
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // The presenter switches paging off and on, for example once the last page has been
        // reached.
        otherAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // This stops the spinner that each reload path turns on before calling refresh().
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        otherAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // The flag is passed straight to the adapter, which uses it to decide whether the
        // end-of-list footer is hidden.
        otherAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        // This marks the pending page load as failed on the outer list only.
        otherAdapter.loadMoreFail();
    }
}
