package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;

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
        assertTrue(top(a).getArguments().getString("url").endsWith("orderNo=NO123"));
    }
}
