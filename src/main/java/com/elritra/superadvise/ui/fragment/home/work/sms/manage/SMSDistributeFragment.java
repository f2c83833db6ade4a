/*
 * Lets the user pick operators and a message count to hand out, then asks the presenter to carry
 * out the distribution. Tapping the target field opens the clerk picker for a result; the returned
 * JSON id list goes to the presenter and is summed up as a count in the field. On start the
 * presenter is asked for the available count, which it reports back through updateSMSNumber. The
 * confirm button checks the target text and a nonzero count before calling presenter.distribute,
 * which can read the count through getDistributeNumber.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSDistributePresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSDistributeView;

import java.math.BigDecimal;
import java.util.List;

//短信分配
public class SMSDistributeFragment extends BaseFragment<ISMSDistributeView, SMSDistributePresenter> implements ISMSDistributeView {

    /**
     * Request code for the clerk picker, so onFragmentResult can tell its reply from other
     * results.
     */
    private final int codeClerk = 10001;

    private TextView distributeObject;//选择分配对象 （操作人员）
    private EditText distributeNumber;//分配数量
    private TextView smsNumber;//充足
    private View confirm;//确定

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, so the earlier selection stays as it was.
        if (null != data) {

            switch (requestCode) {
                case codeClerk://选择操作人员
                    // Only result code 20001 from the picker is handled; any other code leaves the
                    // ids and the field unchanged.
                    if (resultCode == 20001) {
                        // A missing clerk_ids extra gives null without parsing; otherwise the
                        // string is parsed as a JSON array of strings, so ["3","7"] gives a list
                        // of two ids.
                        List<String> json = data.getStringExtra("clerk_ids")
                                == null ? null : JSONArray.parseArray(data.getStringExtra("clerk_ids"), String.class);

                        presenter.setIDs(json);

                        // A null or empty list clears the field, which makes the confirm check
                        // fail again; otherwise xx in the template becomes the id count, so two
                        // ids show 2.
                        if (json == null || json.isEmpty()) {
                            distributeObject.setText(null);
                        } else {
                            String replace = getString(R.string.transfer_18).replace("xx", String.valueOf(json.size()));
                            distributeObject.setText(replace);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public SMSDistributePresenter initPresenter() {
        return new SMSDistributePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_distribute_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_9);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        presenter.smsNumber();

    }

    private void findViewById(View view) {

        distributeObject = view.findViewById(R.id.distributeObject);//选择分配对象 （操作人员）
        distributeNumber = view.findViewById(R.id.distributeNumber);//分配数量
        smsNumber = view.findViewById(R.id.smsNumber);//充足
        confirm = view.findViewById(R.id.confirm);//确定

    }

    private void initData() {

        distributeObject.setOnClickListener(v -> {
            //跳转选择操作人员页面
            startFragmentForResult(new SelectClerkFragment(), codeClerk);
        });

        confirm.setOnClickListener(v -> {
            // The check reads the field's displayed text, not the presenter's ids, so it relies on
            // the field being cleared whenever the id list is empty.
            if (TextUtils.isEmpty(distributeObject.getText().toString())) {
                toast(R.string.sms_manage_24);//请选择分配对象
            } else if (getDistributeNumber() == 0) {
                toast(R.string.sms_manage_26);//请填写分配的短信数量
            } else {
                //进行短信分配
                presenter.distribute();
            }
        });

    }

    @Override
    public int getDistributeNumber() {
        try {
            // The text goes through BigDecimal and intValue, so "12.9" gives 12; empty or
            // non-numeric text throws and is mapped to 0, which the confirm check reads as no
            // count entered.
            return new BigDecimal(distributeNumber.getText().toString()).intValue();
        } catch (Exception err) {
            return 0;
        }
    }

    @Override
    public void updateSMSNumber(int smsNumber) {
        // xx in the template is replaced by the count reported by the presenter, e.g. 300 shows
        // 300.
        this.smsNumber.setText(getString(R.string.sms_manage_27).replace("xx", String.valueOf(smsNumber)));
    }
}
