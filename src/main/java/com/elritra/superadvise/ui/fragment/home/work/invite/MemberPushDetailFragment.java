/*
 * Lists push records for a date range under three tabs (member centre, WeChat, SMS), together with
 * success and failure totals. Two date pickers edit the start and end labels. An accepted date, a
 * tab switch, a swipe or a retry tap all call presenter.refresh, and the presenter reads the range
 * and tab back through startDate, endDate and checkId. Results come back through setNewData,
 * addData and the load-more callbacks. An empty or failed first page is replaced by an empty view
 * with its own retry. Tapping a row opens a dialog with the message type and content for the
 * current tab.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.home.work.invite.PushDetail;
import com.elritra.superadvise.presenter.fragment.home.work.invite.MemberPushDetailPresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.IMemberPushDetailView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberPushDetailFragment extends BaseFragment<IMemberPushDetailView, MemberPushDetailPresenter> implements IMemberPushDetailView {

    private View startDateLayout;
    private View startDateArrow;
    private TextView startDate;
    private View endDateLayout;
    private View endDateArrow;
    private TextView endDate;
    private TextView success;
    private TextView fail;
    private RadioGroup group;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<PushDetail, BaseViewHolder> adapter;

    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickers are created in initDate, so the null checks cover a destroy that happens
        // before init ran.
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_member_push;
    }

    @Override
    public String getTitle() {
        return "邀约记录";
    }

    @Override
    public MemberPushDetailPresenter initPresenter() {
        return new MemberPushDetailPresenter(getArguments());
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
        // setRefreshing(true) does not fire the OnRefreshListener, so the spinner and the first
        // request are started by hand.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        startDateLayout = root.findViewById(R.id.startDateLayout);
        startDateArrow = root.findViewById(R.id.startDateArrow);
        startDate = (TextView) root.findViewById(R.id.startDate);
        endDateLayout = root.findViewById(R.id.endDateLayout);
        endDateArrow = root.findViewById(R.id.endDateArrow);
        endDate = (TextView) root.findViewById(R.id.endDate);
        group = (RadioGroup) root.findViewById(R.id.group);
        success = (TextView) root.findViewById(R.id.success);
        fail = (TextView) root.findViewById(R.id.fail);
        refresh = (SwipeRefreshLayout) root.findViewById(R.id.refresh);
        recycler = (RecyclerView) root.findViewById(R.id.recycler);
    }

    /**
     * All three steps use views found in findViewById, so that call must come first. The tab
     * listener uses adapter, which initRecycler creates before any later tab change.
     */
    private void initData() {
        initDate();
        initGroup();
        initRecycler();
    }

    private void initDate() {
        // Selectable dates run from 1900-01-01 up to the present moment, so future dates cannot be
        // picked.
        long minTime = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long maxTime = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // When reject flags the chosen start against the current end, the label keeps its
                // old date and no reload happens.
                if (DateUtil.reject(date, endDate.getText().toString())) {
                    toast("开始时间不能大于结束时间");
                    return;
                }
                startDate.setText(date);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                // Dismissing plays the arrow animation from 0 to -180, the reverse of the 0 to
                // -180 opening animation.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, minTime, maxTime);
        // Only the date is picked, with no time part, and the wheels stop at their ends instead of
        // wrapping around.
        startDatePicker.setCanShowPreciseTime(false);
        startDatePicker.setScrollLoop(false);
        startDateLayout.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            // The picker opens at the date currently shown in the label.
            startDatePicker.show(startDate.getText().toString());
        });
        // A zero-length run puts the arrow in its closed state at once, so the first tap animates
        // from where it already sits.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Same check as for the start date, with the arguments in the other order: the new
                // end is tested against the current start.
                if (DateUtil.reject(startDate.getText().toString(), date)) {
                    toast("结束时间不能小于开始时间");
                    return;
                }
                endDate.setText(date);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, minTime, maxTime);
        endDatePicker.setCanShowPreciseTime(false);
        endDatePicker.setScrollLoop(false);
        endDateLayout.setOnClickListener(v -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        // The default range is the first day of this month to today. These labels are also the
        // values the presenter queries with.
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(maxTime, "yyyy-MM-dd"));
    }

    private void initGroup() {
        // Each tab shows a different pair of separators: member centre shows only line2, WeChat
        // shows neither, and SMS shows only line1.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.memberCenterRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    break;
                case R.id.wechatPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
                case R.id.smsPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
            }
            // Rows are cleared first because convert binds by the current tab. Without this, the
            // old rows would be rebound from another channel's parts.
            adapter.setNewData(new ArrayList<>());
            refresh.setRefreshing(true);
            presenter.refresh();
        });
    }

    private void initRecycler() {
        adapter = new BaseQuickAdapter<PushDetail, BaseViewHolder>(R.layout.item_home_work_care_member_push) {
            @Override
            protected void convert(BaseViewHolder helper, PushDetail item) {
                // Each record carries a part per channel, and only the part for the current tab is
                // bound. The row is cleared first, so if that part is null the row stays blank. If
                // no tab is checked, checkId is -1 and no branch runs.
                helper.setImageResource(R.id.zds_item_image, 0).setText(R.id.zds_item_title, "").setText(R.id.zds_item_date, "").setText(R.id.zds_item_status, "");
                switch (checkId()) {
                    case R.id.memberCenterRadio:
                        if (item.getMember() != null) {
                            helper.setImageResource(R.id.zds_item_image, item.getMember().getImage())
                                    .setText(R.id.zds_item_title, item.getMember().getTitle())
                                    .setText(R.id.zds_item_date, DateUtil.date2Str(item.getMember().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                    .setText(R.id.zds_item_status, item.getMember().getStatusText())
                                    .setTextColor(R.id.zds_item_status, getResources().getColor(item.getMember().getStatusColor()));
                        }
                        break;
                    case R.id.wechatPushRadio:
                        if (item.getWechat() != null) {
                            helper.setImageResource(R.id.zds_item_image, item.getWechat().getImage())
                                    .setText(R.id.zds_item_title, item.getWechat().getTitle())
                                    .setText(R.id.zds_item_date, DateUtil.date2Str(item.getWechat().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                    .setText(R.id.zds_item_status, item.getWechat().getStatusText())
                                    .setTextColor(R.id.zds_item_status, getResources().getColor(item.getWechat().getStatusColor()));
                        }
                        break;
                    case R.id.smsPushRadio:
                        // The SMS part uses different getter names, getCreateDate here and
                        // getContent in the dialog below.
                        if (item.getSMS() != null) {
                            helper.setImageResource(R.id.zds_item_image, item.getSMS().getImage())
                                    .setText(R.id.zds_item_title, item.getSMS().getTitle())
                                    .setText(R.id.zds_item_date, DateUtil.date2Str(item.getSMS().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                    .setText(R.id.zds_item_status, item.getSMS().getStatusText())
                                    .setTextColor(R.id.zds_item_status, getResources().getColor(item.getSMS().getStatusColor()));
                        }
                        break;
                }
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The listener gets a generic adapter, so the item is cast back to PushDetail.
            PushDetail item = (PushDetail) adapter.getItem(position);
            if (item == null) {
                return;
            }
            QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                    .setLayout(R.layout.dialog_push_record)
                    .create();
            // Colour 0 is fully transparent, so the dialog's own layout supplies the visible
            // background.
            dialog.findViewById(R.id.dialog).setBackgroundColor(0);
            dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView content = (TextView) dialog.findViewById(R.id.content);
            // Long message bodies scroll inside the content view instead of stretching the dialog.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.setCanceledOnTouchOutside(false);
            // Back presses and outside taps are ignored, so only the close button dismisses the
            // dialog.
            dialog.setCancelable(false);
            // If the current tab's part is null, or no tab is checked, the dialog is built but
            // never shown.
            switch (checkId()) {
                case R.id.memberCenterRadio:
                    if (item.getMember() != null) {
                        title.setText(item.getMember().getMsg_type());
                        content.setText(item.getMember().getMsg_content());
                        dialog.show();
                    }
                    break;
                case R.id.wechatPushRadio:
                    if (item.getWechat() != null) {
                        title.setText(item.getWechat().getMsg_type());
                        content.setText(item.getWechat().getMsg_content());
                        dialog.show();
                    }
                    break;
                case R.id.smsPushRadio:
                    if (item.getSMS() != null) {
                        title.setText(item.getSMS().getMsg_type());
                        content.setText(item.getSMS().getContent());
                        dialog.show();
                    }
                    break;
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // presenter.load asks for the next page. Its results arrive through addData and the
        // loadMoreComplete, loadMoreEnd or loadMoreFail callbacks.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe sets the spinner by itself, so only the request is started here.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public int checkId() {
        // RadioGroup returns -1 when no button is checked, which matches no case in convert or in
        // the row-click switch.
        return group.getCheckedRadioButtonId();
    }

    @Override
    public String startDate() {
        // The presenter takes the range straight from the label text, so the labels are the source
        // of truth for the query.
        return startDate.getText().toString();
    }

    @Override
    public String endDate() {
        return endDate.getText().toString();
    }

    @Override
    public void updatePushData(String s, String f) {
        success.setText(s);
        fail.setText(f);
    }

    @Override
    public void addData(List<PushDetail> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<PushDetail> list) {
        // A null or empty first page shows the empty-data view instead of a blank list.
        if (list == null || list.size() == 0) {
            setEmptyDataView();
            return;
        }
        adapter.setNewData(list);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating against the recycler's parent with attach set to false gives the view layout
        // parameters and leaves adding it to the adapter.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared so that the adapter has no data and displays the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Matches setEmptyErrorView except for the layout, and its retry button also starts a full
        // refresh.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        adapter.setEnableLoadMore(isEnable);
    }

    @Override
    public void refreshComplete() {
        // The presenter calls this when a refresh finishes, since the spinner was turned on by
        // hand or by a swipe.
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
}
