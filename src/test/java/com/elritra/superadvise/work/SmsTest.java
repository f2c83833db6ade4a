/*
 * Walks the SMS management screens against canned backend answers. A manager (role 1) sees
 * balances, then opens recharge, distribution, recovery, send records, recharge records or member
 * sending. Each flow is checked through the body or parameters of the request it posts, plus the
 * toast or text it leaves. Answers registered with several values are served in turn, which lets a
 * test see a count refreshed after an action. Where a flow confirms in a dialog, the dialog is
 * taken from ShadowDialog's latest one.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSRechargeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSSendDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

public class SmsTest extends WorkTest {

    /**
     * The recharge-record path, requested both from the recharge success page and from the records
     * screen.
     */
    static final String RECORDS = "/base/appsms/getRechargeRecord";

    /** Balances, then a recharge: package, store and account pickers, confirmation, success page. */
    @Test
    public void rechargesAPackageForAStoreAccount() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        // Packages pair an SMS count (topup) and a bonus with a price. The first package is
        // preselected, which is why ¥50 shows before any pick.
        backend.answer("GET", "/base/appsms/getRelation", ok("[{\"topup\":1000,\"presenter\":100,\"money\":50},{\"topup\":5000,\"presenter\":800,\"money\":230}]"));
        backend.answer("GET", "/base/appsms/getDepartmentByUser", ok("[{\"id\":\"D01\",\"department_code\":\"S01\",\"department_name\":\"一号店\"}]"));
        backend.answer("GET", "/base/appsms/getManagerByDepartmentId", ok("[{\"id\":\"U09\",\"real_name\":\"李店长\",\"mobile\":\"13900000000\"}]"));
        backend.answer("POST", "/base/appsms/smsTopup", ok("{}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        shows(a, "120");
        click(view(a, R.id.recharge));
        shows(a, "立即支付 ¥50");
        // Picking the 5000 package changes the pay button to that package's price, ¥230.
        clickRow(shows(a, "5000"));
        shows(a, "立即支付 ¥230");
        click(view(a, R.id.store));
        clickRow(shows(a, "S01"));
        click(view(a, R.id.account));
        clickRow(shows(a, "李店长"));
        settle();
        click(view(a, R.id.confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's confirm button sends the top-up. The page's confirm only opens the dialog.
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/base/appsms/smsTopup").json();
        assertEquals("U09", sent.getString("user_id"));
        // number is the package's SMS count, 5000, not its price.
        assertEquals(5000, sent.getIntValue("number"));
        shows(a, "提交成功");
        // The success page's link text opens the recharge records.
        clickLink(view(a, R.id.rechargeRecord), "查看充值记录");
        request("GET", RECORDS);
        assertTrue(top(a) instanceof SMSRechargeRecordFragment);
    }

    /** Distribution: one clerk picked from the list gets 50 SMS; the available count is read again after. */
    @Test
    public void distributesSmsToAPickedClerk() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        // The first answer, 120, fills the form. The second, 70, is read again after distributing.
        backend.answer("GET", "/base/appsms/getUserSmsNumber", ok(120), ok(70));
        backend.answer("GET", "/base/appsms/getUser4SmsRecycling", ok("[{\"id\":\"K1\",\"real_name\":\"赵六\",\"number\":5},{\"id\":\"K2\",\"real_name\":\"钱七\",\"number\":0}]"));
        backend.answer("POST", "/base/appsms/smsDistribution", ok("{}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.distribute));
        shows(a, "可分配短信120条");
        click(view(a, R.id.distributeObject));
        // A clerk with 0 SMS can still be picked to receive a share.
        clickRow(shows(a, "钱七"));
        click(view(a, R.id.confirm));
        shows(a, "已选1人");
        setText(a, R.id.distributeNumber, "50");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/base/appsms/smsDistribution").json();
        // Picked clerks are sent as an array of their ids.
        assertEquals("[\"K2\"]", sent.getJSONArray("user_ids").toJSONString());
        assertEquals(50, sent.getIntValue("number"));
        shows(a, "可分配短信70条");
    }

    /** Recovery: with no clerk picked it is refused; then one picked clerk's SMS are taken back. */
    @Test
    public void recoversSmsFromAPickedClerk() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", "/base/appsms/getUser4SmsRecycling", ok("[{\"id\":\"K1\",\"real_name\":\"赵六\",\"number\":5},{\"id\":\"K2\",\"real_name\":\"钱七\",\"number\":0}]"));
        // A raw body with code and message, whose message is shown as the success toast.
        backend.answer("POST", "/base/appsms/smsRecycling", "{\"code\":200,\"message\":\"回收成功\"}");
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.recovery));
        // Confirming with nobody picked is refused before any request.
        click(view(a, R.id.confirm));
        assertTrue(ShadowToast.showedToast("请选择回收对象"));
        click(view(a, R.id.recoveryObject));
        clickRow(shows(a, "赵六"));
        click(view(a, R.id.confirm));
        shows(a, "已选1人");
        // The first confirm closes the picker. This second one sends the recovery.
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/base/appsms/smsRecycling").json();
        assertEquals("[\"K1\"]", sent.getJSONArray("user_ids").toJSONString());
        assertTrue(ShadowToast.showedToast("回收成功"));
    }

    /** Send records: the list asks for the user's own records; a row opens its detail. */
    @Test
    public void showsSentSmsRecordsAndADetail() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", "/base/sms/manager/getSmsinfos", ok("{\"list\":[{\"id\":\"R1\",\"content\":\"周末到店有礼\",\"sendDate\":\"2024-05-01 10:00:00\",\"amount\":\"3\",\"total\":\"6\"}]}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.sendRecord));
        // The filter goes as a JSON array in the searchFileds parameter. Its first entry restricts
        // to the user's id, U01.
        JSONObject filter = JSON.parseArray(request("GET", "/base/sms/manager/getSmsinfos").params.get("searchFileds")).getJSONObject(0);
        assertEquals("userId", filter.getString("name"));
        assertEquals("U01", filter.getString("value"));
        shows(a, "2024-05-01");
        // The row text joins the recipient count, amount 3, with the SMS used, total 6.
        clickRow(shows(a, "发送3人，消耗6条"));
        assertTrue(top(a) instanceof SMSSendDetailFragment);
        shows(a, "周末到店有礼");
        assertEquals("发送3人，消耗6条", ((TextView) view(a, R.id.total)).getText().toString());
        assertEquals("2024-05-01", ((TextView) view(a, R.id.date)).getText().toString());
    }

    /** Recharge records of this month so far; an end before the start is refused, an earlier start asks again. */
    @Test
    public void rechargeRecordsForAPickedRange() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", RECORDS, ok("{\"number\":1000,\"sumMoney\":50,\"rechargeRecords\":[{\"user_name\":\"李店长\",\"status\":1,\"remain\":1000,\"money\":50,\"createDate\":\"2024-05-01 10:00:00\"}]}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.rechargeRecord));
        // The default range runs from the first of the month to today.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        Map<String, String> sent = request("GET", RECORDS).params;
        assertEquals(first + " " + LocalDate.now(), sent.get("startdate") + " " + sent.get("enddate"));
        shows(a, "充值成功");
        shows(a, "1000条");
        // An end a year back falls before the start, so it is refused.
        pickYearBefore(a, R.id.endDateLayout);
        assertTrue(ShadowToast.showedToast("结束日期不能早于开始日期"));
        // The refused range sends no request, so only the first load is recorded.
        assertEquals(1, backend.requests("GET", RECORDS).size());
        pickYearBefore(a, R.id.startDateLayout);
        // Moving the start back is valid and reloads with the new start date.
        waitUntil(() -> first.minusYears(1).toString().equals(backend.last("GET", RECORDS).params.get("startdate")));
        settle();
    }

    /** Sending: refused without members; the picked members get the text without spaces and line breaks, and the form is cleared. */
    @Test
    public void sendsSmsToPickedMembers() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[{\"id\":\"M1\",\"realname\":\"王五\",\"mobile\":\"13700000001\"}]}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("1"));
        backend.answer("POST", "/base/sms/sendSmsByMobiles", "{\"code\":200,\"message\":\"发送成功\"}");
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.send));
        // The title bar's right button sends, and with no members picked it is refused.
        click(view(a, R.id.zds_right));
        assertTrue(ShadowToast.showedToast("请选择发送会员"));
        click(view(a, R.id.add));
        // The member is picked with the check box inside its row.
        click(row(shows(a, "王五")).findViewById(R.id.check));
        click(view(a, R.id.pathSend));
        // The path dialog has to be confirmed before the pick counts as 已选1人.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        shows(a, "已选1人");
        // The content holds a space and a line break, which the sent text must not contain.
        setText(a, R.id.content, "周末 到店\n有礼");
        click(view(a, R.id.zds_right));
        JSONObject sent = request("POST", "/base/sms/sendSmsByMobiles").json();
        assertEquals("周末到店有礼", sent.getString("content"));
        assertEquals("[\"13700000001\"]", sent.getJSONArray("mobiles").toJSONString());
        // count is the number of picked mobiles.
        assertEquals(1, sent.getIntValue("count"));
        assertTrue(ShadowToast.showedToast("发送成功"));
        // A successful send clears the content input.
        assertEquals("", ((TextView) view(a, R.id.content)).getText().toString());
    }
}
