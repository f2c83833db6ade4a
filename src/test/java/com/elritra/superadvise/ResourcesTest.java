/*
 * Starts LauncherActivity through Robolectric's full lifecycle and checks that it shows a layout.
 * It then takes the activity the launcher moves on to and expects the login screen, with a decor
 * view.
 */
package com.elritra.superadvise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elritra.superadvise.ui.activity.LauncherActivity;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResourcesTest extends AppTest {

    @Test
    public void launcherShowsItsLayoutThenOpensLoginWithoutToken() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // Child 0 of android.R.id.content is the root view set by setContentView, so a non-null
        // child shows the layout was inflated.
        assertNotNull(content.getChildAt(0));
        Activity next = follow(launcher, 60000);
        assertEquals(LoginFragmentActivity.class, next.getClass());
        View root = next.getWindow().getDecorView();
        assertNotNull(root);
    }
}
