/*
 * Opens a single guide page in a WebView, with JavaScript on. The page URL is the API base address
 * from BaseEnvironment with the "url" intent extra appended. A title bar with a back button closes
 * the screen.
 */
package com.alroto.outsourcehospital.module_cureguide;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.NBaseNetActivity;

public class CureGuideActivity extends NBaseNetActivity {

    private String url;
    private WebView mGuideDetailWebview;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cure_guide;
    }

    /**
     * Left empty on purpose: all views are looked up in initView.
     */
    @Override
    public void findViewById(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        mGuideDetailWebview = (WebView) findViewById(R.id.guide_detail_webview);
        mGuideDetailWebview.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        mGuideDetailWebview.getSettings().setJavaScriptEnabled(true);//支持javaScript
        // This local url holds the base address and hides the field of the same name. this.url is
        // the relative path from the intent, and the two are joined by plain string concatenation.
        String url = BaseEnvironment.Companion.reflectApiUrl();
        mGuideDetailWebview.loadUrl(url + this.url);
        setTop();
    }

    private void setTop() {

        ((TextView)findViewById(R.id.tv_title_center)).setText("就医指南");
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
