/*
 * Drives the mine tab of the main screen end to end. Each test opens the main screen with scripted
 * backend answers, given as alternating "METHOD path" and response arguments, then switches to the
 * mine tab and drives the UI by visible text or view id. It then checks what is shown, or the
 * params and JSON body of the request an action produced. GRADE is the grade-info answer every
 * test supplies so the tab can load.
 */
package com.elritra.superadvise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends MainScreenTest {

    /**
     * gradeName feeds the "等级：黄金" label and pointMax the "/100" text checked in the first test.
     */
    private static final String GRADE = ok("{\"growthValue\":40,\"userGrade\":{\"gradeName\":\"黄金\",\"pointMax\":100}}");

    /** Profile summary and grade, an H5 entry, clear cache, log out. */
    @Test
    public void summaryEntriesCacheAndLogout() {
        openMain("GET /base/community/getUserGradeInfo", GRADE);
        tab(R.id.mineTab);
        text("张三");
        text("等级：黄金");
        text("/100");
        screenshot(main, "mine");

        tap("我的互动");
        // The interaction entry is an H5 page, so the test checks the fragment type and the url
        // argument's suffix rather than page content.
        assertTrue(top() instanceof CommonWebFragment);
        assertTrue(top().getArguments().getString("url").endsWith("/commune/#/newsIndex"));
        // Going back and idling puts the mine tab on top again, so the next tap can find its text.
        main.onBackPressed();
        idle();

        tap("清除缓存");
        confirmDialog();
        // Confirming the dialog is what clears the cache; afterwards the size label must read 0B.
        text("0B");

        tap("退出登录");
        confirmDialog();
        // Logging out must leave the main screen for the login activity and wipe the saved access
        // token.
        Activity login = follow(main, 30000);
        assertTrue(login instanceof LoginFragmentActivity);
        assertNull(Token.getToken().getAccesstoken());
    }

    /** Edit my name, then unbind WeChat. */
    @Test
    public void editNameAndUnbindWeChat() {
        openMain("GET /base/community/getUserGradeInfo", GRADE,
                "POST /member/user/changeName/", "{\"code\":200,\"message\":\"修改成功\"}",
                "POST /base/login/unbindWeChat", "{\"code\":200,\"message\":\"解绑成功\"}");
        tab(R.id.mineTab);
        // Tapping the address row opens the profile page, where the name and the WeChat binding
        // state "已绑定" are shown.
        tap("深圳市南山区");
        text("已绑定");
        tap("张三");
        // An empty name must be refused with the 请输入姓名 toast before a valid name is saved.
        type(R.id.realName, "");
        click(view(R.id.zds_right));
        assertTrue(ShadowToast.showedToast("请输入姓名"));
        type(R.id.realName, "李四");
        click(view(R.id.zds_right));
        // The new name travels in the JSON body under real_name.
        assertEquals("李四", sent("POST", "/member/user/changeName/").json().getString("real_name"));

        // Tapping the bound state asks for confirmation; only after confirming is the unbind POST
        // sent, and the server's message is then toasted.
        tap("已绑定");
        confirmDialog();
        sent("POST", "/base/login/unbindWeChat");
        waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Change my gender from 男 to 女 in the picker; the code is sent and the new one shown. */
    @Test
    public void changeGender() {
        openMain("GET /base/community/getUserGradeInfo", GRADE,
                "POST /member/user/changeGender/", "{\"code\":200,\"message\":\"修改成功\"}");
        tab(R.id.mineTab);
        tap("深圳市南山区");
        text("已绑定");
        TextView gender = view(R.id.gender);
        assertEquals("男", gender.getText().toString());
        click(gender);
        View column = ShadowDialog.getLatestDialog().findViewById(R.id.pickerView);
        // The column's middle plus a fifth of its height lands in the row below the centred one;
        // for a 500 px column that is 250 + 100 = 350.
        float y = column.getHeight() / 2f + column.getHeight() / 5f;  // the row below the middle
        long t = SystemClock.uptimeMillis();
        // Down and up share the same point and down time and are 50 ms apart, so the picker sees a
        // tap on that row rather than a drag.
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        confirmDialog();
        // 女 is sent as the gender code "2", and the same TextView is updated in place.
        assertEquals("2", request("POST", "/member/user/changeGender/").json().getString("gender"));
        assertEquals("女", gender.getText().toString());
    }

    /** System notices, then a complaint with one photo. */
    @Test
    public void noticesAndComplaintWithPhoto() throws Exception {
        // Answers cover the notice list (rows=20), the photo upload and the complaint save.
        openMain("GET /base/community/getUserGradeInfo", GRADE,
                "GET /member/activity/list/?rows=20", ok("[{\"activity_name\":\"系统升级通知\",\"create_date\":\"2024-05-01 10:00:00\","
                        + "\"contents\":\"<p>今晚升级</p>\",\"activity_type\":\"100\"}]"),
                "POST /base/oss/upload", ok("[{\"src\":\"http://img.test/1.jpg\"}]"),
                "POST /base/complaint/save", "{\"code\":200,\"message\":\"成功\"}");
        tab(R.id.mineTab);
        tap("系统通知");
        text("系统升级通知");
        main.onBackPressed();
        idle();

        tap("投诉建议");
        // Content shorter than ten characters is refused with a toast before anything is saved.
        type(R.id.complainSuggest, "太短");
        tap("提交");
        assertTrue(ShadowToast.showedToast("内容请多于10个字"));
        type(R.id.complainSuggest, "扫码核销时偶尔提示网络错误，请尽快处理");
        click(view(R.id.image));
        pickImage();
        // The upload carries dataId u1, and the counter then reads 1/4 for one photo.
        assertEquals("u1", sent("POST", "/base/oss/upload").params.get("dataId"));
        text("1/4");
        tap("提交");
        JSONObject body = sent("POST", "/base/complaint/save").json();
        assertEquals("扫码核销时偶尔提示网络错误，请尽快处理", body.getString("content"));
        // img_source is the src from the upload answer, so the uploaded URL flows from that
        // response into the complaint body.
        assertEquals("http://img.test/1.jpg", body.getString("img_source"));
        text("感谢您的反馈");
    }
}
