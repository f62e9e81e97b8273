/*
 * Glide Target with no view. It keeps its Request in a RequestHolder and leaves every load and
 * lifecycle callback empty, so a request can run with nothing shown. getRequest and setRequest go
 * through the holder.
 */
package com.mivorio.dev518376.app530813;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class RequestTargetWrapper<Z> implements Target<Z> {

	private RequestHolder holder;


	public RequestTargetWrapper(RequestHolder holder) {
		this.holder = holder;
	}


	@Override
	public Request getRequest() {
		// The request lives only in the holder, so any code sharing that RequestHolder sees the
		// request set through this target.
		return this.holder.getRequest();
	}


	@Override
	public void onLoadStarted(Drawable placeholder) {
	}


	@Override
	public void getSize(SizeReadyCallback cb) {
		cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in RequestTargetWrapper. (Didn't expect this to get called!)");
	}


	@Override
	public void setRequest(Request request) {
		this.holder.setRequest(request);
	}


	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}


	@Override
	public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
	}


	@Override
	public void onStart() {
	}


	@Override
	public void onLoadCleared(Drawable placeholder) {
	}


	@Override
	public void onStop() {
	}


	@Override
	public void onDestroy() {
	}

}
