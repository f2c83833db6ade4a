/*
 * Lets the user move a departing or current staff member's friends to another staff member, then
 * submits the transfer through the presenter. Taps on the pickers, the friend-count label and the
 * friend selector ask the presenter for data. The results come back through the view callbacks
 * updateOldUserPicker, updateNewUserPicker and updateFriendSum, which build the pickers or fill in
 * the labels. State is shared across these handlers in selectOldUser, selectNewUser and
 * selectFriendList. Picking a different transferor clears the other selections, so a transferor
 * has to be chosen before anything else works.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.home.work.transfer.Friend;
import com.elritra.superadvise.model.home.work.transfer.OldUser;
import com.elritra.superadvise.model.home.work.transfer.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.FriendTransferPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.IFriendTransferView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 好友转移
 */
public class FriendTransferFragment extends BaseFragment<IFriendTransferView, FriendTransferPresenter> implements IFriendTransferView {

    private TextView oldUser;
    private TextView friendSum;
    private RadioGroup radioGroup;
    private RadioButton all;
    private RadioButton part;
    private View selectFriendLayout;
    private TextView selectFriend;
    private TextView newUser;
    private View confirm;

    /**
     * Both users stay null until picked in their pickers; the confirm, friend-count, friend-select
     * and receiver handlers check selectOldUser first and stop with a toast if it is null.
     */
    private OldUser selectOldUser = null;
    private User selectNewUser = null;
    /**
     * Starts empty and is replaced, not appended to, when the friend selector returns or a new
     * transferor is picked.
     */
    private List<Friend> selectFriendList = new ArrayList<>();
    /**
     * The pickers are built lazily by the update callbacks, so they are null until the presenter
     * has supplied their lists.
     */
    private CustomObjectPicker<OldUser> oldUserPicker = null;
    private CustomObjectPicker<User> newUserPicker = null;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10008 is the request code passed in startFragmentForResult below, and 20000 is the
        // result code this screen accepts; the selected friends arrive as a JSON array string, so
        // three friends give the label 已选择3人.
        if (data != null && requestCode == 10008 && resultCode == 20000) {
            selectFriendList = JSONArray.parseArray(data.getStringExtra("select_friend_list")).toJavaList(Friend.class);
            selectFriend.setText(MessageFormat.format("已选择{0}人", selectFriendList.size()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because a picker exists only after its update callback has run.
        if (oldUserPicker != null) oldUserPicker.onDestroy();
        if (newUserPicker != null) newUserPicker.onDestroy();
    }

    @Override
    public FriendTransferPresenter initPresenter() {
        return new FriendTransferPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_friend_fragment;
    }

    @Override
    public String getTitle() {
        // isJob switches the screen between the on-job and resigned variants; it also picks
        // record_type 3 or 4 below and hides the hint when false.
        return presenter.isJob() ? "在职好友转移" : "离职好友转移";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("转移记录", R.id.zds_right).setOnClickListener(v -> {
            RecordFragment fragment = new RecordFragment();
            Bundle bundle;
            // When arguments exist, the same Bundle object is reused, so record_type is also
            // written into this fragment's own arguments.
            if (getArguments() == null) bundle = new Bundle();
            else bundle = getArguments();
            bundle.putInt("record_type", presenter.isJob() ? 3 : 4);
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // Requests the transferor list as soon as the views are bound.
        presenter.oldUserList(false, false);
    }

    private void findViewById(View view) {
        oldUser = view.findViewById(R.id.oldUser);
        friendSum = view.findViewById(R.id.friendSum);
        radioGroup = view.findViewById(R.id.radioGroup);
        all = view.findViewById(R.id.all);
        part = view.findViewById(R.id.part);
        selectFriendLayout = view.findViewById(R.id.selectFriendLayout);
        selectFriend = view.findViewById(R.id.selectFriend);
        newUser = view.findViewById(R.id.newUser);
        confirm = view.findViewById(R.id.confirm);
        if (!presenter.isJob()) view.findViewById(R.id.hint).setVisibility(View.GONE);
    }

    private void initData() {
        oldUser.setOnClickListener(v -> {
            if (oldUserPicker == null) {
                // With no picker built yet, the list is requested again instead of being shown.
                presenter.oldUserList(true, true);
                toast("暂无离职导购");
            } else {
                oldUserPicker.show();
            }
        });
        friendSum.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            // The count is fetched here only when the label is still empty, that is when the fetch
            // that follows picking a transferor has not filled it.
            if (TextUtils.isEmpty(friendSum.getText().toString())) presenter.friendSum(true);
        });
        // The "all" option hides the friend selection row, and any other checked option shows it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> selectFriendLayout.setVisibility(checkedId == all.getId() ? View.GONE : View.VISIBLE));
        selectFriend.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            FriendSelectFragment fragment = new FriendSelectFragment();
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The current transferor and the selected friends are passed as JSON strings, so
                // the selector can start from the existing selection.
                bundle.putString("select_old_user", JSONObject.toJSONString(selectOldUser));
                bundle.putString("select_friend_list", JSONArray.toJSONString(selectFriendList));
            }
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10008);
        });
        newUser.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            if (newUserPicker == null) presenter.newUserList(true, true);
            else newUserPicker.show();
        });
        confirm.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            if (selectNewUser == null) {
                toast("请选择接收人");
                return;
            }
            // In "all" mode the label text is the only record of the count, so an empty label
            // means the count never arrived.
            if (all.isChecked() && TextUtils.isEmpty(friendSum.getText().toString())) {
                toast("获取可转移数失败");
                return;
            }
            // The label only ever holds String.valueOf of an int, so parseInt reads it back; for
            // example "0" stops here with the no-friends toast.
            if (all.isChecked() && Integer.parseInt(friendSum.getText().toString()) == 0) {
                toast("没有可转移好友");
                return;
            }
            if (part.isChecked() && selectFriendList.isEmpty()) {
                toast("请选择待转移的好友");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("handover_userid", selectOldUser.getPickerViewId());
            jsonObject.put("takeover_userid", selectNewUser.getPickerViewId());
            if (all.isChecked()) {
                // friend_isAll is sent as the strings "true" or "false", and only partial
                // transfers add external_userid, the list of selected friend ids.
                jsonObject.put("friend_isAll", String.valueOf(true));
            } else {
                jsonObject.put("friend_isAll", String.valueOf(false));
                jsonObject.put("external_userid", getFriendIds());
            }
            presenter.transfer(jsonObject);
        });
    }

    /**
     * Maps the selected friends to their ids, keeping their order.
     */
    private List<String> getFriendIds() {
        List<String> list = new ArrayList<>();
        for (Friend friend : selectFriendList) {
            list.add(friend.getFriendId());
        }
        return list;
    }

    @Override
    public OldUser getOldUser() {
        return selectOldUser;
    }

    @Override
    public void updateOldUserPicker(boolean isShow) {
        // Rebuilds the picker over the presenter's current transferor list each time this is
        // called; isShow decides whether it opens at once.
        oldUserPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<OldUser>() {
            @Override
            public void onSelected(int position, OldUser o) {
                // Re-picking the same transferor, matched by picker id, keeps the current receiver
                // and friend choices.
                if (selectOldUser != null && selectOldUser.getPickerViewId().equals(o.getPickerViewId())) return;
                selectOldUser = o;
                oldUser.setText(o.getPickerViewText());
                //更新可接收用户数据
                selectNewUser = null;
                newUser.setText(null);
                // The receiver list is requested only if the receiver picker has not been built
                // yet.
                if (newUserPicker == null) presenter.newUserList(false, false);
                //重置友号数据
                selectFriendList = new ArrayList<>();
                selectFriend.setText(null);
                friendSum.setText(null);
                // Clears the label first, so the empty-label checks above hold until the new count
                // arrives.
                presenter.friendSum(false);
            }

            @Override
            public void onDismiss() {

            }
        }, presenter.getOldUserList());
        if (isShow) oldUserPicker.show();
    }

    @Override
    public void updateFriendSum(int sum) {
        // Stores the count as plain digits, which the confirm handler parses.
        friendSum.setText(String.valueOf(sum));
    }

    @Override
    public void updateNewUserPicker(boolean isShow) {
        newUserPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<User>() {
            @Override
            public void onSelected(int position, User o) {
                // A receiver whose picker id matches the transferor's is rejected, so one person
                // cannot be both sides of the transfer.
                if (selectOldUser != null && selectOldUser.getPickerViewId().equals(o.getPickerViewId())) {
                    toast("接收人不能是转移人");
                    return;
                }
                // Picking the same receiver again changes nothing.
                if (selectNewUser != null && selectNewUser.getPickerViewId().equals(o.getPickerViewId())) return;
                selectNewUser = o;
                newUser.setText(o.showName());
            }

            @Override
            public void onDismiss() {

            }
        }, presenter.getNewUserList());
        if (isShow) newUserPicker.show();
    }

    /**
     * 转移成功 返回
     */
    @Override
    public void transferSuccess() {
        popBackStack();
    }
}
