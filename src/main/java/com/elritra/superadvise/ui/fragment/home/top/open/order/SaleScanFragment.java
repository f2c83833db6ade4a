/*
 * Shows a scan button and a search field, and forwards the field's text to the OpenOrderFragment
 * reached through the callback by calling presenter.scanData(0, text). The text reaches that call
 * in two ways: the user submits the field from the keyboard, or a scan returns a result. Lookups
 * are forwarded only after setCallback has stored a callback; until then, input only changes the
 * field. init binds the views, wires the listeners, and pre-fills the field from a "product_code"
 * argument when arguments exist, while clearData empties the field.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ScanPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IScanView;

public class SaleScanFragment extends BaseFragment<IScanView, ScanPresenter> implements IScanView {

    private ImageButton scan;
    private EditText search;
    private OpenOrderFragment.CallBack callBack;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 10003 && resultCode == 20000) {
                String value = data.getStringExtra("scan_result");
                search.setText(value);
                if (callBack != null) {
                    OpenOrderFragment openOrderFragment = callBack.getOpenOrderFragment();
                    openOrderFragment.presenter.scanData(0, value);
                }
            }
        }
    }

    @Override
    public ScanPresenter initPresenter() {
        return new ScanPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_scan_fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        if (getArguments() != null) {
            String productCode = getArguments().getString("product_code");
            // Pre-filling only sets the text; no lookup is sent until the user submits or a scan
            // returns.
            search.setText(productCode);
        }
    }

    private void findViewById(View view) {
        scan = view.findViewById(R.id.scan);
        search = view.findViewById(R.id.search);
    }

    private void initData() {
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        // Returning true consumes every editor action, whatever its actionId, even when no
        // callback has been set.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (callBack != null) {
                OpenOrderFragment openOrderFragment = callBack.getOpenOrderFragment();
                openOrderFragment.presenter.scanData(0, search.getText().toString());
            }
            return true;
        });
        search.setTransformationMethod(new AutoCaseTransformationMethod());
    }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void clearData() {
        search.setText(null);
    }

    @Override
    public String getTitle() {
        return null;
    }

}
