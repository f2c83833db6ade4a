/*
 * Gives the scan-only entry point for cancellation. A barcode from the scanner result or the
 * keyboard action is shown in the search field and sent with type 1 to the presenter of the parent
 * OpenOrderFragment, reached through the callback. Until setCallback has been called, entries are
 * not forwarded, and this page keeps no list of its own.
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

public class CancelScanFragment extends BaseFragment<IScanView, ScanPresenter> implements IScanView {

    private ImageButton scan;

    private OpenOrderFragment.CallBack callBack;

    private EditText search;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10003: scan request, 20000: scan succeeded
        if (null != data && requestCode == 10003 && resultCode == 20000) {
            final String scanResult = data.getStringExtra("scan_result");
            // The scanned text is shown and forwarded at once, so no extra action is needed.
            search.setText(scanResult);
            if (null != callBack) {
                callBack.getOpenOrderFragment().presenter.scanData(1, scanResult);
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
    protected void init(View parent) {
        super.init(parent);
        findViewById(parent);
        initData();
    }

    private void findViewById(View parent) {
        scan = parent.findViewById(R.id.scan);
        search = parent.findViewById(R.id.search);
    }

    private void initData() {
        // The request code 10003 is the one that onFragmentResult checks for.
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        // Every editor action is consumed, and the presenter gets the raw typed text, not the
        // display-only case transformation.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (null != CancelScanFragment.this.callBack) {
                CancelScanFragment.this.callBack.getOpenOrderFragment().presenter.scanData(1, search.getText().toString());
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
        // Clearing empties only the search field.
        search.setText(null);
    }

    @Override
    public String getTitle() {
        return null;
    }
}
