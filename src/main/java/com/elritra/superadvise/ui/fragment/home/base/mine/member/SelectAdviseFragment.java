/*
 * Lets the user pick at most one Advise from a refreshable list and returns it to the caller. The
 * presenter is built from this fragment's arguments and fills the list through setNewData and the
 * empty-view methods. A tap toggles the selection. Confirm sends the checked item as JSON under
 * keyAdvise with result code 20000, then closes. Paging is in effect off, because every load-more
 * request is answered at once with loadMoreEnd.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.mine.member.Advise;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.SelectAdvisePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.ISelectAdviseView;

import java.util.List;

public class SelectAdviseFragment extends BaseFragment<ISelectAdviseView, SelectAdvisePresenter> implements ISelectAdviseView {

    public static final String keyStoreID = "store_id";
    public static final String keyAdvise = "advise";

    private BaseQuickAdapter<Advise, BaseViewHolder> adapter;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View cancel;
    private View confirm;

    @Override
    public SelectAdvisePresenter initPresenter() {
        return new SelectAdvisePresenter(getArguments());
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_36);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_select_advise_fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The views must be looked up before initData, which wires listeners onto them.
        findViewById(view);

        initData();

        refresh.setRefreshing(true);
        presenter.refresh();

    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        cancel = view.findViewById(R.id.cancel);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        adapter = new BaseQuickAdapter<Advise, BaseViewHolder>(R.layout.mine_member_select_advise_item) {
            @Override
            protected void convert(BaseViewHolder holder, Advise item) {

                // A checked row gets the theme background with white name and count text; an
                // unchecked row is white with dark text.
                int itemBg = item.isCheck() ? getColor(R.color.color_theme) : Color.WHITE;
                int nameText = item.isCheck() ? Color.WHITE : getColor(R.color.text_black);
                int countText = item.isCheck() ? Color.WHITE : getColor(R.color.text_dark_gray);
                String name = item.showName();

                holder.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.line, holder.getBindingAdapterPosition() != 0)
                        .setBackgroundColor(R.id.item, itemBg)
                        .setText(R.id.name, name)
                        .setTextColor(R.id.name, nameText)
                        .setText(R.id.count, item.getCount_membership())
                        .setTextColor(R.id.count, countText)
                ;
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Advise item = (Advise) adapter.getItem(position);
            if (item != null) {
                // Single selection: tapping a checked row clears it and leaves nothing checked.
                // Tapping any other row checks it, then unchecks every other checked row whose id
                // differs and redraws each changed position.
                if (item.isCheck()) {
                    item.setCheck(false);
                    this.adapter.notifyItemChanged(position);
                } else {
                    item.setCheck(true);
                    this.adapter.notifyItemChanged(position);
                    for (int i = 0; i < this.adapter.getData().size(); i ++) {
                        Advise advise = this.adapter.getData().get(i);
                        if (advise.isCheck() && !advise.getId().equals(item.getId())) {
                            advise.setCheck(false);
                            this.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // No further pages are fetched: reaching the end only marks the list as finished, with the
        // end footer shown.
        adapter.setOnLoadMoreListener(() -> loadMoreEnd(false), recycler);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        cancel.setOnClickListener(v -> popBackStack());

        confirm.setOnClickListener(v -> {
            // If no row is checked, a fresh empty Advise is serialized, so confirming always puts
            // a keyAdvise extra in the result.
            Advise advise = new Advise();
            for (Advise item : adapter.getData()) {
                if (item.isCheck()) {
                    advise = item;
                    break;
                }
            }
            Intent intent = new Intent();
            intent.putExtra(keyAdvise, JSONObject.toJSONString(advise));
            setFragmentResult(20000, intent);
            popBackStack();
        });
    }

    @Override
    public void addData(List<Advise> t) {
        // Appends the page as given, with no empty check.
        adapter.addData(t);
    }

    @Override
    public void setNewData(List<Advise> t) {
        // A null or empty first page shows a toast and replaces the list with the empty-data view.
        if (t != null && !t.isEmpty()) {
            adapter.setNewData(t);
        } else {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent to get layout params, without being
        // attached. The data is cleared first so the adapter shows this empty view. Retry turns
        // the spinner on and reloads.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v1 -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        // Unlike the error view, retry here reloads without turning the spinner on.
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v1 -> presenter.refresh());
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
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
}
