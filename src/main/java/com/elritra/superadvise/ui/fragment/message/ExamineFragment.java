/*
 * Collects an approve or reject decision with a reason and hands it to the presenter. The
 * presenter is built from the arguments that `DetailFragment` fills with the serialized message.
 * On success it returns result 20002 and leaves both this screen and the detail screen behind it.
 */
package com.elritra.superadvise.ui.fragment.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.message.ExaminePresenter;
import com.elritra.superadvise.view.fragment.message.IExamineView;

public class ExamineFragment extends BaseFragment<IExamineView, ExaminePresenter> implements IExamineView {

    private RadioGroup group;
    private EditText reason;
    private View submit;

    public static final int codeExamine = 20002; // 审核成功

    @Override
    public ExaminePresenter initPresenter() {
        return new ExaminePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.message_examine_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_examine_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);
        reason = view.findViewById(R.id.reason);
        submit = view.findViewById(R.id.submit);
    }

    private void initData() {
        // Approve is preselected, and the reason hint follows the checked option.
        group.check(R.id.yes);
        reason.setHint(R.string.message_examine_3);
        group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.yes) {
                reason.setHint(R.string.message_examine_3);
            } else if (checkedId == R.id.no) {
                reason.setHint(R.string.message_examine_4);
            }
        });
        submit.setOnClickListener(v -> {
            // A reason is required only when rejecting.
            if (group.getCheckedRadioButtonId() == R.id.no) {
                if (TextUtils.isEmpty(reason.getText().toString())) {
                    toast(R.string.message_examine_2);
                    return;
                }
            }
            // Sends "-2" for reject and "2" for approve, matching the status codes
            // `DetailFragment` draws. An approval may send an empty reason.
            presenter.examine(group.getCheckedRadioButtonId() == R.id.no ? "-2" : "2", reason.getText().toString());
        });
    }

    @Override
    public void success() {
        // 告诉上层以及上上层页面完成, 回到消息列表
        setFragmentResult(codeExamine, new Intent());
        // The result is set before popping, so `DetailFragment` receives it and forwards it. The
        // two pops then close this screen and the detail screen.
        popBackStack();
        popBackStack();
    }
}
