/*
 * Shows a bundled drawable image in a zoomable viewer and lets the user save what is on screen to
 * the gallery. Tapping the top bar's save button opens a confirm dialog. On confirm, the view's
 * drawing cache is captured as a bitmap right away. Storage permissions are then checked, and only
 * after they pass is the bitmap written to a JPEG, added to the media store, announced with a scan
 * broadcast and deleted.
 */
package com.elritra.superadvise.ui.activity.common;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.presenter.fragment.common.WebPresenter;
import com.elritra.superadvise.view.fragment.common.IWebView;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;
import com.github.piasy.biv.view.ImageSaveCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotActivity extends BaseActivity<IWebView, WebPresenter> implements IWebView {

    public static final String KeyTitle = "title";

    private QMUITopBarLayout mTopBar;
    private BigImageView mBigView;

    @Override
    public WebPresenter initPresenter() {
        return new WebPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate, so it is already in place when
        // the base class sets up the layout.
        QMUIStatusBarHelper.translucent(this);
        super.onCreate(savedInstanceState);
        findViewById();
        initData();
    }

    private void findViewById() {
        mTopBar = findViewById(R.id.zds_status_bar);
        mBigView = findViewById(R.id.zds_image);
    }

    private void initData() {
        // A missing title extra gives a null title.
        mTopBar.setTitle(getIntent().getStringExtra(KeyTitle));
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        // The bitmap is captured when the user confirms, before the permission check, so the saved
        // image is whatever the viewer shows at that moment.
        mTopBar.addRightTextButton("保存", R.id.zds_right).setOnClickListener(view -> new DialogUtil(this).two("是否保存法人委托协议书到相册", () -> saveImageToGallery(captureWebViewLollipop())).show());
        mBigView.setImageViewFactory(new GlideImageViewFactory());
        // Save results are only logged.
        mBigView.setImageSaveCallback(new ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
                Log.d("==", uri);
            }

            @Override
            public void onFail(Throwable t) {
                Log.d("==", t.getMessage(), t);
            }
        });

        // Builds an android.resource URI from the resource's package, type and entry names, so the
        // viewer can load the packaged drawable through the same URI path as any other image.
        Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.pdf) + "/" + getResources().getResourceTypeName(R.drawable.pdf) + "/" + getResources().getResourceEntryName(R.drawable.pdf));

        mBigView.showImage(uri);
    }

    /**
     * Builds the view's drawing cache and returns it, which is a bitmap of what the viewer
     * currently renders, zoom and pan included.
     */
    private Bitmap captureWebViewLollipop() {
        mBigView.buildDrawingCache();
        return mBigView.getDrawingCache();
    }

    /**
     * Nothing is written unless both storage permissions are granted; if they are refused, the
     * only result is a toast.
     */
    private void saveImageToGallery(Bitmap bmp) {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        permissionUtil.checkPermissions(this, R.string.dialog_1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new PermissionUtil.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        // The folder sits under the app's own external pictures directory and is
                        // created, with any missing parents, on first use.
                        File appDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PDFTemplate");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // The millisecond timestamp keeps names distinct between saves; for
                        // example, time 123 gives 法人委托协议书_123.jpg.
                        String fileName = "法人委托协议书_" + System.currentTimeMillis() + ".jpg";
                        File file = new File(appDir, fileName);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // Quality 100 is the highest JPEG setting. The stream is flushed and
                            // closed before the file is read back by the media store.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            toast("保存失败");
                            return;
                        }

                        try {
                            // insertImage reads the JPEG and inserts it as a new media store
                            // entry. The gallery keeps that entry, so the local file serves only
                            // as a temporary copy.
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            toast("保存失败");
                            return;
                        }
                        toast(fileName + "已保存到相册");
                        // 最后通知图库更新

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        try {
                            // The temporary JPEG is removed once the media store holds its own
                            // entry. A failure here is only logged, because the image has already
                            // been saved.
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void refusePermissions() {
                        toast("未授权，不可操作！");
                    }
                });
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_screen_shot;
    }
}
