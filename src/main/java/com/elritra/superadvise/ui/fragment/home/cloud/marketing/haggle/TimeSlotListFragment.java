/*
 * Lists the haggle time slots supplied by TimeSlotListPresenter and lets the user pick, delete or
 * add one. The presenter drives loading through the view callbacks (setNewData, addData,
 * refreshComplete, the empty views and the load-more methods). The fragment keeps check state on
 * the TimeSlot objects themselves, and checking one item unchecks all others. Adding opens
 * TimeSlotAddFragment for a result and reloads when it reports codeSuccess. Confirm returns the
 * checked slot as JSON under keyTimeSlot with result code codeTimeSlot, then closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.TimeSlot;
import com.elritra.superadvise.presenter.fragment.home.cloud.marketing.haggle.TimeSlotListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle.ITimeSlotListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/** @Describe 营销-砍价-设置-时间段
 */
public class TimeSlotListFragment extends BaseFragment<ITimeSlotListView, TimeSlotListPresenter> implements ITimeSlotListView{
    /**
     * Request code for the add screen, matched in onFragmentResult.
     */
    private final int codeAdd = 10001;
    /**
     * Result code the caller receives together with a slot under keyTimeSlot; the slot is a
     * fastjson string of the TimeSlot.
     */
    public static final int codeTimeSlot = 20003;

    public static final String keyTimeSlot = "time_slot";

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Its data list holds the check flags that the delete and confirm handlers scan.
     */
    private BaseQuickAdapter<TimeSlot, BaseViewHolder> adapter;

    private View delete;
    private View confirm;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The list reloads only when the add screen finished with codeSuccess and a non-null
        // Intent. A plain back press from the add screen therefore leaves the list as it is.
        if (data != null){
            if (requestCode == codeAdd && resultCode == TimeSlotAddFragment.codeSuccess){
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public TimeSlotListPresenter initPresenter() {
        return new TimeSlotListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.haggle_manage_time_slot_list_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_52);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The add screen receives this fragment's own arguments, so its presenter works from the
        // same bundle.
        topBar.addRightTextButton(R.string.add, R.id.zds_right).setOnClickListener(v -> {
            BaseFragment<?,?> fragment = new TimeSlotAddFragment();
            fragment.setArguments(getArguments());
            startFragmentForResult(fragment, codeAdd);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // setRefreshing(true) shows the spinner but does not call the refresh listener, so the
        // first load is started explicitly. It runs after initData so the adapter exists when data
        // arrives.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        delete = view.findViewById(R.id.delete);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture reloads; refreshComplete later hides the spinner.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<TimeSlot, BaseViewHolder>(R.layout.haggle_manage_time_slot_item) {
            @Override
            protected void convert(BaseViewHolder helper, TimeSlot item) {
                helper
                        .setText(R.id.startDate, getString(R.string.flash_sale_110) + DateUtil.date2Str(item.getStartDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.endDate, getString(R.string.flash_sale_111) + DateUtil.date2Str(item.getEndDate(), "yyyy-MM-dd HH:mm:ss"))

                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // only one time slot can stay checked
                            if (isChecked){
                                // Every item's flag becomes whether its id equals the tapped
                                // item's id. For example, with slots A, B and C and A checked,
                                // checking C sets A and B false and C true.
                                for (TimeSlot timeSlot : adapter.getData()){
                                    timeSlot.setCheck(timeSlot.getId().equals(item.getId()));
                                }
                            }else {
                                item.setCheck(false);
                            }
                            // Rebinds every row so the other check boxes show their new flags.
                            // convert detaches the listener before setChecked, so this rebind does
                            // not re-enter the handler.
                            adapter.notifyItemRangeChanged(0, adapter.getData().size());
                        })
                ;
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The scroll-triggered load-more only ends the load-more state and fetches nothing; more
        // rows arrive only when the presenter calls addData.
        adapter.setOnLoadMoreListener(() -> loadMoreEnd(false), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TimeSlot timeSlot = (TimeSlot) adapter.getItem(position);
            if (timeSlot == null) return;
            // Toggling the CheckBox goes through its check listener, so a row tap and a box tap
            // share the single-check logic. getViewByPosition returns null when the row is not
            // laid out, and the tap is then ignored.
            CheckBox view1 = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
            if (view1 == null) return;
            view1.setChecked(!view1.isChecked());
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int m = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(m, m, m));
        recycler.setAdapter(adapter);

        delete.setOnClickListener(v -> {
            TimeSlot timeSlot = null;
            // Keeps the last checked item it finds; the single-check listener normally leaves at
            // most one.
            for (TimeSlot item : adapter.getData()){
                if (item.isCheck()){
                    timeSlot = item;
                }
            }
            if (timeSlot == null){
                toast(R.string.flash_sale_116);
                return;
            }
            // The id is read before the dialog so the confirm callback deletes exactly this slot.
            String id = timeSlot.getId();

            // presenter.delete runs only after the user confirms in the two-button dialog.
            new DialogUtil(getContext())
                    .two(getString(R.string.flash_sale_64), () -> presenter.delete(id))
                    .show();
        });

        confirm.setOnClickListener(v -> {
            TimeSlot timeSlot = null;
            for (TimeSlot item : adapter.getData()){
                if (item.isCheck()){
                    timeSlot = item;
                }
            }
            if (timeSlot == null){
                toast(R.string.flash_sale_88);
                return;
            }

            // The whole TimeSlot is serialized with fastjson; the caller must read the string back
            // under keyTimeSlot.
            Intent putExtra = new Intent().putExtra(keyTimeSlot, JSONObject.toJSONString(timeSlot));
            setFragmentResult(codeTimeSlot, putExtra);
            popBackStack();
        });
    }

    @Override
    public void addData(List<TimeSlot> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<TimeSlot> newData) {
        // A null or empty result shows a toast and the empty-data view instead of replacing the
        // rows.
        if (newData == null || newData.isEmpty()){
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }

        adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated with the RecyclerView's parent for layout parameters but not attached; the
        // adapter displays it as its empty view. The retry button starts a refresh with the
        // spinner shown.
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        View click = inflate.findViewById(R.id.zds_click_retry);
        click.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data lets the adapter show the empty view in place of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the no-data layout; the retry button also starts a
        // refresh.
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        View click = inflate.findViewById(R.id.zds_click_retry);
        click.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    @Override
    public void setEnableLoadMore(boolean b) {
        adapter.setEnableLoadMore(b);
    }

    @Override
    public void refreshComplete() {
        // Called by the presenter when a load finishes, to stop the spinner started by init, retry
        // or a pull.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean b) {
        adapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
