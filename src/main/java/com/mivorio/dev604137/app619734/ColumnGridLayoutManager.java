/*
 * A grid layout manager that, on tablets, raises the column count so that each column stays close
 * to the width it would have across the full screen at the requested count. Attaching stores the
 * RecyclerView weakly and recomputes the count from requestedSpanCount. If the view has no width
 * yet, a one-shot global layout listener recomputes once layout has run. Phones and unattached
 * managers keep the count they were given.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * This holds the last value passed to setSpanCount, including counts computed here, and is the
     * starting point of each recomputation.
     */
    protected int requestedSpanCount;
    /**
     * The reference is weak so the manager does not keep a detached RecyclerView alive. It is
     * empty before attach and after detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * spanCount must be positive, since it divides the screen width.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // A width of zero means the view has not been laid out yet, so the count is recomputed
        // from a global layout listener once it has been.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {
            int width = recyclerView.getWidth();
            // The target is the column width the whole screen would get with spanCount columns.
            // Example: screen 1200, spanCount 3 gives a target of 400. For a width of 1000, 3
            // columns differ by 67 and 4 by 150, so 3 is kept.
            int targetColumnWidth = DisplayUtils.screenWidth(context) / spanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = spanCount;
            int previousDiff = Integer.MAX_VALUE;
            // Pick the span count whose column width comes closest to the target column width
            for (int offset = 0; offset < 9; offset++) {
                // At most nine counts are tried, from spanCount up to spanCount + 8.
                int count = spanCount + offset;
                int abs = Math.abs((width / count) - targetColumnWidth);
                if (abs < bestDiff) {
                    bestCount = count;
                    bestDiff = abs;
                } else if (abs > previousDiff) {
                    // Column width only falls as the count grows, so once the difference rises
                    // from one step to the next, no later count can win. A tie keeps the earlier,
                    // smaller count.
                    return bestCount;
                }
                previousDiff = abs;
            }
            return bestCount;
        }
        return spanCount;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.requestedSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so it fires only once. Before API 16, only
                // removeGlobalOnLayoutListener exists.
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }
}
