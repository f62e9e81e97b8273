/*
 * Holds a single Glide Request in a mutable field that a target can get and set; it starts out
 * null.
 */
package com.mivorio.dev518376.app530813;

import com.bumptech.glide.request.Request;

/**
 * Keeps the Glide request of a target that does not hold its own.
 */
public class RequestHolder {

    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
