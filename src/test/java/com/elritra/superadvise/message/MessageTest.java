/*
 * Robolectric tests for the message tab of the main screen: the list with its count badges,
 * message detail, examining SMS top-up and points requests, messages that open a web page, and
 * search and tab filtering. Each test passes openMain pairs of "METHOD path" and reply, switches
 * to the message tab, and drives it through taps and typing. It then checks the params or JSON
 * body that reached the backend. The filters helper turns every list request's searchFileds into
 * sorted JSON so that tests can match filters without depending on key order.
 */
package com.elritra.superadvise.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.mine.MainScreenTest;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;


/**
 * Builds on MainScreenTest, which supplies main, openMain, tab, tap, text and sent.
 */
public class MessageTest extends MainScreenTest {

    private static final String LIST = ok("[{\"id\":\"m1\",\"msgType\":\"短信充值\",\"msgTitle\":\"一号店申请充值短信\","
            + "\"todo\":\"1\",\"seen\":\"1\",\"map\":{\"充值条数\":\"500\"}}]");
    private static final String COUNT = ok("[{\"name\":\"all\",\"count\":\"5\"},{\"name\":\"seen\",\"count\":3},"
            + "{\"name\":\"todo\",\"count\":1}]");

    /** List with badge counts, read one (marks it seen), reject it with a reason. */
    @Test
    public void readAndRejectSmsTopUp() {
        openMain("GET /base/message/appGetMessages", LIST,
                "GET /v1/base/Message/getMessageCountByMsgType", COUNT,
                "GET /base/message/getAppMessagesByid", ok("{\"id\":\"m1\",\"msgType\":\"短信充值\","
                        + "\"msgTitle\":\"一号店申请充值短信\",\"todo\":\"1\",\"map\":{\"充值条数\":\"500\"}}"),
                "GET /base/message/seenByids", ok("null"),
                "POST /base/sms/smsTopupCheckFinish", "{\"code\":200,\"message\":\"审核完成\"}");
        tab(R.id.messageTab);
        text("500");
        text("未读（3）");
        text("待办（1）");
        screenshot(main, "message-list");

        tap("一号店申请充值短信");
        assertEquals("m1", sent("GET", "/base/message/getAppMessagesByid").params.get("messageId"));
        // Opening a message marks it seen by its id.
        assertEquals("m1", sent("GET", "/base/message/seenByids").params.get("messageIds"));
        tap("审核");
        tap("拒绝");
        tap("提交");
        // Submitting a rejection with an empty reason is refused with this toast.
        assertTrue(ShadowToast.showedToast("请填写拒绝原因"));

        ((EditText) main.findViewById(R.id.reason)).setText("本月额度已用完");
        tap("提交");
        JSONObject body = sent("POST", "/base/sms/smsTopupCheckFinish").json();
        assertEquals("m1", body.getString("id"));
        assertEquals("-2", body.getString("todo"));
        assertEquals("本月额度已用完", body.getString("reasons"));
        // Back on the list, which reloads after the examination.
        waitUntil(() -> backend.requests("GET", "/base/message/appGetMessages").size() >= 2
                && main.findViewById(R.id.tabs) != null && main.findViewById(R.id.tabs).isShown());
    }

    /** A points request shows its sale and goods, and is approved with no reason needed. */
    @Test
    public void approvePointsRequest() {
        openMain("GET /base/message/appGetMessages", ok("[{\"id\":\"m2\",\"dataId\":\"P9\",\"msgType\":\"积分补录\","
                        + "\"msgTitle\":\"李四补录积分\",\"todo\":\"1\",\"seen\":\"2\"}]"),
                "GET /v1/base/Message/getMessageCountByMsgType", COUNT,
                "GET /v1/crm/point/showBackTrackingDetail", ok("{\"voucher\":\"V1\",\"out_orderno\":\"SO1\",\"sell_type\":\"0\","
                        + "\"list\":[{\"proCode\":\"C1\",\"proName\":\"足金戒指\",\"proPrice\":\"1000\",\"product_pay_price\":\"900\"}]}"),
                "POST /base/oss/pointFileList", ok("[]"),
                "POST /v1/crm/point/manualCheckFinish", "{\"code\":200,\"message\":\"审核完成\"}");
        tab(R.id.messageTab);
        tap("李四补录积分");
        // The detail is asked by the message's dataId, P9. The file list is then asked by the
        // voucher, V1, from that detail's reply.
        assertEquals("P9", request("GET", "/v1/crm/point/showBackTrackingDetail").params.get("id"));
        assertEquals("V1", request("POST", "/base/oss/pointFileList").params.get("dataId"));
        text("足金戒指");
        screenshot(main, "message-points");
        tap("审核");
        tap("提交");
        JSONObject body = request("POST", "/v1/crm/point/manualCheckFinish").json();
        assertEquals("m2", body.getString("id"));
        assertEquals("2", body.getString("todo"));
        assertTrue(ShadowToast.showedToast("审核完成"));
    }

    /** A message with a page URL opens that page instead of the detail screen. */
    @Test
    public void messageWithPageUrlOpensThePage() {
        openMain("GET /base/message/appGetMessages", ok("[{\"id\":\"m3\",\"msgType\":\"系统通知\",\"msgTitle\":\"新品上市\","
                        + "\"todo\":\"0\",\"pageDomain\":\"http://h5.test\",\"pageUrl\":\"/notice?id=7\"}]"),
                "GET /v1/base/Message/getMessageCountByMsgType", COUNT);
        tab(R.id.messageTab);
        tap("新品上市");
        assertTrue(top() instanceof CommonWebFragment);
        // The page URL is pageDomain followed by pageUrl.
        assertEquals("http://h5.test/notice?id=7", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
    }

    /** A keyword search filters the list; the unread tab asks for unread messages only. */
    @Test
    public void searchAndUnreadTab() {
        openMain("GET /base/message/appGetMessages", LIST, "GET /v1/base/Message/getMessageCountByMsgType", COUNT);
        tab(R.id.messageTab);
        text("500");
        // Goes up two levels from the "全部" tab label to the page that holds the search button.
        View page = (View) text("全部").getParent().getParent();
        click(page.findViewById(R.id.zds_right));
        type(R.id.key, "充值");
        tap("确定");
        // A keyword is sent as a "like" filter named more. Waiting is needed because the list
        // request is asynchronous.
        waitUntil(() -> filters().contains("[{\"name\":\"more\",\"operator\":\"like\",\"value\":\"充值\"}]"));
        tap("未读（3）");
        // The unread tab filters on seen equal to 1, which matches unread messages here.
        waitUntil(() -> filters().contains("[{\"name\":\"seen\",\"operator\":\"eq\",\"value\":\"1\"}]"));
    }

    /** The unread list that answers after the clerk went back to the first tab stays out of the first tab. */
    @Test
    public void lateTabAnswerStaysInItsTab() {
        // The reply keyed on an empty filter answers the first tab with LIST. Every other list
        // query, including the unread tab's, gets the unread-only message m4.
        openMain("GET /base/message/appGetMessages?searchFileds=[]", LIST,
                "GET /base/message/appGetMessages", ok("[{\"id\":\"m4\",\"msgType\":\"系统通知\",\"msgTitle\":\"未读的通知\",\"todo\":\"0\",\"seen\":\"1\"}]"),
                "GET /v1/base/Message/getMessageCountByMsgType", COUNT);
        tab(R.id.messageTab);
        text("500");
        QMUITabSegment tabs = view(R.id.tabs);
        // Switching to the unread tab and straight back leaves its reply arriving after the first
        // tab is showing again.
        tabs.selectTab(1);
        tabs.selectTab(0);
        settle();
        text("一号店申请充值短信");
        // The unread message must not appear anywhere in the window once the first tab is back.
        assertNull(findText(main.getWindow().getDecorView(), "未读的通知"));
    }

    /** The filters the message list was asked with so far, normalised. */
    private static List<String> filters() {
        // Parses each request's searchFileds and writes it back with fields sorted, so filters
        // compare equal whatever key order the page used.
        return backend.requests("GET", "/base/message/appGetMessages").stream()
                .map(r -> JSON.toJSONString(JSON.parseArray(r.params.get("searchFileds")), SerializerFeature.MapSortField, SerializerFeature.SortField))
                .collect(Collectors.toList());
    }
}
