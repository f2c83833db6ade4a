/*
 * Runs the exchange-record list for the current account and adds a scan button to the top bar. The
 * button checks camera permission and then opens CaptureActivity for a result. A successful scan
 * result is passed to the presenter's scan. Rows show the member header because isMember returns
 * false.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import android.Manifest;
import android.content.Intent;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.presenter.fragment.home.base.exchange.record.ExchangeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IExchangeRecordView;
import com.elritra.superadvise.zxing.activity.CaptureActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ExchangeRecordFragment extends BaseExchangeRecordFragment<IExchangeRecordView, ExchangeRecordPresenter<IExchangeRecordView>> implements IExchangeRecordView {
    /**
     * Request code that ties the CaptureActivity launch to its result in onActivityResult.
     */
    public static final int RequestCode = 10001;

    @Override
    public ExchangeRecordPresenter<IExchangeRecordView> initPresenter() {
        return new ExchangeRecordPresenter<>(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        // Camera permission is requested on each tap; only when it is granted does the scan screen
        // open, and a refusal just shows a toast.
        mTopBar.addRightImageButton(R.mipmap.exchange_record_scan, R.id.zds_right)
                .setOnClickListener(v -> PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA},
                        new PermissionUtil.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                Intent intent = new Intent(getContext(), CaptureActivity.class);
                                startActivityForResult(intent, RequestCode);
                            }

                            @Override
                            public void refusePermissions() {
                                toast("未授权，不可操作！");
                            }
                        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no intent, so there is nothing to read.
        if (data == null) {
            return;
        }
        // 20001: result code returned by the scan screen on success
        if (requestCode == RequestCode && resultCode == 20001) {
            String result = data.getStringExtra(CaptureActivity.RESULT_KEY);
            presenter.scan(result);
        }
    }

    @Override
    public boolean isMember() {
        // False keeps the avatar, name and grade header visible, and clicking it opens that
        // member's own list.
        return false;
    }
}
