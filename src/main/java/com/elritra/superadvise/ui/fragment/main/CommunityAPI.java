/*
 * Bridges a web page in a DSBridge WebView to the native community screen: each
 * @JavascriptInterface method reads its argument, often as fastjson, and answers at once or
 * forwards to the ICommunityView. Share and saveFile calls park their CompletionHandler in
 * mHandler, and the view later answers through response or setProgressData. Only one reply can be
 * pending at a time, so a second share or save before the answer replaces the stored handler.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.view.fragment.main.ICommunityView;

import java.util.List;
import java.util.Locale;

import wendu.dsbridge.CompletionHandler;

public class CommunityAPI {
    private final ICommunityView impl;
    /**
     * Holds the handler of the latest share or save call until a response method completes it and
     * clears it to null.
     */
    private CompletionHandler<Object> mHandler;

    public CommunityAPI(ICommunityView impl) {
        this.impl = impl;
    }

    @JavascriptInterface
    public void getToken(Object msg, CompletionHandler<Object> handler) {
        // Hands the cached token object over unchanged, while getUserInfo serialises its object to
        // a JSON string.
        handler.complete(Token.getCache());
    }

    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler<Object> handler) {
        handler.complete(JSONObject.toJSONString(UserInfo.getCache()));
    }

    /**
     * Synchronous form of getToken: the return value goes straight back to the script.
     */
    @JavascriptInterface
    public Object getTokenSyn(Object msg) {
        return Token.getCache();
    }

    @JavascriptInterface
    public int getStatusBar(Object msg) {
        return impl.getStatusBar();
    }

    @JavascriptInterface
    public void hideTabbar(Object msg) {
        // The argument must be a String, or the cast throws ClassCastException.
        impl.hideTabbar((String) msg);
    }

    @JavascriptInterface
    public void shareWebPageToWX(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        // register is paired with the unregister in response(int), which assumes the reply to this
        // share arrives there.
        impl.register();
        this.mHandler = handler;
        JSONObject obj = JSONObject.parseObject(msg.toString());
        String url = obj.getString("url");
        String title = obj.getString("title");
        String description = obj.getString("description");
        String imageUrl = obj.getString("imageUrl");
        String imageBase64 = obj.getString("imageBase64");
        String scene = obj.getString("scene");
        impl.shareWebPageToWX(url, title, description, imageUrl, imageBase64, scene);
    }

    @JavascriptInterface
    public void shareProgramToWX(Object msg, CompletionHandler<Object> handler) {
        if (impl == null) return;
        impl.register();
        this.mHandler = handler;
        JSONObject obj = JSONObject.parseObject(msg.toString());
        String webpageUrl = obj.getString("webpageUrl");
        String userName = obj.getString("userName");
        String path = obj.getString("path");
        // fastjson yields false and 0 for missing keys, so an omitted flag or type falls back to
        // those values.
        boolean withShareTicket = obj.getBooleanValue("withShareTicket");
        int miniprogramType = obj.getIntValue("miniprogramType");
        String title = obj.getString("title");
        String description = obj.getString("description");
        String imageUrl = obj.getString("imageUrl");
        String imageBase64 = obj.getString("imageBase64");
        String scene = obj.getString("scene");
        impl.shareProgramToWX(webpageUrl, userName, path, withShareTicket, miniprogramType, title, description, imageUrl, imageBase64, scene);
    }

    @JavascriptInterface
    public void openWXProgram(Object msg) {
        JSONObject obj = JSONObject.parseObject(msg.toString());
        String id = obj.getString("userName");
        String path = obj.getString("path");
        int type = obj.getIntValue("miniprogramType");

        impl.openWXProgram(id, path, type);
    }

    @JavascriptInterface
    public void logout(Object msg) {
        impl.logout();
    }

    /**
     * Needs a pending handler from a share call, since mHandler is used without a null check, and
     * it ends the register/unregister pair.
     */
    public void response(int res) {
        mHandler.complete(res);
        mHandler = null;
        impl.unregister();
    }

    @JavascriptInterface
    public void openUrl(Object msg) {
        impl.openUrl((String) msg);
    }

    @JavascriptInterface
    public void saveFile(Object msg, CompletionHandler<Object> handler) {
        this.mHandler = handler;
        // The message must be a JSON array, each element mapped to a Download, and completion
        // comes later through response(Object).
        List<Download> downloads = JSONObject.parseArray(msg.toString()).toJavaList(Download.class);
        impl.saveFile(downloads);
    }

    /**
     * Null-checked, so a repeated or late reply after the handler is cleared is ignored.
     */
    public void response(Object object) {
        if (mHandler != null) {
            mHandler.complete(object);
            mHandler = null;
        }
    }

    /**
     * Progress goes out only while a handler is pending, and repeated updates keep the handler in
     * place.
     */
    public void setProgressData(Object value) {
        if (mHandler != null) {
            mHandler.setProgressData(value);
        }
    }

    @JavascriptInterface
    public void log(Object msg) {
        impl.log(msg);
    }

    @JavascriptInterface
    public void toMineVC(Object msg) {
        impl.backMine();
    }

    @JavascriptInterface
    public void isHuawei(Object msg, CompletionHandler<Object> handler) {
        boolean isHuawei = Build.BRAND.toLowerCase().contains("huawei");
        handler.complete(isHuawei);
    }

    @JavascriptInterface
    public void getLang(Object msg, CompletionHandler<Object> handler) {
        // Joins language and country with a dash, giving "en-US", or "en-" when the locale has no
        // country.
        String lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        handler.complete(lang);
    }
}
