/*
 * Offers a barcode entry step with a scan button and a text field, and passes both actions on to
 * the IIntegralSupplement callback. The callback is checked when each event fires, so setCallback
 * can run before or after init.
 */
package com.elritra.superadvise.ui.fragment.home.base.integral.supplement;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.base.integral.supplement.ScanPresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IIntegralSupplement;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IScanView;

/**
 * 扫码添加Fragment
 *
 * @see IIntegralSupplement
 * @see ScanPresenter
 * @see IScanView
 */
public class ScanFragment extends BaseFragment<IScanView, ScanPresenter> implements IScanView {

    /**
     * It can be null; scan and search are then silently ignored.
     */
    private IIntegralSupplement mCallback;

    private ImageButton mScan;
    private EditText mProductCode;

    public void setCallback(IIntegralSupplement callback) {
        mCallback = callback;
    }

    @Override
    public ScanPresenter initPresenter() {
        return new ScanPresenter();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_integral_supplement_scan;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initScan();
        initSearch();
    }

    @Override
    public void findViewById(View view) {
        mScan = view.findViewById(R.id.zds_scan);
        mProductCode = view.findViewById(R.id.zds_product_code);
    }

    @Override
    public void initScan() {
        // The listener is always attached, and the null check runs on each click.
        mScan.setOnClickListener(v -> {
            if (mCallback != null)
                mCallback.scan();
        });
    }

    @Override
    public void initSearch() {
        // The code is trimmed, and a blank entry is ignored without a toast. Every editor action
        // is consumed.
        mProductCode.setOnEditorActionListener((v, actionId, event) -> {
            String code = mProductCode.getText().toString().trim();
            if (!code.isEmpty() && mCallback != null)
                mCallback.search(code);
            return true;
        });
    }
}
