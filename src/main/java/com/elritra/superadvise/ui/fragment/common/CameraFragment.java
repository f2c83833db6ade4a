/*
 * Camera screen with two pages: barcode/QR scanning through ScannerView (page 1) and photo capture
 * through CameraX (page 2). The pageIndex argument picks the start page. A positive value also
 * shows tab buttons for switching, a negative value opens page abs(value) without them, and 0
 * shows neither page. Scan results, from the live view or a picked gallery image, go back to the
 * parent fragment manager under requestKey as "scan_result". A captured photo is compressed with
 * Luban and uploaded by the presenter; uploadSuccess then either returns an id/url JSON array
 * under "data" or rearms the camera for another shot.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.presenter.fragment.common.CameraPresenter;
import com.elritra.superadvise.view.fragment.common.ICameraView;
import com.google.common.util.concurrent.ListenableFuture;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.shouzhong.scanner.ScannerUtils;
import com.shouzhong.scanner.ScannerView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CameraFragment extends BaseFragment<ICameraView, CameraPresenter> implements ICameraView {
    /**
     * The same key carries both scan results and upload results back to the caller; it is null if
     * the argument is missing.
     */
    private String mRequestKey;
    // 1-扫码 2-拍照，大于0时显示切换按钮
    private int mPageIndex = 0;
    /**
     * True makes uploadSuccess hand the result back and close; false keeps the user on the capture
     * page.
     */
    private boolean mSaveAndReturn;
    private LinearLayout mTabLayout;
    private Button mToScan;
    private Button mToCapture;
    private ConstraintLayout mScanLayout;
    private ConstraintLayout mCaptureLayout;
    private PreviewView mPreview;
    /**
     * Null until the asynchronous provider future completes, and startCapture and stopCapture do
     * nothing before then.
     */
    private ProcessCameraProvider mCameraProvider;
    /**
     * Rebuilt on every startCapture; onCapture ignores taps while it is still null.
     */
    private ImageCapture mImageCapture;
    /**
     * Single background thread that receives takePicture callbacks; those callbacks switch to the
     * UI thread before touching views.
     */
    private ExecutorService mCameraExecutor;
    private AppCompatImageView mCapture;
    private QMUIRoundButton mRetake;
    private QMUIRoundButton mSave;
    /**
     * Uncompressed photo in the cache dir, replaced on each shot; it is also the upload fallback
     * when compression fails.
     */
    private File mCaptureTempFile;
    /**
     * Luban output from the last successful compression, or null.
     */
    private File mCaptureCompressFile;

    private AppCompatImageView mGallery;
    private ScannerView mScannerView;

    @Override
    public void onResume() {
        super.onResume();
        // Only the scanner's camera needs manual resume and pause; the CameraX use cases are tied
        // to the fragment lifecycle by bindToLifecycle.
        if (mPageIndex == 1) {
            mScannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageIndex == 1) {
            mScannerView.onPause();
        }
    }

    @Override
    public CameraPresenter initPresenter() {
        return new CameraPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_camera_fragment;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mRequestKey = arguments.getString("requestKey");
        mPageIndex = arguments.getInt("pageIndex", 0);
        mSaveAndReturn = arguments.getBoolean("saveAndReturn", false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mScannerView = view.findViewById(R.id.scannerView);
        mGallery = view.findViewById(R.id.gallery);
        mPreview = view.findViewById(R.id.preview);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mToScan = view.findViewById(R.id.toScan);
        mToCapture = view.findViewById(R.id.toCapture);
        mScanLayout = view.findViewById(R.id.scanLayout);
        mCaptureLayout = view.findViewById(R.id.captureLayout);
        mCapture = view.findViewById(R.id.capture);
        mRetake = view.findViewById(R.id.retake);
        mSave = view.findViewById(R.id.save);
        // Created here so takePicture always has an executor once views exist.
        mCameraExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.addLeftBackImageButton().setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Only a positive start index offers page switching; 0 or a negative value keeps the user
        // on one page.
        if (mPageIndex > 0) {
            mToScan.setOnClickListener(v -> setPageIndex(1, false));
            mToCapture.setOnClickListener(v -> setPageIndex(2, false));
            mToScan.setVisibility(View.VISIBLE);
            mToCapture.setVisibility(View.VISIBLE);
        } else {
            mToScan.setVisibility(View.GONE);
            mToCapture.setVisibility(View.GONE);
        }
        initScanPage();
        initCapturePage();
        // Example: pageIndex -2 calls setPageIndex(2, true) and opens capture with tabs hidden.
        // force is required because mPageIndex already equals the target, which would otherwise be
        // skipped.
        setPageIndex(Math.abs(mPageIndex), true);
    }

    private void setPageIndex(int index, boolean force) {
        // Tapping the tab of the current page is ignored, so the camera is not unbound and rebound
        // for nothing.
        if (!force && mPageIndex == index) return;
        mPageIndex = index;
        if (mPageIndex == 1) {
            // CameraX use cases are released before the scanner starts its own camera.
            stopCapture();
            mToScan.setTextColor(Color.WHITE);
            mPreview.setVisibility(View.GONE);
            mCaptureLayout.setVisibility(View.GONE);
            mToCapture.setTextColor(getColor(R.color.text_light_gray));
            mScannerView.setVisibility(View.VISIBLE);
            mScanLayout.setVisibility(View.VISIBLE);
            mScannerView.onResume();
        } else if (mPageIndex == 2) {
            // The scanner is paused before CameraX is bound for capture.
            mScannerView.onPause();
            mToScan.setTextColor(getColor(R.color.text_light_gray));
            mScannerView.setVisibility(View.GONE);
            mScanLayout.setVisibility(View.GONE);
            mToCapture.setTextColor(Color.WHITE);
            mPreview.setVisibility(View.VISIBLE);
            mCaptureLayout.setVisibility(View.VISIBLE);
            // Does nothing if the provider is not ready yet; the provider listener in
            // initCapturePage calls startCapture later when page 2 is still active.
            startCapture();
        }
    }

    /**
     * 扫一扫
     */
    private void initScanPage() {
        mScannerView.setViewFinder(new ScanViewFinder(getContext()));
        // All four decoder options below are enabled so that both barcodes and QR codes are
        // recognised.
        mScannerView.setSaveBmp(true);
        mScannerView.setShouldAdjustFocusArea(true);
        mScannerView.setAutoFocusArea();
        mScannerView.setEnableZXing(true);
        mScannerView.setEnableBarcode(true);
        mScannerView.setEnableZBar(true);
        mScannerView.setEnableQrcode(true);
        // Only the decoded text goes on; onScanResult handles an empty result with a toast.
        mScannerView.setCallback(result -> CameraFragment.this.onScanResult(result.data));
        // The picked image is decoded in the mSelectImageLauncher callback and goes through the
        // same onScanResult path.
        mGallery.setOnClickListener(v -> jumpImagePicker(mSelectImageLauncher, 1));
    }

    /**
     * 拍照
     */
    private void initCapturePage() {
        // The provider arrives asynchronously, and the listener runs on the main executor so it
        // may touch views and fields.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        cameraProviderFuture.addListener(() -> {
            try {
                mCameraProvider = cameraProviderFuture.get();
                // Covers the case where the capture page was selected before the provider was
                // ready.
                if (mPageIndex == 2) startCapture();
            } catch (ExecutionException | InterruptedException e) {
                toast("相机启动失败");
            }
        }, ContextCompat.getMainExecutor(getContext()));
        mCapture.setOnClickListener(v -> onCapture());
        mRetake.setOnClickListener(v -> reCapture());
        // Save compresses the raw photo into the cache dir. With ignoreBy(256), files of 256 KB or
        // less are left uncompressed. Both outcomes upload: the compressed file on success, the
        // raw file on error.
        mSave.setOnClickListener(v -> Luban.with(getContext()).load(mCaptureTempFile).ignoreBy(256).setTargetDir(getContext().getCacheDir().getAbsolutePath()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                mCaptureCompressFile = file;
                // The compress callbacks may arrive off the main thread, so the upload is started
                // on the UI thread.
                getActivity().runOnUiThread(() -> presenter.upload(mCaptureCompressFile));
            }

            @Override
            public void onError(Throwable e) {
                getActivity().runOnUiThread(() -> presenter.upload(mCaptureTempFile));
            }
        }).launch());
        // The page starts in shooting mode: shutter and tabs visible, review buttons hidden.
        setShowCapture(true);
    }

    private void startCapture() {
        if (mCameraProvider == null) return;
        // Each bind creates a fresh Preview and ImageCapture, so earlier use cases are unbound
        // first to avoid binding duplicates.
        mCameraProvider.unbindAll();
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreview.getSurfaceProvider());
        mImageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        try {
            // Binding failures, such as a missing back camera, end in a toast instead of a crash.
            mCameraProvider.bindToLifecycle(CameraFragment.this, cameraSelector, preview, mImageCapture);
        } catch (Exception e) {
            toast("相机启动失败");
        }
    }

    private void stopCapture() {
        if (mCameraProvider == null) return;
        mCameraProvider.unbindAll();
    }

    /**
     * 拍照
     */
    private void onCapture() {
        // Shutter taps before the camera is bound are ignored.
        if (mImageCapture == null) return;
        // The timestamp gives every shot a new file name, e.g. temp_1700000000000.jpg.
        createTempFile();
        if (mCaptureTempFile == null) {
            toast("临时文件创建失败");
            return;
        }
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(mCaptureTempFile).build();
        mImageCapture.takePicture(outputFileOptions, mCameraExecutor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // After the file is written, the camera stops so the user can review the shot with
                // retake and save.
                getActivity().runOnUiThread(() -> {
                    CameraFragment.this.stopCapture();
                    CameraFragment.this.setShowCapture(false);
                });
            }

            @Override
            public void onError(ImageCaptureException e) {
                // A failed shot keeps the shutter visible so the user can try again.
                getActivity().runOnUiThread(() -> CameraFragment.this.toast("拍照失败"));
            }
        });
    }

    private void createTempFile() {
        try {
            mCaptureTempFile = new File(getContext().getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        } catch (Exception e) {
            mCaptureTempFile = null;
        }
    }

    /**
     * true is shooting mode (shutter and tabs visible); false is review mode (retake and save
     * visible). INVISIBLE keeps the tab bar's space, so the layout does not jump.
     */
    private void setShowCapture(boolean isShow) {
        mCapture.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRetake.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mSave.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void reCapture() {
        if (mCaptureTempFile != null && mCaptureTempFile.exists()) {
            // deleteOnExit only schedules removal when the VM exits; the file stays in the cache
            // until then.
            mCaptureTempFile.deleteOnExit();
            mCaptureTempFile = null;
        }
        if (mCaptureCompressFile != null && mCaptureCompressFile.exists()) {
            mCaptureCompressFile.deleteOnExit();
            mCaptureCompressFile = null;
        }
        // The camera is rebound because it was unbound after the previous shot.
        startCapture();
        setShowCapture(true);
    }

    private void onScanResult(String result) {
        if (StringUtil.isEmpty(result)) {
            toast("未识别到条码/二维码");
            return;
        }
        Bundle data = new Bundle();
        data.putString("scan_result", result);
        // Posting defers the result and back navigation until the current callback, such as the
        // scanner's, has returned.
        requireView().post(() -> {
            getParentFragmentManager().setFragmentResult(mRequestKey, data);
            popBackStack();
        });
    }

    @Override
    public void uploadSuccess(JSONObject response) {
        if (mCaptureTempFile != null && mCaptureTempFile.exists()) {
            mCaptureTempFile.deleteOnExit();
            mCaptureTempFile = null;
        }
        if (mCaptureCompressFile != null && mCaptureCompressFile.exists()) {
            mCaptureCompressFile.deleteOnExit();
            mCaptureCompressFile = null;
        }
        // The returned data is a JSON string such as [{"id":"…","url":"…"}], where url comes from
        // the response's watermarkSrc.
        if (mSaveAndReturn) {
            Bundle data = new Bundle();
            JSONArray datas = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("id", response.getString("id"));
            item.put("url", response.getString("watermarkSrc"));
            datas.add(item);
            data.putString("data", datas.toJSONString());
            getParentFragmentManager().setFragmentResult(mRequestKey, data);
            popBackStack();
        } else {
            // In this mode the screen returns to shooting for the next photo instead of closing.
            startCapture();
            setShowCapture(true);
        }
    }

    // 选择本地图片
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new BaseFragment.ActivityResultCallback() {
        @Override
        public void onResult(List<Uri> data) {
            // An empty list means nothing was picked; only the first image is used.
            if (data.isEmpty()) return;
            try {
                // The image is loaded as a bitmap with 1024 passed to ImageUtil, then decoded. Any
                // decode or load exception becomes a toast.
                String result = ScannerUtils.decodeCode(ImageUtil.getBitmap(getContext(), data.get(0), 1024));
                CameraFragment.this.onScanResult(result);
            } catch (Exception e) {
                CameraFragment.this.toast("识别失败");
            }
        }
    }, false);
}
