/*
 * Exposes methods that page JavaScript calls through dsbridge. One answers with the cached token,
 * and the other passes a saved coupon on to the hosting fragment.
 */
package com.elritra.superadvise.ui.activity.common;

import android.webkit.JavascriptInterface;

import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.fragment.common.WebFragment;

import wendu.dsbridge.CompletionHandler;

/**
 * 和H5交互：WebActivity 与 WebFragment 打开的页面调用这里的方法
 */
public class WebApi {
    private final WebFragment fragment;

    /**
     * With no fragment, saveCouponSuccess does nothing.
     */
    public WebApi() {
        this(null);
    }

    public WebApi(WebFragment fragment) {
        this.fragment = fragment;
    }

    // 获取token
    @JavascriptInterface
    public void getToken(Object msg, CompletionHandler<Object> handler) {
        // The msg argument is ignored; the reply is sent through the handler.
        handler.complete(Token.getCache());
    }

    // 优惠券保存成功，关闭页面（仅 WebFragment 打开时）
    @JavascriptInterface
    public void saveCouponSuccess(Object msg) {
        if (fragment != null) {
            fragment.saveCouponSuccess();
        }
    }
}
