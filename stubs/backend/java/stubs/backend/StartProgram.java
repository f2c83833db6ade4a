// Starts the program: Robolectric runs MyApplication and LauncherActivity with
// the backend stand-in answering from the data file that -Dbackend.data names
// (stubs/backend/sample.json by default), logs in as the clerk would (agreement ticked, account and
// password typed: -Dlogin.user, -Dlogin.password), opens each page of the main screen, and saves a
// picture of each screen it reaches as target/screens/start-*.png. Not part of the test run (the
// name matches no test pattern); started only when named:
//   mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dbackend.data=stubs/backend/sample.json
package stubs.backend;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartProgram extends AppTest {

    @Test
    public void run() {
        String file = System.getProperty("backend.data", "stubs/backend/sample.json");
        data(file);
        System.out.println("后端替身: " + backend.url() + "，数据: " + file);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        screenshot(launcher, "start-1-launcher");
        Activity next = follow(launcher, 5000);
        screenshot(next, "start-2-" + next.getClass().getSimpleName());

        if (next.findViewById(R.id.login) != null) {
            // The privacy dialog opens with the login screen; the clerk agrees to it.
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                screenshot(privacy.getWindow().getDecorView(), "start-3-privacy");
                click(privacy.findViewById(R.id.confirm));
            }
            click(next.findViewById(R.id.checkBox));
            ((EditText) next.findViewById(R.id.userName)).setText(System.getProperty("login.user", "13800000000"));
            ((EditText) next.findViewById(R.id.passWord)).setText(System.getProperty("login.password", "abc12345"));
            screenshot(next, "start-4-login-filled");
            click(next.findViewById(R.id.login));
            next = follow(next, 10000);
        }

        Activity main = next;
        View root = main.getWindow().getDecorView();
        waitUntil(() -> backend.last("GET", "/base/module/menuTree") != null, 10000);
        sleepIdle(1000);
        screenshot(main, "start-5-home");
        int[] tabs = {R.id.messageTab, R.id.communityTab, R.id.mineTab};
        String[] names = {"start-6-message", "start-7-community", "start-8-mine"};
        for (int i = 0; i < tabs.length; i++) {
            click(root.findViewById(tabs[i]));
            sleepIdle(1000);
            screenshot(main, names[i]);
        }
        System.out.println("画面已保存在 target/screens/start-*.png；请求：");
        for (Backend.Request r : backend.requests()) {
            System.out.println("  " + r.method + " " + r.path + (r.query == null ? "" : "?" + r.query));
        }
    }

    /** Lets the app handle its answers for a while. */
    private static void sleepIdle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end, millis + 1000);
    }
}
