/*
 * Lists candidate receiving shopping guides page by page and lets the user pick them, then
 * confirms and starts a member transfer of the type carried in the arguments. In "平均绑定" mode any
 * number of rows can be checked; in the other modes the check boxes act like radio buttons. The
 * submit handler fills the user or userList field before it calls the presenter, and getUserId and
 * getUserIds read those fields, so they depend on a submit having run first. Paging results and
 * load states come back through the view methods at the bottom, which forward them to the adapter
 * and the refresh spinner.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.SelectUserPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectUserView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectUserFragment extends BaseFragment<ISelectUserView, SelectUserPresenter> implements ISelectUserView {
    /**
     * Single receiver chosen for "手动绑定" and "成交导购绑定", set by setUser on each submit; null when no
     * row is checked.
     */
    private User user;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View submit;
    private BaseQuickAdapter<User, BaseViewHolder> adapter;
    /**
     * Checked receivers for "平均绑定", rebuilt by setUserList on each submit in adapter order.
     */
    private List<User> userList;

    @Override
    public SelectUserPresenter initPresenter() {
        // The arguments carry the transfer type, which TransferFragment stores under
        // "member_type"; the presenter reads it back for getMemberTransferType.
        return new SelectUserPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_user_fragment;
    }

    @Override
    public String getTitle() {
        return "选择接收导购";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        String type = presenter.getMemberTransferType();
        // Only the "成交导购绑定" flow gets a record button; the other types show a plain top bar.
        if (("成交导购绑定").equals(type)) {
            topbar.addRightTextButton("转移记录", R.id.zds_right)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecordFragment recordFragment = new RecordFragment();
                            // The same argument Bundle is handed on with record_type 1 added; when
                            // this fragment has no arguments, RecordFragment also gets none.
                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                bundle.putInt("record_type", 1);
                            }
                            recordFragment.setArguments(bundle);
                            startFragment(recordFragment);
                        }
                    });
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is shown by hand because the first fetch is not started by a swipe;
        // refreshComplete turns it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        submit = view.findViewById(R.id.submit);
    }

    private void initData() {

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });

        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.transfer_select_user_item) {
            @Override
            protected void convert(BaseViewHolder helper, User item) {
                // The old listener is removed before setChecked so that rebinding a recycled row
                // does not fire the previous item's listener and change that item's check state.
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.mobile, item.getMobile())
                        .setGone(R.id.roleType1, !item.isShopowner())
                        .setGone(R.id.roleType2, item.isShopowner())
                        .setOnCheckedChangeListener(R.id.check, null) // 先清除listeners
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            String type = presenter.getMemberTransferType();
                            // In even mode each box toggles on its own item only.
                            if (("平均绑定").equals(type)) {
                                item.setCheck(isChecked);
                            } else {
                                // Otherwise the selection is exclusive: checking one row clears
                                // every other checked row and redraws it, matching by id.
                                if (isChecked) {
                                    item.setCheck(true);
                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                        User user = adapter.getData().get(i);
                                        if (!user.getId().equals(item.getId())) {
                                            if (user.isCheck()) {
                                                user.setCheck(false);
                                                adapter.notifyItemChanged(i);
                                            }
                                        }
                                    }
                                } else {
                                    // Unchecking is undone at once, so once a row is picked
                                    // exactly one stays checked. The re-check fires this listener
                                    // again with isChecked true, which only re-runs the clearing
                                    // loop.
                                    buttonView.setChecked(true);
                                    item.setCheck(true);
                                }
                            }
                        });
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Each load-more request asks the presenter for the next page; the outcome arrives through
        // addData and the loadMore methods below.
        adapter.setOnLoadMoreListener(() -> {
            presenter.load();
        }, recycler);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = (User) adapter.getItem(position);
                if (user != null) {
                    // A row click toggles the check box view itself, so the check listener applies
                    // the same mode rules. If the row's view cannot be found, the click does
                    // nothing.
                    CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                    if (check != null) {
                        check.setChecked(!user.isCheck());
                    }
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = presenter.getMemberTransferType();
                if (("平均绑定").equals(type)) {
                    setUserList();
                    if (userList.isEmpty()) {
                        toast("请选择接收导购");
                    } else {
                        // s is the number of receivers and m the number of members to move: all
                        // members when isAll is set, otherwise the picked list. Each receiver gets
                        // a members, and the first p receivers get one extra. For example, m = 10
                        // and s = 3 give p = 1 and a = 3, so the counts are 4, 3 and 3.
                        int s = userList.size();
                        int m = presenter.isAll() ? presenter.getMemberCount() : presenter.getMemberList().size();
                        int p = m % s;
                        int a = (m - p) / s;
                        // The preview holds three styled segments per receiver: a label, the count
                        // in the theme colour and a suffix. Every receiver after the first starts
                        // on a new line.
                        String[] strings = new String[s * 3];
                        int[] dimenResID = new int[s * 3];
                        int[] colorResID = new int[s * 3];
                        for (int i = 0; i < s; i++) {
                            User user = userList.get(i);
                            strings[3 * i] = (i == 0 ? "导购【" : "\n导购【") + user.showName() + "】绑定 ";
                            dimenResID[3 * i] = R.dimen.sp_15;
                            colorResID[3 * i] = R.color.text_black;
                            // With fewer members than receivers, for example m = 2 and s = 3, p is
                            // 2 and a is 0, so the third receiver is shown with 0.
                            strings[3 * i + 1] = String.valueOf(i < p ? a + 1 : a);
                            dimenResID[3 * i + 1] = R.dimen.sp_15;
                            colorResID[3 * i + 1] = R.color.color_theme;
                            strings[3 * i + 2] = " 名会员";
                            dimenResID[3 * i + 2] = R.dimen.sp_15;
                            colorResID[3 * i + 2] = R.color.text_black;
                        }
                        SpannableString spannableString = TextStyleUtil.style(strings, dimenResID, colorResID, getContext());
                        new DialogUtil(getContext())
                                .two("请确认", 0,
                                        spannableString,
                                        "取消", "确定", null,
                                        () -> {
                                            presenter.equalDistribution();
                                        }).show();
                    }
                } else if (("手动绑定").equals(type)) {
                    // setUser takes the first checked row, which is the only one given the
                    // exclusive check rule.
                    setUser();
                    if (user == null) {
                        toast("请选择接收导购");
                    } else {
                        int m = presenter.isAll() ? presenter.getMemberCount() : presenter.getMemberList().size();
                        String mString = m + "位";
                        SpannableString spannableString = TextStyleUtil.setTextColor(
                                "确认将这" + mString
                                        + "会员\n绑定给【" + user.showName() + "】吗？",
                                mString, R.color.color_theme, getContext());
                        new DialogUtil(getContext())
                                .two("请确认",
                                        0,
                                        spannableString,
                                        "取消", "确定", null,
                                        () -> {
                                            presenter.manualDistribution();
                                        }).show();
                    }
                } else if (("成交导购绑定").equals(type)) {
                    setUser();
                    if (user == null) {
                        toast("请选择接收导购");
                    } else {
                        // No dialog is built here. The presenter is asked for the member count
                        // instead, and showMemberCountDialog is the view method that turns a count
                        // into the confirmation.
                        presenter.unbindMemberCount();
                    }
                }
            }
        });

    }

    private void setUserList() {
        // A new list is built on each submit, so unchecked rows never carry over from an earlier
        // attempt.
        userList = new ArrayList<>();
        for (User user : adapter.getData()) {
            if (user.isCheck()) {
                userList.add(user);
            }
        }
    }

    private void setUser() {
        // Reset first so a receiver from an earlier submit is not reused when nothing is checked
        // now.
        user = null;
        for (User user : adapter.getData()) {
            if (user.isCheck()) {
                this.user = user;
                break;
            }
        }
    }

    @Override
    public String getUserId() {
        // Reads the field that setUser filled during the last submit.
        return user.getId();
    }

    @Override
    public List<String> getUserIds() {
        List<String> userIds = new ArrayList<>();
        for (User user : userList) {
            userIds.add(user.getId());
        }
        return userIds;
    }

    @Override
    public void showMemberCountDialog(int memberCount) {
        // A count of zero gives a toast and no dialog, so dealUserDistribution is not offered.
        if (memberCount == 0) {
            toast("没有可转移的会员");
        } else {
            String mString = memberCount + "位";
            SpannableString spannableString = TextStyleUtil.setTextColor(
                    "经系统查询：\n待绑定的会员里该导购的开单会员有" + mString + "，是否确认进行绑定？",
                    mString, R.color.color_theme, getContext());
            new DialogUtil(getContext())
                    .two("请确认",
                            0, spannableString, "取消", "确定", null,
                            () -> {
                                presenter.dealUserDistribution();
                            }).show();
        }
    }

    @Override
    public void success() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.transfer_success_popup, null);
        // The popup is focusable and dims the screen to 0.3 while it is open; the dismiss listener
        // restores full alpha.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View close = contentView.findViewById(R.id.close);
        close.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1.0f);
            String memberTransferType = presenter.getMemberTransferType();
            // For "平均绑定" and "手动绑定", TransferFragment opens SelectMemberFragment before this
            // screen, so two pops return to the menu. "成交导购绑定" opens this screen directly, so one
            // pop is enough.
            if (!memberTransferType.equals("成交导购绑定")) {
                popBackStack();
            }
            // 出现两层时，执行两次
            popBackStack();
        });
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);
    }

    @Override
    public void addData(List<User> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<User> data) {
        // A null or empty first page leaves the rows unchanged; the empty-data view replaces them
        // instead.
        if (data != null && !data.isEmpty()) {
            adapter.setNewData(data);
        } else {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Retry shows the spinner and refreshes again. setNewData(null) clears the rows so that
        // the empty view becomes visible.
        View noNetView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        View retry = noNetView.findViewById(R.id.zds_click_retry);
        retry.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(noNetView);
    }

    @Override
    public void setEmptyDataView() {
        View noDataView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        View retry = noDataView.findViewById(R.id.zds_click_retry);
        retry.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(noDataView);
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
    public void loadMoreEnd(boolean b) {
        adapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
