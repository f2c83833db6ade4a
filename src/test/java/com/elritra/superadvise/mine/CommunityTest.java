/*
 * Checks that the community tab shows the third pager page with its H5 page loaded. It also checks
 * that bridge calls from that page switch the pager to the fourth page, Mine. The bridge object is
 * taken from the Robolectric shadow of the web view and called by reflection, the way the page's
 * script calls it.
 */
package com.elritra.superadvise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.widget.web.DWebView;

import org.junit.Test;

import java.lang.reflect.Method;

public class CommunityTest extends MainScreenTest {

    /** The community page loads its H5 page, and the page's bridge call "back" opens Mine. */
    @Test
    public void pageAndBridgeBackToMine() throws Exception {
        openMain();
        tab(R.id.communityTab);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        DWebView web = pager.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/commune/#/"));

        // What the page's script does: _dsbridge.call("backStack", ...).
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.invoke(bridge, "backStack", "{\"data\":null}");
        idle();
        assertEquals(3, pager.getCurrentItem());

        // Returns to community first, so the redirect call is seen to move the pager again.
        tab(R.id.communityTab);
        call.invoke(bridge, "redirectAppPage", "{\"data\":{\"url\":\"superadvise://mine\"},\"_dscbstub\":\"cb\"}");
        idle();
        assertEquals(3, pager.getCurrentItem());
    }
}
