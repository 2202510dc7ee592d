/*
 * Adjusts a grid's column count to the width its RecyclerView actually gets. On attach it stores a
 * weak reference to the RecyclerView and sets the count from calculateSpanCount. If the view has
 * no width yet, a one-shot layout listener repeats the calculation after layout. On large screens
 * it picks the count whose cells match the width the constructor's count would give across the
 * full screen; otherwise the constructor's count stays.
 */
package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A grid layout manager that is column width aware.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Mirror of the count last passed to setSpanCount, kept in step by the override below.
     */
    protected int spanCount;

    /**
     * The count given to the constructor. Every recomputation starts from it.
     */
    protected final int defaultSpanCount;

    /**
     * Weak so the manager does not keep the RecyclerView alive; empty while detached, which makes
     * calculateSpanCount return the default.
     */
    protected WeakReference<RecyclerView> recyclerViewRef =
            new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        defaultSpanCount = spanCount;
    }

    protected final class SpanCountListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so it runs only once; below API 16 the older method name is
            // used because removeOnGlobalLayoutListener is not available there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            GridLayoutManager glm =
                    (GridLayoutManager)recyclerView.getLayoutManager();

            // Recomputes from the stored reference, so if the width is still 0 this registers
            // another listener.
            glm.setSpanCount(
                    calculateSpanCount(defaultSpanCount));
        }
    }

    protected final int calculateSpanCount(int defaultSpanCount) {
        RecyclerView rv = recyclerViewRef.get();

        if (rv == null)
            return defaultSpanCount;

        if (rv.getWidth() == 0) {
            // Width has not yet been set - postpone processing until ready.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountListener(rv));

            return defaultSpanCount;
        }

        Context context = rv.getContext();

        if (ScreenUtils.isLargeScreen(context)) {
            // Pick the column count whose cell width is closest to the
            // cell width of the default span count on the full screen.

            int newSpanCount = defaultSpanCount;
            int minDiff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;

            int width = rv.getWidth();

            int screenWidth = ScreenUtils.getScreenWidth(context);

            int optCellWidth = screenWidth / defaultSpanCount;

            // Tries up to nine counts starting at the default and stops as soon as the difference
            // grows. Example: default 2 and screen 1000 give a target of 500; a 1600 wide view
            // gives differences 300, 33, then 100, so the loop stops and picks 3.
            for (int i = 0; i < 9; i++) {
                int columns = defaultSpanCount + i;
                int cellWidth = width / columns;
                int diff = Math.abs(cellWidth - optCellWidth);

                if (diff < minDiff) {
                    minDiff = diff;
                    newSpanCount = columns;
                } else if (diff > lastDiff)
                    break;

                lastDiff = diff;
            }

            return newSpanCount;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerViewRef = new WeakReference<>(view);

        // The count is recomputed on every attach, from the constructor's count.
        setSpanCount(calculateSpanCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view,
            RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }
}
