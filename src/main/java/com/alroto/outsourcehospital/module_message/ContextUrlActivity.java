/*
 * Shows a web page inside the app. The page title and URL come from the launching intent's "title"
 * and "contenUrl" extras, and the header's left button closes the screen. The WebView runs
 * JavaScript, cannot read local files, keeps link clicks inside itself and loads only http or
 * https addresses. A progress bar follows loading and is hidden once it reaches 100.
 */
package com.alroto.outsourcehospital.module_message;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ContextUrlActivity extends AppCompatActivity {

    WebView mWebView;
    ProgressBar mProgressBar;
    TextView tv_title_center;
    String contenUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_message);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.webView_Progressbar);
        tv_title_center = findViewById(R.id.tv_title_center);
        // A missing "title" extra gives null here, which leaves the header empty.
        tv_title_center.setText(getIntent().getStringExtra("title"));
        contenUrl = getIntent().getStringExtra("contenUrl");
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextUrlActivity.this.finish();
            }
        });
        setWebViewURl();
    }

    private void setWebViewURl() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every path means the WebView never handles a navigation
                // itself. Only http/https targets are reloaded by hand, so a link with any other
                // scheme (for example "tel:") does nothing.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Nothing makes the bar visible again, so later in-page navigations show no
                // progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // A null or non-web URL leaves the page blank instead of loading it.
        if (isWebUrl(contenUrl)) {
            mWebView.loadUrl(contenUrl);
        }

    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
