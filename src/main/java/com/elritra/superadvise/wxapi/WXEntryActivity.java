package com.elritra.superadvise.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this activity with its answer. A granted sign-in hands its code on to the screens
 * listening for the wxlogin broadcast (LoginFragment, BindAccountFragment, the user info pages).
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static final class Action {

        public static final String WX_LOGIN = "com.elritra.superadvise.wxlogin";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Share answers come here too; only a sign-in answer is read.
        if (bundle != null && bundle.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            onResp(new SendAuth.Resp(bundle));
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A refused or cancelled sign-in sends nothing.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent();
            intent.putExtra("code", ((SendAuth.Resp) baseResp).code);
            intent.setAction(Action.WX_LOGIN);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

}
