/*
 * Places child 0 at the centre and spreads the other children at equal angles on a ring around it,
 * each centred on its point at its measured size; onMeasure measures the children first so that
 * onLayout can read those sizes.
 */
package com.belrevik.livenewst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its first child in the centre and the others evenly on a circle around it. */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2, cy = (b - t) / 2, count = getChildCount();
        // Two thirds of the smaller half-side, so a 300 by 600 layout gives cx 150 and a radius of
        // 100.
        int radius = Math.min(cx, cy) * 2 / 3;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int x = cx, y = cy;
            if (i > 0) {
                // Starts a quarter turn back so child 1 sits straight above the centre; i > 0
                // implies count is at least 2, so the divisor is never zero.
                double angle = 2 * Math.PI * (i - 1) / (count - 1) - Math.PI / 2;
                x += (int) (radius * Math.cos(angle));
                y += (int) (radius * Math.sin(angle));
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Adding w % 2 keeps odd sizes exact: a width of 7 spans x - 3 to x + 4.
            child.layout(x - w / 2, y - h / 2, x + w / 2 + w % 2, y + h / 2 + h % 2);
        }
    }
}
