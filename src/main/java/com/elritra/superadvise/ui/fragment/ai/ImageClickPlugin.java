/*
 * Makes images in rendered markdown clickable. After text is set on a TextView, it lays a
 * ClickableSpan over the range of each AsyncDrawableSpan. A click reports that image's destination
 * URL to the listener given at construction.
 */
package com.elritra.superadvise.ui.fragment.ai;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.image.AsyncDrawableSpan;

public class ImageClickPlugin extends AbstractMarkwonPlugin {
    private final OnImageClickListener mListener;

    public ImageClickPlugin(OnImageClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        super.afterSetText(textView);

        // The cast assumes the text was set as a SpannableString; the click spans are added in
        // place on that object.
        final SpannableString spannableString = (SpannableString) textView.getText();
        final int length = spannableString.length();

        final AsyncDrawableSpan[] spans = spannableString.getSpans(0, length, AsyncDrawableSpan.class);
        for (AsyncDrawableSpan span : spans) {
            final int start = spannableString.getSpanStart(span);
            final int end = spannableString.getSpanEnd(span);
            final int flags = spannableString.getSpanFlags(span);
            // Reusing the image span's start, end and flags keeps the click area exactly over the
            // image. Clicks only fire if the TextView has a movement method such as
            // LinkMovementMethod.
            spannableString.setSpan(getClickableSpan(span), start, end, flags);
        }
    }

    private ClickableSpan getClickableSpan(final AsyncDrawableSpan span) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With a null listener, clicks do nothing.
                if (mListener != null) {
                    mListener.onImageClick(span.getDrawable().getDestination());
                }
            }
        };
    }

    public interface OnImageClickListener {
        void onImageClick(String url);
    }
}
