/*
 * Adds a divider between RecyclerView rows: getItemOffsets opens a gap of the drawable's intrinsic
 * height below each item, and onDraw paints the drawable into those gaps across the list's width
 * inside its padding.
 */
package com.galvirio.android.cobalt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable, at its intrinsic height, under each row but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, the last one included.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the attached child count, so with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // E.g. bottom 200, bottomMargin 8 and intrinsic height 2 give bounds from 208 to 210,
            // inside the gap reserved below that child.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
