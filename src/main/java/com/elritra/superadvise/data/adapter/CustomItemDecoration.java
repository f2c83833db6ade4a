/*
 * Adds spacing around RecyclerView items: every item gets the same left and right inset and the
 * same bottom gap, but only the item at adapter position 0 gets the top gap, so the list gets
 * leading space without doubling the gap between rows.
 */
package com.elritra.superadvise.data.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;
    private final int horizontal;

    public CustomItemDecoration(int top) {
        this.top = top;
        this.bottom = 0;
        this.horizontal = 0;
    }

    public CustomItemDecoration(int top, int horizontal) {
        this.top = top;
        this.bottom = 0;
        this.horizontal = horizontal;
    }

    public CustomItemDecoration(int top, int bottom, int horizontal) {
        this.top = top;
        this.bottom = bottom;
        this.horizontal = horizontal;
    }


    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.left = horizontal;
        rect.right = horizontal;
        rect.bottom = bottom;
        // A view being removed reports position -1 here, so it never gets the top gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            rect.top = top;
        }
    }
}
