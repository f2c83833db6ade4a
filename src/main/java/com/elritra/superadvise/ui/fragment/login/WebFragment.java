/*
 * Shows the web page named by the "url" argument in a WebView with JavaScript enabled and caching
 * turned off, paired with an empty presenter.
 */
package com.elritra.superadvise.ui.fragment.login;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class WebFragment extends BaseFragment<IEmptyView, EmptyPresenter>
        implements IEmptyView {

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.login_web_fragment;
    }

    @Override
    public String getTitle() {
        return getStr(R.string.web_title);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        WebView webView = root.findViewById(R.id.webView);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without arguments, null is passed to loadUrl.
        webView.loadUrl(getArguments() != null ? getArguments().getString("url") : null);
    }


}
