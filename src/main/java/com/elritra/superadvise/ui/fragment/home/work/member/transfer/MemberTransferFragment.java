/*
 * Drives a screen that moves members from one staff person (the transferer) to another (the
 * receiver). initData clears every choice and asks the presenter for the transferer list; the
 * presenter answers through updateTransfer, which builds the picker. Picking a transferer clears
 * the receiver and member choices and asks again for the receiver list and the member count. In
 * "part" mode, a member-selection page opens with the transferer id and the current ids, and its
 * result becomes the presenter's membership ids. Confirm checks the choices and sends either isAll
 * or the id list plus both user ids; on success, the whole screen resets through initData.
 */
package com.elritra.superadvise.ui.fragment.home.work.member.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.work.member.transfer.TransferPerson;
import com.elritra.superadvise.presenter.fragment.home.work.member.transfer.MemberTransferPresenter;
import com.elritra.superadvise.view.fragment.home.work.member.transfer.IMemberTransferView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class MemberTransferFragment extends BaseFragment<IMemberTransferView, MemberTransferPresenter> implements IMemberTransferView {

    private TextView transfer;
    private TextView transferSum;
    private TextView receive;
    private TextView selectMember;
    private RadioGroup group;
    private QMUIRoundButton confirm;
    /**
     * Each picker stays null until the presenter delivers its list, and is set back to null
     * whenever that list is cleared.
     */
    private OptionsPickerView<TransferPerson> transferPicker;
    private OptionsPickerView<TransferPerson> receivePicker;
    private View selectMemberLayout;

    private static final int RequestCode = 10001;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any picker still open is dismissed when the fragment is destroyed.
        if (transferPicker != null)
            transferPicker.dismissImmediately();
        if (receivePicker != null)
            receivePicker.dismissImmediately();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) return;
        // Only result code 20001 from the member page changes the selection. An id string that
        // fails to parse leaves an empty list.
        if (requestCode == RequestCode && resultCode == 20001) {
            List<String> ids;
            try {
                ids = JSONArray.parseArray(data.getStringExtra("ids"), String.class);
            } catch (Exception e) {
                ids = new ArrayList<>();
            }
            presenter.setMembership_ids(ids);
            // An empty list clears the label; for example, 3 ids show "已选择3人".
            if (ids.size() == 0) {
                selectMember.setText(null);
            } else {
                String s = "已选择" + ids.size() + "人";
                selectMember.setText(s);
            }
        }
    }

    @Override
    public MemberTransferPresenter initPresenter() {
        return new MemberTransferPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initEvent();
    }

    private void findViewById(View view) {
        transfer = view.findViewById(R.id.transfer);
        transferSum = view.findViewById(R.id.transferSum);
        receive = view.findViewById(R.id.receive);
        selectMember = view.findViewById(R.id.selectMember);
        group = view.findViewById(R.id.group);
        selectMemberLayout = view.findViewById(R.id.selectMemberLayout);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        initTransfer();
        initReceive();
        initMember();
        presenter.transferList();
    }

    /**
     * A null transferer list makes the next tap on the transferer field fetch the list again.
     */
    private void initTransfer() {
        transfer.setText(null);
        presenter.setMemberSum(0);
        transferSum.setText(null);
        transferPicker = null;
        presenter.setTransferList(null);
        presenter.setOriginalUser(null);
    }

    /**
     * Clearing the receiver list makes the next tap on the receiver field fetch it again.
     */
    private void initReceive() {
        receive.setText(null);
        receivePicker = null;
        presenter.setReceiveList(null);
        presenter.setTransferUser(null);
    }

    /**
     * Resets to "all" mode with no member ids chosen.
     */
    private void initMember() {
        group.check(R.id.all);
        selectMemberLayout.setVisibility(View.GONE);
        selectMember.setText(null);
        presenter.setMemberSum(0);
        presenter.setMembership_ids(null);
    }

    private void initEvent() {
        transfer.setOnClickListener(view -> {
            // A null list means not loaded yet, so the tap fetches it. An empty list shows a
            // toast. Otherwise, the picker built in updateTransfer is shown.
            if (presenter.getTransferList() == null)
                presenter.transferList();
            else if (presenter.getTransferList().size() == 0)
                toast("转移人列表为空");
            else
                transferPicker.show();
        });
        receive.setOnClickListener(view -> {
            // A receiver can only be chosen after a transferer. The same null, empty and loaded
            // cases as the transferer field apply.
            if (presenter.getOriginalUser() == null)
                toast("请先选择转移人");
            else if (presenter.getReceiveList() == null)
                presenter.receiveList();
            else if (presenter.getReceiveList().size() == 0)
                toast("接收人列表为空");
            else
                receivePicker.show();
        });
        group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.all:
                    selectMemberLayout.setVisibility(View.GONE);
                    break;
                case R.id.part:
                    selectMemberLayout.setVisibility(View.VISIBLE);
                    break;
            }
        });
        selectMember.setOnClickListener(view -> {
            if (presenter.getOriginalUser() == null) {
                toast("请先选择转移人");
                return;
            }
            // The member count is reset to 0 whenever the transferer is cleared or changed. The
            // member page stays closed until the presenter holds a nonzero count.
            if (presenter.getMemberSum() == 0) {
                toast("该转移人没有可选会员");
                return;
            }
            SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
            Bundle bundle = new Bundle();
            // The page gets the transferer id and the current selection as JSON.
            bundle.putString("id", presenter.getOriginalUser().getId());
            bundle.putString("ids", JSONArray.toJSONString(presenter.getMembership_ids()));
            selectMemberFragment.setArguments(bundle);
            startFragmentForResult(selectMemberFragment, RequestCode);
        });
        confirm.setOnClickListener(view -> {
            // The payload carries isAll as the string "true" or a membership_ids array, plus
            // originalUser_id and transferUser_id.
            JSONObject object = new JSONObject();
            if (presenter.getOriginalUser() == null) {
                toast("请选择转移人");
                return;
            }
            if (presenter.getTransferUser() == null) {
                toast("请选择接收人");
                return;
            }
            // initMember checks "all" on every reset, so one mode is normally selected. In "part"
            // mode, an empty selection stops the request.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.all:
                    object.put("isAll", "true");
                    break;
                case R.id.part:
                    if (presenter.getMembership_ids() == null || presenter.getMembership_ids().size() == 0) {
                        toast("请选择需要转移的会员");
                        return;
                    }
                    object.put("membership_ids", presenter.getMembership_ids());
                    break;
            }
            object.put("originalUser_id", presenter.getOriginalUser().getId());
            object.put("transferUser_id", presenter.getTransferUser().getId());
            presenter.transfer(object.toJSONString());
        });
    }

    @Override
    public void updateTransfer() {
        // The picker is rebuilt each time the presenter delivers a transferer list. A pick clears
        // the receiver and member choices, since they belong to the previous transferer, then
        // requests the new receiver list and member count.
        transferPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            TransferPerson person = presenter.getTransferList().get(options1);
            presenter.setMemberSum(0);
            presenter.setOriginalUser(person);
            transfer.setText(person.getPickerViewText());
            initReceive();
            initMember();
            presenter.receiveList();
            presenter.memberSum();
        }).build();
        transferPicker.setPicker(presenter.getTransferList());
    }

    @Override
    public void updateTransferMemberSum(String sum) {
        transferSum.setText(sum);
    }

    @Override
    public void updateReceive() {
        // Picking a receiver only records it and shows its text; nothing else is reset.
        receivePicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            TransferPerson person = presenter.getReceiveList().get(options1);
            presenter.setTransferUser(person);
            receive.setText(person.getPickerViewText());
        }).build();
        receivePicker.setPicker(presenter.getReceiveList());
    }

    @Override
    public void transferSuccess() {
        // After a successful transfer, every choice is cleared and the transferer list is
        // requested again.
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_member_transfer;
    }

    @Override
    public String getTitle() {
        return "会员转移";
    }
}
