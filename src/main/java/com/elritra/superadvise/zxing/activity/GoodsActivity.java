/*
 * Scans a run of barcodes and builds a list of goods from them. The camera opens once both the
 * activity is resumed and the surface exists, and decoded frames reach handleDecode through
 * ListScanActivityHandler. Each code may be swapped for its Base64-decoded form, is dropped if
 * already listed or passed in as used, and otherwise is looked up on the server by batch number
 * and store id, one request at a time. Found goods are appended to the list, and the confirm
 * button returns the whole list as JSON with RESULT_OK. A server code of 301 instead returns a
 * single Goods under the KeyJumpUpdate result code.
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
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.zxing.AmbientLightManager;
import com.elritra.superadvise.zxing.InactivityTimer;
import com.elritra.superadvise.zxing.IntentSource;
import com.elritra.superadvise.zxing.activity.impl.GoodsImpl;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：扫描二维码/条形码列表，也可以扫描Base64的条形码
 */

public class GoodsActivity extends BaseActivity implements SurfaceHolder.Callback, GoodsImpl {

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Allows only one lookup in flight: decodes that arrive while it is true are dropped, and
     * onComplete clears it.
     */
    private boolean isRequest;

    private String storeId;//门店Id
    /**
     * Replaced by the KeyResultUsed extra when present, so it is never null; any code in it counts
     * as a repeat.
     */
    private ArrayList<String> mOldData = new ArrayList<>();//再扫页面已经扫过的数据，不要重复货品

    private CameraManager cameraManager;
    private ListFinderView finderView;
    private TextView statusView;

    /**
     * Built in initCamera and dropped in onPause after quitSynchronously, so each resume gets a
     * fresh handler.
     */
    private ListScanActivityHandler handler;
    /**
     * Posted as decode_succeeded by decodeOrStoreSavedBitmap when a handler exists, then cleared.
     */
    private Result savedResultToShow;

    private RecyclerView mRecycler;
    /**
     * Holds the accepted scans; its data is both the duplicate check and the list the confirm
     * button returns.
     */
    private BaseQuickAdapter<GoodsEdit, BaseViewHolder> mAdapter;

    /**
     * Carries either the JSON array of GoodsEdit with RESULT_OK or one Goods object with
     * KeyJumpUpdate.
     */
    public static final String KeyResult = "goods_data";
    public static final String KeyResultUsed = "goods_barcode_used";
    /**
     * Passed to setResult as a result code, not used as a request code.
     */
    public static final int KeyJumpUpdate = 20001;

    @Override
    public BaseFinderView getFinderView() {
        return this.finderView;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return this.cameraManager;
    }

    /**
     * The Bitmap and scaleFactor are ignored; only the decoded text is used.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        //解码-》显示扫描信息
        this.inactivityTimer.onActivity();
        // A non-null lastResult makes the back key restart the preview instead of leaving; it
        // stays set only until restartPreviewAfterDelay clears it.
        this.lastResult = rawResult;
        handleDecodeInternally(rawResult);

    }

    @Override
    public void drawViewfinder() {//绘制扫码框
        finderView.drawViewfinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Keeps the screen on while the camera preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_list);

        statusView = (TextView) findViewById(R.id.status_view);
        mRecycler = findViewById(R.id.zds_recycler);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);

        // If the extra is absent the empty list created with the field is kept.
        if (getIntent().getStringArrayListExtra(KeyResultUsed) != null) {//防止货品重复
            mOldData = getIntent().getStringArrayListExtra(KeyResultUsed);
        }

        // Sent as store_id with each lookup and passed to jumpUpdateFragment.
        storeId = getIntent().getStringExtra("store");

        initTopBar();

        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager each resume, because onPause closes the driver of the previous one.
        cameraManager = new CameraManager(getApplication());
        finderView = (ListFinderView) findViewById(R.id.viewfinder_view);
        finderView.setCameraManager(cameraManager);
        statusView = (TextView) findViewById(R.id.status_view);
        // Cleared so initCamera builds a new handler for this camera session.
        this.handler = null;
        this.lastResult = null;

        resetStatusView(getString(R.string.in_the_viewfinder));//在扫描框内查找，写部分文字状态

        ambientLightManager.start(cameraManager);

        this.inactivityTimer.onResume();
        this.source = IntentSource.NONE;
        this.decodeFormats = null;
        this.characterSet = null;
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface already exists, surfaceCreated will not fire again, so the camera opens
        // here; otherwise surfaceCreated opens it.
        if (this.hasSurface) {
            this.initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

    }

    @Override
    protected void onPause() {
        // The handler is stopped before the camera driver closes, so no decode step runs against a
        // closed camera.
        if (this.handler != null) {
            this.handler.quitSynchronously();
            this.handler = null;
        }

        this.inactivityTimer.onPause();
        this.ambientLightManager.stop();
        this.cameraManager.closeDriver();
        // Without a surface the callback added in onResume is still registered; removing it keeps
        // surfaceCreated from opening the camera while paused.
        if (!this.hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    protected void onDestroy() {
        this.inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Back with a pending result, for example after a scan whose lookup has not completed,
     * restarts the preview and consumes the key; otherwise back falls through to the default
     * handling. Volume keys turn the torch on and off.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (source == IntentSource.NATIVE_APP_INTENT) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                if ((source == IntentSource.NONE || source == IntentSource.ZXING_LINK) && lastResult != null) {
                    restartPreviewAfterDelay(0L, getString(R.string.in_the_viewfinder));
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The flag ensures initCamera runs once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is closed in onPause.
        hasSurface = false;
    }

    @Override
    public void initTopBar() {
        QMUITopBarLayout topBar = findViewById(R.id.zds_status_bar);
        topBar.setTitle("条码扫描");
        topBar.addLeftTextButton("返回", R.id.qmui_topbar_item_left_back)
                .setOnClickListener(view -> finish());
        topBar.addRightTextButton("确定", R.id.qmui_topbar_item_left_back)
                .setOnClickListener(view -> {
                    // The list is serialized as it stands, so an empty list returns an empty JSON
                    // array.
                    List<GoodsEdit> data = mAdapter.getData();

                    Intent intent = new Intent();
                    intent.putExtra(GoodsActivity.KeyResult, JSONArray.toJSONString(data));
                    setResult(RESULT_OK, intent);
                    finish();
                });
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<GoodsEdit, BaseViewHolder>(R.layout.item_common_scan) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsEdit item) {

                // Rows are numbered from one, so position 0 shows "1、".
                helper.setText(R.id.zds_item_number, (helper.getAdapterPosition() + 1) + "、")
                        .setText(R.id.zds_item_text, item.getGoodsBarcode())
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        mAdapter.setEnableLoadMore(false);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Skips clicks whose position no longer maps to an item.
            if (adapter.getItem(position) == null) return;

            switch (view.getId()) {
                case R.id.zds_item_delete://刪除
                    // Removing a row also lets that barcode be scanned again, since the duplicate
                    // check reads the adapter data.
                    adapter.remove(position);
                    break;
            }
        });

        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is a programming error and throws instead of opening the camera.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // onResume and surfaceCreated can both reach here; an already open camera is left alone.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new ListScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            decodeOrStoreSavedBitmap();
        } catch (IOException ioe) {
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            displayFrameworkBugMessageAndExit();
        }
    }

    public void restartPreviewAfterDelay(long delayMS, String reset) {//重启预览
        // Without a handler only the status text is reset.
        if (handler != null) {
            //发送空消息
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView(reset);
        // Clearing it means the back key no longer restarts the preview until the next decode.
        lastResult = null;//重启预览之后，上次扫码信息作废
    }

    private void resetStatusView(String text) {//重置状态界面
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
        finderView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns raw scan text into a barcode, rejects repeats, then starts a lookup. Text of exactly
     * 10 characters after trimming is used as is. Other text is tried as Base64 and is replaced
     * only if the decoded string has 10 characters and starts with j or s in either case, for
     * example a decoded "J123456789"; any decode error keeps the original text.
     */
    private void handleDecodeInternally(Result rawResult) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        String decode = result.getDisplayResult();
        decode = decode.trim();

        if (decode.length() != 10) {
            try {
                // 尝试按Base64解码，解码结果符合条码格式才替换原文
                String decoded;
                // java.util.Base64 needs API level 26, and its basic decoder rejects line breaks,
                // so CR and LF are stripped first; older devices use android.util.Base64 instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decoded = new String(Base64.getDecoder().decode(decode.replaceAll("[\r\n]", "")), StandardCharsets.UTF_8);
                } else {
                    decoded = new String(android.util.Base64.decode(decode.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
                }
                if (decoded.length() == 10
                        && (decoded.substring(0, 1).equalsIgnoreCase("j") || decoded.substring(0, 1).equalsIgnoreCase("s"))) {
                    decode = decoded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A code counts as a repeat if it is already in the list or in mOldData.
        boolean isContains = false;

        for (GoodsEdit edit : mAdapter.getData()) {
            if (decode.equals(edit.getGoodsBarcode())) {
                isContains = true;
                break;
            }
        }

        for (String str : mOldData) {
            if (decode.equals(str)) {
                isContains = true;
                break;
            }
        }

        if (isContains) {//去除已经扫过的货品
            // Repeats skip the lookup and show the repeat_scan text, restarting the preview after
            // 100 ms.
            restartPreviewAfterDelay(100, getString(R.string.repeat_scan));
            return;
        }

        // If a lookup is already in flight this code is dropped, and that lookup's onComplete
        // restarts the preview.
        request(decode);
    }

    /**
     * Posts a stored result to the handler when one exists; in either branch the stored result is
     * then cleared.
     */
    private void decodeOrStoreSavedBitmap() {
        if (handler == null) {
            savedResultToShow = null;
        } else {
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    /*根据批次号和门店Id获取货品信息*/
    @Override
    public void request(final String batchNo) {
        // Set before the call and cleared only in onComplete.
        if (isRequest) return;
        isRequest = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("batchNo", batchNo);
        params.put("store_id", storeId);
        OkHttpUtil.okHttpGet("https://gw.shop.example/shop/ProductStock/getGoodsData", params, Token.headerMap(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                toast("请求错误：" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                JSONObject object = JSONObject.parseObject(response);
                // An unparsable or empty body yields null here and only shows a toast.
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
                // On 200 the data object is converted and appended; any conversion error, such as
                // a missing data object, shows the server message instead.
                if (code == 200) {
                    try {
                        GoodsEdit edit = object.getJSONObject("data").toJavaObject(GoodsEdit.class);
                        mAdapter.addData(edit);
                        if (mAdapter.getItemCount() > 0) {
                            // Scrolls to the newest row so the latest scan is visible.
                            mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    } catch (Exception e) {
                        toast(message);
                    }
                } else if (code == 301) {
                    //跳转更新库存页面
                    jumpUpdateFragment(batchNo, storeId);
                } else {
                    toast(message);
                }
            }

            @Override
            public void http401(int ecode) {
                toast("请求失败，错误码：" + ecode);
            }

            @Override
            public void onComplete() {
                // Clearing the flag here reopens lookups, and the restart lets the camera take the
                // next code.
                isRequest = false;
                restartPreviewAfterDelay(0, getString(R.string.in_the_viewfinder));
            }
        });
    }

    /**
     * Builds a Goods holding only the batch number and store id, returns it as JSON under
     * KeyResult with result code KeyJumpUpdate, and closes the activity.
     */
    private void jumpUpdateFragment(String barcode, String storeId) {
        Intent intent = new Intent();
        Goods goods = new Goods();
        goods.setBatchno(barcode);
        goods.setSalestoreid(storeId);
        intent.putExtra(GoodsActivity.KeyResult, JSONObject.toJSONString(goods));
        setResult(GoodsActivity.KeyJumpUpdate, intent);
        finish();
    }
}
