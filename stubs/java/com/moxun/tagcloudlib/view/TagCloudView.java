// Stand-in for TagCloudView (com.moxun.tagcloudlib.view): not served by any registry. Shows the
// adapter's tag views laid out plainly, in rows that wrap, centred across and down the view, with
// no 3D sphere or motion.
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
        int oneRow = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            oneRow += child.getMeasuredWidth() + (i > 0 ? gap : 0);
        }
        int width = resolveSize(oneRow, widthMeasureSpec);
        int height = placeRows(width, 0, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowsHeight = placeRows(r - l, 0, false);
        placeRows(r - l, Math.max(getPaddingTop(), (b - t - rowsHeight) / 2), true);
    }

    /** Lays the children out in rows from the given top (when place is set); returns their height. */
    private int placeRows(int width, int top, boolean place) {
        int available = width - getPaddingLeft() - getPaddingRight();
        int y = top;
        int start = 0;
        while (start < getChildCount()) {
            int end = start, rowWidth = 0, rowHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                int next = rowWidth + (end > start ? gap : 0) + child.getMeasuredWidth();
                if (end > start && next > available) break;
                rowWidth = next;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                end++;
            }
            int left = getPaddingLeft() + Math.max(0, (available - rowWidth) / 2);
            for (int i = start; i < end && place; i++) {
                View child = getChildAt(i);
                child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + gap;
            }
            y += rowHeight + (end < getChildCount() ? gap : 0);
            start = end;
        }
        return y - top;
    }
}
