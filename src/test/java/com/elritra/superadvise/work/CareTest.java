/*
 * Drives the member-care screens through scripted backend answers: the record list, adding a care
 * from a holiday template, per-channel push results with paging, the refusal to send to all
 * members at once, and editing a saved plan. Each test first registers the answers it needs and
 * only then opens the screen, because the screen asks for its records as soon as it opens. The
 * private editCare helper sets up the edit path that two tests share, and each test then checks
 * what the screen sent back.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareRecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CareTest extends WorkTest {

    /**
     * One care record whose id C1 and template type 10 come back in the load-template query, the
     * push-detail query and the update body that the tests check.
     */
    static final String RECORD = "[{\"id\":\"C1\",\"tmpl_title\":\"中秋节关怀\",\"tmpl_type\":10,\"tmpl_content\":\"中秋快乐\",\"status\":\"未执行\",\"create_date\":\"2024-09-01 10:00:00\"}]";

    /** A manager opens the hub, adds a holiday care from its template and saves it for tomorrow. */
    @Test
    public void managerAddsAHolidayCareFromATemplate() {
        backend.answer("GET", "/member/membertmpl/showTmplRecords/", ok(RECORD));
        // The template holds a <storename> placeholder, so the saved text shows whether the screen
        // put the store's name in its place.
        backend.answer("GET", "/member/membertmpl/loadTemplate/", ok("[{\"tmpl_content\":\"尊敬的会员，<storename>祝您节日快乐！\"}]"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("88"));
        backend.answer("POST", "/member/membertmpl/saveMemberTmpl/", ok("{}"));
        // The first argument to user is 1 in the manager tests and 0 in the clerk tests of this
        // class.
        Activity a = open(user(1, STORE1), "solicitude", "会员关怀");
        shows(a, "中秋节关怀");
        click(view(a, R.id.holiday));
        // Tapping the holiday card asks for templates of care type 10, the same type as the
        // record.
        assertEquals("10", request("GET", "/member/membertmpl/loadTemplate/").params.get("care_type"));
        shows(a, "88");
        click(view(a, R.id.agree));
        assertTrue(top(a) instanceof CommonWebFragment);
        // The agreement link opens the terms page in a web fragment; going back returns to the
        // editor before it saves.
        assertTrue(top(a).getArguments().getString("url").endsWith("/page/website/term.html"));
        back(a);
        screenshot(a, "work-care-add");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/membertmpl/saveMemberTmpl/").json();
        // The placeholder in 尊敬的会员，<storename>祝您节日快乐！ is replaced by 一号店, the name that goes with
        // store D01, giving the expected text.
        assertEquals("尊敬的会员，一号店祝您节日快乐！", sent.getString("msg_content"));
        assertEquals(10, sent.getIntValue("care_type"));
        assertEquals("D01", sent.getJSONArray("department_ids").getString(0));
        assertEquals(1, sent.getIntValue("send_type"));
        // Only the time is checked because the date depends on the day the test runs; 09:00:00 is
        // the time the screen sets for a scheduled send.
        assertTrue(sent.getString("send_date").endsWith(" 09:00:00"));
        shows(a, "中秋节关怀");
    }

    /** A clerk gets the records, and a record's push results per channel. */
    @Test
    public void clerkSeesRecordsAndPushResults() {
        backend.answer("GET", "/member/membertmpl/showTmplRecords/", ok(RECORD));
        backend.answer("GET", "/member/membertmpl/getTmplMsgDetailsById/", ok("{\"success\":1,\"fail\":0,\"list\":[{\"membership_id\":\"M1\",\"realname\":\"王五\",\"mobile\":\"13711112222\"}]}"));
        Activity a = open(user(0, STORE1), "solicitude", "会员关怀");
        assertTrue(top(a) instanceof CareRecordFragment);
        click(shows(a, "推送记录"));
        assertEquals("C1", request("GET", "/member/membertmpl/getTmplMsgDetailsById/").params.get("id"));
        click(shows(a, "王五"));
        assertTrue(top(a) instanceof MemberDetailFragment);
        assertEquals("M1", top(a).getArguments().getString("member_id"));
    }

    /** A second page of push records that fails shows the retry row; a tap asks page 2 again. */
    @Test
    public void failedPushRecordPageIsRetried() {
        // Builds twenty rows, M1 to M20; the test relies on this many filling the first page, so
        // that scrolling to the end asks for page 2.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"membership_id\":\"M" + i + "\",\"realname\":\"会员" + i + "\"}");
        }
        String path = "/member/membertmpl/getTmplMsgDetailsById/";
        backend.answer("GET", "/member/membertmpl/showTmplRecords/", ok(RECORD));
        backend.answer("GET", path, ok("{\"success\":20,\"fail\":0,\"list\":[" + rows + "]}"));
        // The answer for page 2 is a code 500 error, so the list shows its 加载失败 row instead of
        // more members.
        backend.answer("GET", path + "?page=2", "{\"code\":500,\"message\":\"服务繁忙\"}");
        Activity a = open(user(0, STORE1), "solicitude", "会员关怀");
        click(shows(a, "推送记录"));
        RecyclerView list = view(a, R.id.recycler);
        // Scrolls to the last row on every poll, because the row that asks for more and the
        // failure row only appear at the end of the list.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(list, "加载失败") != null;
        });
        // Counting the requests before the tap lets the wait below pass only on a new request, and
        // the last request is then checked to be page 2 again, not page 1.
        int asked = backend.requests("GET", path).size();
        clickRow(findText(list, "加载失败"));
        waitUntil(() -> backend.requests("GET", path).size() > asked);
        assertEquals("2", backend.last("GET", path).params.get("page"));
    }

    /** Sending a care now to all members is refused: the send date stays on a future day. */
    @Test
    public void allMembersAreNotSentNow() {
        backend.answer("GET", "/member/membertmpl/showTmplRecords/", ok(RECORD));
        backend.answer("GET", "/member/membertmpl/loadTemplate/", ok("[]"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("88"));
        Activity a = open(user(1, STORE1), "solicitude", "会员关怀");
        click(view(a, R.id.holiday));
        shows(a, "88");
        // Choosing to send now is refused: a toast explains it, and the date option stays checked.
        click(view(a, R.id.nowRadio));
        assertTrue(ShadowToast.showedToast("全部会员不能立即发送，请选择发送日期"));
        assertEquals(R.id.dateRadio, ((RadioGroup) view(a, R.id.dateGroup)).getCheckedRadioButtonId());
    }

    /** A clerk edits a care plan from its record: the saved plan loads, he rewrites the text and saves. */
    @Test
    public void clerkEditsACarePlan() {
        Activity a = editCare("[]");
        // Opening the editor first checks the record with id C1, then loads the templates for the
        // record's type 10.
        assertEquals("C1", request("GET", "/member/membertmpl/CanISaveTmpl/").params.get("id"));
        assertEquals("10", request("GET", "/member/membertmpl/loadTemplate/").params.get("care_type"));
        click(view(a, R.id.customRadio));
        setText(a, R.id.customInput, "中秋团圆，月满人圆");
        screenshot(a, "work-care-update");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/member/membertmpl/updateMemberTmpl/").json();
        assertEquals("C1", sent.getString("id"));
        assertEquals(10, sent.getIntValue("care_type"));
        assertEquals("中秋团圆，月满人圆", sent.getString("msg_content"));
        assertEquals("D01", sent.getJSONArray("department_ids").getString(0));
        // The send date comes unchanged from the saved plan in the CanISaveTmpl answer, because
        // only the text was edited.
        assertEquals("2099-09-01 09:00:00", sent.getString("send_date"));
        assertTrue(sent.getBooleanValue("is_enabled"));
        assertTrue(top(a) instanceof CareRecordFragment);
    }

    /** A care saved from the 2nd template opens on it, pages both ways and saves its own text. */
    @Test
    public void editedCareOpensOnItsOwnTemplate() {
        // The saved text 中秋快乐 is the second of the three templates, so the pager should open on
        // index 1.
        Activity a = editCare("[{\"tmpl_content\":\"国庆快乐\"},{\"tmpl_content\":\"中秋快乐\"},{\"tmpl_content\":\"元旦快乐\"}]");
        ViewPager pager = (ViewPager) view(a, R.id.viewPager);
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        ViewGroup indicator = (ViewGroup) view(a, R.id.indicator);
        // Only the dot for the current page has the selected colour: dot 1 is lit and dot 0 is
        // not.
        int lit = a.getColor(R.color.care_indicator_select);
        assertTrue(lit != ((ColorDrawable) indicator.getChildAt(0).getBackground()).getColor());
        assertEquals(lit, ((ColorDrawable) indicator.getChildAt(1).getBackground()).getColor());
        click(view(a, R.id.right));
        assertEquals(2, pager.getCurrentItem());
        click(view(a, R.id.left));
        assertEquals(1, pager.getCurrentItem());
        click(view(a, R.id.save));
        // After paging right and back left, the page shown is the saved template again, and its
        // text is what the update sends.
        assertEquals("中秋快乐", request("POST", "/member/membertmpl/updateMemberTmpl/").json().getString("msg_content"));
    }

    /** Opens the editor of the care record saved with the text 中秋快乐, offering the given templates. */
    private static Activity editCare(String templates) {
        backend.answer("GET", "/member/membertmpl/showTmplRecords/", ok(RECORD));
        // The answer to CanISaveTmpl carries the saved plan, with its text, a send type of 1, no
        // immediate send and a date of 2099-09-01 09:00:00, so the editor opens already filled in.
        backend.answer("GET", "/member/membertmpl/CanISaveTmpl/", ok("{\"save\":\"1\",\"membertmpl\":{\"tmpl_content\":\"中秋快乐\",\"send_type\":\"1\",\"immediately_send\":\"0\",\"send_date\":\"2099-09-01 09:00:00\",\"is_enabled\":true}}"));
        backend.answer("GET", "/member/membertmpl/loadTemplate/", ok(templates));
        backend.answer("GET", "/member/membership/getMemberCount", ok("88"));
        backend.answer("POST", "/member/membertmpl/updateMemberTmpl/", ok("{}"));
        Activity a = open(user(0, STORE1), "solicitude", "会员关怀");
        // The edit button sits on the record row of C1, the only record in RECORD.
        click(shows(a, "编辑"));
        return a;
    }
}
