/*
 * Composes a bulk SMS: recipients are picked in OldSelectMemberFragment, returned as JSON, stored
 * in SMSEditPresenter and shown as mobile-number chips in a float layout whose scroll container is
 * resized to fit. A watcher on the text box shows its length and an estimated message count. The
 * top bar's send button checks for recipients and text before presenter.send, which reads the text
 * through getSMSContent. sendSuccess resets the whole form through initData.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSEditPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSEditView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class OldSMSEditFragment extends BaseFragment<ISMSEditView, SMSEditPresenter> implements ISMSEditView {

    /**
     * Sent with startFragmentForResult and checked in onFragmentResult; only result code 20001
     * from the picker is accepted there.
     */
    private static final int RequestCode = 10001;
    @NonNull
    @Override
    public SMSEditPresenter initPresenter() {
        return new SMSEditPresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("发送",R.id.zds_right).setOnClickListener(view -> {
            // Relies on initData having set an empty member list during init, so getMembers is
            // non-null before any selection.
            if (presenter.getMembers().size() == 0) {
                toast("请选择收件人！");
                return;
            }
            if (TextUtils.isEmpty(content.getText().toString())) {
                toast("请输入短信内容！");
                return;
            }
            presenter.send();
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == RequestCode && resultCode == 20001) {
            // The returned selection replaces the previous one entirely, and the chips are rebuilt
            // from scratch to match it.
            List<MemberDetail> members = JSONArray.parseArray(data.getStringExtra("member"), MemberDetail.class);
            presenter.setMembers(members);

            floatLayout.removeAllViews();
            for (MemberDetail member : presenter.getMembers()) {
                QMUIRoundButton button = (QMUIRoundButton) getLayoutInflater().inflate(R.layout.item_home_work_sms_manage_mobile, (ViewGroup) floatLayout.getParent(),false);
                button.setText(member.getMobile());
                floatLayout.addView(button);
            }
            ViewGroup.LayoutParams layoutParams = floatContainer.getLayoutParams();
            // Chips are laid out two per row, capped at five visible rows: 3 members give (3+1)/2
            // = 2 rows, so the height is two dp_12 paddings plus 2 × dp_25 plus one dp_5 gap; 11
            // members give 6, capped to 5, and the rest scroll. With zero members item is 0 and
            // the gap term becomes minus one dp_5.
            int item = Math.min((presenter.getMembers().size() + 1) / 2, 5);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            layoutParams.height = padding + getResources().getDimensionPixelSize(R.dimen.dp_25) * item + getResources().getDimensionPixelSize(R.dimen.dp_5) * (item - 1) + padding;
            floatContainer.setLayoutParams(layoutParams);
        }
    }


    private EditText content;
    private ImageView add;
    private TextView hint;
    private NestedScrollView floatContainer;
    private QMUIFloatLayout floatLayout;

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initEvent();
    }

    private void findViewById(View view) {
        content = view.findViewById(R.id.content);
        add = view.findViewById(R.id.add);
        hint = view.findViewById(R.id.hint);
        floatContainer = view.findViewById(R.id.floatContainer);
        floatLayout = view.findViewById(R.id.floatLayout);
    }

    private void initData() {
        // Used both on first display and after a successful send; it clears members, chips and
        // text but leaves the container height from the last selection unchanged.
        presenter.setMembers(new ArrayList<>());
        floatLayout.removeAllViews();
        content.setText(null);
    }

    private void initEvent() {
        add.setOnClickListener(view -> {
            OldSelectMemberFragment selectMembersFragment = new OldSelectMemberFragment();
            Bundle bundle = new Bundle();
            // The current selection goes to the picker as JSON under "member", the same key the
            // result is read from.
            bundle.putString("member", JSONArray.toJSONString(presenter.getMembers()));
            selectMembersFragment.setArguments(bundle);
            startFragmentForResult(selectMembersFragment, RequestCode);
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Estimates messages as ceil((length + 13) / 63): 50 characters give 63/63 = 1, 51
                // give 64/63 rounded up to 2, and an empty box still shows 1.
                int num = (int) Math.ceil((length + 13) / 63D);
                hint.setText("字数/消耗短信数：" + length + "/" + num);
            }
        });
        content.setFocusable(true);
        content.requestFocus();
        // Posting with zero delay runs the keyboard toggle after the current layout and focus
        // work, so it acts on the focused text box.
        new Handler().postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager)  content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 0);
    }

    @Override
    public String getSMSContent() {
        return content.getText().toString();
    }

    @Override
    public void sendSuccess() {
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_sms_manage_edit;
    }

    @NonNull
    @Override
    public String getTitle() {
        return "编辑短信";
    }
}
