package com.elritra.superadvise.data.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页容器的通用设置
 */
public class WebUtil {

    /**
     * JavaScript and DOM storage on, pages fitted to the screen width, http pictures allowed on
     * https pages, and links opened in the same view. A screen may set its own WebViewClient
     * afterwards.
     */
    public static void WebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewClient());
    }
}
