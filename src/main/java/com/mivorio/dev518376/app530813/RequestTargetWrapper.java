package com.mivorio.dev518376.app530813;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Glide target that only carries a request through RequestHolder. Every other callback here does
 * nothing.
 */
public final class RequestTargetWrapper<Z> implements com.bumptech.glide.f.b.i<Z> {

	private RequestHolder holder;


	public RequestTargetWrapper(RequestHolder holder) {
		this.holder = holder;
	}


	@Override
	public b_2 a() {
		return this.holder.getRequest();
	}


	@Override
	public void a(Drawable placeholder) {
	}


	@Override
	public void a(com.bumptech.glide.f.b.g cb) {
		// This callback always throws right after passing Integer.MIN_VALUE twice to cb.
		cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}


	@Override
	public void a(b_2 request) {
		this.holder.setRequest(request);
	}


	@Override
	public void a(Exception e, Drawable errorDrawable) {
	}


	@Override
	public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
	}


	@Override
	public void b() {
	}


	@Override
	public void b(Drawable placeholder) {
	}


	@Override
	public void c() {
	}


	@Override
	public void e_() {
	}

}
