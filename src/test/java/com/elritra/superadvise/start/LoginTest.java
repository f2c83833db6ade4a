/*
 * Exercises start-up and the login screen through the StartTest helpers. Tests seed data with
 * data(SAMPLE) and script replies per method and path with backend.answer. They reach a screen
 * with start, loginScreen or mainScreen, then type and tap on the login activity. Each test checks
 * the recorded requests, the saved Token, toasts and which fragment is on top. weChatAnswers and
 * loginWithStatus bundle the WeChat callback and the forced password-change lead-in that several
 * tests share.
 */
package com.elritra.superadvise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.activity.MainFragmentActivity;
import com.elritra.superadvise.ui.fragment.login.BindAccountFragment;
import com.elritra.superadvise.ui.fragment.login.ForgotPassWordFragment;
import com.elritra.superadvise.ui.fragment.login.LoginFragment;
import com.elritra.superadvise.ui.fragment.login.UpdatePassWordFragment;
import com.elritra.superadvise.ui.fragment.login.WebFragment;
import com.elritra.superadvise.ui.fragment.main.MainFragment;
import com.elritra.superadvise.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** Start, log in, update prompt, agreement, WeChat, passwords. */
public class LoginTest extends StartTest {

    /**
     * A token reply with access token t1, type bearer and a far-future expiry; tests using it
     * expect t1 to be saved.
     */
    private static final String TOKEN = "{\"status\":\"SUCCESS\",\"msg\":\"登录成功\",\"accesstoken\":\"t1\",\"token_type\":\"bearer\",\"expire_date\":\"2099-12-31T23:59:59.000+0800\"}";

    @Test
    public void startWithoutLoginOpensLoginScreen() {
        data(SAMPLE);
        Activity login = start();
        assertTrue(top(login) instanceof LoginFragment);
        screenshot(login, "login");
    }

    @Test
    public void startWithValidTokenInitialisesAndOpensMainScreen() {
        // mainScreen("") starts already logged in, so the app goes straight to the main fragment
        // and must have created the WeChat API.
        Activity main = mainScreen("");
        assertTrue(main instanceof MainFragmentActivity);
        assertTrue(top(main) instanceof MainFragment);
        assertNotNull(MyApplication.getWxapi());
    }

    @Test
    public void expiredTokenGoesBackToLogin() {
        data(SAMPLE);
        JSONObject token = new JSONObject();
        token.put("accesstoken", "old");
        token.put("token_type", "bearer");
        // The expiry lies in the past; Token.save also stores the username, which is why the login
        // screen comes back with 13800000000 filled in.
        token.put("expire_date", "2020-01-01T00:00:00.000+0800");
        Token.save(token, "13800000000", "abc12345");
        Activity login = start();
        assertTrue(login instanceof LoginFragmentActivity);
        assertEquals("13800000000", ((EditText) login.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void loginSavesTokenAndUserAndOpensMainScreen() {
        Activity login = loginScreen();
        type(login, R.id.userName, "13800000000");
        type(login, R.id.passWord, "abc12345");
        tap(login, R.id.login);
        // Login sends the username, the MD5 of the password and grant_type=password as query
        // params; the saved token then comes from the sample data's token answer.
        Activity main = follow(login, 30000);
        Backend.Request r = backend.last("GET", "/oauth2/token");
        assertEquals("13800000000", r.params.get("username"));
        assertEquals(md5("abc12345"), r.params.get("password"));
        assertEquals("password", r.params.get("grant_type"));
        assertNotNull(backend.last("GET", "/member/user/current"));
        assertEquals("sample-access-token", Token.getToken().getAccesstoken());
        assertTrue(main instanceof MainFragmentActivity);
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() {
        Activity login = loginScreen();
        // A BAD_CREDENTIALS status must only toast its msg: no activity is started and
        // LoginFragment stays on top.
        backend.answer("GET", "/oauth2/token", "{\"status\":\"BAD_CREDENTIALS\",\"msg\":\"用户名或密码错误\"}");
        type(login, R.id.userName, "13800000000");
        type(login, R.id.passWord, "abc12345");
        tap(login, R.id.login);
        request("GET", "/oauth2/token");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(top(login) instanceof LoginFragment);
    }

    @Test
    public void optionalUpdateIsOfferedAtLogin() {
        data(SAMPLE);
        // Code 201 offers an optional update: the selection row with cancel is visible, the must
        // button is gone, and cancelling dismisses the dialog.
        backend.answer("GET", "/base/version/check", "{\"code\":201,\"message\":\"有新版本\",\"data\":{\"version\":\"1.7.0\",\"modify_explain\":\"修复问题\",\"link\":\"market://x\"}}");
        Activity login = start();
        waitUntil(() -> dialog() != null && findText(dialog(), "1.7.0") != null);
        View d = dialog();
        assertNotNull(findText(d, "修复问题"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.selectLayout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.must).getVisibility());
        screenshot(d, "login-update");
        click(d.findViewById(R.id.cancel));
        assertNull(dialog());
    }

    @Test
    public void mandatoryUpdateLeavesOnlyTheUpdateButton() {
        data(SAMPLE);
        // Code 203 makes the update mandatory, which flips both visibilities.
        backend.answer("GET", "/base/version/check", "{\"code\":203,\"message\":\"必须更新\",\"data\":{\"version\":\"2.0.0\",\"modify_explain\":\"\",\"link\":\"\"}}");
        start();
        waitUntil(() -> dialog() != null && findText(dialog(), "2.0.0") != null);
        assertEquals(View.GONE, dialog().findViewById(R.id.selectLayout).getVisibility());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.must).getVisibility());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        Activity login = loginScreen();
        TextView hint = login.findViewById(R.id.hint);
        Spanned text = (Spanned) hint.getText();
        // The hint text carries two clickable spans in order: first the agreement page, then the
        // privacy policy with type=2.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(hint);
        assertTrue(top(login) instanceof WebFragment);
        WebView web = top(login).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/website/agreement.html"));
        links[1].onClick(hint);
        assertTrue(shadowOf((WebView) top(login).getView().findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/website/privacyPolicy.html?type=2"));
    }

    /** What the WeChat app hands back: it opens the entry activity with the answer. */
    private static void weChatAnswers(String code, int errCode) {
        // Serialises a SendAuth.Resp into a Bundle and starts WXEntryActivity with it as extras,
        // the way WeChat returns a sign-in answer.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();
        idle();
    }

    @Test
    public void weChatLoginHandsTheCodeOnAndOpensMainScreen() {
        Activity login = loginScreen();
        backend.answer("POST", "/base/login/OAuthAppWeChat", ok(TOKEN));
        tap(login, R.id.wechat);
        weChatAnswers("wx-code", BaseResp.ErrCode.ERR_OK);
        // The code from WeChat is posted in the JSON body, and the token in the reply (t1) is
        // saved before the main screen opens.
        assertEquals("wx-code", request("POST", "/base/login/OAuthAppWeChat").json().getString("code"));
        assertTrue(follow(login, 30000) instanceof MainFragmentActivity);
        assertEquals("t1", Token.getToken().getAccesstoken());
    }

    @Test
    public void cancelledWeChatSignInSendsNothing() {
        loginScreen();
        // A cancelled sign-in comes back with a null code and ERR_USER_CANCEL and must post
        // nothing to the backend.
        weChatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(backend.last("POST", "/base/login/OAuthAppWeChat"));
    }

    @Test
    public void unboundWeChatIsBoundToAnExistingAccount() {
        Activity login = loginScreen();
        // The first WeChat login answer, 403 未绑定, is what sends the user to BindAccountFragment.
        backend.answer("POST", "/base/login/OAuthAppWeChat", "{\"code\":403,\"message\":\"未绑定\"}", "{\"code\":500,\"message\":\"授权码已使用\"}");
        backend.answer("GET", "/oauth2/token", TOKEN);
        backend.answer("POST", "/base/login/bindWeChat", "{\"code\":200,\"message\":\"绑定成功\"}");
        tap(login, R.id.wechat);
        weChatAnswers("wx-1", BaseResp.ErrCode.ERR_OK);
        request("POST", "/base/login/OAuthAppWeChat");
        waitUntil(() -> top(login) instanceof BindAccountFragment);
        screenshot(login, "login-bind");
        type(login, R.id.userName, "13800000000");
        type(login, R.id.passWord, "abc12345");
        // Binding first logs in with the password, then asks WeChat for a fresh code (wx-2) for
        // the bind call.
        tap(login, R.id.bind);
        request("GET", "/oauth2/token");
        weChatAnswers("wx-2", BaseResp.ErrCode.ERR_OK);
        Backend.Request bind = request("POST", "/base/login/bindWeChat");
        // The bind request is authorised with token_type and accesstoken from the TOKEN reply
        // joined by a space, and carries enforceBind false.
        assertEquals("bearer t1", bind.header("Authorization"));
        assertEquals("wx-2", bind.json().getString("code"));
        assertEquals(Boolean.FALSE, bind.json().getBoolean("enforceBind"));
        assertTrue(follow(login, 30000) instanceof MainFragmentActivity);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Activity login = loginScreen();
        backend.answer("GET", "/base/user/sendCode", ok("null"));
        backend.answer("GET", "/base/user/verifyCode", ok("null"));
        backend.answer("POST", "/base/user/resetPwd", "{\"code\":200,\"message\":\"密码已重置\"}");
        tap(login, R.id.forget);
        assertTrue(top(login) instanceof ForgotPassWordFragment);
        type(login, R.id.mobile, "13800000000");
        // The SMS code is requested for the typed mobile number.
        tap(login, R.id.sendCode);
        assertEquals("13800000000", request("GET", "/base/user/sendCode").params.get("mobile"));
        // Typing the code alone triggers verifyCode with no tap; once verified, the code field is
        // disabled.
        type(login, R.id.code, "1234");
        assertEquals("1234", request("GET", "/base/user/verifyCode").params.get("code"));
        waitUntil(() -> !login.findViewById(R.id.code).isEnabled());
        type(login, R.id.newPassword, "xyz98765");
        type(login, R.id.againPassword, "xyz98765");
        screenshot(login, "login-forgot");
        tap(login, R.id.confirm);
        // The reset body carries the MD5 of the new password and the verified code; on success the
        // screen returns to LoginFragment and toasts the server message.
        JSONObject body = request("POST", "/base/user/resetPwd").json();
        assertEquals(md5("xyz98765"), body.getString("newPass"));
        assertEquals("1234", body.getString("verifyCode"));
        waitUntil(() -> top(login) instanceof LoginFragment);
        assertTrue(ShadowToast.showedToast("密码已重置"));
    }

    /** Logs in with a password the backend calls weak (or old) and returns the login screen. */
    private static Activity loginWithStatus(String status) {
        // Shared lead-in: the token answer's status and mobile send the user to
        // UpdatePassWordFragment, where the SMS code is requested and verified before returning.
        Activity login = loginScreen();
        backend.answer("GET", "/oauth2/token", "{\"status\":\"" + status + "\",\"mobile\":\"13800000000\",\"msg\":\"请修改密码\"}");
        backend.answer("GET", "/base/user/sendCode", ok("null"));
        backend.answer("GET", "/base/user/verifyCode", ok("null"));
        type(login, R.id.userName, "13800000000");
        type(login, R.id.passWord, "abc12345");
        tap(login, R.id.login);
        waitUntil(() -> top(login) instanceof UpdatePassWordFragment);
        tap(login, R.id.sendCode);
        request("GET", "/base/user/sendCode");
        type(login, R.id.code, "1234");
        tap(login, R.id.next);
        request("GET", "/base/user/verifyCode");
        return login;
    }

    @Test
    public void weakPasswordMustBeUpgraded() {
        Activity login = loginWithStatus("WEAK_PASSWORD");
        backend.answer("POST", "/base/user/resetPwd", "{\"code\":200,\"message\":\"修改成功\"}");
        // For WEAK_PASSWORD, the update form appears only after the SMS check.
        waitUntil(() -> login.findViewById(R.id.updateView).isShown());
        type(login, R.id.oldPassword, "abc12345");
        type(login, R.id.newPassword, "xyz98765");
        type(login, R.id.againPassword, "xyz98765");
        screenshot(login, "login-upgrade");
        tap(login, R.id.confirm);
        JSONObject body = request("POST", "/base/user/resetPwd").json();
        // oldPass and newPass are both MD5 hashes, and mobile is taken from the token answer.
        assertEquals(md5("abc12345"), body.getString("oldPass"));
        assertEquals(md5("xyz98765"), body.getString("newPass"));
        assertEquals("13800000000", body.getString("mobile"));
        waitUntil(() -> top(login) instanceof LoginFragment);
        // After the upgrade the stored password is the new plain text, and the password field on
        // the login screen is emptied.
        assertEquals("xyz98765", Token.getToken().getPassword());
        assertEquals("", ((EditText) login.findViewById(R.id.passWord)).getText().toString());
    }

    @Test
    public void longUnchangedPasswordOnlyNeedsTheSmsCheck() {
        // For LONG_DATE, passing the SMS check alone returns to login, and no reset request is
        // ever sent.
        Activity login = loginWithStatus("LONG_DATE");
        waitUntil(() -> top(login) instanceof LoginFragment);
        assertNull(backend.last("POST", "/base/user/resetPwd"));
    }
}
