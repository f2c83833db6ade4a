/*
 * Offers a scan button and a text field for entering a barcode; the results are not listed here.
 * Camera permission gates the scanner, and a matching reply fills the field and fires callBack at
 * once, as does any editor action in the field. setCallback(OpenOrderFragment.CallBack) sends
 * searches to the open-order presenter's scanData, with 1 as the first argument. clearData empties
 * the field.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ScanPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IScanView;
import com.elritra.superadvise.zxing.activity.CaptureActivity;

public class ReturnScanFragment extends BaseFragment<IScanView, ScanPresenter> implements IScanView {


    /**
     * Tags the camera request so that onActivityResult recognises its reply.
     */
    private static final int RequestCode = 0X2711;

    public interface CallBack {
        void onSearch(String barCode);
    }

    private ImageButton scan;
    private EditText search;

    private CallBack callBack;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a non-null reply carrying this request code and result code 0X4E21 is used. The
            // raw scanned string goes straight to callBack, not text read back from the field.
            if (requestCode == RequestCode && resultCode == 0X4E21) {
                String result = data.getStringExtra(CaptureActivity.RESULT_KEY);
                search.setText(result);
                if (callBack != null) {
                    callBack.onSearch(result);
                }
            }
        }
    }

    @Override
    public ScanPresenter initPresenter() {
        return new ScanPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
    }

    private void findViewById(View view) {
        scan = view.findViewById(R.id.scan);
        search = view.findViewById(R.id.search);
    }

    private void initSearch() {
        // Camera permission is checked on every tap with getActivity() as the host, and the
        // scanner opens only when permission is granted.
        scan.setOnClickListener(v ->
                PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, RequestCode);
                    }

                    @Override
                    public void refusePermissions() {
                        toast("未授权，不可操作！");
                    }
                })
        );
        // Any editor action, whatever its actionId, sends the field text to callBack and is
        // reported as handled.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (callBack != null) {
                callBack.onSearch(search.getText().toString());
            }
            return true;
        });
        search.setTransformationMethod(new AutoCaseTransformationMethod());
    }

    @Override
    public void clearData() {
        // Assumes init has already run, because search is assigned only in findViewById.
        search.setText(null);
    }

    void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callback) {
        // Every search entered here goes to the open-order presenter's scanData with 1 and the
        // barcode.
        setCallBack(barCode -> callback.getOpenOrderFragment().presenter.scanData(1, barCode));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_top_open_order_scan;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
