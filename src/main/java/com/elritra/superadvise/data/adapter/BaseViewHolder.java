package com.elritra.superadvise.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elritra.superadvise.data.util.ImageUtil;

/**
 * The adapters' holder: the library holder plus image loading into the row's ImageViews. A url
 * starting with "/" is a path on the server (see ImageUtil).
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Returns this holder, so that the image loads below can follow in a chain.
     */
    @Override
    public BaseViewHolder setGone(int viewId, boolean visible) {
        super.setGone(viewId, visible);
        return this;
    }

    /**
     * Cached, cropped to fill the view; placeholder while loading and on failure.
     */
    public BaseViewHolder loadCache(int viewId, String url, int placeholder) {
        ImageUtil.cacheCenterCrop(getView(viewId), url, placeholder);
        return this;
    }

    /**
     * Cached, whole picture fitted into the view.
     */
    public BaseViewHolder loadCache2(int viewId, String url, int placeholder) {
        ImageUtil.cacheFitCenter(getView(viewId), url, placeholder);
        return this;
    }

    /**
     * Not cached, for pictures that change under the same address.
     */
    public BaseViewHolder loadSkip(int viewId, String url, int placeholder) {
        ImageUtil.skipCenterCrop(getView(viewId), url, placeholder);
        return this;
    }

    /**
     * A menu icon, fitted into the view, no placeholder.
     */
    public BaseViewHolder icon(int viewId, String url) {
        ImageUtil.cacheFitCenter(getView(viewId), url, 0);
        return this;
    }

    /**
     * Plain load with the given context.
     */
    public BaseViewHolder load(Context context, int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(context).load(url).into(view);
        return this;
    }
}
