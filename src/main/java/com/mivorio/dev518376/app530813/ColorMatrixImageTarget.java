/*
 * Glide image target that shows drawables in an ImageView with a color-matrix filter on
 * placeholders, on loaded resources and, after setColorMatrix, on the kept resource. Static
 * resources whose view and intrinsic shape are both within 0.05 of square are wrapped in a
 * SquaringDrawable sized to the view width. The last loaded resource is kept so that onStart and
 * onStop can start and stop it, and so setColorMatrix can re-filter and re-show it.
 */
package com.mivorio.dev518376.app530813;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends GlideDrawableImageViewTarget {

	/**
	 * Assigned only in onResourceReady; null until the first load completes.
	 */
	private GlideDrawable drawable;

	private ColorMatrix colorMatrix;
	/**
	 * Passed to setLoopCount and never reassigned, so animated resources loop without end.
	 */
	private int loopCount = GlideDrawable.LOOP_FOREVER;


	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	/**
	 * Sets the given drawable on the view this target is wrapping.
	 *
	 * @param drawable The {@link GlideDrawable} to show.
	 */
	private void showDrawable(GlideDrawable drawable) {
		view.setImageDrawable(drawable);
	}


	/**
	 * A null matrix is stored, but the kept drawable keeps its old filter. mutate() comes before
	 * setColorFilter so the filter stays off drawables that share the same constant state.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;

		if ((drawable != null) && (colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);

			drawable.setLoopCount(loopCount);
			showDrawable(drawable);
		}
	}


	@Override
	public void onLoadStarted(Drawable placeholder) {
		setDrawable(placeholder);
	}


	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
		if (!resource.isAnimated()) {
			// Example: a 300x290 view gives 1.034 and a 100x100 drawable gives 1.0, both within
			// 0.05, so the drawable is wrapped. A zero height gives Infinity or NaN, which fails
			// the check.
			float viewAspectRatio = view.getWidth() / (float) view.getHeight();
			float drawableAspectRatio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			// Nearly square view and drawable are wrapped to be shown square.
			if ((Math.abs(viewAspectRatio - 1f) <= 0.05f) && (Math.abs(drawableAspectRatio - 1f) <= 0.05f)) {
				resource = new SquaringDrawable(resource, view.getWidth());
			}
		}

		// The filter is set before the parent displays the resource, so the first frame shown is
		// already filtered.
		if ((resource != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
		}

		super.onResourceReady(resource, glideAnimation);

		// Kept after the parent call, so onStart, onStop and setColorMatrix act on it.
		this.drawable = resource;
		resource.setLoopCount(this.loopCount);
		resource.start();
	}


	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}


	@Override
	public final void setResource(GlideDrawable resource) {
		// Shows the resource as given; onResourceReady has already filtered it.
		showDrawable(resource);
	}


	@Override
	public final void onLoadCleared(Drawable placeholder) {
		setDrawable(placeholder);
	}


	@Override
	public final void setDrawable(Drawable placeholder) {
		// A null placeholder skips filtering and clears the image.
		if ((placeholder != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(this.colorMatrix);
			placeholder.mutate();
			placeholder.setColorFilter(filter);
		}

		view.setImageDrawable(placeholder);
	}


	@Override
	public final void onStart() {
		// Restarts the kept drawable, if any; onStop() below stops it.
		if (this.drawable != null) {
			this.drawable.start();
		}
	}


	@Override
	public final void onStop() {
		if (this.drawable != null) {
			this.drawable.stop();
		}
	}

}
