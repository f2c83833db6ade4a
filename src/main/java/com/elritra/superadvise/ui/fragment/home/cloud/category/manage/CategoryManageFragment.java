/*
 * Lists the child categories under one parent, lets the user toggle which of them are shown, then
 * saves the choices for a store. CategoryManagePresenter is built from the fragment arguments and
 * supplies the parent, the store and paged data through setNewData, addData and the load-more
 * callbacks. Each row's checkbox writes straight into its Category object, and the allCategory
 * header is kept in step with those flags. Save sends either an all-shown request or one entry per
 * loaded row, and a successful save reloads from the start.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.category.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.category.manage.Category;
import com.elritra.superadvise.presenter.fragment.home.cloud.category.manage.CategoryManagePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.category.manage.ICategoryManageView;

import java.util.ArrayList;
import java.util.List;

public class CategoryManageFragment extends BaseFragment<ICategoryManageView, CategoryManagePresenter> implements ICategoryManageView {

    /**
     * Header checkbox: when the user checks it, it sets every loaded row; code also sets it to
     * reflect whether all loaded rows are shown.
     */
    private CheckBox allCategory;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View save;

    private BaseQuickAdapter<Category, BaseViewHolder> adapter;

    @Override
    public CategoryManagePresenter initPresenter() {
        return new CategoryManagePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.category_manage_fragment;
    }

    @Override
    public String getTitle() {
        // The title depends on the presenter already holding the parent read from the arguments.
        return presenter.getParent().getName() + getString(R.string.category_manage_2);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        allCategory = view.findViewById(R.id.allCategory);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        save = view.findViewById(R.id.save);
        TextView title = view.findViewById(R.id.title);
        title.setText(presenter.getParent().getName());
        TextView hint = view.findViewById(R.id.hint);
        hint.setText(TextStyleUtil.redStyle(getString(R.string.category_manage_4), getString(R.string.order_manage_3), 0, getContext()));
    }

    private void initData() {
        allCategory.setText(getText2(getString(R.string.all), presenter.getParent().getName()));
        allCategory.setChecked(false);
        // Applies the header state to every loaded row and redraws them all; the same listener is
        // reattached in setAllCategory(boolean).
        allCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (Category category : adapter.getData()) {
                category.setIs_show(isChecked);
            }
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.category_manage_list) {
            @Override
            protected void convert(BaseViewHolder helper, Category item) {
                // The old listener is removed before setChecked, so binding a recycled row does
                // not fire the previous item's callback; the new listener then writes the flag
                // into this item.
                helper.setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.check, item.getName())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isIs_show())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setIs_show(isChecked);
                            // Checking a row makes the header checked only if all loaded rows are
                            // now shown; unchecking a row always clears the header.
                            if (isChecked) setAllCategory();
                            else setAllCategory(false);
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end asks the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        save.setOnClickListener((view) -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeId", presenter.getStore().getDepartment_id());
            jsonObject.put("parentId", presenter.getParent().getId());
            // With the header checked, the request carries status "all" and is_show true, and no
            // per-row list.
            if (allCategory.isChecked()) {
                jsonObject.put("status", "all");
                jsonObject.put("is_show", true);
            } else {
                // Otherwise every loaded row is sent with its id and flag, e.g. A shown and B
                // hidden give [{id:A,is_show:true},{id:B,is_show:false}]; rows on pages not yet
                // loaded are not included.
                List<JSONObject> list = new ArrayList<>();
                for (Category category : adapter.getData()) {
                    JSONObject json = new JSONObject();
                    json.put("id", category.getId());
                    json.put("is_show", category.isIs_show());
                    list.add(json);
                }
                // An empty list means no rows were loaded, so nothing is sent and toast_3 is
                // shown.
                if (list.isEmpty()) {
                    toast(R.string.toast_3);
                    return;
                }
                jsonObject.put("list", list);
            }
            presenter.save(jsonObject);
        });
    }

    private void setAllCategory(boolean isCheck) {
        // The listener is detached while code sets the state; otherwise the change would be pushed
        // to every row and overwrite the user's individual choices.
        allCategory.setOnCheckedChangeListener(null);
        allCategory.setChecked(isCheck);
        allCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (Category category : adapter.getData()) {
                category.setIs_show(isChecked);
            }
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
    }

    private void setAllCategory() {
        // The header becomes checked only when each loaded row is shown; an empty list also yields
        // true.
        boolean isCheck = true;
        for (Category category : adapter.getData()) {
            if (!category.isIs_show()) {
                isCheck = false;
                break;
            }
        }
        setAllCategory(isCheck);
    }

    @Override
    public void addData(List<Category> data) {
        // A new page containing any hidden row clears the header; a fully shown page leaves the
        // header as it was.
        adapter.addData(data);
        for (Category category : data) {
            if (!category.isIs_show()) {
                setAllCategory(false);
                break;
            }
        }
    }

    @Override
    public void setNewData(List<Category> data) {
        // With no rows, toast_3 and the empty-data view are shown instead of an empty list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
        setAllCategory();
    }

    @Override
    public void setEmptyErrorView() {
        // Clearing the data first lets the adapter show the empty view; its retry button restarts
        // the first-page load with the spinner on.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(rv -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(rv -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean isLoadMore) {
        adapter.setEnableLoadMore(isLoadMore);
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
    public void saveSuccess() {
        // After a save, the list is reloaded from the first page to show the stored flags.
        refresh.setRefreshing(true);
        presenter.refresh();
    }
}
