/*
 * Checks the main screen after start-up: device binding and version check, the four tab pages,
 * start-up pop-ups, home modules, routing from opened pushes and deep links, a 401 answer, and
 * double back to exit. Push tests broadcast a notification-opened intent and then call
 * bringToFront, which pauses and resumes the activity as returning from a notification would. Only
 * after that is the fragment on top checked. page reads the ViewPager's current item for the tab
 * checks.
 */
package com.elritra.superadvise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.service.MessageReceiver;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.MoreFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.CloseDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.PaymentDetailFragment;
import com.elritra.superadvise.ui.fragment.home.top.qr.code.QRCodeFragment;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSManageFragment;
import com.elritra.superadvise.ui.fragment.main.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Backend;

/** Main screen, home page, push and deep link, 401. */
public class MainTest extends StartTest {

    /** Tapping a notification brings the app back: the activity pauses and resumes. */
    private static void bringToFront(Activity activity) {
        // performPause and performResume are hidden Activity methods, so they are reached by
        // reflection; resume gets false and "push" as its arguments.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "push"));
        idle();
    }

    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void mainScreenHasFourPagesChecksTheVersionAndBindsTheDevice() {
        Activity main = mainScreen("");
        Backend.Request bind = request("POST", "/base/aliyun/bindDevice");
        assertFalse(bind.params.get("deviceId").isEmpty());
        assertEquals("1.6.15", request("GET", "/base/version/select").params.get("version"));
        // Tab i leads to page (i + 1) % 4, so messageTab gives 1 and homeTab, last in the array,
        // gives 0.
        int[] tabs = {R.id.messageTab, R.id.communityTab, R.id.mineTab, R.id.homeTab};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertEquals((i + 1) % 4, page(main));
        }
        assertEquals(View.GONE, main.findViewById(R.id.aiTab).getVisibility());
    }

    @Test
    public void startUpPopUpsComeOneAfterAnother() {
        data(SAMPLE);
        backend.answer("GET", "/member/activity/list/", ok("[{\"activity_name\":\"通知\",\"activity_img\":\"n.png\",\"activity_page\":\"https://h5.example/notice\"}]"));
        // Extra user fields: two items to follow up and a pending review, which drive the pop-ups
        // below.
        String more = "\"followNum\":2,\"needToExamine\":true";
        backend.answer("GET", "/member/user/current", ok(user(more)));
        loggedIn(user(more));
        Activity main = start();
        // The pop-ups appear in order: the review dialog opens a web page; after going back the
        // notice popup shows; closing it shows the follow-up dialog, whose confirm switches to
        // page 1.
        waitUntil(() -> dialog() != null && findText(dialog(), "个人信息审核") != null);
        screenshot(dialog(), "main-review");
        click(dialog().findViewById(R.id.confirm));
        assertTrue(top(main) instanceof CommonWebFragment);
        main.onBackPressed();
        assertTrue(top(main) instanceof MainFragment);
        PopupWindow notice = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        click(notice.getContentView().findViewById(R.id.close));
        assertNotNull(findText(dialog(), "您有2条待跟进的消息"));
        click(dialog().findViewById(R.id.confirm));
        assertEquals(1, page(main));
    }

    @Test
    public void silentVersionCheckForcesAnUpdate() {
        data(SAMPLE);
        // With is_upgrade "2", the silent version check on the main screen shows the mandatory
        // update dialog.
        backend.answer("GET", "/base/version/select", ok("{\"version\":\"2.0.0\",\"modify_explain\":\"重要更新\",\"link\":\"\",\"is_upgrade\":\"2\"}"));
        loggedIn(user(""));
        start();
        waitUntil(() -> dialog() != null && findText(dialog(), "重要更新") != null);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.must).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.selectLayout).getVisibility());
    }

    @Test
    public void homePageShowsModulesAndRemindersAndOpensThem() {
        Activity main = mainScreen("");
        View root = main.getWindow().getDecorView();
        waitUntil(() -> findText(root, "门店周末活动") != null && findText(root, "短信管理") != null);
        screenshot(main, "main-home");
        tapRow(main, "二维码");
        assertTrue(top(main) instanceof QRCodeFragment);
        main.onBackPressed();
        idle();
        click(main.findViewById(R.id.workMore));
        assertTrue(top(main) instanceof MoreFragment);
        screenshot(main, "main-more");
        tapRow(main, "短信管理");
        assertTrue(top(main) instanceof SMSManageFragment);
    }

    @Test
    public void unknownModuleOnlyHintsAndStorePagesGetTheStore() {
        data(SAMPLE);
        // One module code the app does not know, and one store page whose target ends in dept=.
        backend.answer("GET", "/base/module/menuTree", ok("[{\"code\":\"top\",\"name\":\"常用\",\"childrens\":["
                + "{\"code\":\"no_such_module\",\"name\":\"新模块\"},"
                + "{\"code\":\"store_page_report\",\"name\":\"门店报表\",\"target\":\"https://h5.example/report?dept=\"}]}]"));
        loggedIn(user(""));
        Activity main = start();
        tapRow(main, "新模块");
        assertTrue(ShadowToast.showedToast("暂不支持该功能，请升级到最新版本"));
        assertTrue(top(main) instanceof MainFragment);
        tapRow(main, "门店报表");
        assertTrue(top(main) instanceof CommonWebFragment);
        // The store code D01 is appended to the store page's target URL.
        assertEquals("https://h5.example/report?dept=D01", top(main).getArguments().getString("url"));
    }

    @Test
    public void openedPushNotificationOpensItsModule() {
        Activity main = mainScreen("");
        waitUntil(() -> findText(main.getWindow().getDecorView(), "二维码") != null);
        // The broadcast is limited to the app's package; extraMap is a JSON string whose code
        // names the module to open.
        main.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra("title", "二维码上新").putExtra("extraMap", "{\"code\":\"qrcode\"}"));
        idle();
        // Tapping the notification brings the app back to the front.
        bringToFront(main);
        assertTrue(top(main) instanceof QRCodeFragment);
    }

    @Test
    public void pushAboutAnOrderOpensTheOrderDetail() {
        Activity main = mainScreen("");
        // bussinessType 1 with orderStatus "0" opens the payment detail for orderNo; the next test
        // drops orderStatus and expects the closed-order detail instead.
        main.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra("title", "新订单").putExtra("extraMap", "{\"bussinessType\":1,\"orderStatus\":\"0\",\"orderNo\":\"NO1\"}"));
        idle();
        bringToFront(main);
        assertTrue(top(main) instanceof PaymentDetailFragment);
        assertEquals("NO1", top(main).getArguments().getString("order_no"));
    }

    @Test
    public void pushAboutAnOrderWithoutStatusOpensTheClosedOrder() {
        Activity main = mainScreen("");
        main.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra("title", "订单").putExtra("extraMap", "{\"bussinessType\":1,\"orderNo\":\"NO2\"}"));
        idle();
        bringToFront(main);
        assertTrue(top(main) instanceof CloseDetailFragment);
        assertEquals("NO2", top(main).getArguments().getString("order_no"));
    }

    @Test
    public void pushWaitingForTheHomeDataOpensItsModuleWhenThereAreNoTopItems() {
        data(SAMPLE);
        // The menu tree has only a work group and no top group, and the route is waited for up to
        // 5000 ms.
        backend.answer("GET", "/base/module/menuTree", ok("[{\"code\":\"work\",\"name\":\"门店工作\",\"childrens\":["
                + "{\"code\":\"qrcode\",\"name\":\"二维码\"}]}]"));
        loggedIn(user(""));
        Activity main = start();
        waitUntil(() -> findText(main.getWindow().getDecorView(), "二维码") != null);
        main.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra("title", "二维码上新").putExtra("extraMap", "{\"code\":\"qrcode\"}"));
        idle();
        bringToFront(main);
        waitUntil(() -> top(main) instanceof QRCodeFragment, 5000);
    }

    @Test
    public void deepLinkOpensItsModule() {
        Activity main = mainScreen("");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("superadvise://app/qrcode")));
        waitUntil(() -> top(main) instanceof QRCodeFragment);
    }

    @Test
    public void answer401HintsLogsOutAndGoesToLogin() {
        data(SAMPLE);
        loggedIn(user(""));
        // A 401 with an empty body on the current-user call must toast, clear the access token,
        // keep the username and finish the main screen for login.
        backend.answer("GET", "/member/user/current", 401, "");
        Activity main = start();
        waitUntil(() -> ShadowToast.showedToast("登录已过期，请重新登录"));
        Activity login = follow(main, 30000);
        assertTrue(login instanceof LoginFragmentActivity);
        assertNull(Token.getToken().getAccesstoken());
        assertEquals("13800000000", Token.getToken().getUsername());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        Activity main = mainScreen("");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts; the second, sent right after, finishes the activity.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
