/*
 * Read-only detail page for one SMS send record. The record arrives as a JSON string argument, is
 * parsed in initArguments, and its amount, total, content and date are written to the views in
 * init.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.work.sms.manage.SMSSendRecord;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SMSSendDetailFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SMSSendRecord mParam;

    private SwipeRefreshLayout mRefresh;
    private TextView mTotal;
    private TextView mContent;
    private TextView mDate;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_send_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_52);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The arguments must hold "sms_send_record" as a JSON object string. This runs before
        // init, which reads mParam.
        mParam = JSONObject.parseObject(arguments.getString("sms_send_record"))
                .toJavaObject(SMSSendRecord.class);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);

        mTotal = (TextView) rootView.findViewById(R.id.total);
        mContent = (TextView) rootView.findViewById(R.id.content);
        mDate = (TextView) rootView.findViewById(R.id.date);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh is turned off, since the page has nothing to reload; only its colour is
        // set.
        mRefresh.setEnabled(false);
        // The amount replaces "xx" and the total replaces "yy" in the sms_manage_53 template.
        mTotal.setText(getString(R.string.sms_manage_53)
                .replace("xx",mParam.getAmount())
                .replace("yy",mParam.getTotal()));
        mContent.setText(mParam.getContent());
        mDate.setText(DateUtil.date2Str(mParam.getSendDate(),"yyyy-MM-dd"));
    }
}
