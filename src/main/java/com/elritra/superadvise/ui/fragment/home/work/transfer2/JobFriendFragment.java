/*
 * Moves the friends of one staff member to another, either all transferable friends or a picked
 * subset. The transferor and the recipient are chosen in CustomObjectPicker dialogs built from the
 * presenter's user lists. Choosing a different transferor clears the recipient, the picked friends
 * and the count, then requests the recipient list and the count again. The subset comes back from
 * SelectFriendFragment as a JSON array, and confirm checks the choices in a fixed order before it
 * sends a JSON parameter object to presenter.transfer. transferSuccess then clears the form.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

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
import com.elritra.superadvise.model.home.work.transfer2.Friend;
import com.elritra.superadvise.model.home.work.transfer2.User;
import com.elritra.superadvise.presenter.fragment.home.work.transfer2.JobFriendPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer2.IJobFriendView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：好友在职转移
 */
public class JobFriendFragment extends BaseFragment<IJobFriendView, JobFriendPresenter> implements IJobFriendView {
    private TextView oldUser, friendSum;
    private RadioGroup radioGroup;
    private RadioButton all, part;
    private View selectFriendLayout;
    private TextView selectFriend, newUser;
    private View confirm;
    /**
     * Current transferor and recipient; null means nothing is chosen, and the click handlers check
     * for it before going on.
     */
    private User selectOldUser = null, selectNewUser = null;
    /**
     * Friends picked for a partial transfer. It is replaced, not cleared, on every reset, and it
     * is passed to SelectFriendFragment as JSON each time that screen opens.
     */
    private List<Friend> selectFriendList = new ArrayList<>();
    /**
     * A null picker means the next tap must ask the presenter for a list first; the update methods
     * below create the pickers.
     */
    private CustomObjectPicker<User> oldUserPicker = null, newUserPicker = null;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only request code 10008, the one used when SelectFriendFragment is opened, together with
        // result 20000 is handled; any other pair, or a null Intent, leaves the selection as it
        // was.
        switch (requestCode) {
            case 10008: {
                switch (resultCode) {
                    case 20000: {
                        // The returned JSON replaces the whole selection, and the label shows its
                        // size, so three friends gives 已选择3人.
                        selectFriendList = JSONArray.parseArray(data.getStringExtra("select_friend_list")).toJavaList(Friend.class);
                        selectFriend.setText("已选择" + selectFriendList.size() + "人");
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either picker is still null if its list never arrived, hence the checks.
        if (oldUserPicker != null) {
            oldUserPicker.onDestroy();
        }
        if (newUserPicker != null) {
            newUserPicker.onDestroy();
        }
    }

    @Override
    public JobFriendPresenter initPresenter() {
        return new JobFriendPresenter(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("转移记录", R.id.zds_right).setOnClickListener(v -> {
            BaseFragment fragment = new RecordFragment();
            // Reuses this fragment's own argument Bundle, so record_type 3 is added to it as well
            // as sent to RecordFragment.
            Bundle bundle = getArguments();
            bundle.putInt("record_type", 3);
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // Starts loading the transferor list as soon as the form exists; the tap handler below
        // asks again, with both flags true, only while no picker has been built.
        presenter.oldUserList(false, false);
    }

    private void findViewById(View view) {
        oldUser = view.findViewById(R.id.oldUser);// 转移人
        friendSum = view.findViewById(R.id.friendSum);// 可转移数
        radioGroup = view.findViewById(R.id.radioGroup);
        all = view.findViewById(R.id.all);
        part = view.findViewById(R.id.part);
        selectFriendLayout = view.findViewById(R.id.selectFriendLayout);
        selectFriend = view.findViewById(R.id.selectFriend);// 已选择好友
        newUser = view.findViewById(R.id.newUser);// 接受人
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        oldUser.setOnClickListener(v -> {
            if (oldUserPicker == null) {
                presenter.oldUserList(true, true);
            } else {
                oldUserPicker.show();
            }
        });
        friendSum.setOnClickListener(v -> {
            // Retries only when a transferor is chosen and no count is shown. updateFriendSum
            // leaves the text empty and sets a hint when the count is -1, so this tap is the retry
            // path.
            if (selectOldUser != null && TextUtils.isEmpty(friendSum.getText().toString())) {
                presenter.friendSum();
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == all.getId()) {
                selectFriendLayout.setVisibility(View.GONE);
                // Switching to all retries a count fetch that returned -1; switching to part only
                // shows the friend chooser.
                if (presenter.getFriendCount() == -1) {// 可转移数信息获取失败时
                    presenter.friendSum();
                }
            } else if (checkedId == part.getId()) {
                selectFriendLayout.setVisibility(View.VISIBLE);
            }
        });
        selectFriend.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            BaseFragment fragment = new SelectFriendFragment();
            Bundle bundle = new Bundle();
            bundle.putString("select_user", JSONObject.toJSONString(selectOldUser));
            bundle.putString("select_friend_list", JSONArray.toJSONString(selectFriendList));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10008);
        });
        newUser.setOnClickListener(v -> {
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            if (newUserPicker == null) {
                presenter.newUserList(true, true);
            } else {
                newUserPicker.show();
            }
        });
        confirm.setOnClickListener(v -> {
            // Checks run in order: transferor, recipient, then for all a known count and a
            // non-empty presenter friend list, for part a non-empty selection. The first failure
            // shows a toast and stops.
            if (selectOldUser == null) {
                toast("请选择转移人");
                return;
            }
            if (selectNewUser == null) {
                toast("请选择接收人");
                return;
            }
            if (all.isChecked() && presenter.getFriendCount() == -1) {// 全部转移 可转移数信息获取失败时
                toast("可转移数获取失败，请重新获取");
                return;
            }
            if (all.isChecked() && presenter.getFriendList().size() == 0) {// 全部转移，可转移好友数为0
                toast("没有可转移好友");
                return;
            }
            if (part.isChecked() && selectFriendList.size() == 0) {// 部分转移 未选择好友
                toast("请选择待转移的好友");
                return;
            }
            // Request body: both user ids, friend_isAll as the string true or false, and idList
            // built from the presenter's list for all or from the picked friends for part.
            // member_isAll is always the string false and membership_ids is null.
            JSONObject param = new JSONObject();
            param.put("oldUserid", selectOldUser.getId());
            param.put("newUserid", selectNewUser.getId());
            if (all.isChecked()) {// 全部转移
                param.put("friend_isAll", "true");
                param.put("idList", friendIds(presenter.getFriendList()));
            } else {// 部分转移
                param.put("friend_isAll", "false");
                param.put("idList", friendIds(selectFriendList));
            }
            param.put("member_isAll", "false");
            param.put("membership_ids", null);
            presenter.transfer(param);
        });
    }

    /**
     * Maps each friend to its getUserid(); an empty input gives an empty list.
     */
    private List<String> friendIds(List<Friend> list) {
        List<String> idList = new ArrayList<>();
        for (Friend f : list) {
            idList.add(f.getUserid());
        }
        return idList;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_job_friend_fragment;
    }

    @Override
    public String getTitle() {
        return "好友在职转移";
    }

    @Override
    public User getOldUser() {
        return selectOldUser;
    }

    @Override
    public void updateOldUserPicker(boolean display) {
        // Built anew from presenter.getOldUserList() on each call; display decides whether it
        // opens now or waits for a tap.
        oldUserPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<User>() {
            @Override
            public void onSelected(int index, User user) {
                // Picking the current transferor again is ignored, so the picked friends and the
                // recipient survive. Ids are compared with equals, so a chosen user needs a
                // non-null getId().
                if (selectOldUser != null && selectOldUser.getId().equals(user.getId())) {
                    return;
                }
                selectOldUser = user;
                oldUser.setText(selectOldUser.showName());
                selectNewUser = null;// 清空接收人
                // The recipient picker is discarded with the recipient, and then the recipient
                // list and the friend count are requested again for the new transferor.
                newUserPicker = null;
                newUser.setText(null);
                selectFriend.setText(null);// 清空已选择好友
                selectFriendList = new ArrayList<>();
                presenter.newUserList(false, false);
                friendSum.setHint(null);
                friendSum.setText(null);
                presenter.friendSum();
            }

            @Override
            public void onDismiss() {

            }
        }, presenter.getOldUserList());
        if (display) {
            oldUserPicker.show();
        }
    }

    @Override
    public void updateNewUserPicker(boolean display) {
        newUserPicker = new CustomObjectPicker<>(getActivity(), new CustomObjectPicker.Callback<User>() {
            @Override
            public void onSelected(int index, User user) {
                // Picking the same recipient again changes nothing.
                if (selectNewUser != null && selectNewUser.getId().equals(user.getId())) {
                    return;
                }
                selectNewUser = user;
                newUser.setText(selectNewUser.showName());
            }

            @Override
            public void onDismiss() {

            }
        }, presenter.getNewUserList());
        if (display) {
            newUserPicker.show();
        }
    }

    @Override
    public void updateFriendSum() {
        // -1 shows a retry hint and leaves the text empty; any other value, 0 included, is shown
        // as the number.
        int size = presenter.getFriendCount();
        if (size == -1) {
            friendSum.setHint("点击重新获取可转移数");
        } else {
            friendSum.setText(String.valueOf(size));
        }
    }

    @Override
    public void transferSuccess() {
        // Returns the form to its blank starting state. Both pickers are dropped, so the next tap
        // on either field fetches its list again. The all/part radio choice is left as it was.
        selectOldUser = null;
        oldUserPicker = null;
        oldUser.setText(null);
        selectNewUser = null;
        newUserPicker = null;
        newUser.setText(null);
        friendSum.setHint(null);
        friendSum.setText(null);
        selectFriend.setText(null);
        selectFriendList = new ArrayList<>();
    }
}
