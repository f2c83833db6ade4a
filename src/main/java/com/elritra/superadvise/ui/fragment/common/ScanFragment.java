/*
 * Runs a camera barcode and QR scan screen whose behaviour depends on the target request code it
 * was opened with. Each decoded string goes through setResult, whether it comes from the live
 * ScannerView or from an album image. setResult either forwards the string to ScanPresenter,
 * checks it against the on-screen list, or returns it to the caller and closes. The presenter
 * answers through scanSuccess and restartPreviewAfterDelay. It asks for uploads through
 * generateFile, which uses the compressed file kept by the album launcher. The scanner view
 * receives the fragment's resume and pause calls.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.presenter.fragment.common.ScanPresenter;
import com.elritra.superadvise.view.fragment.common.IScanView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shouzhong.scanner.ScannerUtils;
import com.shouzhong.scanner.ScannerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * @Description: 扫码
 */
public class ScanFragment extends BaseFragment<IScanView, ScanPresenter> implements IScanView {
    private QMUITopBarLayout mTopBar;
    private ScannerView mScannerView;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<GoodsEdit, BaseViewHolder> mAdapter;
    /**
     * Latest image tied to a scan, set either from the camera result path or from the album
     * launcher's first compressed file.
     */
    private File mCurrentScanCompressFile;
    /**
     * Album picker launcher: onResult decodes only the first chosen image, and onCompress keeps
     * only the first compressed file for a later upload.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onResult(@NonNull List<Uri> uris) {
            if (uris.isEmpty()) return;
            try {
                // Failures while loading or decoding the image throw into the catch and show a
                // toast. An empty decode result instead reaches setResult, which shows its own
                // toast.
                Bitmap bitmap = ImageUtil.getBitmap(getContext(), uris.get(0), 1024);
                String result = ScannerUtils.decodeCode(bitmap);
                setResult(result);
            } catch (Exception e) {
                toast("识别失败");
            }
        }

        @Override
        public void onCompress(@NonNull List<File> list) {
            if (list.isEmpty()) return;
            mCurrentScanCompressFile = list.get(0);
            // Marks the file as pending so that generateFile uploads it once.
            mHasCurrentScanCompressFile = true;
        }
    }, true);
    /**
     * Set by onCompress and cleared by generateFile, so each compressed album file is uploaded at
     * most once.
     */
    private boolean mHasCurrentScanCompressFile = false;

    @Override
    public void onResume() {
        super.onResume();
        // The scanner view gets the fragment's resume and pause, so its preview follows the
        // fragment's lifecycle.
        mScannerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.onPause();
    }

    @Override
    public ScanPresenter initPresenter() {
        // The presenter gets the arguments and the same request code that drives the branching in
        // this class.
        return new ScanPresenter(getArguments(), getRequestCode());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.scan_fragment;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mTopBar = view.findViewById(R.id.topBar);
        mScannerView = view.findViewById(R.id.scannerView);
        mRecycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        initScannerView();
        // Codes 10003, 10009, 10012 and 10013 get the album button with the list hidden. 10011
        // gets a confirm button and the scanned list. Any other code gets only the album button,
        // and the list keeps its layout visibility.
        switch (getRequestCode()) {
            case 10003:
            case 10009:
            case 10012:
            case 10013:
                setAlbumButton();
                mRecycler.setVisibility(View.GONE);
                break;
            case 10011:
                mTopBar.addRightTextButton(R.string.confirm, R.id.zds_right)
                        .setOnClickListener(v -> {
                            // An empty list closes without setting a result; otherwise the items
                            // go back as a JSON array under scan_result with RESULT_OK.
                            List<GoodsEdit> data = mAdapter.getData();
                            if (data.isEmpty()) {
                                popBackStack();
                                return;
                            }
                            Intent intent = new Intent();
                            String string = JSONArray.toJSONString(data);
                            intent.putExtra("scan_result", string);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popBackStack();
                        });
                initRecycler();
                break;
            default:
                setAlbumButton();
                break;
        }
    }

    private void setAlbumButton() {
        mTopBar.addRightTextButton("相册", R.id.zds_right)
                .setOnClickListener(view -> jumpImagePicker(mSelectImageLauncher, 1));
    }

    private void initScannerView() {
        mScannerView.setViewFinder(new ScanViewFinder(getContext()));
        // Bitmap saving is on, and the callback below keeps result.path as the current file, tying
        // each camera scan to an image file.
        mScannerView.setSaveBmp(true);
        mScannerView.setShouldAdjustFocusArea(true);

        mScannerView.setAutoFocusArea(); // 自动聚焦

        // 启用全部识别器
        mScannerView.setEnableZXing(true);
        mScannerView.setEnableBarcode(true);
        mScannerView.setEnableZBar(true);
        mScannerView.setEnableQrcode(true);
        // Camera scans take the same setResult path as album images, after recording the frame
        // file.
        mScannerView.setCallback(result -> {
            mCurrentScanCompressFile = new File(result.path);
            setResult(result.data);
        });
    }

    private void initRecycler() {
        (mAdapter = new BaseQuickAdapter<GoodsEdit, BaseViewHolder>(R.layout.scan_goods_manage_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, GoodsEdit item) {
                // Rows are numbered from 1, so position 0 shows "1、".
                helper.setText(R.id.number, helper.getBindingAdapterPosition() + 1 + "、")
                        .setText(R.id.text, item.getGoodsBarcode())
                        .addOnClickListener(R.id.delete);
            }
        }).setEnableLoadMore(false);
        // Only the delete button is wired. Deleting a barcode removes it from the list, so
        // scanning it again is no longer counted as a repeat.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoodsEdit item = (GoodsEdit) adapter.getItem(position);
            if (item == null) return;
            if (view.getId() == R.id.delete) {
                adapter.remove(position);
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
        mRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Routes a decoded string by request code. Empty text only shows a toast and does nothing
     * else.
     */
    private void setResult(String result) {
        if (TextUtils.isEmpty(result)) {
            toast("未识别到二维码");
            return;
        }
        switch (getRequestCode()) {
            case 10009:
                presenter.scanGoodsRecord(result);
                break;
            case 10011:
                String record = result;
                // A value of exactly 10 characters is used as scanned; a longer or shorter one is
                // tried as Base64.
                if (record.length() != 10) {
                    try {
                        // Base64解码，去掉换行
                        String replaceAll = record.replaceAll("[\r\n]", "");
                        // The decoded text replaces the scan only if it has 10 characters and
                        // starts with j or s in either case. For example, a decoded "S" plus nine
                        // more characters is adopted, while a 12-character result is dropped and
                        // the raw scan kept. Invalid Base64 throws and is only logged, which also
                        // keeps the raw scan.
                        record = new String(Base64.getDecoder().decode(replaceAll), StandardCharsets.UTF_8);
                        // 解码后为10位且以j或s开头才采用
                        if (record.length() == 10) {
                            if (record.substring(0, 1).equalsIgnoreCase("j") || record.substring(0, 1).equalsIgnoreCase("s")) {
                                result = record;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("GoodsActivity", "setResult", e);
                    }
                }
                // A barcode counts as a repeat if it is already in the on-screen list or in the
                // presenter's data. A repeat restarts the preview and shows a toast instead of
                // calling the presenter.
                boolean hasData = false;
                for (GoodsEdit goodsManage : mAdapter.getData()) {
                    if (result.equals(goodsManage.getGoodsBarcode())) {
                        hasData = true;
                        break;
                    }
                }
                for (String item : presenter.getData()) {
                    if (result.equals(item)) {
                        hasData = true;
                        break;
                    }
                }

                if (hasData) {
                    // The 0 delay is raised to 100 ms inside restartPreviewAfterDelay.
                    restartPreviewAfterDelay(0);
                    toast(R.string.repeat_scan);
                } else {
                    presenter.scanGoodsManage(result);
                }
                break;
            default:
                // Every other code, including 10003, 10012 and 10013, returns the raw text under
                // scan_result with result code 20000 and then closes.
                Intent intent = new Intent();
                intent.putExtra("scan_result", result);
                setFragmentResult(20000, intent);
                Handler handler = new Handler(Looper.getMainLooper());
                // Closing is posted 10 ms later on the main looper instead of running inside the
                // scan callback.
                handler.postDelayed(ScanFragment.this::popBackStack, 10);
        }
    }

    @Override
    public int getRequestCode() {
        return getTargetRequestCode();
    }

    @Override
    public void restartPreviewAfterDelay(long delay) {
        // Delays below 100 ms are raised to 100 ms, so 0 or a negative value gives 100 ms, while
        // 250 stays 250.
        if (delay < 100L) {
            delay = 100L;
        }
        mScannerView.restartPreviewAfterDelay(delay);
    }

    @Override
    public void scanSuccess(Object result) {
        // For 10009, the presenter's Intent goes straight back as result 20000 without closing.
        // For 10011, a String is the final answer and the screen closes, and anything else is a
        // GoodsEdit that is appended and scrolled to. Other codes are ignored.
        switch (getRequestCode()) {
            case 10009:
                setFragmentResult(20000, (Intent) result);
                break;
            case 10011:
                if (result instanceof String) {
                    Intent intent = new Intent();
                    intent.putExtra("scan_result", (String) result);
                    setFragmentResult(20000, intent);
                    popBackStack();
                } else {
                    GoodsEdit goodsManage = (GoodsEdit) result;
                    mAdapter.addData(goodsManage);
                    if (mAdapter.getItemCount() > 0) {
                        mRecycler.smoothScrollToPosition(mAdapter.getData().size() - 1);
                    }
                }
                break;
        }
    }

    @Override
    public void generateFile(String zdMod) {
        // Uploads only when onCompress left a file pending. The flag is cleared first, so a second
        // call does not upload the same file again.
        if (mHasCurrentScanCompressFile) {
            mHasCurrentScanCompressFile = false;
            presenter.uploadFile(mCurrentScanCompressFile, zdMod);
        }
    }


}
