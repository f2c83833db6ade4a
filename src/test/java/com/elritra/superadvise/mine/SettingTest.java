/*
 * Covers the settings page and the store settings reached from it. openSettings opens the main
 * screen with the given backend answers, switches to the mine tab and taps 设置, so every test
 * starts on the settings page. Each test taps entries or switches, then checks the query params or
 * JSON body of the request that action produced. md5 reproduces the password hashing, so the hash
 * that was sent can be compared.
 */
package com.elritra.superadvise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;

import org.junit.Test;

public class SettingTest extends MainScreenTest {

    /**
     * The answers go straight to openMain, so they must come as "METHOD path" and response pairs.
     */
    private void openSettings(String... answers) {
        openMain(answers);
        tab(R.id.mineTab);
        tap("设置");
    }

    /** Privacy page, manual update check, preference switch, change password. */
    @Test
    public void privacyUpdatePreferenceAndPassword() {
        openSettings("GET /base/version/select", ok("{\"is_upgrade\":\"0\"}"),
                "GET /base/user/updatePreferences", ok("null"),
                "POST /member/user/changePassword/", "{\"code\":200,\"message\":\"修改成功\"}");
        screenshot(main, "settings");
        tap("隐私政策");
        assertTrue(top() instanceof CommonWebFragment);
        assertTrue(top().getArguments().getString("url").endsWith("/page/website/privacyPolicy.html?type=2"));
        main.onBackPressed();
        idle();

        tap("版本更新");
        // The manual update check sends the app's version as the version query param.
        assertEquals("1.6.15", sent("GET", "/base/version/select").params.get("version"));

        click(view(R.id.check));
        // Toggling the check box sends preferences as the string "true".
        assertEquals("true", sent("GET", "/base/user/updatePreferences").params.get("preferences"));

        tap("修改密码");
        type(R.id.newPassword, "abc12345");
        type(R.id.againPassword, "abc12345");
        click(view(R.id.zds_right));
        // The password is never sent as typed; the body holds its lowercase hex MD5.
        assertEquals(md5("abc12345"), sent("POST", "/member/user/changePassword/").json().getString("password"));
    }

    /** Store settings (delivery type) and editing a store address. */
    @Test
    public void storeDeliveryAndAddress() {
        // One store d1 with delivery_type "0" and an address; tapping 快递配送 is then expected to
        // send type "1" for that store.
        openSettings("GET /shop/department/getUserStoreList", ok("[{\"department_id\":\"d1\",\"department_code\":\"D001\","
                        + "\"department_name\":\"一号店\",\"organization_code\":\"1234567890\",\"delivery_type\":\"0\","
                        + "\"auto_push_pos\":\"1\",\"address\":{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}}]"),
                "GET /shop/department/updateDeliveryType", ok("null"),
                "GET /shop/address/list", ok("[{\"id\":\"a1\",\"departmentId\":\"d1\",\"createUserId\":\"u1\",\"receiverName\":\"王五\","
                        + "\"receiverMobile\":\"13900000000\",\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\",\"address\":\"科技园1号\"}]"),
                "POST /shop/address/save", "{\"code\":200,\"message\":\"保存成功\"}");
        tap("门店设置");
        text("一号店");
        screenshot(main, "store-settings");
        tap("快递配送");
        java.util.Map<String, String> params = sent("GET", "/shop/department/updateDeliveryType").params;
        assertEquals("d1", params.get("deptId"));
        assertEquals("1", params.get("type"));

        // The store's address row is found by its province, city and district joined with single
        // spaces.
        tap("广东省 深圳市 南山区");
        text("王五 13900000000");
        tap("编辑");
        type(R.id.receiverName, "赵六");
        tap("保存修改");
        // Saving keeps the listed address's id a1 and its untouched district, and replaces only
        // the receiver name.
        JSONObject body = sent("POST", "/shop/address/save").json();
        assertEquals("a1", body.getString("id"));
        assertEquals("赵六", body.getString("receiverName"));
        assertEquals("南山区", body.getString("district"));
    }

    /** A franchise user switches a store's auto push to POS off and hides its WeChat Work QR code. */
    @Test
    public void storeAutoPushAndQrCode() {
        // Both flags start at "1" in the store answer; each switch is expected to send "2".
        openSettings("GET /shop/department/getUserStoreList", ok("[{\"department_id\":\"d1\",\"department_code\":\"D001\","
                        + "\"department_name\":\"一号店\",\"delivery_type\":\"0\",\"auto_push_pos\":\"1\",\"qy_wx_qr_code\":\"1\"}]"),
                "POST /shop/department/updateParams", "{\"code\":200,\"message\":\"修改成功\"}");
        tap("门店设置");
        text("一号店");
        // Tapping noAuto posts departmentId d1 with autoPushPOS "2", and the radio button must
        // stay checked afterwards.
        click(view(R.id.noAuto));
        JSONObject body = request("POST", "/shop/department/updateParams").json();
        assertEquals("d1", body.getString("departmentId"));
        assertEquals("2", body.getString("autoPushPOS"));
        assertTrue(((RadioButton) view(R.id.noAuto)).isChecked());

        click(view(R.id.hide));
        // Both switches post to the same path, so the test waits until two requests are recorded,
        // then reads the last one.
        waitUntil(() -> backend.requests("POST", "/shop/department/updateParams").size() == 2);
        settle();
        assertEquals("2", backend.last("POST", "/shop/department/updateParams").json().getString("qyWxQRCode"));
        assertTrue(((RadioButton) view(R.id.hide)).isChecked());
    }

    /**
     * Hex-encodes the MD5 digest of the text's bytes in the default charset, two lowercase digits
     * per byte; %02x keeps leading zeros and maps a negative byte such as -1 to "ff".
     */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // getInstance throws a checked exception, so it is rethrown unchecked and callers can
            // use md5 inside assertions without a throws clause.
            throw new IllegalStateException(e);
        }
    }
}
