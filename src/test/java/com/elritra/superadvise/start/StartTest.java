package com.elritra.superadvise.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;

import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Start-up tests: the program runs from LauncherActivity with the sample data file, and a test
 * replaces the answers its job needs.
 */
public abstract class StartTest extends AppTest {

    protected static final String SAMPLE = "stubs/backend/sample.json";
    protected static final String USER = "{\"user_id\":\"1001\",\"realname\":\"张三\",\"mobile\":\"13800000000\",\"user_type\":0,\"unreadNumber\":0,"
            + "\"stores\":[{\"department_id\":\"D01\",\"department_name\":\"示例门店\"}]";

    protected static String ok(String data) {
        return "{\"code\":200,\"message\":\"成功\",\"data\":" + data + "}";
    }

    /** The sample user with more fields (JSON members without braces), or as it is. */
    protected static String user(String more) {
        return USER + (more.isEmpty() ? "" : "," + more) + "}";
    }

    /** Starts without a saved login and returns the login screen with the agreement ticked. */
    protected static Activity loginScreen() {
        data(SAMPLE);
        Activity login = start();
        click(login.findViewById(R.id.checkBox));
        return login;
    }

    /** Starts logged in as the sample user (with more fields) and returns the main screen. */
    protected static Activity mainScreen(String more) {
        data(SAMPLE);
        backend.answer("GET", "/member/user/current", ok(user(more)));
        loggedIn(user(more));
        return start();
    }

    /** Waits until the text shows under the activity's window, then taps the list row that holds it. */
    protected static void tapRow(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, text) != null);
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    protected static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
