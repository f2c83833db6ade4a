/*
 * Uses the same scanner setup as ScannerBackFragment but accepts recognition type 2. It fills the
 * issuing authority and both validity dates into the CardInfo passed as JSON, and stores the saved
 * image path as the front image. Request code 10003 replaces this fragment with
 * ConfirmFrontFragment; 10004 hands the JSON back through setFragmentResult and pops back. Any
 * other recognition type restarts the preview after 100 ms. The scanner pauses and resumes with
 * the fragment.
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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.ui.fragment.mine.setting.card.CardFinder;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.shouzhong.scanner.Result;
import com.shouzhong.scanner.ScannerView;

/**
 * 扫描正面
 */
public class ScannerFrontFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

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
        return getString(R.string.id_card_info_21);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Rebuilds the caller's CardInfo from the "id_card_info" JSON, so the fields from the
        // other scan are kept.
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
        // Focuses on the CardFinder frame, saves the bitmap read later through result.path, also
        // tries rotated frames, and turns on ID-card recognition.
        mScannerView.setShouldAdjustFocusArea(true);
        CardFinder viewFinder = new CardFinder(getContext());
        mScannerView.setViewFinder(viewFinder);
        mScannerView.setSaveBmp(true);
        mScannerView.setRotateDegree90Recognition(true);
        mScannerView.setEnableIdCard(true);
        mHint.setText(R.string.id_card_info_28);
        // Runs after layout so the framing rectangle is measured, then moves the hint 30 dp below
        // the frame's bottom and shows it.
        viewFinder.post(() -> {
            int top = viewFinder.getFramingRect().bottom + QMUIDisplayHelper.dp2px(getContext(), 30);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHint.getLayoutParams();
            params.topMargin = top;
            mHint.setLayoutParams(params);
            mHint.setVisibility(View.VISIBLE);
        });
        mScannerView.setCallback((Result result) -> {
            // 2：身份证国徽面识别结果
            if (result.type == 2) {
                JSONObject jsonObject = JSONObject.parseObject(result.data);
                // Each value is read by its key from the recognizer's JSON in result.data.
                mCardInfo.setIssuing(jsonObject.getString("organization"));
                // validPeriod is split on "-" and each half is read as yyyyMMdd. For example,
                // "20150101-20350101" gives 2015-01-01 and 2035-01-01, the same format the date
                // pickers write. A second half that is not a date (long-term validity) is kept as
                // read.
                long begin = DateUtil.str2Long(jsonObject.getString("validPeriod").split("-")[0], "yyyyMMdd");
                mCardInfo.setValidDate(DateUtil.long2Str(begin, "yyyy-MM-dd"));
                // The \d{8} check separates the two cases. Exactly eight digits are parsed again
                // and reformatted, so "20400101" becomes "2040-01-01"; any other text is stored
                // unchanged.
                String end = jsonObject.getString("validPeriod").split("-")[1];
                if (end.matches("\\d{8}")) {
                    long last = DateUtil.str2Long(end, "yyyyMMdd");
                    mCardInfo.setExpireDate(DateUtil.long2Str(last, "yyyy-MM-dd"));
                } else {
                    mCardInfo.setExpireDate(end);
                }

                mCardInfo.setIdCardFontImg(result.path);
                // Clearing the URL leaves the new local path as the record's only front-image
                // reference.
                mCardInfo.setIdCardFontImgUrl(null);
                // 10003 continues the flow to confirmation. 10004 returns to the fragment that
                // asked for a rescan. Any other code does nothing after a match.
                if (getTargetRequestCode() == 10003) {
                    ConfirmFrontFragment fragment = new ConfirmFrontFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id_card_info", JSONObject.toJSONString(mCardInfo));
                    fragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(fragment);
                } else if (getTargetRequestCode() == 10004) {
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
        // The scanner is paused before the superclass, mirroring onResume in reverse.
        mScannerView.onPause();
        super.onPause();
    }
}
