/*
 * Composes an SMS for a set of members and sends it. Members are picked in
 * JumpSelectMemberFragment, which returns a JSON parameter map whose "count" drives both the label
 * and the send check. The top-bar button sends the map to the presenter only when members and text
 * are present. The text watcher shows a length and page estimate, and sendSuccess() clears
 * everything for the next message.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSSendPresenter;
import com.elritra.superadvise.ui.fragment.home.work.coupon.JumpSelectMemberFragment;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSSendView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SMSSendFragment extends BaseFragment<ISMSSendView, SMSSendPresenter> implements ISMSSendView {

    private final int codeMember = 10001;
    /**
     * Starts empty so the send check fails until members are picked. It is replaced as a whole by
     * each picker result and reset after a successful send.
     */
    private JSONObject paramsMap = new JSONObject();

    private ImageView add;
    private TextView selectMember;
    private EditText content;
    private TextView hint;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(data != null){
            if(requestCode == codeMember && resultCode == 20001){
                // The whole selection map is replaced by the "send_coupon_params" JSON, and its
                // "count" fills the label.
                paramsMap = JSONObject.parseObject(data.getStringExtra("send_coupon_params"));
                selectMember.setText(getString(R.string.transfer_18).replace("xx", paramsMap.getString("count")));
            }
        }
    }

    @Override
    public SMSSendPresenter initPresenter() {
        return new SMSSendPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_send_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_55);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout rootView) {
        super.initTopBar(rootView);
        rootView.addRightTextButton(R.string.sms_manage_56,R.id.zds_right)
                .setOnClickListener(view ->{
                    // A missing or zero "count" means no members are picked. Text is checked only
                    // after members.
                    if(!paramsMap.containsKey("count") || paramsMap.getIntValue("count") == 0){
                        toast(R.string.sms_manage_57);
                    } else if(TextUtils.isEmpty(content.getText().toString())){
                        toast(R.string.sms_manage_58);
                    }else{
                        presenter.send(paramsMap);
                    }
                });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        add = (ImageView) rootView.findViewById(R.id.add);
        selectMember = (TextView) rootView.findViewById(R.id.selectMember);
        content = (EditText) rootView.findViewById(R.id.content);
        hint = (TextView) rootView.findViewById(R.id.hint);
    }

    private void initData() {
        add.setOnClickListener(v -> startFragmentForResult(new JumpSelectMemberFragment(),codeMember));
        content.setText(null);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six is added to the typed length, and pages are the ceiling of that over 57. For
                // example, 51 characters give 57 and 1 page, while 52 give 58 and 2 pages.
                int length = s.toString().length() + 6;
                int page = (int) Math.ceil(length / 57.0);
                hint.setText(getString(R.string.sms_manage_59).replace("xx", String.valueOf(length))
                        .replace("yy",String.valueOf(page)));
            }
        });
        content.setFocusable(true);
        content.requestFocus();
        // Focus is requested first, then the keyboard toggle is posted to run after the current
        // message, on the thread that created the Handler.
        new Handler().postDelayed(() -> {
            @SuppressLint("WrongConstant")
            InputMethodManager inputMethodManager = (InputMethodManager) content.getContext().getSystemService("input_method");
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 0);
    }

    @Override
    public String getSMSContent() {
        // Spaces and line breaks are stripped from the text the presenter receives, so the count
        // shown by the watcher can be higher than what is sent.
        return content.getText().toString().replaceAll(" ","").replaceAll("\n","");
    }

    @Override
    public void sendSuccess() {
        // Clears the label, the member map and the text; the cleared map makes the next send
        // require a new member pick.
        selectMember.setText(null);
        paramsMap = new JSONObject();
        content.setText(null);
    }
}
