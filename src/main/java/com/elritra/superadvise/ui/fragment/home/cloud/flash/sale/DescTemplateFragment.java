/*
 * Shows a searchable, pageable list of description templates and hands the chosen template's value
 * back to the screen that opened it. The presenter loads pages and pushes them back through the
 * view callbacks. New search text, pull-to-refresh, the keyboard action and either retry button
 * each restart from the first page. Tapping a row returns its value as a fragment result and
 * closes the screen. The copy button on a row puts that template on the clipboard instead.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.flash.sale.DescTemplate;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.DescTemplatePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IDescTemplateView;

import java.util.List;

public class DescTemplateFragment extends BaseFragment<IDescTemplateView, DescTemplatePresenter> implements IDescTemplateView {

    /**
     * Single adapter for the whole screen; the presenter's callbacks below all act on it, so it
     * must exist before the first refresh in init.
     */
    private BaseQuickAdapter<DescTemplate, BaseViewHolder> adapter;

    /**
     * Request code passed to setFragmentResult when a template is picked; the caller matches on it
     * and reads the value under keyContent.
     */
    public static int codeContent = 20002;

    public static String keyContent = "template_content";

    //控件
    private TextView hint;
    private EditText search;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    @Override
    public DescTemplatePresenter initPresenter() {
        return new DescTemplatePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return this.getString(R.string.flash_sale_101);
    }

    /**
     * Views must be bound and the adapter built before refresh starts, because the presenter
     * reports back through callbacks that use both.
     */
    @Override
    protected void init(View view) {
        super.init(view);

        this.findViewById(view);

        this.initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        hint = view.findViewById(R.id.hint);
        search = view.findViewById(R.id.search);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // The overlay hint and the field's own hint stand in for each other: on focus the overlay
        // hides and its text moves into the field, and the keyboard is toggled open.
        search.setOnFocusChangeListener((v, focus) -> {
            if (focus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_11);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                // The overlay comes back only when the box is empty, so typed text is never
                // covered.
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Every editor action, whatever its id, starts a new search from the first page; returning
        // true consumes it.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        hint.setText(R.string.hint_11);

        refresh.setColorSchemeResources(R.color.color_theme);
        // The swipe gesture shows its own spinner, so only the presenter call is needed here.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<DescTemplate, BaseViewHolder>(R.layout.cloud_flash_sale_update_goods_desc_template_item) {
            @Override
            protected void convert(BaseViewHolder helper, DescTemplate item) {
                // Only the copy button is a child click target; a tap anywhere else on the row
                // counts as an item click.
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.value, item.getValue())
                        .addOnClickListener(R.id.copy);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The recycler is passed so the adapter can tell when the end of the list is reached and
        // ask the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        // The value, not the name, goes back to the caller, and the screen pops straight after
        // setting the result.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            DescTemplate item = (DescTemplate) adapter.getItem(position);
            if (item == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(keyContent, item.getValue());
            setFragmentResult(codeContent, intent);
            popBackStack();
        });
        // View id is checked because this listener receives clicks from every child registered in
        // convert.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            DescTemplate item = (DescTemplate) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.copy) {
                copyToClipboard(item.getName(), item.getValue());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<DescTemplate> data) {
        adapter.addData(data);
    }

    /**
     * A null or empty first page replaces the list and then swaps in the empty-data view, which
     * clears the list again.
     */
    @Override
    public void setNewData(List<DescTemplate> data) {
        adapter.setNewData(data);
        if (data == null || data.isEmpty()) {
            setEmptyDataView();
        }
    }

    /**
     * Network-failure placeholder whose retry button reloads from the first page with the spinner
     * showing.
     */
    @Override
    public void setEmptyErrorView() {
        View root = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        root.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // Data is cleared first because the adapter shows its empty view only when it holds no
        // rows.
        adapter.setNewData(null);
        adapter.setEmptyView(root);
    }

    @Override
    public void setEmptyDataView() {
        View root = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        root.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        adapter.setNewData(null);
        adapter.setEmptyView(root);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        adapter.setEnableLoadMore(enableLoadMore);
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

    /**
     * Current search text, an empty string when nothing is typed; this is the name the view
     * supplies for queries.
     */
    @Override
    public String getName() {
        return search.getText().toString();
    }
}
