package com.elritra.superadvise.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.work.WorkTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowActivity;
import stubs.backend.Backend;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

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

    /** The home page's scan: the camera page reads the code from a picked picture. */
    protected static void scanAtHome(Activity main, String code) {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.zds_right));
        scanPicture(main, code);
    }

    /** On the open camera page: picks a picture holding a QR code of text. */
    protected static void scanPicture(Activity a, String text) {
        click(view(a, R.id.gallery));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(qrPicture(text)));
        idle();
    }

    /** The n-th request (from 1) to method + path, once it has come. */
    protected static Backend.Request nth(String method, String path, int n) {
        waitUntil(() -> backend.requests(method, path).size() >= n);
        idle();
        return backend.requests(method, path).get(n - 1);
    }

    /** Types text into the field and presses its keyboard action. */
    protected static void enter(Activity a, int id, String text) {
        EditText field = view(a, id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    protected static android.widget.TextView shows(Activity a, String text) {
        try { return WorkTest.shows(a, text); } catch (AssertionError e) { dump(a); throw new AssertionError("not shown: " + text, e); }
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

    /** TEMP: prints the top fragment and the texts shown. */
    protected static void dump(Activity a) {
        idle();
        StringBuilder r = new StringBuilder();
        for (Backend.Request q : backend.requests()) r.append(q.method).append(' ').append(q.path).append(q.params).append(q.body.isEmpty() ? "" : " " + q.body).append('\n');
        System.err.println("TOP: " + top(a) + "\n" + r);
        print(a.getWindow().getDecorView(), "");
    }

    private static void print(android.view.View v, String pad) {
        if (v instanceof android.widget.TextView && v.isShown()) System.err.println(pad + ((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) print(((android.view.ViewGroup) v).getChildAt(i), pad + " ");
    }

    /** Taps the text in the dialog shown last (a sheet or picker item: its clickable holder). */
    protected static void tapInDialog(String text) {
        android.view.View v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        click(v);
    }

    /** Confirms the dialog shown last. */
    protected static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    private static Uri qrPicture(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            File file = File.createTempFile("qr", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
