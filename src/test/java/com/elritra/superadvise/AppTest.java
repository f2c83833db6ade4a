package com.elritra.superadvise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.okhttp.HttpClient;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.ui.activity.LauncherActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * Base of the tests that run the program from its start: one backend stand-in per test JVM, on a
 * free port that the app's setting (system property superadvise.url) points at, fresh answers per
 * test, and helpers to start from LauncherActivity, follow started activities, wait for the app's
 * HTTP answers, find views and save screenshots under target/screens. All subclasses share this
 * configuration (one Robolectric sandbox, so one backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ToastShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static final Backend backend = startBackend();

    /**
     * Starts the stand-in on a free port and points the app's setting at it. This runs when the
     * first test of the sandbox is created, before any app class reads MyBuild.URL (the
     * application's onCreate does not); MyBuild keeps that address for the sandbox's life.
     */
    private static Backend startBackend() {
        try {
            Backend b = new Backend(0);
            System.setProperty("superadvise.url", b.url());
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /**
     * Lets the calls a test left in flight answer, then closes the dialogs and windows it left
     * open, so that neither an answer nor a layout pass of theirs runs in the next test.
     */
    @After
    public void closeWindows() {
        quiet();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // a dialog whose views fail while closing is gone all the same
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            try {
                windows.removeView(windows.getRootView(name), true);
            } catch (RuntimeException ignored) {
                // likewise for a window
            }
        }
    }

    /** Answers from a data file (path relative to the project) or a JSON text. */
    protected static void data(String fileOrJson) {
        try {
            String text = fileOrJson.trim().startsWith("{") ? fileOrJson
                    : new String(Files.readAllBytes(Paths.get(fileOrJson)), StandardCharsets.UTF_8);
            backend.load(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a token (valid until 2099) and the user, as a login would. */
    protected static void loggedIn(String userJson) {
        JSONObject token = new JSONObject();
        token.put("accesstoken", "test-token");
        token.put("token_type", "Bearer");
        token.put("expire_date", "2099-12-31T23:59:59.000+0800");
        Token.save(token, "13800000000", "");
        if (userJson != null) {
            UserInfo.save(userJson);
        }
    }

    /** Starts LauncherActivity and returns the activity it opens (login or main screen). */
    protected static Activity start() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return follow(launcher, 60000);
    }

    /** Waits for the next activity that from starts, then creates and shows it. */
    protected static Activity follow(Activity from, long millis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, next[0]).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the app's HTTP answers come on other threads). */
    protected static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + millis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 20000);
    }

    /**
     * Waits (running the main looper meanwhile) until a request to method + path has reached the
     * backend, then lets the app handle the answer; returns the latest such request.
     */
    protected static Backend.Request request(String method, String path) {
        try {
            waitUntil(() -> backend.last(method, path) != null, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no request " + method + " " + path);
        }
        settle();
        return backend.last(method, path);
    }

    /**
     * Waits until the app's HTTP client has no call in flight (its callbacks post the answers to
     * the main looper before they return), then runs what they posted; again while that starts
     * new calls.
     */
    protected static void settle() {
        okhttp3.Dispatcher d = HttpClient.getInstance().dispatcher();
        for (int i = 0; i < 5; i++) {
            waitUntil(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0, 20000);
            idle();
            if (d.runningCallsCount() == 0 && d.queuedCallsCount() == 0) {
                return;
            }
        }
    }

    /** The fragment on top of a QMUI fragment activity's stack. */
    protected static Fragment top(Activity activity) {
        idle();
        return ((QMUIFragmentActivity) activity).getCurrentFragment();
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lets the calls in flight answer, for at most 3 s (a stream may never end). */
    protected static void quiet() {
        okhttp3.Dispatcher d = HttpClient.getInstance().dispatcher();
        try {
            waitUntil(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0, 3000);
        } catch (AssertionError stillRunning) {
            // a stream that never ends
        }
    }

    /** Taps the view once the screen's calls in flight have answered, as a clerk would. */
    protected static void click(View view) {
        quiet();
        view.performClick();
        idle();
    }

    /** Taps the link over the last place of text in the view, once calls in flight have answered. */
    protected static void clickLink(TextView view, String text) {
        quiet();
        android.text.Spanned spans = (android.text.Spanned) view.getText();
        int at = spans.toString().lastIndexOf(text);
        spans.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
        idle();
    }

    /** Saves a picture of the activity's window as target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a picture of a view tree drawn alone (a dialog's or pop-up's window), 720 px wide, as target/screens/NAME.png. */
    protected static void screenshot(View root, String name) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        int height = Math.max(1, root.getMeasuredHeight());
        root.layout(0, 0, 720, height);
        Bitmap bitmap = Bitmap.createBitmap(720, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
