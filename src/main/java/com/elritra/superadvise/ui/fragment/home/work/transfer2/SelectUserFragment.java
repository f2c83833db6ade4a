/*
 * Lists users that members can be transferred to, lets the operator tick receivers, and confirms
 * the transfer through SelectUserPresenter. The presenter is built from the fragment arguments and
 * pages User rows into the adapter through refresh and load; it reports back through the view
 * callbacks further down. Each row's checkbox writes its state into User.setCheck. The type from
 * getMemberTransferType sets the rules: "平均绑定" allows many checked users, and the other types keep
 * at most one. On submit the checked rows are copied into userList or user, which getUserIds and
 * getUserId read afterwards, so those getters rely on submit having run first.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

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
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer2.SelectUserPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectUserView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择接收导购
 */
public class SelectUserFragment extends BaseFragment<ISelectUserView, SelectUserPresenter> implements ISelectUserView {

    /**
     * The adapter's data list is the only record of which users are checked; submit reads it, not
     * the checkbox views.
     */
    private BaseQuickAdapter<User, BaseViewHolder> adapter;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private View submit;

    @Override
    public SelectUserPresenter initPresenter() {
        return new SelectUserPresenter(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout QQTopbar) {
        super.initTopBar(QQTopbar);
        // The record button appears only for "成交导购绑定"; for the other types the top bar keeps only
        // what the base class adds.
        if ("成交导购绑定".equals(presenter.getMemberTransferType())) {
            QQTopbar.addRightTextButton("转移记录", R.id.zds_right)
                    .setOnClickListener(v -> {
                        RecordFragment moneyRecordFragment = new RecordFragment();
                        // This is the same arguments Bundle this fragment holds, so record_type 2
                        // is also written into this fragment's own arguments before they are
                        // handed to RecordFragment.
                        Bundle bundle = getArguments();
                        bundle.putInt("record_type", 2);
                        moneyRecordFragment.setArguments(bundle);
                        startFragment(moneyRecordFragment);
                    });
        }
    }

    @Override
    protected void init(View container) {
        super.init(container);
        findViewById(container);
        initData();

        // The spinner is shown by hand because the first load is not started by a swipe;
        // refreshComplete hides it again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View container) {
        refresh = container.findViewById(R.id.refresh);
        recycler = container.findViewById(R.id.recycler);
        submit = container.findViewById(R.id.submit);
    }

    private void initData() {
        // 下拉刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // 初始化列表
        (adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.transfer_select_user_item) {

            @Override
            protected void convert(BaseViewHolder helper, User item) {
                // topLine is hidden on every row except position 0, and isShopowner shows exactly
                // one of roleType1 or roleType2. The check listener is cleared before setChecked
                // so that binding a recycled row does not fire the previous row's listener and
                // rewrite its User.
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.mobile, item.getMobile())
                        .setGone(R.id.roleType1, !item.isShopowner())
                        .setGone(R.id.roleType2, item.isShopowner())

                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // With "平均绑定" the checkbox simply mirrors into the item, so any number
                            // of users can be checked.
                            if ("平均绑定".equals(presenter.getMemberTransferType())) {
                                item.setCheck(isChecked);
                            } else {
                                // Single-choice mode: checking a row clears every other checked
                                // row and rebinds it with notifyItemChanged so its box is redrawn
                                // unchecked.
                                if (isChecked) {
                                    item.setCheck(true);
                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                        User user = adapter.getData().get(i);
                                        if (!user.getId().equals(item.getId()) && user.isCheck()) {
                                            user.setCheck(false);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                } else {
                                    // An uncheck is reversed at once, so a chosen row stays
                                    // chosen; the choice can only move by checking another row.
                                    buttonView.setChecked(true);
                                    item.setCheck(true);
                                }
                            }
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of recycler asks the presenter for the next page; the load-more
        // callbacks below end that request.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            User user = (User) adapter.getItem(position);
            if (user == null) {
                return;
            }
            // Clicking a row toggles the row's CheckBox view, so the checked listener above runs
            // and applies the same selection rules; if the view is not found, the click does
            // nothing.
            CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
            if (checkBox == null) {
                return;
            }
            checkBox.setChecked(!user.isCheck());
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        // 确定按钮点击事件
        submit.setOnClickListener(v -> {
            String type = presenter.getMemberTransferType();
            if ("平均绑定".equals(type)) {
                setUserList();
                if (userList.size() == 0) {
                    toast("请选择接收导购");
                    return;
                }
                int userListSize = userList.size();
                // When all members are chosen the presenter's total count is used; otherwise it is
                // the size of the picked member list.
                int memberListSize = presenter.isAll() ? presenter.getMemberCount() : presenter.getMemberList().size();

                // Members are split as evenly as possible and the remainder goes one each to the
                // first users in list order. Example: 10 members and 3 users give remainder 1 and
                // divide 3, so the counts are 4, 3 and 3.
                int remainder = memberListSize % userListSize;
                int divide = (memberListSize - remainder) / userListSize;
                // Each user takes three styled pieces (the name text, the count and the suffix) at
                // indexes i*3 to i*3+2, and the three arrays stay index-aligned for
                // TextStyleUtil.style. Only the count uses the theme colour.
                String[] contents = new String[userListSize * 3];
                int[] sizeRes = new int[userListSize * 3];
                int[] colorRes = new int[userListSize * 3];
                for (int i = 0; i < userListSize; i++) {
                    User user = userList.get(i);
                    contents[i * 3 + 0] = (i == 0 ? "导购【" : "\n导购【") + user.showName() + "】绑定 ";
                    contents[i * 3 + 1] = String.valueOf(i < remainder ? divide + 1 : divide);
                    contents[i * 3 + 2] = "】名会员";
                    sizeRes[i * 3 + 0] = R.dimen.sp_15;
                    sizeRes[i * 3 + 1] = R.dimen.sp_15;
                    sizeRes[i * 3 + 2] = R.dimen.sp_15;
                    colorRes[i * 3 + 0] = R.color.text_black;
                    colorRes[i * 3 + 1] = R.color.color_theme;
                    colorRes[i * 3 + 2] = R.color.text_black;
                }

                SpannableString message = TextStyleUtil.style(contents, sizeRes, colorRes, getContext());

                new DialogUtil(getContext())
                        .two("请确认", 0, message, "取消", "确定", null, () -> {
                            presenter.equalDistribution();
                        })
                        .show();
            } else if ("手动绑定".equals(type)) {
                // Only one user can be checked in this mode, so the first checked row found is the
                // receiver.
                setUser();
                if (user == null) {
                    toast("请选择接收导购");
                    return;
                }
                // The count text also serves as the substring to colour in the message below.
                String count = (presenter.isAll() ? presenter.getMemberCount() : presenter.getMemberList().size()) + "位";

                SpannableString message = TextStyleUtil.setTextColor(
                        "确认将这" + count + "会员\n绑定给【" + user.showName() + "】吗？",
                        count, R.color.color_theme, getContext());

                new DialogUtil(getContext())
                        .two("请确认", 0, message, "取消", "确定", null, () -> {
                            presenter.manualDistribution();
                        })
                        .show();
            } else if ("成交导购绑定".equals(type)) {
                setUser();
                if (user == null) {
                    toast("请选择接收导购");
                    return;
                }
                // No dialog is shown here. The confirm button of showMemberCountDialog is what
                // calls dealUserDistribution for this type.
                presenter.unbindMemberCount();
            }

        });
    }

    private List<User> userList;

    /**
     * The list is rebuilt on every submit in adapter order, which is the order used for handing
     * out the remainder above.
     */
    private void setUserList() {
        userList = new ArrayList<>();
        for (User user : adapter.getData()) {
            if (user.isCheck()) {
                userList.add(user);
            }
        }
    }

    private User user;

    /**
     * Reset first so a row left from an earlier submit is not reused when nothing is checked now.
     */
    private void setUser() {
        user = null;
        for (User u : adapter.getData()) {
            if (u.isCheck()) {
                user = u;
                break;
            }
        }
    }

    @Override
    public String getUserId() {
        // Precondition: setUser must have found a checked row, because user is dereferenced
        // without a check.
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
    public void showMemberCountDialog(int count) {
        // The same "N位" text is placed in the sentence and passed as the part to highlight.
        String content = count + "位";
        SpannableString message = TextStyleUtil.setTextColor(
                "经系统查询：\n待绑定的会员里该导购的开单会员有" + content + "，是否确认进行绑定？",
                content, R.color.color_theme, getContext());
        new DialogUtil(getContext())
                .two("请确认", 0, message, "取消", "确定", null, () -> presenter.dealUserDistribution())
                .show();
    }

    @Override
    public void success() {
        // The popup spans the full width (-1), wraps its height (-2) and is focusable; the page
        // behind is dimmed to 0.3 until it is dismissed.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.transfer_success_popup, null);
        PopupWindow popupWindow = new PopupWindow(contentView, -1, -2, true);
        contentView.findViewById(R.id.close).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1f);
            // "成交导购绑定" reaches this screen straight from Transfer2Fragment, so one pop returns to
            // the menu. The other types come through SelectMemberFragment, so they need two.
            if (!presenter.getMemberTransferType().equals("成交导购绑定")) {
                popBackStack();
            }
            popBackStack();
        });
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);
    }

    @Override
    public void addData(List<User> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<User> list) {
        // An empty first page shows a toast and the empty view instead of handing the adapter an
        // empty list.
        if (list == null || list.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so the adapter shows the empty view in place of any rows left from
        // before.
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // Retry repeats the first-load steps from init: spinner on, then refresh.
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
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
        // gone is passed straight to the adapter; it decides whether the end-of-list footer is
        // hidden.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_user_fragment;
    }

    @Override
    public String getTitle() {
        return "选择接收导购";
    }
}
