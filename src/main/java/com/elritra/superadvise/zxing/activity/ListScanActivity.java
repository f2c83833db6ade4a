/*
 * Runs a camera barcode scanner that collects product codes into an on-screen list, looks each new
 * code up over HTTP and hands the collected list back to the caller as JSON. Decoded frames arrive
 * through handleDecode, then handleDecodeInternally normalises the text, skips duplicates already
 * in the adapter and passes new codes to searchProduct. Each successful lookup appends a
 * ProductInfo and restarts the preview. The camera follows the lifecycle: onResume builds a fresh
 * CameraManager and opens it once a surface exists, and onPause stops the handler and closes the
 * driver.
 */
package com.elritra.superadvise.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.data.util.okhttp.OkHttpUtil;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;
import com.elritra.superadvise.zxing.AmbientLightManager;
import com.elritra.superadvise.zxing.InactivityTimer;
import com.elritra.superadvise.zxing.IntentSource;
import com.elritra.superadvise.zxing.base.BaseActivity;
import com.elritra.superadvise.zxing.base.BaseFinderView;
import com.elritra.superadvise.zxing.camera.CameraManager;
import com.elritra.superadvise.zxing.view.ListFinderView;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ListScanActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Extra key for the result Intent; the confirm button stores the JSON array of scanned
     * products under it.
     */
    public static final String KEY_RESULT = "ListScanActivity";

    private CameraManager cameraManager;
    private ListScanActivityHandler handler;
    private ListFinderView finderView;
    private TextView statusView;
    /**
     * True once the preview surface exists; onResume uses it to open the camera at once or wait
     * for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * While set, searchProduct drops new lookups; onComplete of each request clears it.
     */
    private boolean isSearch;
    private RecyclerView recycler;
    /**
     * The adapter's data is both the duplicate check for new scans and the list returned to the
     * caller.
     */
    private BaseQuickAdapter<ProductInfo, BaseViewHolder> adapter;

    @Override
    public BaseFinderView getFinderView() {
        return finderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Storing lastResult lets the back key resume scanning instead of leaving the screen.
        inactivityTimer.onActivity();
        lastResult = rawResult;
        handleDecodeInternally(rawResult);
    }

    @Override
    public void drawViewfinder() {
        finderView.drawViewfinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_list);
        statusView = findViewById(R.id.status_view);
        recycler = findViewById(R.id.zds_recycler);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        initTopBar();
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on each resume because onPause closes the driver; the
        // finder view is rebound to the new instance.
        cameraManager = new CameraManager(getApplication());

        finderView = findViewById(R.id.viewfinder_view);
        finderView.setCameraManager(cameraManager);
        statusView = findViewById(R.id.status_view);
        // The decode handler is created later by initCamera, once the camera has actually opened.
        handler = null;
        lastResult = null;
        resetStatusView(getString(R.string.in_the_viewfinder));

        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        // With source NONE, the back key resumes scanning when a result is pending rather than
        // cancelling.
        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;

        SurfaceView surfaceView = findViewById(R.id.surface_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
        // it when the surface appears.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler is quit and dropped before closeDriver so decoding stops ahead of camera
        // shutdown; initCamera makes a new one after resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
        // The callback added in onResume is removed only when no surface arrived; otherwise it
        // stays registered for the live surface.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.surface_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Native-app callers get RESULT_CANCELED; for NONE or ZXING_LINK with a pending
                // result, back restarts the preview; every other case falls through to the default
                // back handling.
                if (source == IntentSource.NATIVE_APP_INTENT) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                } else if ((source == IntentSource.NONE || source == IntentSource.ZXING_LINK) && lastResult != null) {
                    restartPreviewAfterDelay(0L, getString(R.string.in_the_viewfinder));
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume camera keys
                return true;
            // Volume keys switch the torch on and off instead of changing volume.
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when the callback fires again for the same
        // surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        hasSurface = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Throws for a null holder and returns early if the camera is already open; any IOException or
     * RuntimeException while opening ends in displayFrameworkBugMessageAndExit.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created only once per resume, so a repeated call keeps the running
            // decode loop.
            if (handler == null) {
                handler = new ListScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }

            decodeOrStoreSavedBitmap();
        } catch (IOException | RuntimeException ioe) {
            displayFrameworkBugMessageAndExit();
        }
    }

    private void initTopBar() {
        QMUITopBarLayout topBar = findViewById(R.id.zds_status_bar);
        topBar.setTitle("条码扫描");
        // Back finishes with no result set; confirm returns the whole list with RESULT_OK, so an
        // empty list is sent as an empty JSON array.
        topBar.addLeftTextButton("返回", R.id.qmui_topbar_item_left_back)
                .setOnClickListener(v -> finish());
        topBar.addRightTextButton("确定", R.id.qmui_topbar_item_left_back)
                .setOnClickListener(v -> {
                    List<ProductInfo> lists = adapter.getData();
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT, JSONArray.toJSONString(lists));
                    setResult(RESULT_OK, intent);
                    finish();
                });
    }

    private void initRecycler() {
        // Default layout params are overridden so each row fills the width and wraps its height.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recycler.setLayoutManager(manager);

        adapter = new BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_common_scan) {
            @Override
            protected void convert(BaseViewHolder holder, ProductInfo item) {
                // Row numbers are the adapter position plus one, so the third row shows "3、".
                holder.setText(R.id.zds_item_number, (holder.getAdapterPosition() + 1) + "、")
                        .setText(R.id.zds_item_text, item.getProduct_code())
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ProductInfo item = (ProductInfo) adapter1.getItem(position);
            // A null item at the clicked position is ignored.
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.zds_item_delete) {
                // Removing a row also drops its code from the duplicate check, so it can be
                // scanned again.
                adapter.remove(position);
            }
        });
        recycler.setAdapter(adapter);
    }

    /**
     * 延迟一段时间重启预览
     *
     * @param delayMS   延迟时长
     * @param message   提示语
     */
    public void restartPreviewAfterDelay(long delayMS, String message) {
        // Before the camera opens the handler is null and no restart is queued, but the status
        // text and lastResult are still reset.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView(message);
        lastResult = null;
    }

    private void resetStatusView(String message) {
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
        finderView.setVisibility(View.VISIBLE);
    }

    /**
     * Trimmed text of exactly 10 characters is used as is; any other length is tried as Base64.
     * For example, a 12-character code is replaced only if it decodes to 10 characters starting
     * with j or s in either case. On a decode error the original text is kept.
     */
    private void handleDecodeInternally(Result rawResult) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        String text = result.getDisplayResult().trim();
        if (text.length() != 10) {
            // The code may be Base64 encoded; use the decoded text only if it looks like a product code
            try {
                String decoded;
                // java.util.Base64 exists from API 26, and its basic decoder rejects line breaks,
                // so they are stripped first; older devices use android.util.Base64 with DEFAULT
                // flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decoded = new String(Base64.getDecoder()
                            .decode(text.replaceAll("[\r\n]", "")), StandardCharsets.UTF_8);
                } else {
                    decoded = new String(android.util.Base64.decode(text.getBytes(StandardCharsets.UTF_8),
                            android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
                }
                if (decoded.length() == 10 && (decoded.substring(0, 1).equalsIgnoreCase("j") ||
                        decoded.substring(0, 1).equalsIgnoreCase("s"))) {
                    text = decoded;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Linear search by product code; a duplicate only shows the repeat-scan message and
        // restarts the preview, with no request sent.
        boolean contains = false;
        List<ProductInfo> lists = adapter.getData();
        for (ProductInfo info : lists) {
            if (text.equals(info.getProduct_code())) {
                contains = true;
                break;
            }
        }
        if (contains) {
            restartPreviewAfterDelay(0L, getString(R.string.repeat_scan));
        } else {
            searchProduct(text);
        }
    }

    /**
     * The request body is built from the caller's "mobile" and "sell_type" extras plus the scanned
     * code, and the headers come from Token.
     */
    private void searchProduct(String productCode) {
        if (isSearch) {
            return;
        }
        Intent intent = getIntent();
        String url = ProductInfo.getUrl();
        HashMap<String, String> header = Token.headerMap();
        String json = ProductInfo.getJsonStr(intent.getStringExtra("mobile"),
                intent.getStringExtra("sell_type"), productCode);
        OkHttpUtil.okHttpPostJson(url, header, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                toast("请求错误：" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // A null body or a null code gives a toast. Code 200 parses "data", appends the
                // product, scrolls to it and restarts the preview. Any other code toasts the
                // server message.
                JSONObject object = JSONObject.parseObject(response);
                if (object == null) {
                    toast("返回结果为空");
                    return;
                }
                Integer code = object.getInteger("code");
                String message = object.getString("message");
                if (code == null) {
                    toast("返回代码为空");
                    return;
                }
                if (code == 200) {
                    JSONObject data = object.getJSONObject("data");
                    ProductInfo parse = ProductInfo.parse(data);
                    adapter.addData(parse);
                    // After addData the new row is at index getItemCount() - 1.
                    recycler.smoothScrollToPosition(adapter.getItemCount() - 1);
                    restartPreviewAfterDelay(0L, getString(R.string.in_the_viewfinder));
                } else {
                    toast(message);
                }
            }

            @Override
            public void http401(int errCode) {
                toast("请求失败，错误码：" + errCode);
            }

            @Override
            public void onComplete() {
                isSearch = false;
            }
        }, json);
    }

    /**
     * Sends a held result to the handler as a decode_succeeded message, then clears it whether or
     * not a handler existed.
     */
    private void decodeOrStoreSavedBitmap() {
        if (handler != null) {
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
        }
        savedResultToShow = null;
    }

    private Result savedResultToShow;
}
