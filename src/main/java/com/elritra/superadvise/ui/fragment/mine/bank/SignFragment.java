/*
 * Hosts the registration signing web page and closes the account-opening flow when the page
 * reports its outcome. initData loads Url.Html.RegisterSign into a DWebView with a SignApi bridge.
 * The page script pulls the data SignPresenter built from this fragment's arguments, and later
 * calls closeWindow. The WebViewClient records each starting URL in pageUrl, and isSignPage checks
 * it before the bridge hands out data or the token. result() sets the fragment result and pops a
 * number of fragments that depends on the presenter's method id and account type.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.presenter.fragment.mine.bank.SignPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.ISignView;

public class SignFragment extends BaseFragment<ISignView, SignPresenter> implements ISignView {

    public static final int ResultSuccess = 20001;
    public static final int ResultFail = 20002;
    public static final String KeyData = "data";
    private DWebView mWebView;
    /**
     * Written by onPageStarted on the UI thread and read by bridge calls, which the WebView runs
     * on another thread, so it is volatile.
     */
    private volatile String pageUrl;

    @Override
    public SignPresenter initPresenter() {
        return new SignPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_common_web;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_72);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        mWebView = view.findViewById(R.id.web);
    }

    private void initData() {
        DWebView.setWebContentsDebuggingEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        mWebView.addJavascriptObject(new SignApi(this), null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        mWebView.loadUrl(Url.Html.RegisterSign);
    }

    /**
     * Compares only scheme, host (ignoring case) and port with RegisterSign; the path is not
     * checked. Uri.getPort() is -1 when no port is written, so an address with an explicit :443
     * does not match the same address without it.
     */
    boolean isSignPage() {
        String url = pageUrl;
        if (url == null) return false;
        Uri current = Uri.parse(url);
        Uri expected = Uri.parse(Url.Html.RegisterSign);
        return expected.getHost() != null
                && expected.getHost().equalsIgnoreCase(current.getHost())
                && TextUtils.equals(expected.getScheme(), current.getScheme())
                && expected.getPort() == current.getPort();
    }

    public String getData() {
        return presenter.getData();
    }

    public void result(boolean success) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            Intent intent = new Intent();
            // A fixed non-empty extra so the result intent always carries data.
            intent.putExtra(KeyData, "用于保证返回值不为空");
            setFragmentResult(success ? ResultSuccess : ResultFail, intent);

            // A method id of -1 takes the private-account route; any other id takes the public
            // one.
            if (presenter.getMethodId() == -1) {
                privateBack(success);
            } else {
                publicBack(success);
            }
        });
    }

    /**
     * Always pops this page. On success it pops four more, or five when the account type is "2",
     * to leave the whole flow.
     */
    private void privateBack(boolean success) {
        popBackStack();
        if (success) {
            popBackStack();
            popBackStack();
            popBackStack();
            if ("2".equals(presenter.getAccountType())) {
                popBackStack();
            }
            popBackStack();
        }
    }

    /**
     * Always pops this page. On success it pops five more, or six when the method id is
     * R.id.entrust; an exception from those pops is logged and not rethrown.
     */
    private void publicBack(boolean success) {
        popBackStack();
        if (success) {
            if (R.id.entrust == presenter.getMethodId()) {
                popBackStack();
            }
            try {
                popBackStack();
                popBackStack();
                popBackStack();
                popBackStack();
                popBackStack();
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getLocalizedMessage(), e);
            }
        }
    }
}
