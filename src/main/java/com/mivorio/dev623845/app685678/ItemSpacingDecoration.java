/*
 * Converts a spacing in dp to pixels once and applies it as item offsets in a RecyclerView.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given space between items: half of it on each side of every item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpacingDecoration(Context context, float dp) {
        space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        // The far sides take space - half so an odd pixel is not lost: 5 px gives 2 on the left
        // and top and 3 on the right and bottom.
        outRect.set(half, half, space - half, space - half);
    }
}
