/*
 * Fragment version of the in-app browser. It takes its URL and title from arguments, with defaults
 * of a bundled asset page and 网页. The top bar is kept from initTopBar so the chrome client can
 * later show the page title there. The bridge object is given this fragment, and saveCouponSuccess
 * lets callers close the fragment.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.text.TextUtils;
import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.presenter.fragment.common.WebPresenter;
import com.elritra.superadvise.ui.activity.common.WebApi;
import com.elritra.superadvise.view.fragment.common.IWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebFragment extends BaseFragment<IWebView, WebPresenter> implements IWebView {

    public static final String KeyUrl = "url";
    public static final String KeyTitle = "title";

    private QMUITopBarLayout topBar;
    private DWebView web;

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Saved so onReceivedTitle can update the bar once pages load.
        this.topBar = topBar;
        // Back goes through web history first and pops the fragment only when there is no history
        // left.
        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                popBackStack();
            }
        });
    }

    @Override
    public WebPresenter initPresenter() {
        return new WebPresenter();
    }

    @Override
    public String getTitle() {
        // A missing, null or empty title argument all fall back to the default 网页.
        return getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KeyTitle)) ? getArguments().getString(KeyTitle) : "网页";
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        web = view.findViewById(R.id.web);
    }

    private void initData() {
        DWebView.setWebContentsDebuggingEnabled(false);

        web.getSettings().setTextZoom(100);
        // The bridge object gets this fragment, which is how it can reach methods such as
        // saveCouponSuccess.
        web.addJavascriptObject(new WebApi(this), null);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Compares against getTitle(), so the page title also replaces the bar title when
                // 网页 was passed in explicitly.
                if ("网页".equals(getTitle())) {
                    topBar.setTitle(title);
                }
            }
        });

        // Falls back to the bundled term_sheet asset when no URL argument is given or it is empty.
        String url = getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KeyUrl)) ? getArguments().getString(KeyUrl) : "file:///android_asset/term_sheet.html";
        web.loadUrl(url);
    }

    /**
     * The pop is posted to the UI thread, so this may be called from another thread. It does
     * nothing once the fragment has no hosting activity.
     */
    public void saveCouponSuccess() {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().runOnUiThread(() -> popBackStack());
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_web;
    }
}
