/*
 * A RecyclerView that clears its adapter when it leaves the window; its constructors only pass
 * through to the platform ones.
 */
package com.mivorio.dev518376.app530813;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// Releases its adapter when detached from the window.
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
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the current views; this runs after the base
        // detach, so that work still sees the adapter.
        swapAdapter(null, true);
    }
}
