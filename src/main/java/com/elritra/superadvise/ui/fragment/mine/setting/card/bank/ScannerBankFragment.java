/*
 * Runs a camera preview that recognises a bank card, then hands the card number and the saved
 * image path back to the screen that opened it. The result is sent through the parent fragment
 * manager under the request key found in the arguments, and then the fragment pops itself. Results
 * of any other type restart the preview, and the scanner pauses and resumes along with the
 * fragment.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.ui.fragment.mine.setting.card.CardFinder;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.shouzhong.scanner.ScannerView;

public class ScannerBankFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    /**
     * Bundle key for the saved image path; BankCardFragment reads the same string.
     */
    public static final String keyBankPath = "bank_path";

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
        return getString(R.string.bank_info_1);
    }

    private ScannerView mScannerView;
    private TextView mHint;
    private String mRequestKey;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The arguments must carry requestKey, because the result is delivered under it.
        mRequestKey = arguments.getString("requestKey");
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
        mScannerView.setShouldAdjustFocusArea(true);
        final CardFinder cardFinder = new CardFinder(getContext());
        mScannerView.setViewFinder(cardFinder);
        mScannerView.setSaveBmp(true);
        mScannerView.setEnableBankCard(true);
        mHint.setText(R.string.bank_info_21);
        if (getContext() != null) {
            // Posting waits until the finder has been laid out, so its framing rectangle is known.
            // The hint is then placed 30dp below the bottom of that rectangle.
            cardFinder.post(() -> {
                int top = cardFinder.getFramingRect().bottom + QMUIDisplayHelper.dp2px(getContext(), 30);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHint.getLayoutParams();
                layoutParams.topMargin = top;
                mHint.setLayoutParams(layoutParams);
                mHint.setVisibility(View.VISIBLE);
            });
        }
        mScannerView.setCallback(result -> {
            // type 3: bank card recognized
            if (result.type == 3) {
                String bankCardNo;
                // The data may be JSON holding cardNumber, or a plain string. If parsing throws,
                // the raw data is used as the number.
                try {
                    bankCardNo = JSONObject.parseObject(result.data).getString("cardNumber");
                } catch (Exception e) {
                    bankCardNo = result.data;
                }
                Bundle bundle = new Bundle();
                bundle.putString("scan_result", bankCardNo);
                bundle.putString(keyBankPath, result.path);
                toast(bankCardNo);
                getParentFragmentManager().setFragmentResult(mRequestKey, bundle);
                popBackStack();
            } else {
                // Any other result type resumes scanning after 100 ms rather than leaving the
                // screen.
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
        // The scanner is paused before the fragment's own pause runs.
        mScannerView.onPause();
        super.onPause();
    }
}
