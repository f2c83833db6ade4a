/*
 * Shows one sent SMS: the content and send date come from the record the presenter built from the
 * fragment arguments, while the recipient numbers arrive later through updateDetail after
 * presenter.refresh(). The numbers sit in a float layout that stays hidden until the recipients
 * checkbox is ticked, so a refresh can fill it while it is collapsed.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSDetailPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSDetailView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SSMDetailFragment extends BaseFragment<ISMSDetailView, SMSDetailPresenter> implements ISMSDetailView {
    public static final String KeySMSDetail="sms_detail";

    private SwipeRefreshLayout mRefresh;
    private TextView mContent;
    private TextView mDate;

    public CheckBox mAddress;
    private QMUIFloatLayout mFloatLayout;
    @Override
    public SMSDetailPresenter initPresenter() {
        // initData reads presenter.getRecord() synchronously during init, so the presenter's
        // record must be available as soon as it is created from these arguments.
        return new SMSDetailPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        // initData runs before initEvent so the unchecked state and hidden layout are set before
        // the checkbox listener is attached.
        initData();
        initEvent();
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        mRefresh = view.findViewById(R.id.zds_refresh);
        mAddress = view.findViewById(R.id.zds_address);
        mFloatLayout = view.findViewById(R.id.zds_float_layout);
        mContent = view.findViewById(R.id.zds_content);
        mDate = view.findViewById(R.id.zds_date);
    }

    private void initData(){
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAddress.setChecked(false);
        mAddress.setText("收件人");
        mFloatLayout.setVisibility(View.GONE);
        mContent.setText(presenter.getRecord().getContent());
        // The send date uses a yyyy/MM/dd pattern, unlike the dash pattern of the record list.
        mDate.setText(DateUtil.date2Str(presenter.getRecord().getSendDate(),"yyyy/MM/dd"));

    }
    private void initEvent(){
        mAddress.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    mFloatLayout.setVisibility(View.VISIBLE);
                }else {
                    mFloatLayout.setVisibility(View.GONE);
                }
        });
    }
    @Override
    public void updateDetail(List<String> data) {
        // Old buttons are removed first so a repeated refresh replaces the numbers instead of
        // appending; an empty list leaves the layout empty.
        mFloatLayout.removeAllViews();
        for (String mobile : data) {
            // Each button is inflated against the layout's parent for layout params only and
            // attached by addView below.
            QMUIRoundButton button = (QMUIRoundButton) getLayoutInflater().inflate(R.layout.item_home_work_sms_manage_mobile, (ViewGroup) mFloatLayout.getParent(), false);
            button.setText(mobile);
            mFloatLayout.addView(button);
        }
    }
    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_sms_manage_send_detail;
    }

    @Override
    public String getTitle() {
        return "短信详情";
    }
}
