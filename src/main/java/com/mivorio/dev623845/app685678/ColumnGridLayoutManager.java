/*
 * A grid layout manager that, once attached, may raise its column count so that columns on the
 * current RecyclerView width come close to a base column width. The RecyclerView is held weakly,
 * set on attach and cleared on detach. If the view has no width yet, a one-shot global layout
 * listener repeats the calculation after layout. DisplayInfo decides whether columns adapt at all
 * and supplies the base width.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Starts empty, so computeSpanCount returns the given count until onAttachedToWindow supplies
     * a view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /** The count given at construction, which every recompute starts from. */
    private final int baseSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        baseSpanCount = spanCount;
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView r = recyclerViewRef.get();
        if (r == null)
            return defaultSpanCount;

        // Width is 0 before the first layout pass, so the default count is used for now and the
        // listener recomputes later; every such call adds its own listener.
        if (r.getWidth() == 0) {
            r.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(r));
            return defaultSpanCount;
        }

        Context c = r.getContext();
        if (DisplayInfo.usesAdaptiveColumns(c)) {
            int width = r.getWidth();
            // defaultSpanCount must be non-zero here; the base width is divided evenly among the
            // default columns.
            int baseColumnWidth = DisplayInfo.getBaseWidth(c) / defaultSpanCount;

            // Pick the span count whose column width is closest to the base column width
            int newSpanCount = defaultSpanCount;
            int lastError = Integer.MAX_VALUE;
            int bestError = Integer.MAX_VALUE;
            // Tries up to nine counts upward and stops once the error starts rising: width 1080,
            // base width 720 and default 2 give a target of 360; count 2 errs by 180, count 3 by
            // 0, and count 4 errs by 90, which ends the loop with 3.
            for (int offset = 0; offset < 9; ++offset) {
                int testSpanCount = defaultSpanCount + offset;
                int columnWidth = width / testSpanCount;
                int error = Math.abs(baseColumnWidth - columnWidth);
                // The strict comparison keeps the smaller count when two counts err equally.
                if (error < bestError) {
                    bestError = error;
                    newSpanCount = testSpanCount;
                } else if (error > lastError) {
                    break;
                }
                lastError = error;
            }
            return newSpanCount;
        } else {
            return defaultSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself before anything else so it runs only once; the
                // method has another name before Jelly Bean.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
            // Goes through the view's current layout manager, and computeSpanCount falls back to
            // the base count if this manager has been detached since.
            lm.setSpanCount(computeSpanCount(baseSpanCount));
        }
    }
}
