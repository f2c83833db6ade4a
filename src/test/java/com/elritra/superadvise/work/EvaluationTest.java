/*
 * Covers service evaluations and store reservations through scripted backend answers: a store's
 * evaluations with their detail page, a reservation's evaluation with its chosen labels, a
 * reservation tab whose late answer must not reach the tab shown, and feedback written on a
 * reservation's detail. Each test opens its screen after registering its answers, acts on it and
 * checks the requests sent and what is shown.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.DetailFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.junit.Test;

public class EvaluationTest extends WorkTest {

    /** Through the store picker to the store's evaluations, and one opened as its detail page. */
    @Test
    public void listsAStoresEvaluationsAndOpensOne() {
        backend.answer("GET", "/member/order/feedback/getOrderFeedbackForUser", ok("[{\"orderNo\":\"NO123\",\"score\":95,\"memberName\":\"孙八\",\"mobile\":\"13600000000\",\"userName\":\"张三\",\"payDate\":\"2024-05-01 10:00:00\",\"createDate\":\"2024-05-02 10:00:00\"}]"));
        Activity a = open(user(1, STORE1, STORE2), "service_evaluation", "服务评价");
        clickRow(shows(a, "二号店"));
        shows(a, "会员信息: 孙八");
        assertEquals("D02", request("GET", "/member/order/feedback/getOrderFeedbackForUser").params.get("departmentId"));
        screenshot(a, "work-evaluation");
        click(shows(a, "查看详情"));
        assertTrue(top(a) instanceof CommonWebFragment);
        // The detail page is a web page whose URL ends with the order number NO123.
        assertTrue(top(a).getArguments().getString("url").endsWith("orderNo=NO123"));
    }

    /**
     * A reservation with status 3 for the clerk U01; the tests find its row by the text 钻石鉴赏.
     */
    private static final String RESERVATION = "{\"id\":\"R1\",\"status\":3,\"userId\":\"U01\",\"reservationDate\":\"2024-05-01 10:00:00\",\"textMember\":\"王五\",\"textWork\":\"钻石鉴赏\"}";

    /** A completed reservation's evaluation, asked by its id: its words and the labels the customer chose. */
    @Test
    public void showsAReservationsEvaluation() {
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + RESERVATION + "]"));
        backend.answer("GET", "/shop/reservation/viewReviews4User", ok("{\"star\":4,\"evaluationLabel\":\"服务热情,商品满意\",\"evaluationContent\":\"讲解很细致\"}"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        click(row(shows(a, "钻石鉴赏")).findViewById(R.id.evaluate));
        // The evaluation is asked for by the reservation's id R1.
        assertEquals("R1", request("GET", "/shop/reservation/viewReviews4User").params.get("reservationId"));
        shows(a, "讲解很细致");
        // A star value of 4 is shown with the word 满意.
        assertEquals("满意", ((TextView) view(a, R.id.label)).getText().toString());
        ViewGroup labels = view(a, R.id.contents);
        // Of the four label views, only those at positions 0 and 3 are enabled, which in this test
        // matches the two labels in evaluationLabel, 服务热情 and 商品满意.
        assertEquals("[true, false, false, true]", java.util.Arrays.toString(new boolean[]{labels.getChildAt(0).isEnabled(),
                labels.getChildAt(1).isEnabled(), labels.getChildAt(2).isEnabled(), labels.getChildAt(3).isEnabled()}));
    }

    /** A tab's list that answers after the clerk went back to the first tab stays out of the first tab. */
    @Test
    public void lateReservationTabAnswerStaysInItsTab() {
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + RESERVATION + "]"));
        // Only the status=1 query gets 黄金回收, so that name would only show up if tab 1's answer
        // reached tab 0's list.
        backend.answer("GET", "/shop/reservation/showReservations4User?status=1", ok("[" + RESERVATION.replace("钻石鉴赏", "黄金回收") + "]"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        shows(a, "钻石鉴赏");
        QMUITabSegment tabs = view(a, R.id.tabs);
        // Switching to tab 1 and straight back leaves its answer due after tab 0 is shown again.
        tabs.selectTab(1);
        tabs.selectTab(0);
        settle();
        shows(a, "钻石鉴赏");
        assertNull(findText(content(a), "黄金回收"));
    }

    /** The feedback on a reservation's detail is edited and sent with the reservation's id; the detail is read again. */
    @Test
    public void writesFeedbackOnAReservationsDetail() {
        String detail = "{\"id\":\"R1\",\"feedback\":\"待回访\"}";
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + RESERVATION + "]"));
        // The second detail answer holds the new feedback; the wait below needs that second read
        // before it looks for 已回访.
        backend.answer("GET", "/shop/reservation/showReservationDetail4User", ok(detail), ok(detail.replace("待回访", "已回访")));
        // The detail screen also posts to this URL; an answer is given so that the call gets a
        // reply.
        backend.answer("POST", "/source/browser/Reservation/R1/", ok("[]"));
        backend.answer("POST", "/shop/reservation/userFeedback", ok("{}"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        clickRow(shows(a, "钻石鉴赏"));
        assertEquals("R1", request("GET", "/shop/reservation/showReservationDetail4User").params.get("reservationId"));
        // Tapping the current feedback text opens the editor for it, and the right button of the
        // top bar sends it.
        click(shows(a, "待回访"));
        setText(a, R.id.zds_remark, "已回访");
        click(view(a, R.id.zds_right));
        JSONObject sent = request("POST", "/shop/reservation/userFeedback").json();
        assertEquals("R1", sent.getString("reservationId"));
        assertEquals("已回访", sent.getString("feedback"));
        waitUntil(() -> backend.requests("GET", "/shop/reservation/showReservationDetail4User").size() == 2);
        settle();
        assertTrue(top(a) instanceof DetailFragment);
        waitUntil(() -> findText(content(a), "已回访") != null);
    }
}
