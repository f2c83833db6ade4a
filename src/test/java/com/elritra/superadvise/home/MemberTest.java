package com.elritra.superadvise.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elritra.superadvise.R;

import org.junit.Test;

/** My members (my_membership): the list, its search and filter, and a member's pages. */
public class MemberTest extends HomeTest {

    /** A manager's list: search by mobile, then filter by an adviser picked on the filter page. */
    @Test
    public void listSearchesAndFiltersByAdviser() {
        backend.answer("GET", "/member/membership/getMembership", ok("{\"list\":[" + MEMBER + "]}"));
        backend.answer("GET", "/member/membership/getMemberCount", ok("1"));
        backend.answer("GET", "/member/user/getUserList", ok("[{\"id\":\"U02\",\"realname\":\"李四\",\"count_membership\":\"3\"}]"));
        Activity a = open(user(1, STORE1), "my_membership", "我的会员");
        shows(a, "王五");
        screenshot(a, "home-members");

        enter(a, R.id.search, "13700000001");
        assertEquals("13700000001", nth("GET", "/member/membership/getMembership", 2).params.get("mobile"));

        click(view(a, R.id.zds_right));
        click(view(a, R.id.advise));
        clickRow(shows(a, "李四"));
        click(view(a, R.id.confirm));
        shows(a, "李四");
        click(view(a, R.id.confirm));
        assertEquals("U02", nth("GET", "/member/membership/getMembership", 3).params.get("user_id"));
    }
}
