package com.mivorio.dev518376.app530813;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies an optional ColorMatrix filter to loaded resources and placeholders. The last resource
 * is kept so it can be started, stopped and re-filtered.
 */
public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {

	private com.bumptech.glide.load.resource.a.b drawable;

	private ColorMatrix colorMatrix;
	private int alpha = -1;


	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	/**
	 * Sets the given drawable on the view this target is wrapping.
	 *
	 * @param drawable The {@link com.bumptech.glide.load.resource.a.b} to show.
	 */
	private void showDrawable(com.bumptech.glide.load.resource.a.b drawable) {
		((ImageView) h).setImageDrawable(drawable);
	}


	/**
	 * A new matrix re-filters the kept drawable, mutated first so the filter stays off other
	 * drawables sharing its state. A null matrix leaves the old filter in place.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;

		if ((drawable != null) && (colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);

			drawable.a(alpha);
			showDrawable(drawable);
		}
	}


	@Override
	public void a(Drawable errorDrawable) {
		super.a(errorDrawable);
	}


	public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
		if (!resource.a()) {
			// Ratios within 0.05 of 1 count as square. A 100x104 view gives 0.96 and qualifies,
			// 100x110 gives 0.91 and does not.
			float viewAspectRatio = ((ImageView) h).getWidth() / (float) ((ImageView) h).getHeight();
			float drawableAspectRatio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			// Nearly square view and drawable are wrapped to be shown square.
			if ((Math.abs(viewAspectRatio - 1f) <= 0.05f) && (Math.abs(drawableAspectRatio - 1f) <= 0.05f)) {
				resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
			}
		}

		// The filter goes on before the resource is handed on and stored, so setColorMatrix later
		// changes that same drawable.
		if ((resource != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
		}

		super.a(resource, glideAnimation);

		this.drawable = resource;
		resource.a(this.alpha);
		resource.start();
	}


	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
	}


	@Override
	public final void a(Object resource) {
		showDrawable((com.bumptech.glide.load.resource.a.b) resource);
	}


	@Override
	public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation) {
		a((com.bumptech.glide.load.resource.a.b) resource, glideAnimation);
	}


	@Override
	public final void b(Drawable placeholder) {
		super.b(placeholder);
	}


	@Override
	public final void c(Drawable placeholder) {
		// Placeholders get the same filter before being shown.
		if ((placeholder != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(this.colorMatrix);
			placeholder.mutate();
			placeholder.setColorFilter(filter);
		}

		((ImageView) h).setImageDrawable(placeholder);
	}


	@Override
	public final void b() {
		// Restarts the kept drawable, if any; c() below stops it.
		if (this.drawable != null) {
			this.drawable.start();
		}
	}


	@Override
	public final void c() {
		if (this.drawable != null) {
			this.drawable.stop();
		}
	}

}
