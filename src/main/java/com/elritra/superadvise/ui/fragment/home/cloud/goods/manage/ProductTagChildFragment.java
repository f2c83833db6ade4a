/*
 * Shows one type of product tag as a pull-to-refresh, load-more checklist and reports which tags
 * are ticked. The parent passes the tag type and the names chosen earlier as JSON in the
 * arguments, and initArguments decodes them. init wires the views and starts a forced refresh. The
 * presenter reads the type and search text through getType and getSearch and pushes pages back
 * through setNewData, addData and the load-more callbacks. Each incoming page is ticked by
 * matching names against the chosen list, and from then on each tag's own check flag is the state
 * that getSelected reads.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductTag;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.ProductTagChildPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IProductTagChildView;

import java.util.ArrayList;
import java.util.List;

public class ProductTagChildFragment extends BaseFragment<IProductTagChildView, ProductTagChildPresenter> implements IProductTagChildView {

    private String mType;
    private List<String> mSelected;

    /**
     * A public no-argument constructor lets the system recreate the fragment, which then gets its
     * type and chosen names from the saved arguments.
     */
    public ProductTagChildFragment() {
    }

    /**
     * Type and names go into the arguments rather than fields, so they survive recreation through
     * the no-argument constructor; the names are stored as a JSON array string under the parent's
     * key.
     */
    public ProductTagChildFragment(String type, List<String> selected) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString(ProductTagFragment.KeyProductTags, JSONArray.toJSONString(selected));
        setArguments(bundle);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mType = arguments.getString("type");
        // Decodes the JSON array back into strings, for example ["A","B"] becomes a two-element
        // list that markSelected matches against.
        mSelected = JSONArray.parseArray(arguments.getString(ProductTagFragment.KeyProductTags)).toJavaList(String.class);
    }

    private TextView mDesc;
    private EditText mSearch;
    private TextView mHint;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<ProductTag, BaseViewHolder> mAdapter;

    @Override
    public ProductTagChildPresenter initPresenter() {
        return new ProductTagChildPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_product_tag_child_fragment;
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mSearch = rootView.findViewById(R.id.search);
        mHint = rootView.findViewById(R.id.hint);
        mDesc = rootView.findViewById(R.id.desc);
        mRefresh = rootView.findViewById(R.id.refresh);
        mRecycler = rootView.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // Gaining focus swaps the floating hint for the field's own hint and raises the keyboard.
        // Losing focus restores the floating hint only when the field is empty, so typed text is
        // not covered.
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint("搜索标签");
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
                    }
                }
            } else {
                if (TextUtils.isEmpty(mSearch.getText().toString())) {
                    mHint.setVisibility(View.VISIBLE);
                    mSearch.setHint(null);
                }
            }
        });
        // Every editor action starts a fresh query, whatever its action id; the presenter reads
        // the text back through getSearch, and returning true consumes the action.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        // The explanatory text is chosen by comparing the type with the first tab's type; every
        // other type gets the second text.
        String desc = StringUtil.isEquals("分类标签", getType()) ? "勾选此标签的商品将显示在相应的分类中, " +
                "请确保选择准确" : "勾选此标签的商品将在小程序的相应页面模块中展示. " +
                "多个标签勾选时, 商品将出现在多个模块中, 请谨慎选择.";
        mDesc.setText(desc);
        mAdapter = new BaseQuickAdapter<ProductTag, BaseViewHolder>(R.layout.goods_manage_product_tag_item) {
            @Override
            protected void convert(BaseViewHolder helper, ProductTag item) {
                // The checked-change listener is cleared before setChecked, so binding a recycled
                // row does not fire the listener left from the row's previous item and overwrite
                // that item's flag. Only after the box shows this item's state is a listener for
                // this item attached.
                helper.setGone(R.id.topLine, helper.getAdapterPosition() > 0)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.productNum, getString(R.string.goods_manage_98, item.getProductNum()))
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (compoundButton, check) -> item.setCheck(check));
            }

        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        // A row click toggles the CheckBox rather than the model, so the listener attached in
        // convert updates the flag. If the row's view isn't found, the click does nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ProductTag tag = mAdapter.getItem(position);
            if (tag == null)
                return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.check);
            if (check != null) {
                check.setChecked(!tag.isCheck());
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int spaceTop = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(spaceTop, 0, 0));
        mRecycler.setAdapter(mAdapter);

        // The first load is forced, so the list fills as soon as the page is set up.
        refresh(true);
    }

    @Override
    public void addData(List<ProductTag> result) {
        // Marks the items before adding them, so the new rows bind with the right check state.
        markSelected(result);
        mAdapter.addData(result);
    }

    /**
     * Sets every item's flag from mSelected alone: a tag is ticked only when its name equals one
     * of the chosen names. With ["A"], items A and B end up true and false. Ticks made on this
     * screen live only on the loaded items, so a refresh derives them again from the original
     * list.
     */
    private void markSelected(List<ProductTag> list) {
        for (ProductTag item : list) {
            boolean include = false;
            for (String select : mSelected) {
                if (StringUtil.isEquals(select, item.getName())) {
                    include = true;
                    break;
                }
            }
            item.setCheck(include);
        }
    }

    @Override
    public void setNewData(List<ProductTag> result) {
        // A null or empty first page shows the empty view instead; setEmptyDataView also clears
        // the adapter's data.
        if (result == null || result.isEmpty()) {
            setEmptyDataView();
        } else {
            markSelected(result);
            mAdapter.setNewData(result);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first lets the adapter show the empty view in place of the rows.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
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
    public String getType() {
        return mType;
    }

    @Override
    public String getSearch() {
        return mSearch.getText().toString();
    }

    /**
     * A forced refresh always reloads. Otherwise it reloads only while the list is empty, which
     * lets the parent call this on every tab switch without fetching a filled tab again.
     */
    @Override
    public void refresh(boolean force) {
        if (force) {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        } else {
            if (mAdapter.getData().isEmpty()) {
                mRefresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public List<String> getSelected() {
        // Collects ticked names from loaded items only, so a chosen tag on a page not yet loaded
        // by paging is left out.
        List<String> list = new ArrayList<>();
        for (ProductTag item : mAdapter.getData()) {
            if (item.isCheck()) {
                list.add(item.getName());
            }
        }
        return list;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
