/*
 * Edits a style search filter and returns it as JSON, reusing the goods search layout with its
 * labels swapped. init binds the views, then initData relabels the second and third rows, fills
 * all three inputs from the presenter's search-style object, hides the store and time rows and
 * wires the buttons. Reset nulls each model field while clearing its input. Confirm copies the
 * input text into the model, serializes it under KeyResult and reports it with ResultCode before
 * popping the back stack. Because this is not Activity.RESULT_OK, the caller has to test for
 * ResultCode itself.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SearchStylePresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SearchStyleFragment extends BaseFragment<IEmptyView, SearchStylePresenter> implements IEmptyView {

    /**
     * Extra key for the returned JSON. It differs from SearchPOSFragment's key, so a caller can
     * tell the two results apart.
     */
    public static final String KeyResult = "search_style";
    /**
     * Result code sent on confirm in place of Activity.RESULT_OK; the opening screen must compare
     * the result against this constant.
     */
    public static final int ResultCode = 20001;

    @Override
    public SearchStylePresenter initPresenter() {
        return new SearchStylePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_search_goods;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_93);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private EditText productName, outProductName, companyNo;
    private TextView productNameLabel, outProductNameLabel, companyNoLabel;
    private ConstraintLayout saleStoreLayout, startTimeLayout, endTimeLayout;
    private TextView hint;
    private QMUIRoundButton reset, confirm;

    private void findViewById(View view) {
        productName = view.findViewById(R.id.productName);
        productNameLabel = view.findViewById(R.id.productNameLabel);
        // The layout's batchNo and seriesNo views are reused as the outProductName and companyNo
        // inputs, and their labels are rebound next to them.
        outProductName = view.findViewById(R.id.batchNo);
        outProductNameLabel = view.findViewById(R.id.batchNoLabel);
        companyNo = view.findViewById(R.id.seriesNo);
        companyNoLabel = view.findViewById(R.id.seriesNoLabel);
        saleStoreLayout = view.findViewById(R.id.saleStoreLayout);
        startTimeLayout = view.findViewById(R.id.startTimeLayout);
        endTimeLayout = view.findViewById(R.id.endTimeLayout);
        hint = view.findViewById(R.id.hint);
        reset = view.findViewById(R.id.reset);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        // Each label is replaced before its input is filled, so the shared layout shows this
        // screen's three fields.
        productNameLabel.setText(R.string.flash_sale_26);
        productName.setText(presenter.getSearchStyle().getProductName());
        outProductNameLabel.setText(R.string.open_order_119);
        outProductName.setText(presenter.getSearchStyle().getOutProductName());
        companyNoLabel.setText(R.string.goods_manage_13);
        companyNo.setText(presenter.getSearchStyle().getCompanyNo());

        // Hides the store and time-range rows, which only the shared layout needs.
        saleStoreLayout.setVisibility(View.GONE);
        startTimeLayout.setVisibility(View.GONE);
        endTimeLayout.setVisibility(View.GONE);
        hint.setText(R.string.goods_manage_94);

        // The model is not sent until confirm, and confirm overwrites these nulls with the inputs'
        // text, which is empty strings after a reset.
        reset.setOnClickListener(v -> {
            productName.setText(null);
            presenter.getSearchStyle().setProductName(null);
            outProductName.setText(null);
            presenter.getSearchStyle().setOutProductName(null);
            companyNo.setText(null);
            presenter.getSearchStyle().setCompanyNo(null);
        });
        confirm.setOnClickListener(v -> {
            // The model is updated from the inputs before serialization, so the JSON reflects what
            // is on screen.
            presenter.getSearchStyle().setProductName(productName.getText().toString());
            presenter.getSearchStyle().setOutProductName(outProductName.getText().toString());
            presenter.getSearchStyle().setCompanyNo(companyNo.getText().toString());
            Intent intent = new Intent();
            intent.putExtra(KeyResult, JSONObject.toJSONString(presenter.getSearchStyle()));
            setFragmentResult(ResultCode, intent);
            popBackStack();
        });
    }

}
