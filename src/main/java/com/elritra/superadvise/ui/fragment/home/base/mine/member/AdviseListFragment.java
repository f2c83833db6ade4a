/*
 * Shows a single-choice list of Advise entries and hands the chosen one back to the fragment that
 * opened it. On init the views are bound, the adapter and buttons are wired, a spinner is shown,
 * and the presenter is asked to load. The presenter reports back through the IAdviseListView
 * callbacks, which fill the adapter or swap in an empty or error view. Selection lives in each
 * Advise's check flag: change keeps at most one flag true, and initCheck mirrors the flag into row
 * colours. Confirm writes the checked entry as JSON under KeyAdvise with ResultCode, then pops
 * back.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.home.base.mine.member.Advise;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.AdviseListPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IAdviseListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class AdviseListFragment extends BaseFragment<IAdviseListView, AdviseListPresenter> implements IAdviseListView {

    /**
     * Result code passed to setFragmentResult when confirm is tapped.
     */
    public static final int ResultCode = 20001;
    public static final String KeyStoreId = "store_id";
    /**
     * Intent extra key under which confirm stores the chosen Advise as a JSON string.
     */
    public static final String KeyAdvise = "advise";

    /**
     * Holds the loaded Advise list; the check flags of its items are the selection state that
     * confirm reads.
     */
    private BaseQuickAdapter<Advise, BaseViewHolder> adapter;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private QMUIRoundButton cancel;
    private QMUIRoundButton confirm;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_mine_member_screen_advise;
    }

    @Override
    public String getTitle() {
        return "选择导购";
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();

        // The spinner is switched on by hand because this first load is started in code rather
        // than by a pull gesture; refreshComplete switches it off again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);

        cancel = rootView.findViewById(R.id.cancel);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        initRecycler();
        initBottom();
    }

    private void initRecycler() {
        (adapter = new BaseQuickAdapter<Advise, BaseViewHolder>(R.layout.item_home_base_mine_member_advise_list) {
            @Override
            protected void convert(BaseViewHolder helper, Advise item) {
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.count, item.getCount_membership());
                // Colours are reapplied on every bind because row views are reused; without this a
                // recycled row could keep another row's highlight.
                initCheck(item.isCheck(), helper.getView(R.id.item), helper.getView(R.id.name), helper.getView(R.id.count));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            Advise advise = (Advise) adapter.getItem(position);
            // Ignores a tap whose position no longer maps to an item.
            if (advise == null) {
                return;
            }
            change(position);
        });
        // The list is loaded in one go, so paging stays off unless the presenter enables it
        // through setEnableLoadMore.
        adapter.setEnableLoadMore(false);
        refresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Toggles the tapped row and clears every other checked row, so at most one Advise is checked.
     * Views are looked up per position and are null for rows not laid out; initCheck skips those,
     * and convert repaints them from the flag when they are bound. Example: with rows 0 to 2 and
     * row 1 checked, tapping row 2 clears 1 and checks 2; tapping row 2 again unchecks it and
     * leaves none checked.
     */
    private void change(int position) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            Advise advise = adapter.getData().get(i);
            View item = adapter.getViewByPosition(recycler, i, R.id.item);
            TextView name = (TextView) adapter.getViewByPosition(recycler, i, R.id.name);
            TextView count = (TextView) adapter.getViewByPosition(recycler, i, R.id.count);
            if (i == position) {
                advise.setCheck(!advise.isCheck());
                initCheck(advise.isCheck(), item, name, count);
            } else {
                if (advise.isCheck()) {
                    advise.setCheck(false);
                    initCheck(advise.isCheck(), item, name, count);
                }
            }
        }
    }

    /**
     * Checked rows get the theme colour as background with white text; unchecked rows get a white
     * background, a black name and a dark gray count. Any null view is skipped.
     */
    private void initCheck(boolean ischeck, View item, TextView name, TextView count) {
        int itemBackGround;
        int nameBackGround;
        int countBackGround;
        if (ischeck) {// 已选中
            itemBackGround = getResources().getColor(R.color.color_theme);
            nameBackGround = Color.WHITE;
            countBackGround = Color.WHITE;
        } else {
            itemBackGround = Color.WHITE;
            nameBackGround = getResources().getColor(R.color.text_black);
            countBackGround = getResources().getColor(R.color.text_dark_gray);
        }
        if (item != null) {
            item.setBackgroundColor(itemBackGround);
        }
        if (name != null) {
            name.setTextColor(nameBackGround);
        }
        if (count != null) {
            count.setTextColor(countBackGround);
        }
    }

    private void initBottom() {
        cancel.setOnClickListener(v -> {
            popBackStack();
        });
        confirm.setOnClickListener(v -> {
            // Starts from an empty Advise, so confirming with nothing checked still sends a JSON
            // object rather than null. The first checked entry found replaces it.
            Advise advise = new Advise();
            for (Advise data : adapter.getData()) {
                if (data.isCheck()) {
                    advise = data;
                    break;
                }
            }
            Intent intent = new Intent();
            intent.putExtra(KeyAdvise, JSONObject.toJSONString(advise));
            setFragmentResult(ResultCode, intent);
            popBackStack();
        });
    }

    @Override
    public AdviseListPresenter initPresenter() {
        // Fragment arguments are handed to the presenter when it is created.
        return new AdviseListPresenter(getArguments());
    }

    @Override
    public void addData(List<Advise> newData) {
        // Appends to the current list; the check flags of existing entries are kept.
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<Advise> newData) {
        // A null or empty result shows the empty-data view instead of replacing the list with
        // nothing.
        if (newData == null || newData.size() == 0) {
            setEmptyDataView();
            return;
        }
        adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clears the data so the adapter shows the empty view instead of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in init, by a pull, or by the error view's retry button.
        refresh.setRefreshing(false);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        adapter.setEnableLoadMore(isEnable);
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
