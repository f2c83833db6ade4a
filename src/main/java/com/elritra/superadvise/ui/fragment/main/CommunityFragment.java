/*
 * Hosts the community web pages in a DWebView and serves as the native end of their JavaScript
 * bridge: mApi is registered with the page, and the ICommonWebView methods here answer it through
 * mApi.response or mApi.setProgressData. The WebViewClient shows the native top bar while a page
 * outside the two base URLs loads and hides it when one of those pages finishes loading; showBar
 * mirrors that so fullscreen video can restore it. WeChat shares first load or decode a thumbnail,
 * then send the request and set isShare, so the next resume reports back to the page. UI work
 * coming from bridge methods goes through runOnUiThread, which posts to the main looper when it is
 * called from another thread.
 */
package com.elritra.superadvise.ui.fragment.main;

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
import android.webkit.WebViewClient;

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
import com.elritra.superadvise.data.constant.MyBuild;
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
import com.elritra.superadvise.ui.fragment.common.CommonWebAPI;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.MemberConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.OrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.GoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.card.bank.BankCardFragment;
import com.elritra.superadvise.view.fragment.common.ICommonWebView;
import com.qmuiteam.qmui.arch.QMUIFragment;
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

import top.zibin.luban.OnCompressListener;

public class CommunityFragment extends BaseFragment<ICommonWebView, CommonWebPresenter> implements ICommonWebView {

    /**
     * Both prefixes are matched with contains() against every URL that loads, so any address
     * embedding them, hash routes included, counts as in-app content that hides the top bar.
     */
    private static final String URL = MyBuild.URL + "/commune/#/";
    private static final String URL2 = MyBuild.URL + "/wecomapp";
    private QMUITopBarLayout mTopBar;
    private DWebView mWebView;

    private QMUIWindowInsetLayout mRootView;
    private View mVideoView;
    /**
     * Holds the WebView's file-chooser callback from onShowFileChooser until mSelectImageLauncher
     * answers it; each stored callback is invoked once and then cleared.
     */
    private ValueCallback<Uri[]> mValueCallbacks;    //图片路径
    /**
     * Single-Uri counterpart, answered and cleared by the launcher in the same way as
     * mValueCallbacks.
     */
    private ValueCallback<Uri> mValueCallback;

    private CommonWebAPI mApi;
    /**
     * Set true only after sendWebPage or sendProgram hands a request to WeChat, and cleared once
     * onResume has reported.
     */
    private boolean isShare;
    /**
     * Guards onResume so a pending share is reported to the page only once.
     */
    private boolean isResume;

    @Override
    public void onResume() {
        super.onResume();
        // Trace: a share sets isShare, the switch to WeChat calls onPause (isResume=false), and
        // the return calls onResume, which sends response(0) and clears isShare.
        if (!isResume && isShare) {
            this.isResume = true;
            mApi.response(0);
            isShare = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only resets the guard while a share is pending, so ordinary pause and resume cycles
        // report nothing to the page.
        if (isShare) this.isResume = false;
    }

    private interface Callback {
        void onUpdateUI();
    }

    /**
     * On the main thread the callback runs at once; otherwise it is posted and runs later, so
     * callers never wait for the UI change.
     */
    private void runOnUiThread(Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) new Handler(Looper.getMainLooper()).post(callback::onUpdateUI);
        else callback.onUpdateUI();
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
    public String getTitle() {
        return getString(R.string.community_1);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRootView = (QMUIWindowInsetLayout) view;
        mWebView = view.findViewById(R.id.webView);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        mTopBar = topBar;
        // Back only steps through the WebView history; with no history the tap does nothing.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            if (mWebView.canGoBack()) mWebView.goBack();
        });
        // The bar starts hidden because the first URL is in-app; onPageStarted reveals it for
        // other pages.
        mTopBar.setVisibility(View.GONE);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // Settings, the bridge object and both clients must be installed before loadUrl, or the
        // first page would load without them.
        initData();
        mWebView.loadUrl(URL);
    }

    private void initData() {
        WebUtil.WebViewSetting(mWebView);
        DWebView.setWebContentsDebuggingEnabled(false);
        // A zoom of 100 keeps page text at 100% even when the system font scale is larger.
        mWebView.getSettings().setTextZoom(100);
        // mApi is constructed with this fragment, which is how page calls reach the view methods
        // below.
        mApi = new CommonWebAPI(this);
        mWebView.addJavascriptObject(mApi, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Example: URL + "list" contains URL, so the bar stays as it is; an unrelated
                // https page shows the bar and sets showBar to true.
                if (!(url.contains(URL) || url.contains(URL2))) {
                    mTopBar.setVisibility(View.VISIBLE);
                    showBar = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding waits until an in-app page has finished, so going back from an external
                // page keeps the bar visible during the load.
                if (url.contains(URL) || url.contains(URL2)) {
                    mTopBar.setVisibility(View.GONE);
                    showBar = false;
                }
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is always set, but it is seen only while the bar is visible.
                mTopBar.setTitle(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits the app to invoking filePathCallback itself, which the
                // launcher does with the picked Uri or null; the picker is asked for one image.
                mValueCallbacks = filePathCallback;
                jumpImagePicker(mSelectImageLauncher, 1);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // With a destroyed context, returning true marks the alert as handled so the
                // WebView does not try to show a dialog on a dead context.
                if (DialogUtil.isContextDestroy(getContext())) return true;
                else return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view is kept at a time; a second request is dismissed at once
                // through onCustomViewHidden.
                if (mVideoView != null) callback.onCustomViewHidden();
                else {
                    mVideoView = view;
                    // The video view is placed on the root layout above the web content, and the
                    // bar is hidden for fullscreen.
                    mRootView.addView(mVideoView);
                    mVideoView.setVisibility(View.VISIBLE);
                    mTopBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                mVideoView.setVisibility(View.GONE);
                mRootView.removeView(mVideoView);
                mVideoView = null;
                // The bar comes back only if the current page had it visible, as recorded in
                // showBar.
                if (showBar) mTopBar.setVisibility(View.VISIBLE);
            }
        });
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
    public void hideTopbar(boolean isHide) {
        // isHide true gives GONE and false gives VISIBLE.
        runOnUiThread(() -> mTopBar.setVisibility(isHide ? View.GONE : View.VISIBLE));
    }

    @Override
    public void hideTabbar(String tabbar) {
        runOnUiThread(() -> {
            // mainFragment is null until setMainFragment is called; until then tab-bar requests
            // are dropped.
            if (getMainFragment() == null) return;
            getMainFragment().hideTabbar(tabbar);
        });
    }

    @Override
    public void backStack() {
        runOnUiThread(() -> {
            if (getMainFragment() == null) return;
            getMainFragment().setCurrentItem(3);
        });
    }

    @Override
    public void shareWebPageToWX(String url, String title, String desc, String imageUrl, String imageBase64, String type) {
        // imageUrl takes priority over imageBase64; when both are empty nothing is sent and
        // isShare stays false.
        if (!TextUtils.isEmpty(imageUrl)) {
            getActivity().runOnUiThread(() -> {
                // Glide needs the activity and runs from the UI thread; the bitmap is scaled to
                // fit within 960x960 and then cached as a JPEG with a timestamped name.
                Glide.with(getActivity()).asBitmap().load(imageUrl).override(960, 960).fitCenter().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                        if (file == null) {
                            // If caching fails, the page gets response(1) and no share is sent.
                            toast(R.string.community_2);
                            mApi.response(1);
                        } else {
                            // luban compresses the cached file; onSuccess deletes the original
                            // only when compression wrote a different file, reads the bytes,
                            // deletes the compressed file and then sends.
                            luban(file, 32, new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    loading(null, Color.GRAY);
                                }

                                @Override
                                public void onSuccess(File file1) {
                                    loadComplete();
                                    if (StringUtil.isNotEquals(file.getAbsolutePath(), file1.getAbsolutePath()))
                                        FileUtil.delete(file);
                                    byte[] data = ImageUtil.file2Data(file1);
                                    FileUtil.delete(file1);
                                    sendWebPage(url, title, desc, data, type);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only the loading indicator is dismissed here; no response
                                    // reaches the page and no share is sent.
                                    loadComplete();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            });
        } else if (!TextUtils.isEmpty(imageBase64)) {
            getActivity().runOnUiThread(() -> {
                // The base64 path decodes to a bitmap and converts it straight to bytes, with no
                // caching or compression step.
                byte[] data = ImageUtil.bitmap2Data(ImageUtil.base64ToImage(imageBase64));
                sendWebPage(url, title, desc, data, type);
            });
        }
    }

    /**
     * Wraps the thumbnail bytes and link in a WeChat web-page message and sends it through the
     * shared API instance from MyApplication.
     */
    private void sendWebPage(String url, String title, String desc, byte[] data, String type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webPage";    //transaction字段用与唯一标示一个请求
        req.message = msg;
        // Scene mapping: empty or "session" gives a chat, "timeline" gives WXSceneTimeline,
        // "favorite" gives WXSceneFavorite, and any other value falls back to a chat.
        if (TextUtils.isEmpty(type) || type.equals("session")) req.scene = SendMessageToWX.Req.WXSceneSession;
        else if (type.equals("timeline")) req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else if (type.equals("favorite")) req.scene = SendMessageToWX.Req.WXSceneFavorite;
        else req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.getWxapi().sendReq(req);
        // Set after sendReq whatever WeChat returns, so the next resume always reports
        // response(0).
        isShare = true;
    }

    /**
     * Uses the same thumbnail pipeline as shareWebPageToWX; the isShare parameter is the
     * share-ticket flag and shadows the field.
     */
    @Override
    public void shareProgramToWX(String url, String userName, String path, boolean isShare, int type, String title, String desc, String imageUrl, String imageBase64, String scene) {
        if (!TextUtils.isEmpty(imageUrl)) {
            getActivity().runOnUiThread(() -> {
                Glide.with(getActivity()).asBitmap().load(imageUrl).override(960, 960).fitCenter().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        File file = ImageUtil.bitmap2Cache(getContext(), resource, "share_" + System.currentTimeMillis() + ".jpg");
                        if (file == null) {
                            toast(R.string.community_2);
                            mApi.response(1);
                        } else {
                            luban(file, 32, new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    loading(null, Color.GRAY);
                                }

                                @Override
                                public void onSuccess(File file1) {
                                    loadComplete();
                                    if (StringUtil.isNotEquals(file.getAbsolutePath(), file1.getAbsolutePath()))
                                        FileUtil.delete(file);
                                    byte[] data = ImageUtil.file2Data(file1);
                                    FileUtil.delete(file1);
                                    sendProgram(url, userName, path, isShare, type, title, desc, data, scene);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadComplete();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            });
        } else if (!TextUtils.isEmpty(imageBase64)) {
            getActivity().runOnUiThread(() -> {
                byte[] data = ImageUtil.bitmap2Data(ImageUtil.base64ToImage(imageBase64));
                sendProgram(url, userName, path, isShare, type, title, desc, data, scene);
            });
        }
    }

    /**
     * The url is the fallback web link; userName, path and type choose the mini program, its page
     * and its version.
     */
    private void sendProgram(String url, String userName, String path, boolean isShare, int type, String title, String desc, byte[] data, String scene) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        miniProgramObj.withShareTicket = isShare;
        miniProgramObj.miniprogramType = type;// 小程序版本
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = desc;               // 小程序消息desc
        msg.thumbData = data;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = msg;
        // Same scene mapping as sendWebPage: empty or unknown values send to a chat.
        if (TextUtils.isEmpty(scene) || scene.equals("session")) req.scene = SendMessageToWX.Req.WXSceneSession;
        else if (scene.equals("timeline")) req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else if (scene.equals("favorite")) req.scene = SendMessageToWX.Req.WXSceneFavorite;
        else req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.getWxapi().sendReq(req);
        // this. is required because the isShare parameter shadows the field; without it onResume
        // would never report the share.
        this.isShare = true;
    }

    /**
     * Launching a mini program does not set isShare, so no resume report follows.
     */
    @Override
    public void openWXProgram(String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                     // 填小程序页面路径
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        MyApplication.getWxapi().sendReq(req);
    }

    @Override
    public void onLogout() {
        // getActivity is checked before posting, and the posted work calls it again to finish the
        // activity.
        if (getActivity() == null) return;
        runOnUiThread(() -> {
            // A destroyed context cannot host a dialog, so logout happens at once; otherwise it
            // waits for confirmation in a two-button dialog. Both branches clear Setting and
            // Token, start LoginFragmentActivity and finish the current activity.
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
    public void openDownloadFolder(int fileType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // fileType 3 opens the download folder and any other value opens the pictures folder; when
        // no app handles the folder intent, the call does nothing.
        intent.setDataAndType(Uri.parse(fileType == 3 ? ImageUtil.getDownloadPath() : ImageUtil.getPicturesPath()), "resource/folder");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void saveFile(List<Download> downloadList) {
        // The list goes to the presenter; setProgressData and downloadComplete are the view
        // methods that pass download state on to the page.
        presenter.download(downloadList);
    }

    @Override
    public void refreshSystem(File file, int type) {
        // Asks the media system to index the saved file so it shows in the gallery; type is not
        // read.
        ImageUtil.refreshAlbum(getContext(), file);
    }

    @Override
    public void setProgressData(int key, float progress, long total) {
        // Example: key 2, progress 0.5f and total 1048576 reach the page as
        // {"index":2,"progress":0.5,"total":1048576}.
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", key);
        map.put("progress", progress);
        map.put("total", total);
        mApi.setProgressData(JSONObject.toJSON(map));
    }

    //下载完成
    @Override
    public void downloadComplete(List<Download> downloadList) {
        // The whole list is sent to the page as one JSON array.
        mApi.response(JSONArray.toJSON(downloadList));
    }

    @Override
    public void toScan(JSONObject jsonObject) {
        runOnUiThread(() -> {
            // Success reports code 200 with the bundle's scan_result; failure reports 0 with the
            // toast_1 string and a null payload.
            jumpCameraPage(-1, "知识库跳转扫码页", new ICameraCallback() {
                @Override
                public void onFragmentResult(String tag, Bundle bundle) {
                    mApi.response(200, "扫码成功", bundle.getString("scan_result"));
                }

                @Override
                public void onFail(String msg) {
                    mApi.response(0, getStr(R.string.toast_1), null);
                }
            });
        });
    }

    @Override
    public void toScanBank(JSONObject jsonObject) {
        runOnUiThread(() -> {
            // Same result contract as toScan: 200 with scan_result, or 0 with toast_1.
            jumpBankPage("知识库跳转扫描银行卡页", new ICameraCallback() {
                @Override
                public void onFragmentResult(String tag, Bundle bundle) {
                    mApi.response(200, "扫码成功", bundle.getString("scan_result"));
                }

                @Override
                public void onFail(String msg) {
                    mApi.response(0, getStr(R.string.toast_1), null);
                }
            });
        });
    }

    @Override
    public void toCall(JSONObject jsonObject) {
        // call and send come from the base class and receive the "mobile" value from the page's
        // JSON.
        call(jsonObject.getString("mobile"));
    }

    @Override
    public void toSMS(JSONObject jsonObject) {
        send(jsonObject.getString("mobile"));
    }

    @Override
    public void redirectAppPage(JSONObject jsonObject) {
        // Each known "url" value maps to one native destination; the ifs are independent but the
        // values differ, so at most one route runs and an unknown value does nothing.
        String page = jsonObject.getString("url");
        if ("superadvise://mine".equals(page)) {
            // This null check runs on the calling thread, before the tab switch is posted to the
            // UI thread.
            if (getMainFragment() == null) return;
            runOnUiThread(() -> getMainFragment().setCurrentItem(3));
        }
        if ("superadvise://ordermanage/list".equals(page)) {
            // This route reads department_id in snake case, while the other routes read camelCase
            // keys; it is also the only one that destroys this fragment when starting the next.
            OrderManageFragment fragment = new OrderManageFragment();
            Bundle b = new Bundle();
            Store store = new Store();
            store.setDepartment_id(jsonObject.getJSONObject("data").getString("department_id"));
            // Destinations receive the store as a JSON string under "store", with only the fields
            // set here filled in.
            b.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(b);
            startFragmentAndDestroyCurrent(fragment);
        }
        if ("superadvise://member/consume/list".equals(page)) {
            MemberConsumeRecordFragment fragment = new MemberConsumeRecordFragment();
            Bundle b = new Bundle();
            Store store = new Store();
            store.setDepartment_id(jsonObject.getJSONObject("data").getString("departmentId"));
            // The member-consume route also passes member_id as its own argument.
            b.putString("member_id", jsonObject.getJSONObject("data").getString("memberId"));
            b.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(b);
            startFragment(fragment);
        }
        if ("superadvise://department/goodsRecord/list".equals(page)) {
            GoodsRecordFragment fragment = new GoodsRecordFragment();
            Bundle b = new Bundle();
            Store store = new Store();
            store.setDepartment_id(jsonObject.getJSONObject("data").getString("departmentId"));
            // The goods-record route fills three store fields: department id, department code and
            // store code.
            store.setDepartment_code(jsonObject.getJSONObject("data").getString("departmentCode"));
            store.setStore_code(jsonObject.getJSONObject("data").getString("storeCode"));
            b.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(b);
            startFragment(fragment);
        }
        if ("superadvise://bankCard/info".equals(page)) {
            startFragment(new BankCardFragment());
        }
        if ("微信客服".equals(page)) {
            // Opens WeChat customer-service chat using corpId and url taken from the page's data
            // object.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = jsonObject.getJSONObject("data").getString("corpId");
            req.url = jsonObject.getJSONObject("data").getString("url");
            MyApplication.getWxapi().sendReq(req);
        }
    }

    // 选图结果回传给网页的文件选择回调
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new BaseFragment.ActivityResultCallback() {
        @Override
        public void onResult(List<Uri> uris) {
            // Null tells the WebView the chooser was cancelled, which lets the page open a chooser
            // again.
            if (uris.isEmpty()) {
                if (mValueCallbacks != null) {
                    mValueCallbacks.onReceiveValue(null);
                    mValueCallbacks = null;
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
            } else if (getContext() != null) {
                // Only the first Uri is used, matching the single image requested in
                // onShowFileChooser.
                Uri uri = uris.get(0);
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
    }, false);

    /**
     * Injected through setMainFragment; every use checks it for null first.
     */
    private MainFragment mainFragment;
    /**
     * Starts true and tracks whether the current page wants the bar; onHideCustomView reads it.
     */
    private boolean showBar = true;

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        // The result fragment is started from MainFragment, or the call is dropped if none is set.
        if (getMainFragment() == null) return;
        getMainFragment().startFragmentForResult(fragment, requestCode);
    }

    /**
     * Navigations from outside pass through the same onPageStarted and onPageFinished bar logic.
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
