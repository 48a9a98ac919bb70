/*
 * Turns a spacing in dp into a pixel inset applied equally to all four sides of every grid cell.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing on each side of every cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float dp) {
        // Example: 8dp at density 2 is 16px, halved to 8, so neighbouring cells sit 16px apart and
        // the outer edge gets 8px; 3dp at density 1.5 gives 4.5/2 = 2.25, rounded to 2.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
