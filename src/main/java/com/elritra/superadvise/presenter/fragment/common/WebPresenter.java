/*
 * Adds nothing to BasePresenter and only fixes its view type to IWebView.
 */
package com.elritra.superadvise.presenter.fragment.common;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.common.IWebView;

public class WebPresenter extends BasePresenter<IWebView> {
}
