/*
 * Subclasses the dsbridge web view and adds only forwarding constructors. The one-argument
 * constructor passes null attributes to the two-argument one.
 */
package com.elritra.superadvise.data.widget.web;

import android.content.Context;
import android.util.AttributeSet;

public class DWebView extends wendu.dsbridge.DWebView {

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
