/*
 * JavaScript bridge object handed to a DSBridge web view; each @JavascriptInterface method can be
 * called from the page. Simple queries return a value directly or complete the handler at once.
 * Actions needing native UI parse msg as JSON and delegate to the ICommonWebView, storing the
 * handler in mHandler. The native side answers later through response or setProgressData. Only one
 * pending handler is kept, so a new asynchronous call replaces an unanswered one, and each
 * response clears it so later answers are dropped.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.view.fragment.common.ICommonWebView;

import java.util.List;
import java.util.Locale;

import wendu.dsbridge.CompletionHandler;

/**
 * 和H5交互
 */
public class CommonWebAPI {
    private final ICommonWebView impl;
    /**
     * The single outstanding JS callback; it is set by the delegating calls and cleared by every
     * response overload.
     */
    private CompletionHandler<Object> mHandler;

    public CommonWebAPI(ICommonWebView impl) {
        this.impl = impl;
    }

    // 获取token
    @JavascriptInterface
    public void getToken(Object msg, CompletionHandler<Object> handler) {
        // The cached token is passed to the page as it is.
        handler.complete(Token.getCache());
    }

    // 获取用户信息
    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler<Object> handler) {
        // The user info is serialised to a JSON string before it reaches the page.
        handler.complete(JSONObject.toJSONString(UserInfo.getCache()));
    }

    // 获取token
    @JavascriptInterface
    public Object getTokenSyn(Object msg) {
        return Token.getCache();
    }

    // 应用来源
    @JavascriptInterface
    public String getAppGallery(Object msg) {
        return MyBuild.APP_GALLERY;
    }

    // 输出log
    @JavascriptInterface
    public void log(Object msg) {
        Log.d("==", msg == null ? "null" : msg.toString());
    }

    // 是否华为手机
    @JavascriptInterface
    public void isHuawei(Object msg, CompletionHandler<Object> handler) {
        // Lowercasing the brand first makes the match case-insensitive.
        handler.complete(Build.BRAND.toLowerCase().contains("huawei"));
    }

    // 获取手机语言
    @JavascriptInterface
    public void getLang(Object msg, CompletionHandler<Object> handler) {
        // Produces language-country, e.g. "zh-CN"; if the locale has no country, the result ends
        // with a bare "-".
        handler.complete(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
    }

    // 状态栏高度
    @JavascriptInterface
    public int getStatusBar(Object msg) {
        // Without a view the page gets 0.
        if (impl == null) return 0;
        return impl.getStatusBar();
    }

    // 隐藏topbar
    @JavascriptInterface
    public void hideTopbar(Object isHide) {
        if (impl == null) return;
        // The page must pass a boolean; any other type throws ClassCastException.
        impl.hideTopbar((Boolean) isHide);
    }

    // 隐藏tabbar
    @JavascriptInterface
    public void hideTabbar(Object isHide) {
        // The page must pass a string.
        impl.hideTabbar((String) isHide);
    }

    // 分享网页给微信
    // 参数 url String
    // 参数 title String
    // 参数 description String
    // 参数 imageUrl String
    // 参数 imageBase64 String
    // 参数 scene String
    @JavascriptInterface
    public void shareWebPageToWX(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        // The handler waits for the share result, which arrives later through response(int).
        mHandler = handler;
        // msg's text is parsed as a JSON object; missing keys come back as null strings.
        JSONObject json = JSONObject.parseObject(msg.toString());
        String url = json.getString("url");
        String title = json.getString("title");
        String description = json.getString("description");
        String imageUrl = json.getString("imageUrl");
        String imageBase64 = json.getString("imageBase64");
        String scene = json.getString("scene");
        impl.shareWebPageToWX(url, title, description, imageUrl, imageBase64, scene);
    }

    // 分享小程序给微信
    // 参数 webpageUrl String
    // 参数 userName String
    // 参数 path String
    // 参数 withShareTicket Boolean
    // 参数 miniprogramType int
    // 参数 title String
    // 参数 description String
    // 参数 imageUrl String
    // 参数 imageBase64 String
    // 参数 scene String
    @JavascriptInterface
    public void shareProgramToWX(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject json = JSONObject.parseObject(msg.toString());
        String webpageUrl = json.getString("webpageUrl");
        String userName = json.getString("userName");
        String path = json.getString("path");
        // Missing keys default to false and 0 here, unlike the null strings.
        boolean withShareTicket = json.getBooleanValue("withShareTicket");
        int miniprogramType = json.getIntValue("miniprogramType");
        String title = json.getString("title");
        String description = json.getString("description");
        String imageUrl = json.getString("imageUrl");
        String imageBase64 = json.getString("imageBase64");
        String scene = json.getString("scene");
        impl.shareProgramToWX(webpageUrl, userName, path, withShareTicket, miniprogramType, title, description, imageUrl, imageBase64, scene);
    }

    /**
     * Completes with a numeric result and clears the handler, so a second answer for the same call
     * is ignored.
     */
    public void response(int msg) {
        if (mHandler == null) return;
        mHandler.complete(msg);
        mHandler = null;
    }

    // 打开小程序
    @JavascriptInterface
    public void openWXProgram(Object msg) {
        if (impl == null) return;
        JSONObject json = JSONObject.parseObject(msg.toString());
        String userName = json.getString("userName");
        String path = json.getString("path");
        int miniprogramType = json.getIntValue("miniprogramType");
        impl.openWXProgram(userName, path, miniprogramType);
    }

    // 返回本地BackStack
    @JavascriptInterface
    public void backStack(Object msg) {
        if (impl == null) return;
        impl.backStack();
    }

    /**
     * 退出登录
     *
     * @param msg 没有
     */
    @JavascriptInterface
    public void logout(Object msg) {
        if (impl == null) return;
        impl.onLogout();
    }

    /**
     * 打开网址
     *
     * @param msg 参数 String
     */
    @JavascriptInterface
    public void openUrl(Object msg) {
        if (impl == null) return;
        // The page must pass a string URL.
        impl.openUrl((String) msg);
    }

    /**
     * 打开下载文件夹
     *
     * @param msg 参数 int
     */
    @JavascriptInterface
    public void openDownloadFolder(Object msg) {
        if (impl == null) return;
        // The page must pass an integer.
        impl.openDownloadFolder((Integer) msg);
    }

    /**
     * 保存文件
     *
     * @param msg 参数 Download 的JSON数组
     */
    @JavascriptInterface
    public void saveFile(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        // Expects a JSON array that maps onto a list of Download objects; the handler stays open
        // for progress updates and the final response.
        List<Download> datas = JSONObject.parseArray(msg.toString()).toJavaList(Download.class);
        impl.saveFile(datas);
    }

    /**
     * Progress updates keep the handler open; only a response call completes and clears it.
     */
    public void setProgressData(Object msg) {
        if (mHandler == null) return;
        mHandler.setProgressData(msg);
    }

    public void response(Object msg) {
        if (mHandler == null) return;
        mHandler.complete(msg);
        mHandler = null;
    }

    /**
     * 扫一扫
     *
     * @param msg 参数 json
     */
    @JavascriptInterface
    public void toScan(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject json = JSONObject.parseObject(msg.toString());
        impl.toScan(json);
    }

    /**
     * 拍银行卡
     *
     * @param msg 参数 json
     */
    @JavascriptInterface
    public void toScanBank(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject json = JSONObject.parseObject(msg.toString());
        impl.toScanBank(json);
    }

    /**
     * 拨打电话
     *
     * @param msg 参数 json
     */
    @JavascriptInterface
    public void toCall(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject json = JSONObject.parseObject(msg.toString());
        impl.toCall(json);
    }

    /**
     * 发送短信
     *
     * @param msg 参数 Json
     */
    @JavascriptInterface
    public void toSMS(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject json = JSONObject.parseObject(msg.toString());
        impl.toSMS(json);
    }

    @JavascriptInterface
    public void response(int code, String message, Object msg) {
        if (mHandler == null) return;
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        result.put("data", msg);
        mHandler.complete(result);
        mHandler = null;
    }

    /**
     * 跳转到APP页面
     * 返回：code 200成功、0失败
     *
     * @param msg 参数 json
     */
    @JavascriptInterface
    public void redirectAppPage(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        mHandler = handler;
        JSONObject result = JSONObject.parseObject(msg.toString());
        try {
            // Completes the handler stored just above, e.g.
            // {"code":200,"message":"调用成功","data":null}. If the redirect throws, the page gets
            // code 0 with its own msg echoed back as data.
            impl.redirectAppPage(result);
            response(200, "调用成功", null);
        } catch (Exception e) {
            response(0, "调用失败", msg);
        }
    }
}
