package com.elritra.superadvise.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class H7LayoutsTmpTest extends AppTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String[] names = System.getProperty("h7.layouts", "").split(",");
        File dir = new File("/tmp/h7/shots");
        dir.mkdirs();
        StringBuilder fails = new StringBuilder();
        for (String n : names) {
            if (n.isEmpty()) continue;
            int id = a.getResources().getIdentifier(n, "layout", a.getPackageName());
            try {
                FrameLayout parent = new FrameLayout(a);
                View v = LayoutInflater.from(a).inflate(id, parent, false);
                v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                int h = Math.max(1, Math.min(1280, v.getMeasuredHeight()));
                v.layout(0, 0, 720, h);
                Bitmap b = Bitmap.createBitmap(720, h, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xFFF0F0F0);
                v.draw(new Canvas(b));
                try (FileOutputStream out = new FileOutputStream(new File(dir, n + ".png"))) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Throwable t) {
                fails.append(n).append(": ").append(t).append('\n');
                Throwable c = t.getCause();
                while (c != null) { fails.append("   ").append(c).append('\n'); c = c.getCause(); }
            }
        }
        if (fails.length() > 0) throw new AssertionError(fails.toString());
    }
}
