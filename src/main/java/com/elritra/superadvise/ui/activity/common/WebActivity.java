/*
 * Hosts a web page whose title and address come from the launching intent, with a top bar back
 * button that steps back through page history before it closes the activity. Two fixed titles load
 * fixed pages and return early. Any other title gets the JavaScript bridge object and a
 * title-tracking chrome client, and then loads the target URL.
 */
package com.elritra.superadvise.ui.activity.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.presenter.fragment.common.WebPresenter;
import com.elritra.superadvise.view.fragment.common.IWebView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebActivity extends BaseActivity<IWebView, WebPresenter> implements IWebView {

    public static final String KeyTitle = "title";
    public static final String KeyTarget = "target";

    private QMUITopBarLayout topBar;
    private DWebView web;

    private String title;

    @Override
    public WebPresenter initPresenter() {
        return new WebPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QMUIStatusBarHelper.translucent(this);
        super.onCreate(savedInstanceState);
        findViewById();
        initData();
    }

    private void findViewById() {
        topBar = findViewById(R.id.zds_status_bar);
        web = findViewById(R.id.web);
    }

    private void initData() {
        // This must run first, because it fills the title field that the switch below reads.
        initTopBar();

        web.setJavascriptCloseWindowListener(() -> false);

        // Fixing the zoom at 100 keeps page text the same size whatever the system font scale is.
        web.getSettings().setTextZoom(100);

        // The two fixed pages return before the bridge object and chrome client are added, so they
        // get neither of them.
        if (!TextUtils.isEmpty(title)) {
            switch (title) {
                case "隐私政策":
                    web.loadUrl("https://gw.example/page/website/privacyPolicy.html");
                    return;
                case "用户协议":
                    web.loadUrl("file:///android_asset/user_agreement.html");
                    return;
            }
        }

        DWebView.setWebContentsDebuggingEnabled(false);
        web.addJavascriptObject(new WebApi(), null);

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the bar title only when no title was passed in and
                // the default 网页 is in use.
                if ("网页".equals(WebActivity.this.title)) {
                    topBar.setTitle(title);
                }
            }
        });

        // A missing target extra passes null to loadUrl.
        web.loadUrl(getIntent().getStringExtra(KeyTarget));
    }

    private void initTopBar() {
        title = getIntent().getStringExtra(KeyTitle);
        if (TextUtils.isEmpty(title)) {
            title = "网页";
        }
        topBar.setTitle(title);
        // Back goes through web history first and only closes the activity once there is nothing
        // left to go back to.
        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_web;
    }
}
