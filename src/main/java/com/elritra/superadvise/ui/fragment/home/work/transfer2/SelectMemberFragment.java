/*
 * A two-tab screen for picking members to transfer. Tab 0 lists members waiting to be bound and
 * tab 1 lists members already bound, and each tab has its own paged list, select-all box, count
 * hint and next button. The field bindCode holds the selected tab index, and the four
 * getAdapter-style helpers send every presenter callback (new data, appended pages, empty views,
 * load-more state) to the current tab's views. The presenter reads the tab and select-all state
 * back through bindCode() and isAll(). Next hands either the server total or the checked members
 * as JSON to the user-selection screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.home.work.transfer2.Member;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer2.SelectMemberPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer2.ISelectMemberView;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberFragment extends BaseFragment<ISelectMemberView, SelectMemberPresenter> implements ISelectMemberView {

    /**
     * Selected tab index as a string, "0" or "1". It starts at "0" to match tabs.selectTab(0), and
     * the record button sends index plus one as the record type, so tab 0 gives 1 and tab 1 gives
     * 2.
     */
    private String bindCode = "0";

    private QMUITabSegment tabs;
    private SwipeRefreshLayout refresh;
    private View leftLayout, rightLayout;

    private RecyclerView leftRecycler;
    private TextView memberNumber, search;
    private RecyclerView rightRecycler;

    private CheckBox leftAll, rightAll;
    private TextView leftSelectMemberHint, rightSelectMemberHint;
    private View leftNext, rightNext;
    private BaseQuickAdapter<Member, BaseViewHolder> leftAdapter, rightAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // userPicker is only created once userListSuccess has run, so it can still be null when
        // the fragment is destroyed.
        if (userPicker != null)
            userPicker.onDestroy();
    }

    @Override
    public SelectMemberPresenter initPresenter() {
        // The presenter is built from the fragment arguments, and the same bundle is later
        // extended and handed on to the next screens.
        return new SelectMemberPresenter(getArguments());
    }

    @Override
    public String getTitle() {
        // Both known transfer types return their own text as the title, and any other value falls
        // back to the manual-binding title.
        String transfer_type = presenter.getMemberTransferType();
        switch (transfer_type) {
            case "平均绑定":
                return "平均绑定";

            case "手动绑定":
                return "手动绑定";
        }
        return "手动绑定";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        mTopBar.addRightTextButton("转移记录", R.id.zds_right)
                .setOnClickListener(v -> {
                    RecordFragment fragment = new RecordFragment();
                    // The fragment's own arguments bundle is modified and passed on, so keys put
                    // into it here or by the next buttons stay in it for later screens.
                    Bundle argument = getArguments();
                    argument.putInt("record_type", Integer.parseInt(bindCode) + 1);
                    fragment.setArguments(argument);
                    startFragment(fragment);
                });
    }

    @Override
    protected void init(View root) {
        super.init(root);

        // Views must be found and both adapters created before the first refresh, because
        // presenter callbacks such as setNewData go through getAdapter().
        findViewById(root);

        initData();

        refresh.setRefreshing(true);
        // Starts the first member load for tab 0 and, separately, the user list that later backs
        // the search picker.
        presenter.refresh();
        presenter.userList(false, false);
    }

    private void findViewById(View root) {
        tabs = root.findViewById(R.id.tabs);
        refresh = root.findViewById(R.id.refresh);
        leftLayout = root.findViewById(R.id.leftLayout);
        rightLayout = root.findViewById(R.id.rightLayout);
        leftRecycler = root.findViewById(R.id.leftRecycler);

        memberNumber = root.findViewById(R.id.memberNumber);
        search = root.findViewById(R.id.search);
        rightRecycler = root.findViewById(R.id.rightRecycler);

        leftAll = root.findViewById(R.id.leftAll);
        rightAll = root.findViewById(R.id.rightAll);

        leftSelectMemberHint = root.findViewById(R.id.leftSelectMemberHint);
        rightSelectMemberHint = root.findViewById(R.id.rightSelectMemberHint);

        leftNext = root.findViewById(R.id.leftNext);
        rightNext = root.findViewById(R.id.rightNext);
    }

    private void initData() {
        int colorWhite = getResources().getColor(R.color.text_black);
        int colorTheme = getResources().getColor(R.color.main_tab_select);
        tabs.addTab(new QMUITabSegment.Tab("待绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("已绑定会员"));
        tabs.setDefaultNormalColor(colorWhite);
        tabs.setDefaultSelectedColor(colorTheme);
        // The tab is selected before the listener is attached, so no onTabSelected runs for the
        // initial state; bindCode already holds "0".
        tabs.selectTab(0);
        tabs.notifyDataChanged();
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // bindCode changes first so that the helpers and the presenter's bindCode()
                // already point at the new tab when refresh results come back.
                bindCode = String.valueOf(index);
                switch (index) {
                    case 0:
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.GONE);
                        // A tab reloads only when its list is empty, so a filled list keeps its
                        // rows and check states across tab switches.
                        if (leftAdapter.getData().size() == 0) {
                            refresh.setRefreshing(true);
                            presenter.refresh();
                        }
                        break;

                    case 1:
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                        if (rightAdapter.getData().size() == 0) {
                            refresh.setRefreshing(true);
                            presenter.refresh();
                        }
                        break;
                }
            }
            @Override
            public void onTabUnselected(int index) {}
            @Override
            public void onTabReselected(int index) {}
            @Override
            public void onDoubleTap(int index) {

            }
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads whichever tab is current, since getAdapter() and bindCode()
        // follow the selected tab.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        leftAdapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.transfer2_select_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Member member) {
                // The check listener is cleared before setChecked so that binding a recycled row
                // does not fire the previous listener and change a member's flag. The new listener
                // is attached only after the box shows this member's own state.
                helper.loadCache(R.id.avatar, member.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, member.showName())
                        .setImageResource(R.id.icon, member.showIcon())
                        .setGone(R.id.exclusiveMember, member.showExclusiveMember())
                        .setText(R.id.date, member.showDate())
                        .setGone(R.id.fromUser, false)
                        .setText(R.id.from, member.showFrom())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, member.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (CompoundButton buttonView, boolean isChecked) -> {
                            member.setCheck(isChecked);
                            updateSelectMemberHint();
                            // Auto-ticks the select-all box once every member is checked, which
                            // needs all of the server total loaded.
                            if (isChecked && !leftAll.isChecked() && leftAdapter.getData().size() >= presenter.getLeftMemberCount()) {
                                // Counts the checked rows; with 3 of a total of 3 loaded and all 3
                                // checked, the select-all box is ticked through setAllStatus, so
                                // its listener does not run.
                                int check = 0;
                                for (Member member2 : leftAdapter.getData())
                                    if (member2.isCheck())
                                        check++;
                                if (check == leftAdapter.getData().size())
                                    setAllStatus(leftAll, true);
                            }
                            // Unchecking any single row clears select-all through setAllStatus,
                            // which leaves the other rows' checks in place.
                            if (!isChecked && leftAll.isChecked())
                                setAllStatus(leftAll, false);
                        });
            }
        };
        leftAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Both tabs call the same presenter.load(); the new page comes back through addData and is
        // appended to the current tab's adapter.
        leftAdapter.setOnLoadMoreListener(() -> presenter.load(), leftRecycler);
        // Tapping a row toggles its check box, which runs that row's check listener. When the box
        // view cannot be found, the tap does nothing.
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            Member member = (Member) adapter.getItem(position);
            if (member == null)
                return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(leftRecycler, position, R.id.check);
            if (check == null)
                return;
            check.setChecked(!member.isCheck());
        });
        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        leftRecycler.setAdapter(leftAdapter);
        // Until userListSuccess has built the picker, a tap asks the presenter for the user list
        // with both flags true. userListSuccess then opens the picker only when its showPicker
        // argument is true.
        search.setOnClickListener(v -> {
            if (userPicker == null)
                presenter.userList(true, true);
            else
                userPicker.show();
        });
        rightAdapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.transfer2_select_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Member member) {
                // Same binding as the left list, and the fromUser line also shows the member's
                // bound guide name after a fixed label.
                helper.loadCache(R.id.avatar, member.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, member.showName())
                        .setImageResource(R.id.icon, member.showIcon())
                        .setGone(R.id.exclusiveMember, member.showExclusiveMember())
                        .setText(R.id.date, member.showDate())
                        .setGone(R.id.fromUser, true)
                        .setText(R.id.fromUser, "专属导购：" + member.getUserName())
                        .setText(R.id.from, member.showFrom())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, member.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (CompoundButton buttonView, boolean isChecked) -> {
                            member.setCheck(isChecked);
                            updateSelectMemberHint();
                            if (isChecked && !rightAll.isChecked() && rightAdapter.getData().size() >= presenter.getRightMemberCount()) {
                                int check = 0;
                                for (Member member2 : rightAdapter.getData())
                                    if (member2.isCheck())
                                        check++;
                                if (check == rightAdapter.getData().size())
                                    setAllStatus(rightAll, true);
                                return;
                            }
                            if (!isChecked && rightAll.isChecked())
                                setAllStatus(rightAll, false);
                        });
            }
        };
        rightAdapter.setLoadMoreView(new CustomLoadMoreView());
        rightAdapter.setOnLoadMoreListener(() -> presenter.load(), rightRecycler);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            Member member = (Member) adapter.getItem(position);
            if (member == null)
                return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(rightRecycler, position, R.id.check);
            if (check == null)
                return;
            check.setChecked(!member.isCheck());
        });
        rightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecycler.setAdapter(rightAdapter);
        // Gives both select-all boxes their first listener and default label; rows alone do not
        // attach one.
        setAllStatus(leftAll, false);
        setAllStatus(rightAll, false);
        leftNext.setOnClickListener((View v) -> {
            // Only the checked rows among those already loaded are collected, and an empty
            // selection stops with a toast.
            List<Member> select = new ArrayList<>();
            for (Member member : leftAdapter.getData()) {
                if (member.isCheck())
                    select.add(member);
            }
            if (select.size() == 0) {
                toast("请选择会员");
                return;
            }
            SelectUserFragment fragment = new SelectUserFragment();
            Bundle argument = getArguments();
            // With select-all ticked, allotType "1" and the server total are sent instead of a
            // list, so members not yet paged in are counted too. For example, 20 of 150 loaded and
            // all ticked sends memberCount 150. Otherwise allotType "0" and the checked members as
            // a JSON array are sent.
            if (leftAll.isChecked()) {
                argument.putString("allotType", "1");
                argument.putInt("memberCount", presenter.getLeftMemberCount());
            } else {
                argument.putString("allotType", "0");
                argument.putString("member_list", JSONArray.toJSONString(select));
            }
            fragment.setArguments(argument);
            startFragment(fragment);
        });
        rightNext.setOnClickListener((View v) -> {
            List<Member> select = new ArrayList<>();
            for (Member member : rightAdapter.getData()) {
                if (member.isCheck())
                    select.add(member);
            }
            if (select.size() == 0) {
                toast("请选择会员");
                return;
            }
            SelectUserFragment fragment = new SelectUserFragment();
            Bundle argument = getArguments();
            // Mirrors the left next button, using the bound-member total when select-all is
            // ticked.
            if (rightAll.isChecked()) {
                argument.putString("allotType", "1");
                argument.putInt("memberCount", presenter.getRightMemberCount());
            } else {
                argument.putString("allotType", "0");
                argument.putString("member_list", JSONArray.toJSONString(select));
            }
            fragment.setArguments(argument);
            startFragment(fragment);
        });
    }

    private void setAllStatus(CheckBox check, boolean isChecked) {
        // The listener is removed first so that setting the box from code does not check or
        // uncheck every row. The listener attached afterwards applies user taps to every member in
        // the current tab's adapter.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isChecked);
        check.setText(isChecked ? "取消全选" : "全选");
        check.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            check.setText(isChecked1 ? "取消全选" : "全选");
            for (Member member : getAdapter().getData())
                member.setCheck(isChecked1);
            // The rebind goes through convert, which clears each row listener before setChecked,
            // so this mass change does not re-enter the per-row logic.
            getAdapter().notifyDataSetChanged();
            updateSelectMemberHint();
        });
    }

    private BaseQuickAdapter<Member, BaseViewHolder> getAdapter() {
        // Each of these four helpers maps bindCode "0" to the left view and any other value to the
        // right one.
        return "0".equals(bindCode()) ? leftAdapter : rightAdapter;
    }

    private RecyclerView getRecycler() {
        return "0".equals(bindCode()) ? leftRecycler : rightRecycler;
    }

    private CheckBox getAll() {
        return "0".equals(bindCode()) ? leftAll : rightAll;
    }

    private TextView getSelectMemberHint() {
        return "0".equals(bindCode()) ? leftSelectMemberHint : rightSelectMemberHint;
    }

    private void updateSelectMemberHint() {
        // Counts only the checked members loaded in the current tab; for example, 3 checked among
        // 20 rows makes the hint show 3.
        int check = 0;
        for (Member member : getAdapter().getData())
            if (member.isCheck())
                check++;
        getSelectMemberHint().setText("已选择" + check + "名会员");
    }

    @Override
    public boolean isAll() {
        // Reflects the select-all box of the current tab only.
        return getAll().isChecked();
    }

    @Override
    public String bindCode() {
        return bindCode;
    }

    /**
     * Set by userListSuccess; each call builds a new picker from the latest list and replaces the
     * previous one.
     */
    private CustomObjectPicker<User> userPicker = null;
    @Override
    public void userListSuccess(List<User> data, boolean showPicker) {
        userPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<User>() {
            @Override
            public void onSelected(int index, User user) {
                presenter.setUser(user);
                // Index 0 puts back the default search label instead of a name. The chosen user
                // goes to the presenter and the current tab reloads.
                search.setText(index == 0 ? "按专属导购查询" : user.showName());
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
            }
        }, data);
        if (showPicker)
            userPicker.show();
    }

    @Override
    public void addData(List<Member> data) {
        getAdapter().addData(data);
        // New rows carry their own check flags, so the hint is recounted after each appended page.
        updateSelectMemberHint();
    }

    @Override
    public void setNewData(List<Member> data) {
        // A null or empty result shows a toast and the empty view in place of rows.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else
            getAdapter().setNewData(data);
        // Only on tab 1 is memberNumber updated, even after an empty result. It shows the
        // presenter's bound total with the number itself coloured.
        if ("1".equals(bindCode())) {
            String memberNumberString = String.valueOf(presenter.getRightMemberCount());
            String memberNumberString2 = "已绑定的会员 " + memberNumberString + "名";
            memberNumber.setText(TextStyleUtil.setTextColor(memberNumberString2, memberNumberString, R.color.color_theme, getContext()));
        }
        updateSelectMemberHint();
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached. The adapter
        // data is then cleared, so the adapter shows this view, and its retry button restarts the
        // refresh.
        View error = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) getRecycler().getParent()), false);
        error.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(error);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the empty-data layout; both retry buttons show the
        // spinner before asking the presenter to refresh.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup)getRecycler().getParent()), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // This and the load-more callbacks below act on the current tab's adapter only, so each
        // tab keeps its own paging state.
        getAdapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Ends the spinner that every refresh path turned on before calling presenter.refresh().
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        getAdapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        getAdapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        getAdapter().loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_member_fragment;
    }
}
