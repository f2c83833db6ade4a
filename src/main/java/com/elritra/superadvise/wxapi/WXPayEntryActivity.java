/*
 * Activity that receives a WeChat payment result and passes its error code to the app as a
 * broadcast, then closes. onCreate reads the code from the launching intent's extras and sends it
 * under Action.WX_PAY. The IWXAPIEventHandler callbacks are empty, so the result is taken only
 * from those extras.
 */
package com.elritra.superadvise.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static final class Action {

        public static final String WX_PAY = "com.elritra.superadvise.wxpay";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is broadcast and the activity stays open.
        if (bundle != null) {
            // Bundle.getInt returns 0 when this key is absent.
            int code = bundle.getInt("_wxapi_baseresp_errcode");
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.setAction(Action.WX_PAY);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

}
