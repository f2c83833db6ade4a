/*
 * Shows a web page whose address arrives in the launching intent under KeyUrl. A top bar sits
 * above the page. Its back button steps back through the page history and closes the screen only
 * when there is no history left. onCreate makes the status bar translucent before the base class
 * runs, then looks up the views and configures the web view. The bar title starts as a fixed text
 * and is replaced by each page title the web view reports.
 */
package com.elritra.superadvise.ui.activity.common;

import android.os.Bundle;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CommonWebActivity extends BaseActivity<IEmptyView, EmptyPresenter> implements IEmptyView {
    /**
     * Intent extra key whose string value initData passes straight to loadUrl.
     */
    public static final String KeyUrl = "url";

    private QMUITopBarLayout topBar;
    private DWebView web;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QMUIStatusBarHelper.translucent(this);
        super.onCreate(savedInstanceState);
        // initData uses both topBar and web, so the lookup has to come first.
        findViewById();
        initData();
    }

    private void findViewById() {
        topBar = findViewById(R.id.zds_status_bar);
        web = findViewById(R.id.web);
    }

    private void initData() {
        topBar.setTitle("网页");
        topBar.addLeftBackImageButton()
               .setOnClickListener(v -> {
                  // Back steps through the web view's own history first, so leaving the screen
                  // takes as many presses as there are pages to go back.
                  if (web.canGoBack()) {
                      web.goBack();
                  } else {
                      finish();
                  }
               });
        DWebView.setWebContentsDebuggingEnabled(false);
        web.setJavascriptCloseWindowListener(() -> false);
        // Pins text zoom at 100 percent so page text keeps the page's own size.
        web.getSettings().setTextZoom(100);
        web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Every title the page reports overwrites the bar text, including the initial
                // placeholder.
                topBar.setTitle(s);
            }
        });
        web.loadUrl(getIntent().getStringExtra(KeyUrl));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_web;
    }
}
