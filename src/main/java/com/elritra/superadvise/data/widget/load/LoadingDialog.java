/*
 * Builds a title-less dialog in code: a vertical, centred box with a spinner and an optional
 * message, on a transparent window so only the rounded box shows. Builder collects message, colour
 * and darkness, and create assembles the views from them. The values are read at create time, so a
 * setter called later only affects dialogs created afterwards. The constructor is private, so
 * Builder.create is the only way to get one.
 */
package com.elritra.superadvise.data.widget.load;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUILoadingView;

/**
 * 加载框：a spinner in the given colour, with the message below it, on a white box (or a dark one
 * with white text). Back closes it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context mContext;
        private String mMessage;
        /**
         * The spinner is gray unless setColor is called.
         */
        private int mColor = Color.GRAY;
        private boolean mDark;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * null or empty shows the spinner alone.
         */
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * The spinner's colour (a colour value, such as Color.GRAY).
         */
        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setDark(boolean dark) {
            mDark = dark;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            // Must come before setContentView, because Android rejects a window feature requested
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = dp(20);
            layout.setPadding(padding, padding, padding, padding);
            // With no message the box would be the 32dp spinner plus 20dp padding on each side,
            // 72dp wide; the minimum keeps it at 100dp.
            layout.setMinimumWidth(dp(100));
            GradientDrawable background = new GradientDrawable();
            background.setColor(mDark ? 0xCC000000 : Color.WHITE);
            background.setCornerRadius(dp(8));
            layout.setBackground(background);

            layout.addView(new QMUILoadingView(mContext, dp(32), mColor));
            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                message.setTextColor(mDark ? Color.WHITE : 0xFF333333);
                message.setGravity(Gravity.CENTER);
                message.setPadding(0, dp(12), 0, 0);
                layout.addView(message);
            }
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                // Clears the window's own background so the rounded corners of the box show
                // against what is behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private int dp(int value) {
            // Converts dp to pixels for this screen's density and truncates; for example, dp(20)
            // at density 2.75 is 55 pixels.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
