// Stand-in for TagCloudView (com.moxun.tagcloudlib.view): not served by any registry. Shows the
// adapter's tag views spread evenly on a ring (an ellipse near the view's edges), so the middle stays
// clear, with no 3D sphere or motion.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {

    private TagsAdapter adapter;
    private final int gap;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(this::rebuild);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(getContext(), i, this));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0, tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            widest = Math.max(widest, child.getMeasuredWidth());
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Unbounded, it asks room for three tags across and three down.
        setMeasuredDimension(resolveSize(3 * widest + 2 * gap + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(3 * tallest + 2 * gap + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Child i at angle 2πi/n from the top, on the widest ellipse that keeps it a gap inside.
            double angle = 2 * Math.PI * i / getChildCount() - Math.PI / 2;
            int x = getPaddingLeft() + (width - w) / 2 + (int) (Math.max(0, (width - w) / 2 - gap) * Math.cos(angle));
            int y = getPaddingTop() + (height - h) / 2 + (int) (Math.max(0, (height - h) / 2 - gap) * Math.sin(angle));
            child.layout(x, y, x + w, y + h);
        }
    }
}
