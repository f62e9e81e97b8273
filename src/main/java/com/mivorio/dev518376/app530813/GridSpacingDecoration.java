/*
 * Gives every RecyclerView cell an equal margin on all four sides, worked out once in pixels from
 * a dp value when the decoration is made.
 */
package com.mivorio.dev518376.app530813;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the same gap, given in dp, around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The dp value is turned into pixels by the display density and rounded, e.g. 8 dp at
        // density 2 gives 16 px, so each side gets 8. An odd pixel count loses one: 15 px gives 7
        // per side and 14 between cells.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap on each side of a cell adds up to the whole gap between two cells.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
