/*
 * Shows a ranked list of Rank entries loaded by RankPresenter, with this store's own total in the
 * header and a sum in each row. The date range is read from a RankFragment.Callback that the
 * parent sets, and isOrder returning false tells this page apart from OrderFragment for the shared
 * presenter. Loading runs on init and on each pull; results arrive through setNewData. The paging
 * callbacks do nothing because load-more is turned off on the adapter. A rollback button appears
 * once the list has scrolled away from the top and scrolls it back when tapped.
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
import com.elritra.superadvise.model.home.base.rank.Rank;
import com.elritra.superadvise.presenter.fragment.home.base.rank.RankPresenter;
import com.elritra.superadvise.view.fragment.home.base.rank.IRankView;

import java.util.List;

public class MemberFragment extends BaseFragment<IRankView, RankPresenter> implements IRankView {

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
        label.setText("本门店会员拉新量");
        // INVISIBLE rather than GONE, so the rank line is hidden but still takes up its space in
        // the header.
        rank.setVisibility(View.INVISIBLE);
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
                // Rows 0 to 2 show the three medal images; later rows hide the image and show the
                // 1-based position as text, so position 3 shows 4. Each branch sets both
                // visibilities because row views are reused.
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
                // Uses the department code when the store code is empty. A non-empty code is cut
                // to its first 4 characters and wrapped in brackets: ABCDEF becomes 【ABCD】 and AB
                // becomes 【AB】. An empty code is passed through unchanged.
                String storeCode = TextUtils.isEmpty(item.getStore_code()) ? item.getDepartment_code() : item.getStore_code();
                if (!TextUtils.isEmpty(storeCode)) {
                    storeCode = "【" + (storeCode.length() > 4 ? storeCode.substring(0, 4) : storeCode) + "】";
                }
                // The region is the province alone, or province/city when both are set; a city
                // with no province is not shown. For example, province P and city C give P/C.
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
        // canScrollVertically(-1) is true while the list can still move up, meaning it is not at
        // the top; only then is rollback shown.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
        // Returns false where OrderFragment returns true, telling the two pages apart for the
        // shared RankPresenter.
        return false;
    }

    @Override
    public void addData(List<Rank> newData) {
    }

    @Override
    public void setNewData(List<Rank> newData) {
        // The list is replaced first, even when empty. The header total then comes from the
        // presenter's own-store Rank: its sum, or 0 when that Rank or its sum is missing.
        adapter.setNewData(newData);
        value.setText(
                presenter.getRank() != null ?
                        (!TextUtils.isEmpty(presenter.getRank().getSum()) ? presenter.getRank().getSum() : "0") : "0"
        );
        // An empty result additionally shows the empty-data view; the header total set above
        // stays.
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
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Unlike setEmptyErrorView, this does not clear the data; when called from setNewData, the
        // list has already been replaced.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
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
