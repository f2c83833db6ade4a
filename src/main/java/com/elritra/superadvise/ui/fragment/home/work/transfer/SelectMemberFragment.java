/*
 * Lets the user pick members for a transfer from two tabs, unbound members on the left and bound
 * members on the right, and passes the choice on to SelectUserFragment. The bindCode field is set
 * by the tab listener. It decides which adapter, recycler, select-all box and hint every shared
 * helper and presenter callback uses, so results from the presenter land in whichever tab is
 * current when they arrive. The presenter pages data through refresh() and load() and reports back
 * through setNewData, addData and the loadMore callbacks. It queries bindCode(), tableType() and
 * isAll() here. On the right tab a radio group picks the list kind, and its "normal" list needs a
 * user chosen from a picker built from the presenter's user list.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.home.work.transfer.Member;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.SelectMemberPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectMemberView;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberFragment extends BaseFragment<ISelectMemberView, SelectMemberPresenter> implements ISelectMemberView {
    private QMUITabSegment tabs;
    private SwipeRefreshLayout refresh;
    private View leftLayout;
    private View rightLayout;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private TextView memberNumber;
    private TextView search;
    private RadioGroup radioGroup;
    private CheckBox leftAll;
    private CheckBox rightAll;
    private TextView leftSelectMemberHint;
    private TextView rightSelectMemberHint;

    private View leftNext;
    private View rightNext;

    /**
     * 待绑定: 0
     * 已绑定: 1
     */
    private String bindCode = "0";

    private BaseQuickAdapter<Member, BaseViewHolder> leftAdapter;
    private BaseQuickAdapter<Member, BaseViewHolder> rightAdapter;

    /**
     * Stays null until the first userListSuccess. The search click uses that null to decide
     * whether to fetch the list or just show the picker.
     */
    private CustomObjectPicker<User> userPicker = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker only exists after a user list loaded, so it is released only when it was
        // built.
        if (userPicker != null) {
            userPicker.onDestroy();
        }
    }

    @Override
    public SelectMemberPresenter initPresenter() {
        // The presenter is built from the fragment arguments, the same bundle that is later
        // extended and handed to the next screens.
        return new SelectMemberPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_select_member_fragment;
    }

    @Override
    public String getTitle() {
        // Only the "平均绑定" transfer type gets its own title; every other value falls back to the
        // manual title.
        if (StringUtil.isEquals(presenter.getMemberTransferType(), "平均绑定")) return "平均绑定";
        return "手动绑定";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("转移记录", R.id.zds_right).setOnClickListener(v -> {
            RecordFragment fragment = new RecordFragment();
            Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
            // The record type is the tab index plus one: 1 for the unbound tab and 2 for the bound
            // tab.
            arguments.putInt("record_type", Integer.parseInt(bindCode) + 1);
            fragment.setArguments(arguments);
            startFragment(fragment);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be found before initData wires listeners on them. The spinner is shown before
        // the first refresh so the later refreshComplete has something to stop.
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
        // Preloads the user list for the picker. The search click repeats this call with both
        // flags true when no picker exists yet.
        presenter.userList(false, false);
    }

    private void findViewById(View view) {
        tabs = view.findViewById(R.id.tabs);
        refresh = view.findViewById(R.id.refresh);
        leftLayout = view.findViewById(R.id.leftLayout);
        rightLayout = view.findViewById(R.id.rightLayout);
        leftRecycler = view.findViewById(R.id.leftRecycler);
        memberNumber = view.findViewById(R.id.memberNumber);

        search = view.findViewById(R.id.search);
        radioGroup = view.findViewById(R.id.radioGroup);
        rightRecycler = view.findViewById(R.id.rightRecycler);

        leftAll = view.findViewById(R.id.leftAll);
        rightAll = view.findViewById(R.id.rightAll);
        leftSelectMemberHint = view.findViewById(R.id.leftSelectMemberHint);
        rightSelectMemberHint = view.findViewById(R.id.rightSelectMemberHint);

        leftNext = view.findViewById(R.id.leftNext);
        rightNext = view.findViewById(R.id.rightNext);
    }

    private void initData() {
        int textDefaultColor = getColor(R.color.text_black);
        int textSelectColor = getColor(R.color.main_tab_select);

        tabs.addTab(new QMUITabSegment.Tab("待绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("已绑定会员"));

        tabs.setDefaultNormalColor(textDefaultColor);
        tabs.setDefaultSelectedColor(textSelectColor);
        // Tab 0 matches the default bindCode "0", so the first refresh loads the unbound list.
        tabs.selectTab(0);
        tabs.notifyDataChanged();

        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // 待绑定会员：0
                // 已绑定会员：1
                bindCode = String.valueOf(index);
                switch (index) {
                    case 0:
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.GONE);
                        // A tab reloads only when its list is empty, so switching back keeps
                        // already loaded pages and checks.
                        if (leftAdapter.getData().isEmpty()) {
                            refresh.setRefreshing(true);
                            presenter.refresh();
                        }
                        break;
                    case 1:
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                        if (rightAdapter.getData().isEmpty()) {
                            refresh.setRefreshing(true);
                            presenter.refresh();
                        }
                        break;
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

        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads whichever tab is current, because the presenter reads
        // bindCode().
        refresh.setOnRefreshListener(() -> presenter.refresh());

        //待绑定会员 - left
        (leftAdapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.transfer_select_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Member item) {
                // The check listener is cleared before setChecked, so binding a recycled row does
                // not fire the previous row's listener and write a stale state into that member.
                // Only the first row shows the top line.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)

                        .setText(R.id.name, item.showName())
                        .setImageResource(R.id.icon, item.showIcon())
                        .setGone(R.id.exclusiveMember, false)
                        .setText(R.id.date, item.showDate())

                        .setGone(R.id.fromUser, false)
                        .setText(R.id.from, item.showFrom())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);

                            // Unchecking one row while select-all is on resets only the select-all
                            // box, silently and without touching the other rows. The hint then
                            // switches from the total count to counting the checked rows.
                            if (!isChecked && leftAll.isChecked()) {
                                setAllStatus(leftAll);
                            }
                            updateSelectMemberHint();
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Further pages come from presenter.load() and arrive through addData on the adapter of
        // the current tab.
        leftAdapter.setOnLoadMoreListener(() -> presenter.load(), leftRecycler);
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            Member item = (Member) adapter.getItem(position);
            if (item != null) {
                // A row click flips the row's checkbox, so its check listener does the state and
                // hint update. If the row view is not found, the click does nothing.
                CheckBox bottomCheck = (CheckBox) adapter.getViewByPosition(leftRecycler, position, R.id.check);
                if (bottomCheck != null) {
                    bottomCheck.setChecked(!item.isCheck());
                }
            }
        });

        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        leftRecycler.setAdapter(leftAdapter);


        //已绑定会员 - right
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Enabled and deleted lists hide the user search. Any radio change reloads the bound
            // list with the new tableType().
            if (checkedId == R.id.enabled || checkedId == R.id.delete) {
                search.setVisibility(View.GONE);
            } else {
                search.setVisibility(View.VISIBLE);
            }

            refresh.setRefreshing(true);
            presenter.refresh();
        });

        search.setOnClickListener(v -> {
            // The user list is fetched lazily on the first click and shown once it arrives. After
            // that the cached picker is reused.
            if (userPicker == null) {
                presenter.userList(true, true);
            } else {
                userPicker.show();
            }
        });

        (rightAdapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.transfer_select_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Member item) {
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0)

                        .setText(R.id.name, item.showName())
                        .setImageResource(R.id.icon, item.showIcon())
                        .setGone(R.id.exclusiveMember, item.showExclusiveMember())
                        .setText(R.id.date, item.showDate())

                        .setGone(R.id.fromUser, radioGroup.getCheckedRadioButtonId() != R.id.delete)
                        .setText(R.id.fromUser, "专属导购：" + item.getUserName())
                        .setText(R.id.from, item.showFrom())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);

                            if (!isChecked && rightAll.isChecked()) {
                                setAllStatus(rightAll);
                            }
                            updateSelectMemberHint();
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        rightAdapter.setOnLoadMoreListener(() -> presenter.load(), rightRecycler);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            Member item = (Member) adapter.getItem(position);
            if (item != null) {
                CheckBox bottomCheck = (CheckBox) adapter.getViewByPosition(rightRecycler, position, R.id.check);
                if (bottomCheck != null) {
                    bottomCheck.setChecked(!item.isCheck());
                }
            }
        });

        rightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecycler.setAdapter(rightAdapter);

        // Installs the select-all listeners on both boxes and starts both unchecked with the "全选"
        // label.
        setAllStatus(leftAll);
        setAllStatus(rightAll);

        leftNext.setOnClickListener(v -> {
            List<Member> selectMember = new ArrayList<>();
            // Only the loaded pages are scanned, so members not yet paged in cannot be checked one
            // by one.
            for (Member member : leftAdapter.getData()) {
                if (member.isCheck()) selectMember.add(member);
            }
            if (selectMember.isEmpty()) {
                toast("请选择会员");
                return;
            }

            SelectUserFragment fragment = new SelectUserFragment();
            Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
            // Select-all sends allotType "1" with the presenter's total instead of a list. For
            // example, 20 loaded rows out of a total of 57 send memberCount 57. Otherwise
            // allotType "0" carries the checked rows as a JSON array.
            if (leftAll.isChecked()) {
                bundle.putString("allotType", "1");
                bundle.putInt("memberCount", presenter.getLeftMemberCount());
            } else {
                bundle.putString("allotType", "0");
                bundle.putString("member_list", JSONArray.toJSONString(selectMember));
            }

            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        rightNext.setOnClickListener(v -> {
            // A normal bound list needs a chosen user before anything else is checked.
            if (radioGroup.getCheckedRadioButtonId() == R.id.normal && isEmptyUser()) {
                toast("请选择导购");
                return;
            }
            List<Member> selectMember = new ArrayList<>();
            for (Member member : rightAdapter.getData()) {
                if (member.isCheck()) selectMember.add(member);
            }
            if (selectMember.isEmpty()) {
                toast("请选择会员");
                return;
            }

            SelectUserFragment fragment = new SelectUserFragment();
            Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
            if (rightAll.isChecked()) {
                bundle.putString("allotType", "1");
                bundle.putInt("memberCount", presenter.getRightMemberCount());
            } else {
                bundle.putString("allotType", "0");
                bundle.putString("member_list", JSONArray.toJSONString(selectMember));
            }
            // Unlike tableType(), the bundle marks the normal list as "normal" even when a user is
            // chosen, and adds that user as JSON.
            if (radioGroup.getCheckedRadioButtonId() == R.id.normal) {
                bundle.putString("tableType", "normal");
                bundle.putString("select_user", JSONObject.toJSONString(presenter.getUser()));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.enabled) {
                bundle.putString("tableType", "enabled");
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.delete) {
                bundle.putString("tableType", "delete");
            }

            fragment.setArguments(bundle);
            startFragment(fragment);
        });
    }

    private void setAllStatus(CheckBox all) {
        // The listener is detached before unchecking, so a reset does not run the old listener and
        // clear every row or reset the hint a second time.
        all.setOnCheckedChangeListener(null);
        all.setChecked(false);
        all.setText("全选");
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The handler works on getAdapter(), meaning the current tab rather than the box that
            // was clicked. Checking the right box on a normal list without a user undoes itself by
            // calling setAllStatus again, which unchecks the box silently.
            if (isChecked && all.getId() == rightAll.getId() && isEmptyUser()) {
                toast("请选择导购");
                setAllStatus(all);
            } else {
                all.setText(isChecked ? "取消全选" : "全选");
                for (Member member : getAdapter().getData()) {
                    member.setCheck(isChecked);
                }
                getAdapter().notifyDataSetChanged();
                updateSelectMemberHint();
            }
        });
    }

    private boolean isEmptyUser() {
        User user = presenter.getUser();
        // True only on the bound tab with the normal radio checked when no user is set or the
        // user's id is empty.
        return "1".equals(bindCode()) && radioGroup.getCheckedRadioButtonId() == R.id.normal && (user == null || TextUtils.isEmpty(user.getId()));
    }

    /**
     * This and the next three getters map bindCode "0" to the left views and everything else to
     * the right views.
     */
    private BaseQuickAdapter<Member, BaseViewHolder> getAdapter() {
        if ("0".equals(bindCode())) {
            return leftAdapter;
        } else {
            return rightAdapter;
        }
    }

    private RecyclerView getRecycler() {
        if ("0".equals(bindCode())) {
            return leftRecycler;
        } else {
            return rightRecycler;
        }
    }

    private CheckBox getAll() {
        if ("0".equals(bindCode())) {
            return leftAll;
        } else {
            return rightAll;
        }
    }

    private TextView getSelectMemberHint() {
        if ("0".equals(bindCode())) {
            return leftSelectMemberHint;
        } else {
            return rightSelectMemberHint;
        }
    }

    private void updateSelectMemberHint() {
        // With select-all on, the hint shows the presenter's total for the tab. Otherwise it
        // counts the checked loaded rows; three checked rows pass "3" between "已选择" and "名会员".
        if (getAll().isChecked()) {
            int total = "0".equals(bindCode()) ? presenter.getLeftMemberCount() : presenter.getRightMemberCount();
            String text = getText3("已选择", String.valueOf(total), "名会员");
            getSelectMemberHint().setText(text);
        } else {
            int count = 0;
            for (Member member : getAdapter().getData()) {
                if (member.isCheck()) count++;
            }
            String text = getText3("已选择", String.valueOf(count), "名会员");
            getSelectMemberHint().setText(text);
        }
    }

    @Override
    public boolean isAll() {
        // Reports the select-all state of the current tab only.
        return getAll().isChecked();
    }

    @Override
    public String tableType() {
        // Enabled and delete come straight from the radio group. Otherwise the list is "normal"
        // until a user is set and "user" after that.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.enabled) return "enabled";
        if (checkedId == R.id.delete) return "delete";
        if (presenter.getUser() == null) return "normal";
        return "user";
    }

    //0:待绑定，1:已绑定
    @Override
    public String bindCode() {
        return bindCode;
    }

    @Override
    public void userListSuccess(List<User> data, boolean show) {
        // Each success builds a new picker that replaces any earlier one. Choosing a user stores
        // it on the presenter, shows its name in the search field and reloads the list.
        userPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<User>() {
            @Override
            public void onSelected(int pos, User item) {
                presenter.setUser(item);
                search.setText(item.showName());

                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {

            }
        }, data);

        // The show flag lets the preload build the picker without opening it.
        if (show) {
            userPicker.show();
        }
    }

    @Override
    public void addData(List<Member> data) {
        // A loaded page is appended to the current tab, and the hint is recounted so any checked
        // rows on the new page count.
        getAdapter().addData(data);
        updateSelectMemberHint();
    }

    @Override
    public void setNewData(List<Member> data) {
        // An empty or null result shows a toast and the empty view, which also clears the adapter,
        // instead of setting the data.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            getAdapter().setNewData(data);
        }
        // Only the bound tab has the header count. The number is drawn in the theme colour inside
        // the title.
        if ("1".equals(bindCode())) {
            String text = String.valueOf(presenter.getRightMemberCount());
            String title = "已绑定的会员 " + text + "名";
            memberNumber.setText(TextStyleUtil.setTextColor(title, text, R.color.color_theme, getContext()));
        }
        updateSelectMemberHint();
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent for layout params but not attached,
        // because the adapter takes it as its empty view.
        View parent = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) getRecycler().getParent(), false);
        parent.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // The data is cleared so the adapter shows the empty view instead of stale rows.
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(parent);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the no-data layout; its retry control also reloads the
        // current tab.
        View parent = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) getRecycler().getParent(), false);
        parent.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        getAdapter().setNewData(null);
        getAdapter().setEmptyView(parent);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Every paging callback below goes to the adapter of the current tab, chosen through
        // bindCode().
        getAdapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started by the refresh triggers above.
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
}
