/*
 * Shows the same ranked list as MemberFragment, but isOrder returns true and the header also shows
 * this store's place in the ranking. Each time setNewData runs, it resets the rank text to the
 * not-ranked label. It then searches the loaded entries for the presenter's own-store Rank by id
 * and, on a match, shows that 1-based position with the number styled. The date range comes from
 * the parent's RankFragment.Callback. Loading runs on init and on each pull, and the paging
 * callbacks do nothing because load-more is off. Both empty views also reset the rank text, so an
 * old position never stays on screen.
 */
package com.elritra.superadvise.ui.fragment.home.base.rank;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.base.rank.Rank;
import com.elritra.superadvise.presenter.fragment.home.base.rank.RankPresenter;
import com.elritra.superadvise.view.fragment.home.base.rank.IRankView;

import java.util.List;

public class OrderFragment extends BaseFragment<IRankView, RankPresenter> implements IRankView {

    private BaseQuickAdapter<Rank, BaseViewHolder> adapter;

    private TextView label;
    private TextView value;
    private TextView rank;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private ImageView rollback;

    /**
     * Source of the date range; while it is null both date getters return null.
     */
    private RankFragment.Callback callback;

    /**
     * Sets the object that getStartDate and getEndDate read their dates from.
     */
    public void setCallback(RankFragment.Callback callback) {
        this.callback = callback;
    }

    @Override
    public RankPresenter initPresenter() {
        return new RankPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_rank_page;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        initRecycler();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        label = rootView.findViewById(R.id.label);
        value = rootView.findViewById(R.id.value);
        rank = rootView.findViewById(R.id.rank);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        rollback = rootView.findViewById(R.id.rollback);
    }

    private void initData() {
        label.setText("本门店销售订单量");
        // The rank line is visible on this page and shows the not-ranked text until a load finds
        // the store in the list.
        rank.setVisibility(View.VISIBLE);
        rank.setText("排名：未入榜");
        rollback.setOnClickListener(v -> {
            recycler.smoothScrollToPosition(0);
        });
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.item_home_base_rank) {
            @Override
            protected void convert(BaseViewHolder helper, Rank item) {
                // Rows 0 to 2 show medal images; later rows show the 1-based position as text, so
                // position 5 shows 6. Both visibilities are set in each branch because row views
                // are reused.
                switch (helper.getAdapterPosition()) {
                    case 0: {
                        helper.setImageResource(R.id.numberImage, R.mipmap.rank_one)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    }
                    case 1: {
                        helper.setImageResource(R.id.numberImage, R.mipmap.rank_two)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    }
                    case 2: {
                        helper.setImageResource(R.id.numberImage, R.mipmap.rank_three)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    }
                    default: {
                        helper.setVisible(R.id.numberImage, false)
                                .setVisible(R.id.numberLayout, true)
                                .setText(R.id.numberText, String.valueOf(helper.getAdapterPosition() + 1));
                        break;
                    }
                }
                // Uses the department code when the store code is empty, then keeps at most 4
                // characters inside brackets: ABCDEF becomes 【ABCD】. An empty code stays empty.
                String storeCode = TextUtils.isEmpty(item.getStore_code()) ? item.getDepartment_code() : item.getStore_code();
                if (!TextUtils.isEmpty(storeCode)) {
                    storeCode = "【" + (storeCode.length() > 4 ? storeCode.substring(0, 4) : storeCode) + "】";
                }
                // Shows province, or province/city when a city is also present; a city alone is
                // not shown.
                String city = "";
                if (!TextUtils.isEmpty(item.getProvince())) {
                    city = item.getProvince();
                    if (!TextUtils.isEmpty(item.getCity())) {
                        city = city + "/" + item.getCity();
                    }
                }
                helper.setText(R.id.departmentName, item.getDepartment_name())
                        .setText(R.id.storeCode, storeCode)
                        .setText(R.id.address, city)
                        .setText(R.id.sum, item.getSum());
            }
        }).setEnableLoadMore(false);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rollback is visible only while the list can still scroll up, meaning it is away
                // from the top.
                if (recycler.canScrollVertically(-1)) {
                    rollback.setVisibility(View.VISIBLE);
                } else {
                    rollback.setVisibility(View.GONE);
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public String getStartDate() {
        // Both dates come from the parent's callback and are null when no callback is set.
        return callback != null ? callback.getStartDate() : null;
    }

    @Override
    public String getEndDate() {
        return callback != null ? callback.getEndDate() : null;
    }

    @Override
    public boolean isOrder() {
        // Returns true where MemberFragment returns false, telling the two pages apart for the
        // shared RankPresenter.
        return true;
    }

    @Override
    public void addData(List<Rank> newData) {
    }

    @Override
    public void setNewData(List<Rank> newData) {
        adapter.setNewData(newData);
        // The rank text is reset before the search, so a store that is no longer in the list does
        // not keep its old position.
        rank.setText("排名：未入榜");
        if (presenter.getRank() != null) {
            value.setText(presenter.getRank().getSum());
            // Linear scan matching by id; the index plus one is the displayed rank, so a match at
            // index 4 shows 5. The loop stops at the first match and is skipped entirely when
            // newData is null.
            for (int i = 0; newData != null && i < newData.size(); i++) {
                Rank storeRank = newData.get(i);
                if (presenter.getRank().getId().equals(storeRank.getId())) {
                    // Three parts are joined into one text, and only the number part is given a
                    // colour resource (text_black).
                    CharSequence sequence = TextStyleUtil.style(
                            new String[]{"排名：", String.valueOf(i + 1), " 名"},
                            new int[]{0, 0, 0},
                            new int[]{0, R.color.text_black, 0},
                            getContext()
                    );
                    rank.setText(sequence);
                    break;
                }
            }
        } else {
            // Without an own-store Rank the total is cleared rather than set to 0, unlike
            // MemberFragment.
            value.setText(null);
        }
        // An empty result additionally shows the empty-data view, which also resets the rank text
        // and clears the list.
        if (newData == null || newData.size() == 0) {
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rank is reset here too, so an error never leaves a stale position on screen.
        rank.setText("排名：未入榜");
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rank is reset and the data cleared, so only the empty view and the not-ranked text
        // remain.
        rank.setText("排名：未入榜");
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in init, by a pull, or by either retry button.
        refresh.setRefreshing(false);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
    }

    @Override
    public void loadMoreComplete() {
    }

    @Override
    public void loadMoreEnd(boolean gone) {
    }

    @Override
    public void loadMoreFail() {
    }
}
