/*
 * Bridge object that SignFragment registers on its DWebView so page script can close the sign
 * screen, read the signing data and access token, and get store and language parameters. The data
 * and token getters answer only while the loaded page matches the sign page's scheme, host and
 * port; otherwise they return null.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.Locale;

import wendu.dsbridge.CompletionHandler;

public class SignApi {
    private final SignFragment fragment;

    public SignApi(SignFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void closeWindow(Object msg) {
        // The text "true" means success and any other text means failure; result() then moves the
        // back-stack work onto the UI thread.
        new Thread(() -> fragment.result("true".equals(msg.toString()))).start();
    }

    @JavascriptInterface
    public String getZTSignDataSyn(Object msg) {
        if (!fragment.isSignPage()) return null;
        return fragment.getData();
    }

    @JavascriptInterface
    public JSONObject getParamsSyn(Object msg) {
        JSONObject object = new JSONObject();
        // organization_code comes from the first cached store whose department id equals the
        // user's; with no stores or no match the key is left out.
        if (UserInfo.getCache().getStores() != null && UserInfo.getCache().getStores().size() > 0) {
            for (Store item : UserInfo.getCache().getStores()) {
                if (item.getDepartment_id().equals(UserInfo.getCache().getDepartment_id())) {
                    object.put("organization_code", item.getOrganization_code());
                    break;
                }
            }
        }
        object.put("type", UserInfo.getCache().isJms() ? "01" : "00");
        return object;
    }

    @JavascriptInterface
    public String getAccessTokenSyn(Object msg) {
        if (!fragment.isSignPage()) return null;
        return Token.getToken().getAccesstoken();
    }


    @JavascriptInterface
    public void getLang(Object msg, CompletionHandler<Object> handler) {
        // For language "en" and country "US" this gives "en-US"; an empty country leaves a
        // trailing dash.
        handler.complete(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
    }
}
