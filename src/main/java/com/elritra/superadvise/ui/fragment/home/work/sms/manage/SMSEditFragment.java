/*
 * A composer for one SMS. The add button opens a member picker for a result, and which picker
 * depends on the cached user's isDzOrJms flag. The picked members come back as JSON in
 * onFragmentResult, are stored in the presenter and shown as mobile-number chips inside a
 * container whose height is capped. The send button checks that there are recipients and content
 * before calling presenter.send, and sendSuccess resets the form through initData. A text watcher
 * keeps a character and message-count hint up to date.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Context;
import android.content.Intent;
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

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSEditPresenter;
import com.elritra.superadvise.ui.fragment.home.work.coupon.JumpSelectMemberFragment;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSEditView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class SMSEditFragment extends BaseFragment<ISMSEditView, SMSEditPresenter> implements ISMSEditView {
    private static final int RequestCode = 10001;

    private ImageView add;
    private TextView hint;
    private NestedScrollView floatContainer;
    private QMUIFloatLayout floatLayout;
    private EditText content;

    //<editor-fold desc="基本参数">
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_sms_manage_edit;
    }

    @Override
    public String getTitle() {
        return "编辑短信";
    }

    @Override
    public SMSEditPresenter initPresenter() {
        return new SMSEditPresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBarLayout) {
        super.initTopBar(topBarLayout);
        topBarLayout.addRightTextButton("发送", R.id.zds_right)
                .setOnClickListener(v -> {
                    // Recipients are checked before content, so with both missing only the
                    // recipient message is shown.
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
        if (data == null) {
            return;
        }
        // Only a result with this fragment's request code and result code 20001 is handled. It
        // replaces the members and chips rather than adding to them.
        if (requestCode == RequestCode && resultCode == 20001) {
            String result = data.getStringExtra("result");
            List<MemberDetail> members = JSONArray.parseArray(result, MemberDetail.class);
            // 设置会员
            presenter.setMembers(members);
            // 更新布局
            floatLayout.removeAllViews();
            for (MemberDetail detail : presenter.getMembers()) {
                QMUIRoundButton button = (QMUIRoundButton) getLayoutInflater()
                        .inflate(R.layout.item_home_work_sms_manage_mobile,
                                (ViewGroup) floatLayout.getParent(), false);
                button.setText(detail.getMobile());
                floatLayout.addView(button);
            }
            // 设置最大高度
            ViewGroup.LayoutParams layoutParams = floatContainer.getLayoutParams();
            // Two chips fit per row, so rows are rounded up: for example, 3 members give (3 + 1) /
            // 2 = 2 rows. The count is capped at 5 rows, so 11 members give 6 rows, limited to 5.
            int line = (presenter.getMembers().size() + 1) / 2;
            line = Math.min(line, 5);
            int containerPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            int rowContent = getResources().getDimensionPixelSize(R.dimen.dp_25);
            int rowSpace = getResources().getDimensionPixelSize(R.dimen.dp_5);
            // The height is the padding on both sides, plus the rows, plus the gaps between rows.
            // For 2 rows that is dp_12 + 2 × dp_25 + dp_5 + dp_12.
            int size = containerPadding + rowContent * line + rowSpace * (line - 1) + containerPadding;
            layoutParams.height = size;
            floatContainer.setLayoutParams(layoutParams);
        }
    }

    //</editor-fold>

    //<editor-fold desc="初始化">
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

    /**
     * Used both at start-up and after a successful send. Clearing the text also fires the watcher,
     * so the hint resets to 13 characters and 1 message.
     */
    private void initData() {
        // 清空数据
        presenter.setMembers(new ArrayList<>());
        floatLayout.removeAllViews();

        content.setText(null);
    }

    private void initEvent() {
        add.setOnClickListener(v -> {
            if (UserInfo.getCache().isDzOrJms()) {
                startFragmentForResult(new JumpSelectMemberFragment(), RequestCode);
            } else {
                startFragmentForResult(new SelectMemberFragment(), RequestCode);
            }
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
                // 13 个字为短信签名和退订后缀
                int words = 13;
                words += s.toString().length();
                // Each message holds 63 characters, rounded up. Empty content gives ceil(13 / 63)
                // = 1, 50 characters give 63 and still 1, and 51 characters give 64 and so 2.
                int count = (int) Math.ceil(words / 63.0);
                hint.setText(String.format("字数/消耗短信数 （已含【星河品牌店】【退订TD】）：%d/%d", words, count));
            }
        });
        content.setFocusable(true);
        content.requestFocus();
        // Posting with no delay runs the keyboard toggle after init has returned, once the focus
        // request has been handled, rather than inside it.
        new Handler().postDelayed(() -> {
            InputMethodManager manager = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 0);
    }
    //</editor-fold>

    //<editor-fold desc="接口实现">
    @Override
    public String getSMSContent() {
        return content.getText().toString();
    }

    @Override
    public void sendSuccess() {
        initData();
    }
    //</editor-fold>
}
