/*
 * Shows the items chosen for return as a read-only list with the return total, and submits the
 * return when the confirm button is pressed. The presenter is built from the fragment arguments
 * and supplies both the rows and the count. init wires the views, the list, the total and the
 * button in that order. When the presenter calls success with the return number and date, a
 * SuccessFragment is opened with them in place of this one.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.home.top.open.order.ScanData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ConfirmReturnPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmReturnView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ConfirmReturnFragment extends BaseFragment<IConfirmReturnView, ConfirmReturnPresenter> implements IConfirmReturnView {

    private RecyclerView mRecyclerReturn;
    private TextView mReturnAmount;
    private QMUIRoundButton mConfirm;


    @Override
    public ConfirmReturnPresenter initPresenter() {
        return new ConfirmReturnPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initReturn();
        initOrderInfo();
        initConfirm();
    }

    @Override
    public void findViewById(View view) {
        mRecyclerReturn = view.findViewById(R.id.zds_recycler_return);
        mReturnAmount = view.findViewById(R.id.zds_return_amount);
        mConfirm = view.findViewById(R.id.zds_confirm);
    }

    @Override
    public void initReturn() {
        // Nested scrolling is turned off, so the list scrolls together with its parent container.
        mRecyclerReturn.setNestedScrollingEnabled(false);
        mRecyclerReturn.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is filled once from presenter.getReturnData() and never gets new data in
        // this fragment.
        BaseQuickAdapter<ScanData, BaseViewHolder> adapter = new BaseQuickAdapter<ScanData, BaseViewHolder>(R.layout.item_home_top_open_order_confirm_product, presenter.getReturnData()) {
            @Override
            protected void convert(BaseViewHolder helper, ScanData item) {
                // Each row shows its adapter position plus one, so the first row reads 1. The gf
                // row's visibility follows isSj(), and the metal-weight and unit-price rows are
                // always passed false.
                helper.loadCache(R.id.image, item.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.productName, item.getZjsmc())
                        .setText(R.id.productType, item.productType())
                        .setText(R.id.charg, item.getCharg())
                        .setText(R.id.gskh, item.getZgskh())
                        .setText(R.id.bqjg, item.getZbqjg())
                        .setText(R.id.sales, item.getSales())
                        .setText(R.id.gf, item.getZbz2())
                        .setGone(R.id.gfLayout, item.isSj())
                        .setGone(R.id.metalWeightLayout, false)
                        .setGone(R.id.unitPriceLayout, false)
                        .setText(R.id.depreciated, item.getDepreciation());
            }
        };
        mRecyclerReturn.setAdapter(adapter);
    }

    @Override
    public void initOrderInfo() {
        // The total is set once during init and is not refreshed later.
        mReturnAmount.setText(presenter.getReturnCount());
    }

    @Override
    public void initConfirm() {
        // Each press sends a request, and the outcome comes back through success.
        mConfirm.setOnClickListener(view -> presenter.requestReturn());
    }

    @Override
    public void success(String returnNo, String returnDate) {
        SuccessFragment successFragment = new SuccessFragment();
        Bundle bundle = new Bundle();
        // The return number is stored under "orderNo" and the date under "returnData", so
        // SuccessFragment has to read these same keys.
        bundle.putString("orderNo", returnNo);
        bundle.putString("returnData", returnDate);
        successFragment.setArguments(bundle);
        startFragmentAndDestroyCurrent(successFragment);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_top_open_order_confirm_return;
    }

    @Override
    public String getTitle() {
        return "确认订单";
    }
}
