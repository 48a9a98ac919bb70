/*
 * A RecyclerView that clears its adapter when it is detached from the window, so it holds no
 * adapter or views while off screen.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs the normal detach work first; the swap recycles any views still attached.
        super.onDetachedFromWindow();

        // Release the adapter once the view leaves the window
        swapAdapter(null, true);
    }
}
