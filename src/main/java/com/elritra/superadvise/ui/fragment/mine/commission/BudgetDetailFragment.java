/*
 * Displays one budget record handed over from the budget record list. initArguments rebuilds the
 * BudgetRecord from the JSON string stored under BudgetRecordFragment.keyBudget, findView caches
 * the five text views, and init copies the record's fields into them. init reads both mParam and
 * the cached views, so it relies on the other two hooks having already run. The presenter is an
 * EmptyPresenter, so this screen fetches nothing.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.BigDecimalUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.mine.commission.BudgetRecord;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class BudgetDetailFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private BudgetRecord mParam;
    
    private TextView mTradeName;
    private TextView mWithdrawal;
    private TextView mDate;
    private TextView mTradeNo;
    private TextView mOrderNo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.commission_settle_budget_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_11);
    }

    @Override
    protected void initArguments(@NonNull Bundle bundle) {
        super.initArguments(bundle);
        // The key and the fastjson round trip must match BudgetRecordFragment's item click
        // handler, which writes the selected item with JSONObject.toJSONString under this same
        // key.
        mParam = JSONObject.parseObject(bundle.getString(BudgetRecordFragment.keyBudget)).toJavaObject(BudgetRecord.class);
    }

    @Override
    protected void findView(@NonNull View rootView) {
        super.findView(rootView);
        mTradeName = rootView.findViewById(R.id.tradeName);
        mWithdrawal = rootView.findViewById(R.id.withdrawal);
        mDate = rootView.findViewById(R.id.date);
        mTradeNo = rootView.findViewById(R.id.tradeNo);
        mOrderNo = rootView.findViewById(R.id.orderNo);
    }

    @Override
    protected void init(@NonNull View rootView) {
        super.init(rootView);
        mTradeName.setText(mParam.getTradeName());
        // The amount goes through BigDecimalUtil and the pay date uses a second-precision pattern,
        // which is the same formatting the list row uses, so both screens show identical text.
        mWithdrawal.setText(BigDecimalUtil.toString(mParam.getMoney()));
        mDate.setText(DateUtil.date2Str(mParam.getPayDate(), "yyyy-MM-dd HH:mm:ss"));
        mTradeNo.setText(mParam.getTradeNo());
        mOrderNo.setText(mParam.getOrderNo());
    }
}
