/*
 * Pads the activity's content view at the bottom by the height hidden below the visible window
 * frame, so content stays above an on-screen keyboard. A global layout listener on the decor view
 * redoes this on every layout pass.
 */
package com.elritra.superadvise.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        final View content = root.findViewById(android.R.id.content);

        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect bounds = new Rect();
            root.getWindowVisibleDisplayFrame(bounds);
            final int rootHeight = root.getHeight();
            final int usableHeight = rootHeight - bounds.bottom;
            // The 15% threshold separates a keyboard from small insets. For example, a root height
            // of 2000 and a visible bottom of 1200 give 800, which is above 300, so the content
            // gets 800 of bottom padding.
            if (usableHeight > rootHeight * 0.15) {
                // Some keyboard is showing,
                // so we reduce content height by keyboard height
                content.setPadding(0, 0, 0, usableHeight);
            } else {
                // No keyboard is showing
                content.setPadding(0, 0, 0, 0);
            }
        });
    }
}
