/*
 * Confirmation screen after an SMS recharge: it clears the order number field and shows a sentence
 * whose highlighted link pushes a new SMSRecordFragment.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.view.View;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SuccessPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISuccessView;

public class SuccessFragment extends BaseFragment<ISuccessView, SuccessPresenter> implements ISuccessView {
    private TextView mOrderNo;
    private TextView mRecord;

    @Override
    public SuccessPresenter initPresenter() {
        // The presenter receives the arguments, though nothing in this fragment reads from it.
        return new SuccessPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initText();
    }

    @Override
    public void findViewById(View view) {
        mOrderNo = view.findViewById(R.id.zds_order_no);
        mRecord = view.findViewById(R.id.zds_sms_recharge_record);
    }

    @Override
    public void initText() {
        mOrderNo.setText(null);
        // Only the substring given as the third argument is styled in the theme colour and made
        // clickable; the rest of the sentence stays plain text.
        LightClickText.setTextLightClick(mRecord,
                "可前往 充值记录 查看订单详情",
                "充值记录", new LightClickText(getResources().getColor(R.color.color_theme), v -> {
                    startFragment(new SMSRecordFragment());
                }));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_sms_mange_success;
    }

    @Override
    public String getTitle() {
        return "短信充值";
    }
}
