/*
 * Shows one health article in a WebView under a fixed title, with a back button that finishes the
 * screen. The page URL comes from the HEALTH_INFO_URL intent extra.
 */
package com.alroto.outsourcehospital.healthinfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alroto.basenet.NBaseNetActivity;

/**
 * @describe 健康资讯详情，打开 HEALTH_INFO_URL
 */
public class HealthInfoDetailActivity extends NBaseNetActivity {
    TextView tv_title_center;
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthinfo_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("健康资讯");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The extra is loaded as given, so whoever starts this screen must put the URL in it.
        webView.loadUrl(getIntent().getStringExtra("HEALTH_INFO_URL"));
    }
}
