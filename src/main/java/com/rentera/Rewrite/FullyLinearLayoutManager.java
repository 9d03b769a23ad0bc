/*
 * Measures every adapter row at the given width with no height limit and adds up their heights,
 * margins and the padding, so the RecyclerView takes the full height of its content instead of
 * scrolling by itself.
 */
package com.rentera.Rewrite;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical LinearLayoutManager whose RecyclerView is as tall as all its rows, so a list inside a
 * scrolling page shows whole.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure is off, so RecyclerView calls the onMeasure below rather than running a
        // layout pass to size itself.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int height = getPaddingTop() + getPaddingBottom();
        // UNSPECIFIED lets each row take its natural height; three rows of 48px with 8px of top
        // padding and no margins give 152px.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < state.getItemCount(); i++) {
            View row = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) row.getLayoutParams();
            row.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                            + params.leftMargin + params.rightMargin, params.width),
                    ViewGroup.getChildMeasureSpec(unspecified, 0, params.height));
            height += row.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Each row goes back to the recycler after it is measured, so the layout pass can
            // reuse it.
            recycler.recycleView(row);
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
    }
}
