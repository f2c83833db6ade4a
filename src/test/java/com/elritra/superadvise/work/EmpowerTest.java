/*
 * Checks store grants for a clerk: a clerk linked to D01 is switched to D02, and the save posts
 * only the stores left checked, then the clerk list is reloaded.
 */
package com.elritra.superadvise.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;

import org.junit.Test;

import stubs.backend.Backend;

public class EmpowerTest extends WorkTest {

    /** A clerk linked to one store gets the other one instead, and the clerk list is loaded again. */
    @Test
    public void grantsAndRevokesStoresOfAClerk() {
        backend.answer("GET", "/member/user/showUserListByStoreId", ok("[{\"id\":\"K1\",\"realname\":\"赵六\"}]"));
        // K1 is linked to D01 at first, so the first tap below unchecks it and the second checks
        // the other store.
        backend.answer("GET", "/v1/base/Relation/userByShort/K1", ok("[{\"object_id\":\"D01\"}]"));
        backend.answer("POST", "/v1/base/Relation/userRelationShort", ok("{}"));
        Activity a = open(user(1, STORE1, STORE2), "store_empower", "门店授权");
        clickRow(shows(a, "一号店"));
        clickRow(shows(a, "赵六"));
        shows(a, "S02");
        clickRow(shows(a, "S01"));
        clickRow(shows(a, "S02"));
        // Counting list loads before the save makes the final wait pass only on a reload caused by
        // the save.
        int loads = backend.requests("GET", "/member/user/showUserListByStoreId").size();
        click(view(a, R.id.save));
        Backend.Request sent = request("POST", "/v1/base/Relation/userRelationShort");
        assertEquals("K1", sent.params.get("global_id"));
        // The body is a JSON array of the stores left checked: just D02.
        JSONArray stores = JSONArray.parseArray(sent.body);
        assertEquals(1, stores.size());
        assertEquals("D02", stores.getJSONObject(0).getString("id"));
        waitUntil(() -> backend.requests("GET", "/member/user/showUserListByStoreId").size() > loads, 5000);
    }
}
