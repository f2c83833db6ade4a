/*
 * Shows the outcome screen after a supplement submission. The hint text is chosen from the message
 * argument, and the confirm button pops the back stack twice.
 */
package com.elritra.superadvise.ui.fragment.home.base.integral.supplement;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.presenter.fragment.home.base.integral.supplement.SuccessPresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.ISuccessView;

/**
 * 补录提交成功Fragment
 *
 * @see SuccessPresenter
 * @see ISuccessView
 */
public class SuccessFragment extends BaseFragment<ISuccessView, SuccessPresenter> implements ISuccessView {

    /**
     * The argument key read by initData. It is package-private so that fragments in this package
     * can fill it in.
     */
    static final String KeyMessage = "message";

    private TextView mHint;
    private Button mConfirm;

    @Override
    public SuccessPresenter initPresenter() {
        return new SuccessPresenter();
    }

    @Override
    public String getTitle() {
        return "积分补录";
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_integral_supplement_success;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initEvent();
    }

    @Override
    public void findViewById(View view) {
        mHint = view.findViewById(R.id.zds_hint);
        mConfirm = view.findViewById(R.id.zds_confirm);
    }

    @Override
    public void initData() {
        // Without arguments the hint view keeps its layout text.
        if (getArguments() != null) {
            String createTime = getArguments().getString(KeyMessage);
            String text;
            String[] keys;
            // The argument holds either the manual-review marker or a creation time. The marker is
            // checked first so that it is never parsed as a date.
            if ("人工审核".equals(createTime)) {
                keys = new String[]{"会员-我的消息"};
                text = "请耐心等待管理员审核，审核结果将提醒至\"会员-我的消息\"中，一般1-3个工作日。" +
                        "如没有收到提醒请联系客服电话：400-000-0000。";
            } else if (DateUtil.str2Long("2019-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss")
                    > DateUtil.str2Long(createTime, "yyyy-MM-dd HH:mm")) {
                keys = new String[]{};
                text = "2019/1/1之前消费不累计积分，仅添加相应的消费记录和钻石值，如有疑问请联系客服电话：400-000-0000。";
            } else {
                // Both keys appear inside the text, so each can be highlighted.
                keys = new String[]{"会员中心-积分明细", "示例品牌"};
                text = "您可以前往\"会员中心-积分明细\"查看或关注示例品牌官方公众号积分变动消息提醒。";
            }
            // Each string in keys is highlighted in the text_money colour within the hint.
            LightClickText.setTextLightClick(mHint, text, keys, new LightClickText(getResources().getColor(R.color.text_money), false, null));
        }
    }

    @Override
    public void initEvent() {
        // The two popBackStack calls run one after the other in the same click.
        mConfirm.setOnClickListener(v -> {
            popBackStack();
            popBackStack();
        });
    }
}
