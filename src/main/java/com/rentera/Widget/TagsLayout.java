/*
 * Lays out children as a flow. onMeasure measures every child with its margins, then runs arrange
 * in counting mode to get the size the rows need. onLayout runs the same arrange with placement
 * on, using its final width. Because both passes share one routine, row breaks match whenever the
 * widths match. The layout-params overrides make every child carry MarginLayoutParams, which
 * arrange casts to.
 */
package com.rentera.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, with their margins, and wraps to a new line when a row is
 * full.
 */
public class TagsLayout extends ViewGroup {

    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width, rows never wrap; otherwise padding is removed first, so
        // arrange works in content coordinates.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            // measureChildWithMargins already subtracts this view's padding and the child's
            // margins, so 0 is passed as the used space.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int[] size = arrange(maxWidth, false);
        // resolveSize lets an EXACTLY spec override the content size and caps it under AT_MOST;
        // for example, content of 250 under AT_MOST 200 gives 200.
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content width is right minus left, less padding; rows break where they did in
        // measure when that width equals the measured one.
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the rows that fit in maxWidth, placing the children when layout; returns the width and height used. */
    private int[] arrange(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int h = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // The x > 0 guard keeps a child wider than maxWidth alone on a row instead of leaving
            // an empty row before it. For example, with maxWidth 100 and widths 60 then 50, the
            // second gives 110 > 100, so it starts the next row at x 0.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                // The next row starts below the tallest child of the finished row.
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x + params.leftMargin;
                int top = getPaddingTop() + y + params.topMargin;
                // The child sits inside its margins at its measured size; the margins only add
                // spacing through w and h.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            // Width keeps the farthest row end reached, right margins included.
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // Height is the completed rows plus the last one; with no visible children the result is 0
        // by 0.
        return new int[]{width, y + rowHeight};
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // A MarginLayoutParams built from plain LayoutParams has zero margins, which keeps the
        // cast in arrange valid.
        return new MarginLayoutParams(p);
    }
}
