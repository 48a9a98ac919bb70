package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int requestedSpanCount;
    /**
     * A weak reference, so the manager never keeps a RecyclerView alive. It is cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference((Object) null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * i must be positive, since it divides the screen width.
     */
    protected final int computeSpanCount(int i) {
        RecyclerView recyclerView = (RecyclerView) this.recyclerViewRef.get();
        if (recyclerView == null) {
            return i;
        }
        // A width of 0 means the view is not laid out yet. The count is recomputed on the next
        // global layout, and the request is returned unchanged for now.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return i;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {
            int width = recyclerView.getWidth();
            // The target is the column width the whole screen would get with i columns. Example:
            // screen 1200, i 3 gives a target of 400. For a width of 1000, 3 columns differ by 67
            // and 4 by 150, so 3 is kept.
            int targetColumnWidth = DisplayUtils.screenWidth(context) / i;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = i;
            int previousDiff = Integer.MAX_VALUE;
            // Pick the span count whose column width comes closest to the target column width
            for (int i5 = 0; i5 < 9; i5++) {
                int i6 = i + i5;
                int abs = Math.abs((width / i6) - targetColumnWidth);
                if (abs < bestDiff) {
                    bestCount = i6;
                    bestDiff = abs;
                } else if (abs > previousDiff) {
                    return bestCount;
                }
                previousDiff = abs;
            }
            return bestCount;
        }
        recyclerView.getWidth();
        return i;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference(recyclerView);
        setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference((Object) null);
    }

    public void setSpanCount(int i) {
        super.setSpanCount(i);
        // Records whatever count was last set, including computed ones, so a recomputation starts
        // from the current count.
        this.requestedSpanCount = i;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            View view = this.recyclerView;
            // Removes itself so it runs once per deferral. Before API 16 the method had the older
            // name.
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }
}
