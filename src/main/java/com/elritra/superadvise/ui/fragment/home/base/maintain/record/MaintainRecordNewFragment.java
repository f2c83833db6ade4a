package com.elritra.superadvise.ui.fragment.home.base.maintain.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.base.maintain.record.MaintainRecordNewPresenter;
import com.elritra.superadvise.view.fragment.home.base.maintain.record.IMaintainRecordNewView;

import java.util.Arrays;

/**
 * 新建保养记录
 */
public class MaintainRecordNewFragment extends BaseFragment<IMaintainRecordNewView, MaintainRecordNewPresenter> implements IMaintainRecordNewView {
    /**
     * Argument key for the preset member name. The member record screen supplies it together with
     * "member_id".
     */
    public static final String keyMemberName = "member_name";
    /**
     * Request code for the member picker. Results are parsed only under this code.
     */
    private final static int codeMember = 10004;

    private TextView member, dateTime, status;
    private EditText theme, content;
    private View confirm;

    private CustomDatePicker datePicker;
    private CustomSinglePicker statusPicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickers are created in init, so they are null-checked in case the view was never set
        // up.
        if (datePicker != null) {
            datePicker.onDestroy();
        }
        if (statusPicker != null) {
            statusPicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code 20001 with data counts as a selection. Any other result, such as
        // backing out, keeps the current member.
        if (data != null && requestCode == codeMember && resultCode == 20001) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                // The chosen member arrives as a JSON string under "result". Its id goes to the
                // presenter for submission and its display name to the field.
                MemberDetail value = JSONObject.parseObject(result).toJavaObject(MemberDetail.class);
                presenter.setId(value.getId());
                member.setText(value.showName());
            }
        }
    }

    @Override
    public MaintainRecordNewPresenter initPresenter() {
        return new MaintainRecordNewPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.maintain_record_new_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.maintain_record_6);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        member = view.findViewById(R.id.member);
        dateTime = view.findViewById(R.id.dateTime);
        status = view.findViewById(R.id.status);
        theme = view.findViewById(R.id.theme);
        content = view.findViewById(R.id.content);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        // The caller's request code decides whether the member can be changed. From the full list
        // it stays editable; from one member's records it is locked to that member. Any other code
        // leaves the field's default state.
        switch (getTargetRequestCode()) {
            case MaintainRecordFragment.codeNew:
                member.setEnabled(true);
                break;
            case MemberMaintainRecordFragment.codeNew:
                member.setEnabled(false);
                break;
        }
        // Shows the name the presenter read from the arguments. The full list passes no arguments
        // at all.
        member.setText(presenter.getName());

        datePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A choice is shown to the minute, in the same pattern that confirm later parses
                // back.
                dateTime.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm"));
            }

            @Override
            public void onDismiss() {

            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        datePicker.setCanShowPreciseTime(true);
        datePicker.setCancelable(true);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);

        statusPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String value) {
                status.setText(value);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.maintain_status)));
        statusPicker.setCancelable(true);
        statusPicker.setScrollLoop(false);
        statusPicker.setCanShowAnim(true);

        member.setOnClickListener(v -> {
            // When isDzOrJms is true, the user picks a store before a member. Otherwise the member
            // list opens directly. Both paths report back under codeMember.
            if (UserInfo.getCache().isDzOrJms()) {
                startFragmentForResult(new JumpSelectMemberFragment(), codeMember);
            } else {
                startFragmentForResult(new SelectMemberFragment(), codeMember);
            }
        });
        dateTime.setOnClickListener(v -> {
            String dateTimeValue = dateTime.getText().toString();
            // An empty field opens the picker at the current time; otherwise the picker reopens at
            // the value shown.
            if (TextUtils.isEmpty(dateTimeValue)) {
                datePicker.show(System.currentTimeMillis());
            } else {
                datePicker.show(dateTimeValue);
            }
        });
        status.setOnClickListener(v -> statusPicker.show());
        confirm.setOnClickListener(v -> {
            JSONObject json = new JSONObject();
            //targetid
            if (TextUtils.isEmpty(presenter.getId())) {
                // A member id is required. It comes either from the arguments or from a member
                // pick above.
                toast(R.string.maintain_record_9);
                return;
            }
            //date time
            if (TextUtils.isEmpty(dateTime.getText().toString())) {
                toast(R.string.maintain_record_18);
                return;
            } else {
                // The shown text is parsed once and written out as a full datetime, a date-only
                // and a time-only string, so the three always agree.
                long date = DateUtil.str2Long(dateTime.getText().toString(), "yyyy-MM-dd HH:mm");
                json.put("datetime", DateUtil.long2Str(date, "yyyy-MM-dd HH:mm"));
                json.put("date", DateUtil.long2Str(date, "yyyy-MM-dd"));
                json.put("time", DateUtil.long2Str(date, "HH:mm"));
            }
            //status
            if (TextUtils.isEmpty(status.getText().toString())) {
                toast(R.string.maintain_record_13);
                return;
            } else {
                // The status is sent as the label text chosen from the maintain_status array.
                json.put("status", status.getText().toString());
            }
            //theme
            if (TextUtils.isEmpty(theme.getText().toString())) {
                toast(R.string.maintain_record_15);
                return;
            } else {
                json.put("title", theme.getText().toString());
            }
            //content
            if (TextUtils.isEmpty(content.getText().toString())) {
                toast(R.string.maintain_record_17);
                return;
            } else {
                json.put("content", content.getText().toString());
            }
            // The JSON carries no member id. The id stays in the presenter, set from the arguments
            // or through setId.
            presenter.newMaintain(json.toJSONString());
        });
    }

    @Override
    public void newSuccess() {
        // Closing this screen returns to the caller, whose result handler reloads its list for
        // this request code.
        popBackStack();
    }
}
