/*
 * Hosts a web page in a bridged WebView and carries out the native requests the page makes through
 * a CommonWebAPI object, answering through that object's response and setProgressData calls. init
 * sets up the top bar, the WebView settings and the JavaScript object before it loads the url
 * argument, so the page's scripts find the object when they start. File chooser requests go
 * through mSelectImageLauncher. Full-screen video swaps a custom view into the root layout. WeChat
 * shares set isShare so that the next onResume reports back to the page. UI work started from
 * other threads is moved onto the main thread by runOnUiThread.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.WebUtil;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.presenter.fragment.common.CommonWebPresenter;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.MemberConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.OrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.GoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.card.bank.BankCardFragment;
import com.elritra.superadvise.view.fragment.common.ICommonWebView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

public class CommonWebFragment extends BaseFragment<ICommonWebView, CommonWebPresenter> implements ICommonWebView {
    /**
     * Full-screen view that the WebView supplied in onShowCustomView; it is non-null only while
     * that view is attached to mRootView.
     */
    private View videoView;
    private String title;
    private String URL;
    private QMUIWindowInsetLayout mRootView;
    private QMUITopBarLayout mTopBar;
    private DWebView mWebView;
    private CommonWebAPI mApi;
    /**
     * File chooser callbacks that are waiting for the picker result. Each one is nulled after it
     * receives a value, so it is answered at most once.
     */
    private ValueCallback<Uri[]> mValueCallbacks;
    private ValueCallback<Uri> mValueCallback;
    /**
     * Set after a share request is sent to WeChat. onPause and onResume use it to detect the
     * return to this screen and notify the page once.
     */
    private boolean isShare;
    private boolean isResume;
    /**
     * An empty result hands null to whichever callback is pending, which tells the WebView the
     * chooser was cancelled. Otherwise only the first picked Uri is delivered, as a one-element
     * array to the multi-file callback or as a single Uri to the other.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onResult(List<Uri> resultList) {
            if (resultList.isEmpty()) {
                if(mValueCallbacks!=null){
                    mValueCallbacks.onReceiveValue(null);
                    mValueCallbacks = null;
                }
                if(mValueCallback!=null){
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
                return;
            }
            Uri uri = resultList.get(0);
            if(mValueCallbacks!=null){
                mValueCallbacks.onReceiveValue(new Uri[]{uri});
                mValueCallbacks = null;
            }
            if(mValueCallback!=null){
                mValueCallback.onReceiveValue(uri);
                mValueCallback = null;
            }
        }
    }, false);

    /**
     * Runs the callback at once when already on the main looper; otherwise it posts the callback
     * to the main looper, so the update happens later and not before this method returns.
     */
    private void runOnUiThread(Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(callback::onUpdateUI);
        } else {
            callback.onUpdateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a share, onPause clears isResume. The first resume that follows therefore sends
        // response(0) to the page and clears isShare, and later resumes send nothing.
        if (!isResume && isShare) {
            isResume = true;
            mApi.response(0);
            isShare = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause that happens while a share is pending resets isResume; ordinary pauses
        // leave it unchanged.
        if (isShare) isResume = false;
    }

    @Override
    public CommonWebPresenter initPresenter() {
        return new CommonWebPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_web_fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Both values may be null if the caller did not set them. The url is loaded as given in
        // init.
        URL = arguments.getString("url");
        title = arguments.getString("title");
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mRootView = (QMUIWindowInsetLayout) rootView;
        mTopBar = (QMUITopBarLayout) rootView.findViewById(R.id.zds_status_bar);
        mWebView = (DWebView) rootView.findViewById(R.id.webView);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        initTopBar();
        initData();
        mWebView.loadUrl(URL);
    }

    private void initTopBar() {
        // When the title equals the community_1 string the bar is hidden, but its title and back
        // button are still set up, so hideTopbar(false) can show them later.
        if (getString(R.string.community_1).equals(title)) {
            mTopBar.setVisibility(View.GONE);
        }
        mTopBar.setTitle(title);
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            // Back first walks the WebView history and pops this fragment only when there is no
            // earlier page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                popBackStack();
            }
        });
    }

    private void initData() {
        WebUtil.WebViewSetting(mWebView);
        DWebView.setWebContentsDebuggingEnabled(false);
        // Fixing text zoom at 100 keeps the page's text size independent of the system font scale.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        // The API object is created and registered before loadUrl runs in init, so it is available
        // from the page's first script.
        mApi = new CommonWebAPI(this);
        mWebView.addJavascriptObject(mApi, null);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles reported by the page replace the title argument as pages load.
                mTopBar.setTitle(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app owns this chooser, so
                // filePathCallback must later get a value. mSelectImageLauncher's callback
                // supplies it.
                mValueCallbacks = filePathCallback;
                jumpImagePicker(mSelectImageLauncher,1);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String title, JsResult result) {
                // When the hosting context is already destroyed, returning true suppresses the
                // alert so that no dialog is shown on a dead window.
                if(DialogUtil.isContextDestroy(getContext())){
                    return true;
                }
                return super.onJsAlert(webView, s, title, result);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view is shown at a time. A second request is closed immediately
                // through its callback.
                if (videoView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoView = view;
                videoView.setVisibility(View.VISIBLE);
                // The top bar is hidden while the video fills mRootView and shown again in
                // onHideCustomView.
                mTopBar.setVisibility(View.GONE);
                mRootView.addView(videoView);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                videoView.setVisibility(View.GONE);
                mRootView.removeView(videoView);
                mTopBar.setVisibility(View.VISIBLE);
                videoView = null;
            }
        });
    }

    @Override
    public void hideTopbar(boolean b) {
        // true hides the bar and false shows it. The change always runs on the main thread.
        runOnUiThread(() -> mTopBar.setVisibility(b ? View.GONE : View.VISIBLE));
    }

    @Override
    public void hideTabbar(String url) {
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
    public void backStack() {
        runOnUiThread(this::popBackStack);
    }

    @Override
    public void shareWebPageToWX(String url, String title, String desc, String imageUrl, String imageBase64, String type) {
        if (getActivity() == null) return;
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is decoded to fit within 960 by 960 pixels, written to a uniquely named
            // cache file using the current time, then compressed with luban before its bytes
            // become the share thumbnail.
            getActivity().runOnUiThread(() -> Glide.with(getActivity()).asBitmap().load(imageUrl).override(960, 960).fitCenter().into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                    // If caching fails, the page is told at once with response(1) and nothing is
                    // sent.
                    if (file == null) {
                        toast(R.string.community_2);
                        mApi.response(1);
                        return;
                    }
                    luban(file,32, new OnCompressListener() {
                        @Override
                        public void onStart() {
                            loading(null, Color.GRAY);
                        }

                        @Override
                        public void onSuccess(File file1) {
                            loadComplete();
                            // Compression may return the same file it was given, so the original
                            // is deleted only when the paths differ. The compressed file is
                            // deleted after its bytes are read.
                            if (StringUtil.isNotEquals(file.getAbsolutePath(), file1.getAbsolutePath())) {
                                FileUtil.delete(file);
                            }
                            byte[] result = ImageUtil.file2Data(file1);
                            FileUtil.delete(file1);
                            sendWebPage(url, title, desc, result, type);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed compression only ends the loading indicator; nothing is
                            // sent and the page gets no response.
                            loadComplete();
                        }
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            }));
        } else if (!TextUtils.isEmpty(imageBase64)) {
            // A base64 image skips compression and is converted straight to bytes. When neither
            // imageUrl nor imageBase64 is given, nothing is shared.
            getActivity().runOnUiThread(() -> {
                byte[] result = ImageUtil.bitmap2Data(ImageUtil.base64ToImage(imageBase64));
                sendWebPage(url, title, desc, result, type);
            });
        }
    }

    private void sendWebPage(String url, String title, String desc, byte[] imageData, String type) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = imageData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webPage";
        req.message = msg;
        // Scene mapping: "timeline" and "favorite" pick those scenes, and empty, "session" or any
        // other value falls back to a chat session. For example, "moments" becomes a session
        // share.
        if (TextUtils.isEmpty(type) || type.equals("session")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type.equals("timeline")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (type.equals("favorite")) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyApplication.getWxapi().sendReq(req);
        // Set after sendReq so that the next pause and resume pair reports the share result to the
        // page through onResume.
        isShare = true;
    }

    @Override
    public void shareProgramToWX(String url, String userName, String path, boolean isCanHB, int type, String title, String desc, String imageUrl, String imageBase64, String scene) {
        if (getActivity() == null) return;
        if (!TextUtils.isEmpty(imageUrl)) {
            getActivity().runOnUiThread(() -> Glide.with(getActivity()).asBitmap().load(imageUrl).override(960, 960).fitCenter().into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                    if (file == null) {
                        toast(R.string.community_2);
                        mApi.response(1);
                        return;
                    }
                    luban(file,32, new OnCompressListener() {
                        @Override
                        public void onStart() {
                            loading(null, Color.GRAY);
                        }

                        @Override
                        public void onSuccess(File file1) {
                            loadComplete();
                            if (StringUtil.isNotEquals(file.getAbsolutePath(), file1.getAbsolutePath())) {
                                FileUtil.delete(file);
                            }
                            byte[] result = ImageUtil.file2Data(file1);
                            FileUtil.delete(file1);
                            sendProgram(url, userName, path, isCanHB, type, title, desc, result, scene);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadComplete();
                        }
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            }));
        } else if (!TextUtils.isEmpty(imageBase64)) {
            getActivity().runOnUiThread(() -> {
                byte[] result = ImageUtil.bitmap2Data(ImageUtil.base64ToImage(imageBase64));
                sendProgram(url, userName, path, isCanHB, type, title, desc, result, scene);
            });
        }
    }

    private void sendProgram(String url, String userName, String path, boolean isCanHB, int type, String title, String desc, byte[] imageData, String scene) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = userName;
        miniProgram.path = path;
        // isCanHB controls whether the shared mini program card carries a share ticket; type is
        // passed unchanged as the mini program type.
        miniProgram.withShareTicket = isCanHB;
        miniProgram.miniprogramType = type;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = imageData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = msg;
        // scene is mapped exactly as in sendWebPage: unknown or empty values mean a chat session.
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
    public void openWXProgram(String userName, String path, int type) {
        // Only launches the mini program. isShare is not set, so the page gets no response on
        // return.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        MyApplication.getWxapi().sendReq(req);
    }

    @Override
    public void onLogout() {
        if(getActivity()==null) return;
        runOnUiThread(() -> {
            // When the context is already destroyed, no confirmation dialog can be shown, so the
            // logout runs at once. Otherwise it runs only after the user confirms dialog_4.
            if(DialogUtil.isContextDestroy(getContext())){
                // Setting and Token state are cleared before the login screen starts, and the host
                // activity is then finished so that back does not return here.
                Setting.logout();
                Token.logout();
                startActivity(new Intent(getContext(), LoginFragmentActivity.class));
                getActivity().finish();
                return;
            }
            new DialogUtil(getContext()).two(getStr(R.string.dialog_4), () -> {
                Setting.logout();
                Token.logout();
                startActivity(new Intent(getContext(), LoginFragmentActivity.class));
                getActivity().finish();
            }).show();
        });
    }

    @Override
    public void openDownloadFolder(int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // type 3 opens the download directory; every other value opens the pictures directory.
        Uri uri = Uri.parse(type == 3 ? ImageUtil.getDownloadPath() : ImageUtil.getPicturesPath());
        intent.setDataAndType(uri, "resource/folder");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void saveFile(List<Download> downloadList) {
        // The download itself is delegated to the presenter. Progress and completion reach the
        // page through setProgressData and downloadComplete.
        presenter.download(downloadList);
    }

    @Override
    public void refreshSystem(File file, int type) {
        // Registers the file with the media library so it appears in the album. The type argument
        // is not used.
        ImageUtil.refreshAlbum(getContext(), file);
    }

    @Override
    public void setProgressData(int index, float totalProgress, long currentProgress) {
        // The key "progress" carries totalProgress and the key "total" carries currentProgress.
        // The map is converted to a fastjson object before it is passed to the page.
        Map<String, Object> progressData = new HashMap<>();
        progressData.put("index", index);
        progressData.put("progress", totalProgress);
        progressData.put("total", currentProgress);
        mApi.setProgressData(JSONObject.toJSON(progressData));
    }

    @Override
    public void downloadComplete(List<Download> downloadList) {
        // The whole download list is serialized as a JSON array and sent as the single response
        // value.
        mApi.response(JSONArray.toJSON(downloadList));
    }

    @Override
    public void toScan(JSONObject param) {
        // A successful scan answers the page with code 200 and the scan_result string from the
        // result bundle. A failure answers with code 0, the toast_1 message and null data.
        runOnUiThread(() -> jumpCameraPage(-1, "H5跳转扫码页", new ICameraCallback() {
            @Override
            public void onFragmentResult(String tag, Bundle bundle) {
                mApi.response(200, "扫码成功", bundle.getString("scan_result"));
            }

            @Override
            public void onFail(String tag) {
                mApi.response(0, getStr(R.string.toast_1), null);
            }
        }));
    }

    @Override
    public void toScanBank(JSONObject param) {
        // Same response contract as toScan, but it opens the bank-card scan page.
        runOnUiThread(() -> jumpBankPage("H5跳转扫描银行卡页", new ICameraCallback() {
            @Override
            public void onFragmentResult(String tag, Bundle bundle) {
                mApi.response(200, "扫码成功", bundle.getString("scan_result"));
            }

            @Override
            public void onFail(String tag) {
                mApi.response(0, getStr(R.string.toast_1), null);
            }
        }));
    }

    @Override
    public void toCall(JSONObject param) {
        // Reads the "mobile" field from the page's parameters; the dial action is handled by call.
        call(param.getString("mobile"));
    }

    @Override
    public void toSMS(JSONObject param) {
        send(param.getString("mobile"));
    }

    @Override
    public void redirectAppPage(JSONObject param) {
        // Known scheme urls open native screens, and any unmatched url is ignored.
        String url = param.getString("url");
        if("superadvise://mine".equals(url)){
            return;
        }
        if("superadvise://ordermanage/list".equals(url)){
            OrderManageFragment orderManageFragment = new OrderManageFragment();
            Bundle bundle = new Bundle();
            Store store = new Store();
            // This route reads the snake_case "department_id" key and replaces the current
            // fragment. The routes below read camelCase keys and push their screen on top.
            store.setDepartment_id(param.getJSONObject("data").getString("department_id"));
            // Target screens receive the store as a JSON string under "store", with only the
            // fields set here filled in.
            bundle.putString("store", JSONObject.toJSONString(store));
            orderManageFragment.setArguments(bundle);
            startFragmentAndDestroyCurrent(orderManageFragment);
            return;
        }
        if("superadvise://member/consume/list".equals(url)){
            MemberConsumeRecordFragment memberConsumeRecordFragment = new MemberConsumeRecordFragment();
            Bundle bundle = new Bundle();
            Store store = new Store();
            store.setDepartment_id(param.getJSONObject("data").getString("departmentId"));
            bundle.putString("member_id", param.getJSONObject("data").getString("memberId"));
            bundle.putString("store", JSONObject.toJSONString(store));
            memberConsumeRecordFragment.setArguments(bundle);
            startFragment(memberConsumeRecordFragment);
            return;
        }
        if("superadvise://department/goodsRecord/list".equals(url)){
            GoodsRecordFragment goodsRecordFragment = new GoodsRecordFragment();
            Bundle bundle = new Bundle();
            Store store = new Store();
            store.setDepartment_id(param.getJSONObject("data").getString("departmentId"));
            store.setDepartment_code(param.getJSONObject("data").getString("departmentCode"));
            store.setStore_code(param.getJSONObject("data").getString("storeCode"));
            bundle.putString("store", JSONObject.toJSONString(store));
            goodsRecordFragment.setArguments(bundle);
            startFragment(goodsRecordFragment);
            return;
        }
        if("superadvise://bankCard/info".equals(url)){
            startFragment(new BankCardFragment());
            return;
        }
        if("微信客服".equals(url)){
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // corpId and url come from the "data" object and are passed unchanged to the customer
            // service chat request.
            req.corpId = param.getJSONObject("data").getString("corpId");
            req.url = param.getJSONObject("data").getString("url");
            MyApplication.getWxapi().sendReq(req);
        }
    }

    /**
     * Lets runOnUiThread accept lambdas that take no arguments and return nothing.
     */
    private interface Callback {
        void onUpdateUI();
    }
}
