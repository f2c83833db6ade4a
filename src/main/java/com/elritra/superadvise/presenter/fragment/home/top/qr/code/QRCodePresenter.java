/*
 * Loads three kinds of share codes for the current user and keeps each result in a field the view
 * reads back after it is notified. qrCode replaces the join url, miniProgram stores the raw
 * response body as base64 text, and friendCode stores a friend-code url together with an upstream
 * flag. Each call shows a loading indicator first. Its complete callback hides the indicator and
 * then tells the view to redraw the matching code, whether or not the request succeeded.
 */
package com.elritra.superadvise.presenter.fragment.home.top.qr.code;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.view.fragment.home.top.qr.code.IQRCodeView;

public class QRCodePresenter extends BasePresenter<IQRCodeView> {
    /**
     * url starts as the bundle value and is replaced by the server's joinUrl after a successful
     * qrCode call.
     */
    private String base64, url;

    public String getUrl() {
        return url;
    }

    public String getBase64() {
        return base64;
    }

    public QRCodePresenter(Bundle bundle) {
        if (null != bundle) {
            url = bundle.getString("url");
        }
    }

    private String friendUrl;
    private boolean isUpStream;

    public String getFriendUrl() {
        return friendUrl;
    }

    public boolean isUpStream() {
        return isUpStream;
    }

    public void qrCode() {
        view.loading(view.getStr(R.string.loading_1), -7829368);
        get(Url.QrCode.QR + UserInfo.getCache().unionidOrId() + "/", null, new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                // Runs after failures too; on a non-200 reply url keeps its previous value, so
                // updateQRCode still sees the bundle url.
                view.updateQRCode();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    url = json.getJSONObject("data").getString("joinUrl");
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    public void miniProgram() {
        view.loading(view.getStr(R.string.loading_1), -7829368);
        post(Url.QrCode.MiniProgram, WXShare.qrCode(), new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.updateMiniProgram();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {

            }

            @Override
            public void response(String text) {
                base64 = text;
            }
        });
    }

    public void friendCode() {
        view.loading(view.getStr(R.string.loading_1), -7829368);
        get(Url.QrCode.Friend, null, new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                view.updateFriend();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    friendUrl = json.getJSONObject("data").getString("qrCode");
                    isUpStream = json.getJSONObject("data").getBooleanValue("isUpstream");
                } else {
                    // Clearing friendUrl lets updateFriend detect that the request failed, while
                    // isUpStream keeps its earlier value.
                    friendUrl = null;
                    view.toast(msg);
                }
            }
        });
    }
}
