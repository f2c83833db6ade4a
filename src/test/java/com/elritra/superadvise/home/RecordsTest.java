/*
 * Robolectric tests that drive four home-page screens against a scripted backend: maintenance
 * records, redemption records with their logistics, store reservations and the store ranking. Each
 * test first sets the replies the backend gives for a method and path. It then opens the screen
 * for a STORE1 user, acts on its views, and reads back what the screen sent as query params or a
 * JSON body. Setup and helpers such as open, shows, request and nth come from HomeTest. EXCHANGE
 * and RESERVATION are row fixtures reused across tests, and TopTest also reuses EXCHANGE for its
 * scan routing.
 */
package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Maintenance records, redemption records, store reservations and the store ranking. */
public class RecordsTest extends HomeTest {

    /**
     * One redemption order whose order number starts with K and whose single detail line is worth
     * 200 points. The redemption list renders that value as "200积分". TopTest's routing test scans
     * the same order number.
     */
    static final String EXCHANGE = "{\"order_no\":\"K123456789012345\",\"order_status\":\"待领取\",\"customer_id\":\"M1\",\"customer_name\":\"王五\",\"customer_mobile\":\"13700000001\",\"pointOrderDetails\":[{\"product_name\":\"金豆\",\"number\":1,\"product_value\":200}]}";

    /**
     * One reservation in status 1 with a date far in the future. The no-show test swaps the year
     * to 2020 to push it into the past, and the paging test swaps the id R1 for R1 to R20.
     */
    static final String RESERVATION = "{\"id\":\"R1\",\"status\":1,\"userId\":\"U01\",\"reservationDate\":\"2099-01-01 10:00:00\",\"textMember\":\"王五\",\"textProvide\":\"张三\",\"textWork\":\"钻石鉴赏\",\"mobile\":\"13700000001\"}";

    /** A clerk adds a maintenance record for a member picked from the member list. */
    @Test
    public void maintenanceIsAddedForAPickedMember() {
        // The record list is answered before the screen opens, so the first load already shows an
        // existing record.
        backend.answer("GET", "/member/membertags/entering/", ok("[{\"id\":\"W1\",\"realname\":\"赵六\",\"title\":\"清洗\",\"status\":\"已完成\",\"record_date\":\"2024-05-03\"}]"));
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[" + MEMBER + "]}"));
        // The success word in the reply from ok is swapped for a longer success text, so the add
        // gives the page a specific message to show.
        backend.answer("POST", "/member/membertags/addEntering/M1", ok("{}").replace("成功", "添加成功"));
        Activity a = open(user(0, STORE1), "maintain_record", "维修记录");
        shows(a, "赵六");
        screenshot(a, "home-maintain");
        click(view(a, R.id.add));
        click(view(a, R.id.member));
        clickRow(shows(a, "王五"));
        shows(a, "王五");
        setText(a, R.id.dateTime, "2024-05-06 10:30");
        setText(a, R.id.status, "待处理");
        setText(a, R.id.theme, "换表带");
        setText(a, R.id.content, "表带断裂，更换原厂表带");
        screenshot(a, "home-maintain-new");
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/member/membertags/addEntering/M1").json();
        assertEquals("换表带", sent.getString("title"));
        assertEquals("待处理", sent.getString("status"));
        assertEquals("2024-05-06", sent.getString("date"));
        // Asking for the second list request checks that the list reloads after the record is
        // added.
        nth("GET", "/member/membertags/entering/", 2);
    }

    /** Fields are checked in order: without a theme nothing is sent. */
    @Test
    public void maintenanceWithoutThemeIsNotSent() {
        backend.answer("GET", "/member/membertags/entering/", ok("[]"));
        Activity a = open(user(0, STORE1), "maintain_record", "维修记录");
        click(view(a, R.id.add));
        // Only a time is filled and no member is picked. The toast checked next is the member
        // prompt, which shows that the member check comes first.
        setText(a, R.id.dateTime, "2024-05-06 10:30");
        click(view(a, R.id.confirm));
        assertTrue(ShadowToast.showedToast("请选择会员"));
        // With no member picked, the member id in the add path would read null. Zero requests to
        // that exact path means nothing was posted.
        assertEquals(0, backend.requests("POST", "/member/membertags/addEntering/null").size());
    }

    /** Redemption records: headquarters tab lists, a status searched is sent, the activity tab asks its own list. */
    @Test
    public void redemptionRecordsSearchByStatusAndTabs() {
        backend.answer("GET", "/member/pointOrder/list/", ok("[" + EXCHANGE + "]"));
        backend.answer("GET", "/activity/actaward/getDepAwards", ok("{\"list\":[{\"membership_id\":\"M1\",\"product_name\":\"抽奖礼品\",\"number\":1,\"is_receive\":true,\"mobile\":\"13700000001\"}]}"));
        Activity a = open(user(1, STORE1), "redemption_record", "兑换记录");
        shows(a, "金豆");
        shows(a, "200积分");
        screenshot(a, "home-redemption");
        // For this user the headquarters tab asks the list with type 0.
        assertEquals("0", request("GET", "/member/pointOrder/list/").params.get("type"));
        enter(a, R.id.search, "待领取");
        // The status typed into the search box goes out on the next list request as orderStatus,
        // so that request is the second one to this path.
        assertEquals("待领取", nth("GET", "/member/pointOrder/list/", 2).params.get("orderStatus"));
        click(shows(a, "活动兑换"));
        shows(a, "抽奖礼品");
        // The activity tab asks its own endpoint, also with type 0.
        assertEquals("0", request("GET", "/activity/actaward/getDepAwards").params.get("type"));
    }

    /** A record sent by a logistics source: "查看物流" asks its logistics by order number and shows them. */
    @Test
    public void redemptionLogisticsShown() {
        // substring(1) drops the opening brace of EXCHANGE so that waybill and order_from are
        // written into the same object ahead of its other fields. These two fields are what make
        // the row offer "查看物流".
        backend.answer("GET", "/member/pointOrder/list/", ok("[{\"waybill\":\"SF100\",\"order_from\":\"积分商城\"," + EXCHANGE.substring(1) + "]"));
        backend.answer("GET", "/member/point-shop/point-member/getLogistics", ok("{\"waybill\":\"SF100\",\"params\":[{\"AcceptStation\":\"已签收\",\"AcceptTime\":\"2024-05-03 12:00\"}]}"));
        Activity a = open(user(1, STORE1), "redemption_record", "兑换记录");
        click(shows(a, "查看物流"));
        // Logistics are looked up by the row's order number, not by its waybill.
        assertEquals("K123456789012345", request("GET", "/member/point-shop/point-member/getLogistics").params.get("orderNo"));
        // The logistics appear in a dialog, so the text is searched in the latest dialog's decor
        // view rather than in the activity.
        View log = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(log, "运单号：SF100"));
        assertNotNull(findText(log, "已签收"));
        screenshot(log, "home-redemption-logistics");
    }

    /** A typed mobile that is not one is refused before any search. */
    @Test
    public void redemptionSearchRefusesAWrongMobile() {
        backend.answer("GET", "/member/pointOrder/list/", ok("[" + EXCHANGE + "]"));
        Activity a = open(user(1, STORE1), "redemption_record", "兑换记录");
        shows(a, "金豆");
        enter(a, R.id.search, "12345");
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        // A count of one means only the initial load reached the backend. The 5-digit mobile was
        // refused before any search request.
        assertEquals(1, backend.requests("GET", "/member/pointOrder/list/").size());
    }

    /** Store reservations: the status tab asks its list; the clerk confirms a served one and hands another over. */
    @Test
    public void reservationsConfirmAndHandOver() {
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + RESERVATION + "]"));
        backend.answer("POST", "/shop/reservation/userConfirmCompleted", ok("{}"));
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"U02\",\"realname\":\"李四\",\"is_enabled\":true}]"));
        backend.answer("POST", "/shop/reservation/reservationForward", ok("{}"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        shows(a, "钻石鉴赏");
        screenshot(a, "home-reservations");
        // The first load asks every status as "all". Tapping the "待服务" tab then asks status 1.
        assertEquals("all", request("GET", "/shop/reservation/showReservations4User").params.get("status"));
        tap(a, "待服务");
        // The tab's request is asynchronous, so the test waits until the last list request carries
        // status 1.
        waitUntil(() -> "1".equals(backend.last("GET", "/shop/reservation/showReservations4User").params.get("status")));

        tap(a, "确认完成");
        confirmDialog();
        assertEquals("R1", request("POST", "/shop/reservation/userConfirmCompleted").json().getString("reservationId"));

        // Handing over picks a colleague from the store's user list, confirms with the right-hand
        // button and then a dialog. The body must carry both the new user id and the reservation
        // id.
        tap(a, "转派");
        clickRow(shows(a, "李四"));
        click(view(a, R.id.zds_right));
        confirmDialog();
        JSONObject sent = request("POST", "/shop/reservation/reservationForward").json();
        assertEquals("U02", sent.getString("userId"));
        assertEquals("R1", sent.getString("reservationId"));
    }

    /** A full first page of reservations: scrolling to its end asks the next page, page 2. */
    @Test
    public void reservationsLoadTheSecondPage() {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            // Builds twenty copies of RESERVATION with ids R1 to R20, with a comma before every
            // copy but the first. The test treats this as a full first page.
            rows.append(i == 1 ? "" : ",").append(RESERVATION.replace("\"R1\"", "\"R" + i + "\""));
        }
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + rows + "]"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        shows(a, "钻石鉴赏");
        assertEquals("1", request("GET", "/shop/reservation/showReservations4User").params.get("page"));
        // The number of requests so far is taken before scrolling, so any growth beyond it can
        // only come from the scroll.
        int asked = backend.requests("GET", "/shop/reservation/showReservations4User").size();
        RecyclerView list = view(a, R.id.recycler);
        waitUntil(() -> {
            // The scroll is repeated inside the wait because the adapter may still be filling.
            // Reaching the last row is what triggers the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return backend.requests("GET", "/shop/reservation/showReservations4User").size() > asked;
        });
        // The first request after the recorded count must ask page 2.
        assertEquals("2", nth("GET", "/shop/reservation/showReservations4User", asked + 1).params.get("page"));
    }

    /** Once its time has passed, the clerk's reservation gets "客户未到店"; confirmed, it is sent and the list reloads. */
    @Test
    public void reservationMarkedNoShow() {
        // Moving the date from 2099 to 2020 puts the reservation in the past, which is when
        // "客户未到店" is offered.
        backend.answer("GET", "/shop/reservation/showReservations4User", ok("[" + RESERVATION.replace("2099", "2020") + "]"));
        backend.answer("POST", "/shop/reservation/memberNotArrive", ok("{}"));
        Activity a = open(user(0, STORE1), "store_reservation", "门店预约");
        tap(a, "客户未到店");
        confirmDialog();
        assertEquals("R1", request("POST", "/shop/reservation/memberNotArrive").json().getString("reservationId"));
        // A second list request shows the list reloaded after the no-show was sent.
        nth("GET", "/shop/reservation/showReservations4User", 2);
    }

    /** Store ranking: orders first with the store's own place, then new members, re-asked for a new start date. */
    @Test
    public void rankingByOrdersThenMembers() {
        // The own store, D01, is second in mapList, after 120 against its 80, so the page shows
        // its place as 2. Only the first row carries a province and city, which the page joins as
        // "广东/深圳".
        String rank = "{\"mapList\":[{\"id\":\"D09\",\"department_name\":\"九号店\",\"store_code\":\"S09\",\"province\":\"广东\",\"city\":\"深圳\",\"sum\":\"120\"},{\"id\":\"D01\",\"department_name\":\"一号店\",\"sum\":\"80\"}],\"departmentRanking\":{\"id\":\"D01\",\"sum\":\"80\"}}";
        backend.answer("GET", "/report/statistical/rankingorder", ok(rank));
        backend.answer("GET", "/report/statistical/rankingmember", ok("{\"mapList\":[{\"id\":\"D01\",\"department_name\":\"一号店\",\"sum\":\"15\"}],\"departmentRanking\":{\"id\":\"D01\",\"sum\":\"15\"}}"));
        Activity a = open(user(1, STORE1), "rank", "门店排行");
        shows(a, "九号店");
        shows(a, "广东/深圳");
        shows(a, "本门店排名：2");
        screenshot(a, "home-rank");
        // The order ranking is asked with the store id D01 as department_id.
        assertEquals("D01", request("GET", "/report/statistical/rankingorder").params.get("department_id"));
        click(shows(a, "会员拉新排行"));
        shows(a, "本门店会员拉新量");
        TextView value = view(a, R.id.value);
        // The member tab's own-store value comes from departmentRanking.sum, 15 here. The test
        // waits because the tab loads asynchronously.
        waitUntil(() -> "15".equals(value.getText().toString()));

        // a start date a year earlier (one row up the year wheel) re-asks the ranking for it
        String start = ((TextView) view(a, R.id.startDate)).getText().toString();
        click(view(a, R.id.startDateLayout));
        View year = ShadowDialog.getLatestDialog().findViewById(R.id.dpv_year);
        // Aims one wheel row above the centre, taking a row as 40dp. For example, a 200px wheel at
        // density 1 gives y = 100 - 40 = 60.
        float y = year.getHeight() / 2f - 40 * year.getResources().getDisplayMetrics().density;
        // A down and an up at the same point make a tap, which selects the row, rather than a
        // drag.
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Assumes the start date begins with a four-digit year. For example, "2024-05-01" becomes
        // "2023-05-01", the value expected as startdate.
        String earlier = (Integer.parseInt(start.substring(0, 4)) - 1) + start.substring(4);
        waitUntil(() -> earlier.equals(backend.last("GET", "/report/statistical/rankingmember").params.get("startdate")));
        // Lets the work still pending after the request finish before the test ends.
        settle();
    }
}
