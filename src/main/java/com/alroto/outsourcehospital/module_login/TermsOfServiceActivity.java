/*
 * Shows the service terms page in a WebView, with a progress bar and a back button that finishes
 * the activity. onCreate binds the views and sets the title, then setWebViewURl configures the
 * WebView. That setup enables JavaScript, keeps link navigation inside the WebView, and hides the
 * progress bar at 100. It then loads a page address built from the environment's API base URL and
 * hospital code.
 */
package com.alroto.outsourcehospital.module_login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;

/**
 * 服务条款
 */

public class TermsOfServiceActivity extends AppCompatActivity {

    WebView mWebView;
    ProgressBar mProgressBar;
    TextView tv_title_center;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_terms);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.webView_Progressbar);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.terms_service);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setWebViewURl();
    }

    private void setWebViewURl() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps followed links inside this WebView instead
        // of passing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden when progress reaches 100 and nothing shows it again, so later
                // page loads display no progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The base URL is joined directly to "service/service.html?hosCode=" with no separator,
        // followed by the hospital code; any slash between them must come from the base value.
        String url = BaseEnvironment.Companion.reflectApiUrl() + "service/"+ "service.html?hosCode=" + BaseEnvironment.Companion.reflectHosCode();
        mWebView.loadUrl(url);
    }

}
