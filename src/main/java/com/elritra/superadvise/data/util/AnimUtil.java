/*
 * Builds expandable sections in which a trigger view shows or hides a content view while an arrow
 * view rotates, keeping the state in view tags. initSwitch sets both tags and installs a click
 * listener, which calls open or close on each click. Those two methods update the trigger tag,
 * animate the arrow and change the content's visibility. The array overloads do the same setup
 * pairwise by index.
 */
package com.elritra.superadvise.data.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimUtil {
    public static void initSwitch(View[] trigger, View[] arrow, View[] content, boolean isOpen) {
        // The loop runs to trigger.length only, so arrow and content (and isOpen in the next
        // overload) must be at least as long.
        for (int i = 0; i < trigger.length; i++) {
            initSwitch(trigger[i], arrow[i], content[i], isOpen);
        }
    }

    public static void initSwitch(View[] trigger, View[] arrow, View[] content, boolean[] isOpen) {
        for (int i = 0; i < trigger.length; i++) {
            initSwitch(trigger[i], arrow[i], content[i], isOpen[i]);
        }
    }

    public static void initSwitch(View trigger, View arrow, View content, boolean isOpen) {
        trigger.setTag(isOpen);
        arrow.setTag(isOpen);
        trigger.setOnClickListener(v -> {
            // The trigger tag holds the current state, so each click flips it.
            if ((boolean) trigger.getTag()) {
                close(trigger, arrow, content);
            } else {
                open(trigger, arrow, content);
            }
        });
    }

    public static void open(View trigger, View arrow, View content) {
        trigger.setTag(true);
        // The arrow tag keeps the value given to initSwitch and is never changed here, so it
        // selects the angles: a section that started open turns its arrow from -90 to 0 degrees,
        // and one that started closed turns from 0 to 90. The tag must already be set, or the
        // unboxing cast fails on null.
        boolean open = (boolean) arrow.getTag();
        RotateAnimation anim = new RotateAnimation(open ? -90 : 0, open ? 0 : 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        // Fill-after keeps the arrow at its end angle once the animation finishes.
        anim.setFillAfter(true);
        arrow.startAnimation(anim);
        content.setVisibility(View.VISIBLE);
    }

    public static void close(View trigger, View arrow, View content) {
        trigger.setTag(false);
        boolean open = (boolean) arrow.getTag();
        RotateAnimation anim = new RotateAnimation(open ? 0 : 90, open ? -90 : 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        arrow.startAnimation(anim);
        content.setVisibility(View.GONE);
    }

    /**
     * Rotates about the view's centre for duration milliseconds and holds the end angle; show and
     * dismiss use it to turn 0 to 90 degrees and back in 200 ms.
     */
    public static RotateAnimation init(int from, int to, int duration) {
        RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        return anim;
    }

    public static void show(View view) {
        view.startAnimation(init(0, 90, 200));
    }

    public static void dismiss(View view) {
        view.startAnimation(init(90, 0, 200));
    }
}
