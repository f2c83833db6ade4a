package com.elritra.superadvise.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.main.HomeFragment;
import com.elritra.superadvise.work.WorkTest;

import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * The home modules, opened the way a clerk does (home page, module by its code), plus the home
 * page's own scan. Shares the work tests' start, users and answers.
 */
public abstract class HomeTest extends WorkTest {

    protected static final String MEMBER = "{\"id\":\"M1\",\"realname\":\"王五\",\"mobile\":\"13700000001\",\"memberGradeName\":\"黄金会员\",\"data_from\":\"门店\"}";

    /** The work tests' user, with the counters the main screen reads. */
    protected static String user(int type, String... stores) {
        JSONObject user = JSONObject.parseObject(WorkTest.user(type, stores));
        for (String n : new String[]{"unreadNumber", "countToSeen", "countToDoNum", "countCusOrderNum", "countShopOrderNum", "followNum"}) {
            user.put(n, 0);
        }
        return user.toJSONString();
    }

    /** Starts the program as this user on the main screen (no module opened). */
    protected static Activity home(String user) {
        data("stubs/backend/sample.json");
        backend.answer("GET", "/member/user/current", ok(user));
        loggedIn(user);
        return start();
    }

    /**
     * The home page's scan: the top-bar button registers the scan's answer, and the code comes
     * back as the camera page gives it (the camera itself does not run under Robolectric).
     */
    protected static void scanAtHome(Activity main, String code) {
        click(main.findViewById(R.id.zds_right));
        Fragment home = find(((FragmentActivity) main).getSupportFragmentManager(), HomeFragment.class);
        Bundle result = new Bundle();
        result.putString("scan_result", code);
        home.getParentFragmentManager().setFragmentResult("首页右上角扫码", result);
        idle();
    }

    private static Fragment find(FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return f;
            Fragment in = find(f.getChildFragmentManager(), cls);
            if (in != null) return in;
        }
        return null;
    }

    /** The n-th request (from 1) to method + path, once it has come. */
    protected static Backend.Request nth(String method, String path, int n) {
        waitUntil(() -> backend.requests(method, path).size() >= n);
        idle();
        return backend.requests(method, path).get(n - 1);
    }

    /** Types text into the field and presses its keyboard action. */
    protected static void enter(Activity a, int id, String text) {
        quiet();
        EditText field = view(a, id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Taps the shown view whose whole text is this (a button among texts that contain it). */
    protected static void tap(Activity a, String text) {
        waitUntil(() -> exact(a.getWindow().getDecorView(), text) != null);
        click(exact(a.getWindow().getDecorView(), text));
    }

    private static android.view.View exact(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = exact(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the text in the dialog shown last (a sheet or picker item: its clickable holder). */
    protected static void tapInDialog(String text) {
        settle();
        android.view.View v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        click(v);
    }

    /** Confirms the dialog shown last. */
    protected static void confirmDialog() {
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }
}
