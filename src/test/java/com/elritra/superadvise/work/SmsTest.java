package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SmsTest extends WorkTest {

    /** Balances, then a recharge: package, store and account pickers, confirmation, success page. */
    @Test
    public void rechargesAPackageForAStoreAccount() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", "/base/appsms/getRelation", ok("[{\"topup\":1000,\"presenter\":100,\"money\":50},{\"topup\":5000,\"presenter\":800,\"money\":230}]"));
        backend.answer("GET", "/base/appsms/getDepartmentByUser", ok("[{\"id\":\"D01\",\"department_code\":\"S01\",\"department_name\":\"一号店\"}]"));
        backend.answer("GET", "/base/appsms/getManagerByDepartmentId", ok("[{\"id\":\"U09\",\"real_name\":\"李店长\",\"mobile\":\"13900000000\"}]"));
        backend.answer("POST", "/base/appsms/smsTopup", ok("{}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        shows(a, "120");
        click(view(a, R.id.recharge));
        shows(a, "立即支付 ¥50");
        clickRow(shows(a, "5000"));
        shows(a, "立即支付 ¥230");
        click(view(a, R.id.store));
        clickRow(shows(a, "S01"));
        click(view(a, R.id.account));
        clickRow(shows(a, "李店长"));
        screenshot(a, "work-sms-recharge");
        click(view(a, R.id.confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.confirm));
        JSONObject sent = request("POST", "/base/appsms/smsTopup").json();
        assertEquals("U09", sent.getString("user_id"));
        assertEquals(5000, sent.getIntValue("number"));
        shows(a, "提交成功");
    }

    /** Distribution: one clerk picked from the list gets 50 SMS; the available count is read again after. */
    @Test
    public void distributesSmsToAPickedClerk() {
        backend.answer("GET", "/base/appsms/smsManagement", ok("{\"department_remain\":120,\"user_remain\":30}"));
        backend.answer("GET", "/base/appsms/getUserSmsNumber", ok(120), ok(70));
        backend.answer("GET", "/base/appsms/getUser4SmsRecycling", ok("[{\"id\":\"K1\",\"real_name\":\"赵六\",\"number\":5},{\"id\":\"K2\",\"real_name\":\"钱七\",\"number\":0}]"));
        backend.answer("POST", "/base/appsms/smsDistribution", ok("{}"));
        Activity a = open(user(1, STORE1), "sms_management", "短信管理");
        click(waitFor(a, R.id.distribute));
        shows(a, "可分配短信120条");
        click(view(a, R.id.distributeObject));
        clickRow(shows(a, "钱七"));
        click(view(a, R.id.confirm));
        shows(a, "已选1人");
        setText(a, R.id.distributeNumber, "50");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/base/appsms/smsDistribution").json();
        assertEquals("[\"K2\"]", sent.getJSONArray("user_ids").toJSONString());
        assertEquals(50, sent.getIntValue("number"));
        shows(a, "可分配短信70条");
    }
}
