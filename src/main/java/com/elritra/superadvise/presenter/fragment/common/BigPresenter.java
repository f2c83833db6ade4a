/*
 * Reads the "url" entry from the argument bundle once, at construction, and exposes it; with a
 * null bundle or no such entry, getUrl returns null.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.os.Bundle;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.common.IBigView;

public class BigPresenter extends BasePresenter<IBigView> {

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public BigPresenter(Bundle bundle) {
        if(bundle != null) {
            mUrl = bundle.getString("url");
        }
    }

}
