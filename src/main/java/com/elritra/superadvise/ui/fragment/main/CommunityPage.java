/*
 * Shows a community web app in a DWebView inside a main-screen page and carries out the native
 * actions that the page's JavaScript bridge (CommonWebAPI, held in mApi) asks for. init looks up
 * the views, sets up the WebView clients and loads URL. From then on, page starts and finishes
 * decide whether the top bar shows, and main-frame errors bring up a retry view. File-chooser
 * requests wait in a callback field until the image picker answers through onActivityResult.
 * WeChat shares build a thumbnail from a URL or from Base64, send the request, and set isShare, so
 * that onResume can report back to the page through mApi once the user returns.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFrameLayout;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.WebUtil;
import com.elritra.superadvise.data.widget.image.picker.ImagePicker;
import com.elritra.superadvise.data.widget.image.picker.utils.GlideLoader;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.presenter.fragment.common.CommonWebPresenter;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.CommonWebAPI;
import com.elritra.superadvise.ui.fragment.common.ScanFragment;
import com.elritra.superadvise.view.fragment.common.ICommonWebView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommunityPage extends BaseFrameLayout<ICommonWebView, CommonWebPresenter> implements ICommonWebView {

    /**
     * Passed to ImagePicker.start and checked in onActivityResult. Only a non-null result that
     * carries this code is forwarded to a pending file-chooser callback.
     */
    public static final int RequestCode = 10405;

    /**
     * Matched with contains() against every page URL. Any URL holding either string counts as an
     * in-app page and hides the top bar. For example, MyBuild.URL + "/commune/#/post/1" contains
     * URL, so the bar stays hidden, while an outside site brings the bar back.
     */
    private static final String URL = MyBuild.URL + "/commune/#/";
    private static final String URL2 = MyBuild.URL + "/wecomapp";

    /**
     * Whether the top bar should show for the current page. onHideCustomView reads it to decide
     * whether to bring the bar back after fullscreen video.
     */
    private boolean showBar = true;

    private QMUITopBarLayout topBar;
    private LinearLayout contentLayout;
    private SwipeRefreshLayout refresh;
    private DWebView webView;
    private View emptyNet;

    /**
     * Set true when each page starts and false on a main-frame error. onPageFinished hides the
     * retry view only while this is still true, so an error reported during the load keeps the
     * view up after the finish.
     */
    private boolean net;
    /**
     * The fullscreen view handed over by onShowCustomView. While it is non-null, fullscreen is
     * active and any second request is turned down.
     */
    private View videoView;
    private CommonWebAPI mApi;

    /**
     * Pending file-chooser answers, in single-Uri and Uri-array form. Each is set to null right
     * after it is answered, so the same callback is never called twice.
     */
    private ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mValueCallbacks;

    /**
     * isShare marks a sent WeChat request. isResume stops the report from repeating. Trace: a
     * share sets isShare true, onPause sets isResume false, and the next onResume calls
     * response(0) once, then sets isResume true and isShare false.
     */
    private boolean isResume;
    private boolean isShare;

    public CommunityPage(Context context) {
        super(context);
    }

    private interface Callback {
        void onUpdateUI();
    }

    /**
     * Runs the action inline when already on the main looper, so those callers get the change at
     * once. Otherwise it posts the action to the main looper.
     */
    private void runOnUiThread(final Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(callback::onUpdateUI);
        } else {
            callback.onUpdateUI();
        }
    }

    public void onResume() {
        if (!isResume && isShare) {
            isResume = true;
            mApi.response(0);
            isShare = false;
        }
    }

    public void onPause() {
        if (isShare) {
            isResume = false;
        }
    }

    /**
     * A null Intent means nothing was picked. Both pending callbacks then receive null, the
     * WebView's cancel value, whatever the request code. This frees the page's file input for
     * another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            if (mValueCallbacks != null) {
                mValueCallbacks.onReceiveValue(null);
                mValueCallbacks = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        if (requestCode == RequestCode) {
            // The picker is set to single selection, so only the first path is used. An empty or
            // missing list leaves the callbacks pending.
            List<String> paths = data.getStringArrayListExtra("selectItems");
            if (paths != null && !paths.isEmpty()) {
                Uri uri = FileUtil.fileToUri(getContext(), new File(paths.get(0)));
                if (mValueCallbacks != null) {
                    mValueCallbacks.onReceiveValue(new Uri[]{uri});
                    mValueCallbacks = null;
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(uri);
                    mValueCallback = null;
                }
            }
        }
    }

    /**
     * 10003 is the code toScan uses when it starts ScanFragment, and 20000 is the result code that
     * carries the scanned text in "scan_result". The text goes to the page with code 200.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003 && resultCode == 20000) {
            String content = data.getStringExtra("scan_result");
            mApi.response(200, "\u626b\u7801\u6210\u529f", content);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.common_web_fragment;
    }

    @Override
    protected String getTitle() {
        return getStr(R.string.community_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        this.topBar.setVisibility(View.GONE);
    }

    @Override
    protected CommonWebPresenter initPresenter() {
        return new CommonWebPresenter();
    }

    /**
     * Goes through the same WebViewClient, so the top-bar and retry-view rules apply to this URL
     * too.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void init() {
        super.init();
        findViewById();
        initData();
        refresh.setRefreshing(true);
        webView.loadUrl(URL);
    }

    private void findViewById() {
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        webView = (DWebView) findViewById(R.id.webView);
        emptyNet = findViewById(R.id.emptyNet);
    }

    private void initData() {
        // Both the retry button and the pull gesture reload the current page. onPageFinished
        // disables the pull gesture, so after the first finished load the retry button is the way
        // to reload.
        emptyNet.setVisibility(View.GONE);
        emptyNet.findViewById(R.id.clickRetry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            webView.reload();
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> webView.reload());
        WebUtil.WebViewSetting(webView);
        DWebView.setWebContentsDebuggingEnabled(false);
        // A text zoom of 100 percent keeps the page's font size independent of the system
        // font-scale setting.
        webView.getSettings().setTextZoom(100);
        // 添加交互接口
        webView.addJavascriptObject(mApi = new CommonWebAPI(this), null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!url.contains(URL) && !url.contains(URL2)) {
                    topBar.setVisibility(View.VISIBLE);
                    showBar = true;
                }
                net = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refresh.setRefreshing(false);
                refresh.setEnabled(false);
                if (url.contains(URL) || url.contains(URL2)) {
                    topBar.setVisibility(View.GONE);
                    showBar = false;
                }
                if (net) {
                    emptyNet.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main-frame load shows the retry view. Failed images, scripts or
                // other subresources leave the page as it is.
                if (request.isForMainFrame()) {
                    net = false;
                    emptyNet.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                topBar.setTitle(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mValueCallbacks = filePathCallback;
                openImageChooser();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (DialogUtil.isContextDestroy(getContext())) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (videoView != null) {
                    callback.onCustomViewHidden();
                } else {
                    videoView = view;
                    videoView.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.GONE);
                    refresh.setVisibility(View.GONE);
                    contentLayout.addView(videoView);
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                videoView.setVisibility(View.GONE);
                contentLayout.removeView(videoView);
                if (showBar) {
                    topBar.setVisibility(View.VISIBLE);
                }
                refresh.setVisibility(View.VISIBLE);
                videoView = null;
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        });
    }

    /**
     * Asks for the camera and for image-read access. The read permission is READ_MEDIA_IMAGES from
     * SDK 33 on and READ_EXTERNAL_STORAGE below that. If granted, it opens a single-choice,
     * images-only picker with a camera option, whose result returns under RequestCode.
     */
    private void openImageChooser() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3, permissions, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                if (getActivity() != null) {
                    ImagePicker.getInstance()
                            .setTitle(getStr(R.string.select_picture))
                            .showCamera(true)
                            .showVideo(false)
                            .showImage(true)
                            .setSingleType(true)
                            .setImageLoader(new GlideLoader())
                            .start(getActivity(), RequestCode);
                }
            }

            @Override
            public void refusePermissions() {
                toast(R.string.toast_1);
                if (mValueCallbacks != null) {
                    mValueCallbacks.onReceiveValue(null);
                    mValueCallbacks = null;
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
            }
        });
    }

    @Override
    public void hideTopbar(boolean isHide) {
        runOnUiThread(() -> topBar.setVisibility(isHide ? View.GONE : View.VISIBLE));
    }

    @Override
    public Context getMyContext() {
        return getContext();
    }

    @Override
    public int getStatusBar() {
        return QMUIStatusBarHelper.getStatusbarHeight(getContext());
    }

    @Override
    public void hideTabbar(String json) {
        runOnUiThread(() -> getMainFragment().hideTabbar(json));
    }

    @Override
    public void backStack() {
        runOnUiThread(() -> getMainFragment().setCurrentItem(4));
    }

    @Override
    public void shareWebPageToWX(String webpageUrl, String title, String description, String thumbUrl, String thumbBase64, String scene) {
        if (!TextUtils.isEmpty(thumbUrl)) {
            getActivity().runOnUiThread(() -> {
                RequestBuilder<Bitmap> request = Glide.with(getActivity())
                        .asBitmap()
                        .load(thumbUrl)
                        .override(960, 960)
                        .fitCenter();
                request.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The millisecond timestamp gives each share its own cache file name.
                        final File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                        if (file == null) {
                            // If the cache file can't be written, the page gets code 1 and nothing
                            // is shared.
                            toast(R.string.community_2);
                            mApi.response(1);
                            return;
                        }
                        Luban.with(getContext())
                                .load(file)
                                .ignoreBy(0)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        loading(null, Color.GRAY);
                                    }

                                    @Override
                                    public void onSuccess(File compressFile) {
                                        // Luban may return the input file itself. The original is
                                        // deleted separately only when the paths differ; otherwise
                                        // the one delete below removes it.
                                        if (StringUtil.isNotEquals(file.getAbsolutePath(), compressFile.getAbsolutePath())) {
                                            FileUtil.delete(file);
                                        }
                                        byte[] bytes = ImageUtil.file2Data(compressFile);
                                        FileUtil.delete(compressFile);
                                        sendWebPage(webpageUrl, title, description, bytes, scene);
                                        loadComplete();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadComplete();
                                    }
                                }).launch();
                    }
                });
            });
            return;
        }
        if (!TextUtils.isEmpty(thumbBase64)) {
            // A Base64 thumbnail is decoded and sent without compression.
            getActivity().runOnUiThread(() -> {
                Bitmap bitmap = ImageUtil.base64ToImage(thumbBase64);
                byte[] thumbData = ImageUtil.bitmap2Data(bitmap);
                sendWebPage(webpageUrl, title, description, thumbData, scene);
            });
        }
    }

    /**
     * The scene text picks the WeChat target. Empty, "session" or any unknown value goes to a
     * chat, "timeline" and "favorite" go to their own targets. The check is case-sensitive, so
     * "Timeline" falls back to a chat.
     */
    private void sendWebPage(String webpageUrl, String title, String description, byte[] thumbData, String scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webPage";
        req.message = msg;
        if (TextUtils.isEmpty(scene) || scene.equals("session")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene.equals("timeline")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (scene.equals("favorite")) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyApplication.getWxapi().sendReq(req);
        // Set right after sendReq, so onResume reports back to the page when the user returns from
        // WeChat.
        isShare = true;
    }

    @Override
    public void shareProgramToWX(String webpageUrl, String userName, String path, boolean withShareTicket, int miniprogramType, String title, String description, String thumbUrl, String thumbBase64, String scene) {
        if (!TextUtils.isEmpty(thumbUrl)) {
            getActivity().runOnUiThread(() -> {
                RequestBuilder<Bitmap> request = Glide.with(getActivity())
                        .asBitmap()
                        .load(thumbUrl)
                        .override(960, 960)
                        .fitCenter();
                request.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        final File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                        if (file == null) {
                            toast(R.string.community_2);
                            mApi.response(1);
                            return;
                        }
                        Luban.with(getContext())
                                .load(file)
                                .ignoreBy(32)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        loading(null, Color.GRAY);
                                    }

                                    @Override
                                    public void onSuccess(File compressFile) {
                                        loadComplete();
                                        if (StringUtil.isNotEquals(file.getAbsolutePath(), compressFile.getAbsolutePath())) {
                                            FileUtil.delete(file);
                                        }
                                        byte[] bytes = ImageUtil.file2Data(compressFile);
                                        FileUtil.delete(compressFile);
                                        sendProgram(webpageUrl, userName, path, withShareTicket, miniprogramType, title, description, bytes, scene);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadComplete();
                                    }
                                }).launch();
                    }
                });
            });
            return;
        }
        if (!TextUtils.isEmpty(thumbBase64)) {
            getActivity().runOnUiThread(() -> {
                Bitmap bitmap = ImageUtil.base64ToImage(thumbBase64);
                byte[] thumbData = ImageUtil.bitmap2Data(bitmap);
                sendProgram(webpageUrl, userName, path, withShareTicket, miniprogramType, title, description, thumbData, scene);
            });
        }
    }

    /**
     * The mini-program fields are copied as given. The scene is chosen by the same mapping as
     * sendWebPage, and isShare is set after sending.
     */
    private void sendProgram(String webpageUrl, String userName, String path, boolean withShareTicket, int miniprogramType, String title, String description, byte[] thumbData, String scene) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = webpageUrl;
        miniProgramObject.userName = userName;
        miniProgramObject.path = path;
        miniProgramObject.withShareTicket = withShareTicket;
        miniProgramObject.miniprogramType = miniprogramType;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = msg;
        if (TextUtils.isEmpty(scene) || scene.equals("session")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene.equals("timeline")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (scene.equals("favorite")) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyApplication.getWxapi().sendReq(req);
        isShare = true;
    }

    @Override
    public void openWXProgram(String userName, String path, int miniProgramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
        MyApplication.getWxapi().sendReq(req);
    }

    @Override
    public void onLogout() {
        if (getActivity() == null) {
            return;
        }
        runOnUiThread(() -> {
            if (DialogUtil.isContextDestroy(getContext())) {
                Setting.logout();
                Token.logout();
                startActivity(new Intent(getContext(), LoginFragmentActivity.class));
                getActivity().finish();
            } else {
                new DialogUtil(getContext()).two(getStr(R.string.dialog_4), () -> {
                    Setting.logout();
                    Token.logout();
                    startActivity(new Intent(getContext(), LoginFragmentActivity.class));
                    getActivity().finish();
                }).show();
            }
        });
    }

    @Override
    public void openDownloadFolder(int type) {
        String path;
        if (type == 3) {
            path = ImageUtil.getDownloadPath();
        } else {
            path = ImageUtil.getPicturesPath();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "resource/folder");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void saveFile(List<Download> list) {
        presenter.download(list);
    }

    @Override
    public void refreshSystem(File file, int type) {
        ImageUtil.refreshAlbum(getContext(), file);
    }

    @Override
    public void setProgressData(int index, float progress, long total) {
        Map<String, Object> data = new HashMap<>();
        data.put("index", index);
        data.put("progress", progress);
        data.put("total", total);
        mApi.setProgressData(JSONObject.toJSON(data));
    }

    @Override
    public void downloadComplete(List<Download> list) {
        mApi.response(JSONArray.toJSON(list));
    }

    @Override
    public void toScan(JSONObject data) {
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startFragmentForResult(new ScanFragment(), 10003);
            }

            @Override
            public void refusePermissions() {
                toast(R.string.toast_1);
                mApi.response(0, getStr(R.string.toast_1), null);
            }
        });
    }

    @Override
    public void toCall(JSONObject data) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getString("mobile"))));
    }

    @Override
    public void toSMS(JSONObject data) {
        try {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.getString("mobile"))));
        } catch (Exception ex) { // 跳转失败
            toast("跳转失败");
        }
    }

    /**
     * This page has no bank-card scanner: the page gets code 0.
     */
    @Override
    public void toScanBank(JSONObject data) {
        mApi.response(0, getStr(R.string.no_supported), null);
    }

    @Override
    public void redirectAppPage(JSONObject data) {
        String url = data.getString("url");
        if ("superadvise://mine".equals(url)) {
            runOnUiThread(() -> getMainFragment().setCurrentItem(4));
        } else if ("superadvise://ordermanage/list".equals(url)) {

        }
    }
}
