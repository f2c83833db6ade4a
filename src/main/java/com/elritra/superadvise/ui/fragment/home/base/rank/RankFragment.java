/*
 * Shows two ranked lists of Rank entries, one per tab, for a start/end date range picked with two
 * date pickers. The fragment is the IRankView of a RankPresenter. It keeps the range in the
 * startDate and endDate text views and the tab index in select, and exposes them through
 * getStartDate, getEndDate and isOrder. The presenter hands results back through setNewData,
 * setEmptyDataView, setEmptyErrorView and refreshComplete. Each tab has its own adapter, so a tab
 * switch reuses loaded rows and calls presenter.refresh only when that tab's list is empty.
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.home.base.rank.Rank;
import com.elritra.superadvise.presenter.fragment.home.base.rank.RankPresenter;
import com.elritra.superadvise.view.fragment.home.base.rank.IRankView;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class RankFragment extends BaseFragment<IRankView, RankPresenter> implements IRankView {
    //开始日期
    private TextView startDate;
    private View startDateLayout;
    private View startDateArrow;
    private CustomDatePicker startDatePicker;
    //截至日期
    private TextView endDate;
    private View endDateLayout;
    private View endDateArrow;
    private CustomDatePicker endDatePicker;
    //tab导航
    private QMUITabSegment tabs;
    //统计项标题
    private TextView label;
    //统计项内容
    private TextView value;
    //我的排名
    private TextView rank;
    //刷新控件
    private SwipeRefreshLayout refresh;
    //列表
    private RecyclerView recycler;
    //回到顶部图标
    private ImageView rollback;

    //当前选中tab ， 0标识订单 ， 1标识会员
    private int select;
    /**
     * Separate adapters let each tab keep its own rows. A date change empties the hidden tab's
     * adapter, and that empty list is what makes the next tab switch reload.
     */
    private BaseQuickAdapter<Rank, BaseViewHolder> adapterOrder;
    private BaseQuickAdapter<Rank, BaseViewHolder> adapterMember;

    /**
     * Both pickers are created in initData, so they are null if the view was never set up; each
     * existing picker is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    @Override
    public RankPresenter initPresenter() {
        // The fragment's arguments go straight to the presenter.
        return new RankPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rank_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.rank_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        // The right button opens the rank explanation dialog built from its own layout.
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right).setOnClickListener(view -> new DialogUtil(getContext()).init(R.layout.dialog_explain_rank));
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // select starts at 0 before the first load so isOrder and adapter() report the first tab.
        // The spinner is set before refresh so refreshComplete can hide it.
        this.select = 0;
        tabs.selectTab(0);
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Binds every view field; it must run before initData, which uses all of them.
     */
    private void findViewById(View view) {
        this.startDate = view.findViewById(R.id.startDate);
        this.startDateArrow = view.findViewById(R.id.startDateArrow);
        this.startDateLayout = view.findViewById(R.id.startDateLayout);
        this.endDate = view.findViewById(R.id.endDate);
        this.endDateArrow = view.findViewById(R.id.endDateArrow);
        this.endDateLayout = view.findViewById(R.id.endDateLayout);
        this.tabs = view.findViewById(R.id.tabs);
        this.label = view.findViewById(R.id.label);
        this.value = view.findViewById(R.id.value);
        this.rank = view.findViewById(R.id.rank);
        this.refresh = view.findViewById(R.id.refresh);
        this.recycler = view.findViewById(R.id.recycler);
        this.rollback = view.findViewById(R.id.rollback);
    }

    private void initData() {
        //日期选择器-初始化
        long start = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long end = System.currentTimeMillis();
        this.startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // reject is always called as (start, end), here with the new pick as start. When
                // it returns true the toast shows and the old date text stays.
                if (DateUtil.reject(time, endDate.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                // Store the date, then empty the other tab's list (adapterMember while tab 0 is
                // shown) so it reloads for the new range when selected. The visible tab reloads at
                // once below.
                startDate.setText(time);
                (isOrder() ? adapterMember : adapterOrder).setNewData(null);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                // On close the arrow turns back to -180 over 200 ms, undoing the turn made when
                // the picker opened.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, start, end);
        // Only the date is picked, with no wrap-around scrolling.
        this.startDatePicker.setCanShowPreciseTime(false);
        this.startDatePicker.setScrollLoop(false);
        this.startDateLayout.setOnClickListener(view -> {
            // The arrow turns from -180 to 0 while the picker is open, and the picker opens on the
            // date now shown.
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            startDatePicker.show(startDate.getText().toString());
        });
        // A zero duration puts the arrow in its closed -180 position at once.
        this.startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        this.endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Same check as the start picker, with the new pick passed as the end argument.
                if (DateUtil.reject(startDate.getText().toString(), time)) {
                    toast(R.string.toast_9);
                    return;
                }
                // Same as the start picker: store the date, clear the hidden tab's list, then
                // reload the visible one.
                endDate.setText(time);
                (isOrder() ? adapterMember : adapterOrder).setNewData(null);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, start, end);
        this.endDatePicker.setCanShowPreciseTime(false);
        this.endDatePicker.setScrollLoop(false);
        this.endDateLayout.setOnClickListener(view -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });
        this.endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        //默认配置
        this.startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        // The default range runs from the first day of the current month to today. Both use
        // yyyy-MM-dd, the format the pickers are shown with and that reject receives.
        this.endDate.setText(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));

        //配置tab
        this.tabs.addTab(new QMUITabSegment.Tab(getString(R.string.rank_3)));
        this.tabs.addTab(new QMUITabSegment.Tab(getString(R.string.rank_4)));
        // Tab titles are gray when normal and use the theme color when selected.
        this.tabs.setDefaultNormalColor(getResources().getColor(R.color.text_dark_gray));
        this.tabs.setDefaultSelectedColor(getResources().getColor(R.color.color_theme));
        this.tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // select must change first, because adapter() and isOrder both read it.
                select = index;
                // Swap in this tab's own adapter so its cached rows show at once.
                recycler.setAdapter(adapter());
                if (isOrder()) {
                    label.setText(R.string.rank_5);
                    rank.setVisibility(View.VISIBLE);
                    // Placeholder text for the first tab; setNewData replaces it with a position
                    // when the presenter's own rank is found in the list.
                    rank.setText(getString(R.string.rank_6) + getString(R.string.rank_7));
                } else {
                    label.setText(R.string.rank_8);
                    // INVISIBLE hides the text but keeps its space, so the layout does not shift
                    // between tabs.
                    rank.setVisibility(View.INVISIBLE);
                }
                // Reload only when this tab has no rows, for example on first visit or after a
                // date change cleared it.
                if (adapter().getData().size() == 0) {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });

        //刷新控件
        this.refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh shows its own spinner, so only the presenter call is needed.
        this.refresh.setOnRefreshListener(() -> presenter.refresh());

        //回到顶部
        this.rollback.setOnClickListener(view -> recycler.smoothScrollToPosition(0));

        //列表
        this.adapterOrder = initAdapter();
        // Two calls to initAdapter give two independent adapters with the same row binding.
        this.adapterMember = initAdapter();
        this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true whenever the list is not at its top, so the
                // back-to-top button shows only after scrolling down.
                if (recycler.canScrollVertically(-1)) {
                    rollback.setVisibility(View.VISIBLE);
                } else {
                    rollback.setVisibility(View.GONE);
                }
            }
        });
        this.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first tab's adapter is installed to match select = 0.
        this.recycler.setAdapter(adapterOrder);      //默认显示订单排行榜
    }

    /**
     * Binds a Rank row: medal or position number, store code, address and sum.
     */
    private BaseQuickAdapter<Rank, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<Rank, BaseViewHolder> adapter = new BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.rank_item) {
            @Override
            protected void convert(BaseViewHolder holder, Rank item) {
                // Positions 0 to 2 show a medal image. Later rows show position + 1 as text, so
                // position 3 shows 4.
                switch (holder.getAdapterPosition()) {
                    case 0:
                        holder.setImageResource(R.id.numberImage, R.mipmap.rank_one)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    case 1:
                        holder.setImageResource(R.id.numberImage, R.mipmap.rank_two)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    case 2:
                        holder.setImageResource(R.id.numberImage, R.mipmap.rank_three)
                                .setVisible(R.id.numberImage, true)
                                .setVisible(R.id.numberLayout, false);
                        break;
                    default:
                        holder.setVisible(R.id.numberImage, false)
                                .setVisible(R.id.numberLayout, true)
                                .setText(R.id.numberText, String.valueOf(holder.getAdapterPosition() + 1));
                }
                String storeCode;
                // An empty store code falls back to the department code.
                if (TextUtils.isEmpty(item.getStore_code())) {
                    storeCode = item.getDepartment_code();
                } else {
                    storeCode = item.getStore_code();
                }
                if (!TextUtils.isEmpty(storeCode)) {
                    // A non-empty code is cut to its first 4 characters and bracketed, so ABCDE12
                    // becomes 【ABCD】. An empty one is set as is.
                    storeCode = "【" + (storeCode.length() > 4 ? storeCode.substring(0, 4) : storeCode) + "】";
                }
                // The city is added after a slash only when a province exists; a city without a
                // province leaves the address empty.
                String address = "";
                if (!TextUtils.isEmpty(item.getProvince())) {
                    address = item.getProvince();
                    if (!TextUtils.isEmpty(item.getCity())) {
                        address += "/" + item.getCity();
                    }
                }
                holder.setText(R.id.departmentName, item.getDepartment_name())
                        .setText(R.id.storeCode, storeCode)
                        .setText(R.id.address, address)
                        .setText(R.id.sum, item.getSum());
            }
        };
        // Each list loads in one piece with no paging.
        adapter.setEnableLoadMore(false);
        return adapter;
    }

    /**
     * Picks the adapter for the tab currently held in select.
     */
    private BaseQuickAdapter<Rank, BaseViewHolder> adapter() {
        if (isOrder()) {
            return adapterOrder;
        } else {
            return adapterMember;
        }
    }

    @Override
    public void setNewData(List<Rank> data) {
        // First tab: value shows the presenter's rank sum. The rank text shows the 1-based list
        // position of the entry whose id matches the presenter's rank, so a match at index 4 shows
        // 5. With no match it keeps the placeholder.
        if (isOrder()) {
            rank.setText(getString(R.string.rank_6) + getString(R.string.rank_7));
            if (presenter.getRank() != null) {
                value.setText(presenter.getRank().getSum());
                for (int i = 0; data != null && i < data.size(); i++) {
                    Rank item = data.get(i);
                    if (presenter.getRank().getId().equals(item.getId())) {
                        rank.setText(TextStyleUtil.style(new String[]{getString(R.string.rank_6), String.valueOf(i + 1)}, new int[]{0, 0}, new int[]{0, R.color.text_black}, getContext()));
                        break;
                    }
                }
            } else {
                // With no presenter rank the value is cleared.
                value.setText(null);
            }
        } else {
            String sum;
            // Second tab: value falls back to 0 when there is no rank or its sum is empty.
            if (presenter.getRank() != null) {
                sum = presenter.getRank().getSum();
            } else {
                sum = "0";
            }
            value.setText(TextUtils.isEmpty(sum) ? "0" : sum);
        }
        // An empty or null list shows a toast and the empty view. Otherwise the rows replace those
        // of the current tab's adapter.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void addData(List<Rank> data) {
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
    }

    @Override
    public void setEmptyErrorView() {
        // The recycler's parent is passed only so the inflated view gets layout params;
        // attachToRoot is false, so the adapter stays its owner.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are cleared so the adapter actually displays the empty view.
        adapter().setNewData(null);
        adapter().setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view, but uses the no-data layout; its retry also shows the spinner
        // and reloads.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(empty);
    }

    @Override
    public void refreshComplete() {
        // Hides the spinner that refresh paths turn on before calling the presenter.
        this.refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {

    }

    @Override
    public void loadMoreFail() {

    }

    @Override
    public void loadMoreEnd(boolean gone) {

    }

    @Override
    public boolean isOrder() {
        // Tab 0 is the order tab; any other index counts as the member tab.
        return select == 0;
    }

    @Override
    public String getStartDate() {
        // Returns the shown text, the yyyy-MM-dd value set by default or by the picker.
        return startDate.getText().toString();
    }

    @Override
    public String getEndDate() {
        // Returns the shown end date text, yyyy-MM-dd like the start.
        return endDate.getText().toString();
    }

    /**
     * Date range source of the single-list rank pages (MemberFragment, OrderFragment).
     */
    public interface Callback {
        String getStartDate();

        String getEndDate();
    }
}
