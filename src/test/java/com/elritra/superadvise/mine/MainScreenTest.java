package com.elritra.superadvise.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;

import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shared start for the message, community, mine and AI tests: a logged-in clerk, the main screen
 * opened from LauncherActivity, and small helpers to reach a tab and read or tap texts.
 */
public abstract class MainScreenTest extends AppTest {

    protected static final String USER = "{\"user_id\":\"u1\",\"realname\":\"张三\",\"mobile\":\"13800000000\","
            + "\"address\":\"深圳市南山区\",\"department_id\":\"d1\",\"department_name\":\"一号店\",\"user_type\":1,"
            + "\"unionid\":\"wx-1\",\"gender\":\"1\",\"birthday\":\"1990-03-05\",\"unreadNumber\":0}";

    protected static String ok(String data) {
        return "{\"code\":200,\"message\":\"成功\",\"data\":" + data + "}";
    }

    protected Activity main;

    /** The clerk that openMain logs in (a franchise user by default). */
    protected String user = USER;

    /** Logs in, answers the main screen's own requests plus the given ones, and opens it. */
    protected Activity openMain(String... answers) {
        backend.answer("GET", "/member/user/current", ok(user));
        for (int i = 0; i + 1 < answers.length; i += 2) {
            String[] key = answers[i].split(" ", 2);
            backend.answer(key[0], key[1], answers[i + 1]);
        }
        loggedIn(user);
        main = start();
        return main;
    }

    /** Taps a tab of the main screen's bar. */
    protected void tab(int tabId) {
        click(main.findViewById(tabId));
    }

    /** Waits for a visible text on the current screen and returns its view. */
    protected TextView text(String text) {
        TextView[] found = new TextView[1];
        waitUntil(() -> (found[0] = find(text)) != null);
        return found[0];
    }

    /** Looks on the screen, then in the dialog on top of it. */
    private TextView find(String text) {
        TextView t = findText(main.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (t == null && dialog != null && dialog.isShowing()) {
            t = findText(dialog.getWindow().getDecorView(), text);
        }
        return t;
    }

    /** Taps the text, or the nearest clickable view around it (a list row). */
    protected void tap(String text) {
        View v = text(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Presses the confirm button of the dialog on top. */
    protected void confirmDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.confirm));
    }

    /** The shown view with this id on the current screen (a top bar button, a field). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = shown(main.getWindow().getDecorView(), id)) != null);
        return (T) found[0];
    }

    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected Fragment top() {
        return top(main);
    }

    /** Answers the image picker the screen opened with one small picture. */
    protected void pickImage() throws Exception {
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File file = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Waits, letting the app run, until a request reached the backend (also one the app sends after another's answer). */
    protected static Backend.Request sent(String method, String path) {
        waitUntil(() -> backend.last(method, path) != null);
        idle();
        return backend.last(method, path);
    }
}
