/*
 * Shows the top-level categories loaded by CategoryPresenter in a refreshable list and opens
 * CategoryManageFragment for the tapped one. init turns the spinner on and calls
 * presenter.refresh; the presenter then delivers rows through setNewData and stops the spinner
 * through refreshComplete.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.category.manage;

import android.os.Bundle;
import android.view.View;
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
import com.elritra.superadvise.model.home.cloud.category.manage.CategoryParent;
import com.elritra.superadvise.presenter.fragment.home.cloud.category.manage.CategoryPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.category.manage.ICategoryView;

import java.util.List;

public class CategoryFragment extends BaseFragment<ICategoryView, CategoryPresenter> implements ICategoryView {

    /**
     * Argument key under which the tapped parent is passed as JSON to CategoryManageFragment.
     */
    public static final String keyCategoryParent = "category_parent";

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<CategoryParent, BaseViewHolder> adapter;

    @Override
    public CategoryPresenter initPresenter() {
        return new CategoryPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.category_manage_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();

        // The spinner is turned on by hand because a programmatic refresh does not trigger the
        // swipe listener.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<CategoryParent, BaseViewHolder>(R.layout.main_mine_item) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryParent item) {
                // Reuses a generic row layout: the icon is hidden and a gray right arrow is drawn
                // after the name label.
                helper.setGone(R.id.icon, false)
                        .setText(R.id.label, item.getName());
                TextView textView = helper.getView(R.id.label);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.arrow_gray_right), null);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            CategoryParent parent = (CategoryParent) adapter.getItem(position);
            if (parent == null) return;
            CategoryManageFragment fragment = new CategoryManageFragment();
            // The parent JSON is written into this fragment's own argument bundle, so the next
            // screen receives everything those arguments already hold, plus the parent.
            Bundle bundle = getArguments();
            bundle.putString(keyCategoryParent, JSONObject.toJSONString(parent));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        // Rows are separated by a decoration built from a 10dp spacing and a thin-line height.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.line_thin);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new CustomItemDecoration(space, lineHeight, 0));
        recycler.setAdapter(adapter);
    }

    @Override
    public void setNewData(List<CategoryParent> data) {
        // Replaces all rows at once; this list has no load-more paging.
        adapter.setNewData(data);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
