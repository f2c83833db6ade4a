/*
 * Shows a tree of goods categories one level at a time and returns the leaf category the user
 * picks. At level 0 the presenter loads the list, using the text in the search bar. Deeper levels
 * show the children of the parent category passed in the arguments. Tapping a category that has
 * children opens another instance one level deeper for a result. Tapping a leaf posts the category
 * as JSON and pops every level at once, while each intermediate level forwards results it receives
 * from below.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.CategoryPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICategoryView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.List;

public class CategoryFragment extends BaseFragment<ICategoryView, CategoryPresenter> implements ICategoryView
{
    /**
     * Offset by the current level when a child level is started, so level 0 asks with 0x2711 and
     * level 1 with 0x2712.
     */
    public static final int RequestCode              = 0x2711;
    public static final int ResultCode               = 0x4E21;
    /**
     * Key used twice: for the result extra holding the chosen leaf, and for the argument holding
     * the parent category that a child level lists.
     */
    public static final String ResultCategory           = "category";
    /**
     * Argument key for depth; a child always receives its parent's level plus one.
     */
    public static final String ResultLevel   = "level";

    /* 搜索栏视图 */
    private QMUIRoundRelativeLayout mSearchLayout;
    /* 刷新控件 */
    private SwipeRefreshLayout      mRefresh;
    /* 列表视图 */
    private RecyclerView            mRecycler;
    /* 适配器 */
    private BaseQuickAdapter<Category, BaseViewHolder> mAdapter;

    @Override
    public CategoryPresenter initPresenter()
    {
        // The arguments carry the level and parent category set when this level was opened from
        // above.
        return new CategoryPresenter(getArguments());
    }

    @Override
    public int getLayoutResID()
    {
        return R.layout.fragment_home_cloud_goods_manage_category;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.goods_manage_22);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null intent means no category came back, so nothing is passed upward. Neither code is
        // checked.
        if (data == null) {
            return;
        }
        // Re-posting under ResultCode lets a leaf picked deep in the tree travel up through each
        // level to the original caller.
        setFragmentResult(ResultCode, data);
    }

    @Override
    protected void init(View view)
    {
        super.init(view);
        // Views must be bound first, because the next three steps read them.
        findViewById(view);
        initData();
        initEvent();
        initRecycler();
    }

    @Override
    public void findViewById(View view)
    {
        mSearchLayout  = view.findViewById(R.id.zds_search_layout);
        mRefresh       = view.findViewById(R.id.zds_refresh);
        mRecycler      = view.findViewById(R.id.zds_recycler);
    }

    @Override
    public void initData()
    {
        // Searching applies only to the top level.
        mSearchLayout.setVisibility(presenter.getLevel() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent()
    {
        // Listeners are attached only at level 0, where the bar is visible.
        if (presenter.getLevel() == 0) {
            TextView hint    = mSearchLayout.findViewById(R.id.zds_hint);
            EditText search  = mSearchLayout.findViewById(R.id.zds_search);
            // Focus swaps the overlay hint for an inline hint and toggles the soft keyboard. On
            // losing focus with empty text, the overlay hint returns.
            search.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    hint.setVisibility(View.GONE);
                    search.setHint(R.string.hint_14);
                    if (getActivity() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    if (search.getText().toString().isEmpty()) {
                        hint.setVisibility(View.VISIBLE);
                        search.setHint(null);
                    }
                }
            });
            // Every editor action, whatever its id, starts a reload. The query is read back
            // through getLabel, and returning true consumes the action.
            search.setOnEditorActionListener((v, actionId, event) -> {
                mRefresh.setRefreshing(true);
                presenter.refresh();
                return true;
            });
        }
    }

    @Override
    public void initRecycler()
    {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_category) {
            @Override
            protected void convert(BaseViewHolder holder, Category item) {
                // A right arrow is shown only for categories with a non-empty child list, marking
                // them as drill-down rows.
                boolean hasChildren = item.getChildren() != null && item.getChildren().size() != 0;
                TextView itemName = holder.getView(R.id.zds_item_name);
                itemName.setCompoundDrawablesWithIntrinsicBounds(null, null, hasChildren ? CategoryFragment.this.getResources().getDrawable(R.mipmap.arrow_gray_right) : null, null);
                holder.setText(R.id.zds_item_name, item.getLabel())
                        .setText(R.id.zds_item_remark, item.getRemark());
            }
        };
        // Pull-to-refresh is available only at the top level, since deeper lists come from
        // arguments rather than from loading.
        if (presenter.getLevel() == 0) {
            mRefresh.setEnabled(true);
            // 刷新控件样式
            mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
            mRefresh.setOnRefreshListener(() -> presenter.refresh());
        } else {
            mRefresh.setEnabled(false);
        }
        // Paging starts off, and the presenter can turn it on through setEnableLoadMore.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Category category = (Category) adapter.getItem(position);
            if (category != null) {
                // Leaf row: set the result, then pop level+1 fragments. For example, at level 2
                // the loop runs for i = 0, 1, 2, removing this fragment and both ancestors.
                if (category.getChildren() == null || category.getChildren().size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra(ResultCategory, JSONObject.toJSONString(category));
                    setFragmentResult(ResultCode, intent);
                    for (int i = 0; i <= presenter.getLevel(); i++) {
                        popBackStack();
                    }
                } else {
                    // Category with children: open the next level with this category as its
                    // parent.
                    CategoryFragment fragment = new CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ResultCategory, JSONObject.toJSONString(category));
                    bundle.putInt(ResultLevel, presenter.getLevel() + 1);
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, RequestCode + presenter.getLevel());
                }
            }
        });
        mRecycler.setAdapter(mAdapter);
        // 首级加载数据，子级显示上级分类的子项
        if (presenter.getLevel() == 0) {
            mRefresh.setRefreshing(true);
            presenter.refresh();
            return;
        }
        // Child levels make no request and list the parent's children. These are non-empty,
        // because only categories with children are opened.
        mAdapter.setNewData(presenter.getCategory().getChildren());
    }

    @Override
    public String getLabel() {
        // The search field is found even at deeper levels, where its bar is hidden.
        EditText search = mSearchLayout.findViewById(R.id.zds_search);
        return search.getText().toString();
    }

    @Override
    public void addData(List<Category> data)
    {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<Category> data)
    {
        mAdapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView()
    {
        // The parent is passed only for layout params; false keeps the view detached until the
        // adapter shows it.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup)mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView()
    {
        // Same retry path as the error view, so an empty result can be reloaded.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup)mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable)
    {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete()
    {
        // Stops the spinner however the refresh began: a pull, a search or a retry.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete()
    {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone)
    {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail()
    {
        mAdapter.loadMoreFail();
    }

}
