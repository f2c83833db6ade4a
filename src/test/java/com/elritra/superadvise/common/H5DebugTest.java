package com.elritra.superadvise.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elritra.superadvise.R;
import com.elritra.superadvise.work.WorkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class H5DebugTest extends WorkTest {
    @Test
    public void debug() throws Exception {
        backend.answer("GET", "/shop/shopScanGoods/getData", ok("{\"scanCount\":2}"));
        Activity a = open(user(0, STORE1), "goods_record", "商品档案");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(view(a, R.id.scan));
        System.out.println("H5 top=" + top(a));
        click(view(a, R.id.zds_right));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("H5 asked=" + (asked == null ? null : asked.intent + " rc=" + asked.requestCode));
        java.lang.reflect.Method m = SharedScreensTest.class.getDeclaredMethod("qrPicture", String.class);
        m.setAccessible(true);
        android.net.Uri uri = (android.net.Uri) m.invoke(null, "J000000001");
        android.graphics.Bitmap bmp = com.elritra.superadvise.data.util.ImageUtil.getBitmap(a, uri, 1024);
        System.out.println("H5 bmp=" + bmp.getWidth() + " decode=" + com.shouzhong.scanner.ScannerUtils.decodeCode(bmp));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        Thread.sleep(500); idle();
        System.out.println("H5 top2=" + top(a) + " search=" + a.findViewById(R.id.search));
        System.out.println("H5 toast=" + ShadowToast.getTextOfLatestToast() + " reqs=" + backend.requests());
    }
}
