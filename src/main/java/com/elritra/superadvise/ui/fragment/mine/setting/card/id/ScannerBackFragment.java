/*
 * Runs the camera ID-card scanner and merges a type-1 recognition into the CardInfo received as
 * JSON under "id_card_info". It fills name, gender, birth date, address and card number, and
 * stores the saved image path in the back-image field. The caller's request code picks what
 * happens next: codeScanIDCardBack replaces this fragment with ConfirmBackFragment, while 10002
 * returns the JSON as a result and pops back. Any other recognition type restarts the preview
 * after 100 ms. The scanner's preview follows the fragment's onResume and onPause.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.id;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.ui.fragment.mine.setting.card.CardFinder;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.shouzhong.scanner.ScannerView;

/**
 * 扫描反面
 */
public class ScannerBackFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private ScannerView mScannerView;
    private TextView mHint;

    private CardInfo mCardInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.id_card_scanner_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.id_card_info_20);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Rebuilds the caller's CardInfo so that the scan fills fields into the existing record
        // rather than starting from an empty one.
        mCardInfo = JSONObject.parseObject(bundle.getString("id_card_info")).toJavaObject(CardInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mScannerView = view.findViewById(R.id.scannerView);
        mHint = view.findViewById(R.id.hint);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Focuses on the CardFinder frame and saves the bitmap, whose path is read from
        // result.path below. It also tries frames rotated by 90 degrees and turns on ID-card
        // recognition.
        mScannerView.setShouldAdjustFocusArea(true);
        CardFinder viewFinder = new CardFinder(getContext());
        mScannerView.setViewFinder(viewFinder);
        mScannerView.setSaveBmp(true);
        mScannerView.setRotateDegree90Recognition(true);
        mScannerView.setEnableIdCard(true);
        mHint.setText(R.string.id_card_info_27);
        // post waits until the finder is laid out, so getFramingRect holds real bounds. The hint
        // is then placed 30 dp below the frame; the getContext check skips this if the fragment
        // has been detached in the meantime.
        viewFinder.post(() -> {
            if (getContext() == null) {
                return;
            }
            int top = viewFinder.getFramingRect().bottom + QMUIDisplayHelper.dp2px(getContext(), 30);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHint.getLayoutParams();
            params.topMargin = top;
            mHint.setLayoutParams(params);
            mHint.setVisibility(View.VISIBLE);
        });
        mScannerView.setCallback(result -> {
            // 1：身份证人像面识别结果
            if (result.type == 1) {
                JSONObject jsonObject = JSONObject.parseObject(result.data);
                mCardInfo.setRealName(jsonObject.getString("name"));
                mCardInfo.setGender(jsonObject.getString("sex"));
                mCardInfo.setBirthday(jsonObject.getString("birth"));
                mCardInfo.setAddress(jsonObject.getString("address"));
                mCardInfo.setIdCardNo(jsonObject.getString("cardNumber"));

                mCardInfo.setIdCardBackImg(result.path);
                // Clearing the URL leaves the newly saved local path as the record's only
                // back-image reference.
                mCardInfo.setIdCardBackImgUrl(null);
                // With neither expected request code, nothing is done after a successful scan.
                if (getTargetRequestCode() == IDCardInfoFragment.codeScanIDCardBack) {
                    ConfirmBackFragment fragment = new ConfirmBackFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id_card_info", JSONObject.toJSONString(mCardInfo));
                    fragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(fragment);
                } else if (getTargetRequestCode() == 10002) {
                    // 重新扫描，结果返回给调用方
                    Intent intent = new Intent();
                    intent.putExtra("id_card_info", JSONObject.toJSONString(mCardInfo));
                    setFragmentResult(0, intent);
                    popBackStack();
                }
            } else {
                // Non-matching recognitions are discarded, and scanning resumes after 100 ms.
                mScannerView.restartPreviewAfterDelay(100);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.onResume();
    }

    @Override
    public void onPause() {
        // The scanner is paused before the superclass runs, which is the reverse of the order in
        // onResume.
        mScannerView.onPause();
        super.onPause();
    }

}
