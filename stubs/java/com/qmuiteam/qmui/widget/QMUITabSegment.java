// Stand-in for QMUI 1.x QMUITabSegment (com.qmuiteam.qmui.widget): the served qmui 2.0.1 only has
// com.qmuiteam.qmui.widget.tab.QMUITabSegment, with another API. A row of equal-width text tabs with
// an optional bar under the selected one; it can follow and drive a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * No double-tap detection exists in this stub, so onDoubleTap is never called and a second
         * tap on the selected tab only gives onTabReselected, unlike QMUI, whose tab views report
         * double taps through this method.
         */
        void onDoubleTap(int index);
    }

    public static class Tab {
        private CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private int mNormalColor = 0xFF666666;
    private int mSelectedColor = 0xFF3E80F1;
    private boolean mHasIndicator = true;
    private boolean mIndicatorWidthAdjustContent = true;
    private int mSelectedIndex = -1;
    private ViewPager mViewPager;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        final int index = mTabs.size() - 1;
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(12);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(v -> selectTab(index));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        notifyDataChanged();
    }

    public Tab getTab(int index) {
        return mTabs.get(index);
    }

    /** Shows the tabs' current texts and colours again. */
    public void notifyDataChanged() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setText(mTabs.get(i).text);
            view.setTextColor(i == mSelectedIndex ? mSelectedColor : mNormalColor);
        }
        invalidate();
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        notifyDataChanged();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        notifyDataChanged();
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        mIndicatorWidthAdjustContent = adjustContent;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Selects a tab, tells the listeners, and moves a bound ViewPager to the same page. */
    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = index;
        notifyDataChanged();
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            if (old == index) {
                listener.onTabReselected(index);
            } else {
                if (old >= 0) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(index);
            }
        }
    }

    /**
     * Binds to a ViewPager: its page selects the tab and a tab selects its page. The tabs stay
     * those added with addTab (the callers pass useAdapterTitle false), so autoRefresh has nothing
     * to rebuild.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle, boolean autoRefresh) {
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mSelectedIndex) {
                    selectTab(position);
                }
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mHasIndicator || mSelectedIndex < 0 || mSelectedIndex >= getChildCount()) {
            return;
        }
        TextView view = (TextView) getChildAt(mSelectedIndex);
        float left = view.getLeft();
        float right = view.getRight();
        if (mIndicatorWidthAdjustContent) {
            float textWidth = view.getPaint().measureText(String.valueOf(view.getText()));
            left = view.getLeft() + (view.getWidth() - textWidth) / 2;
            right = left + textWidth;
        }
        mIndicatorPaint.setColor(mSelectedColor);
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), mIndicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
