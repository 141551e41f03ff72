// Stand-in for the indoor-map library's PWebView (com.example.ipalmaplibrary), which no registry serves:
// a WebView with JavaScript on that loads a page and reports its start and end to the page listener.
package com.example.ipalmaplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PWebView extends WebView {

    public interface WebViewPageLoadListener {
        void pageStart();

        void pageFinished();
    }

    private WebViewPageLoadListener mListener;

    public PWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.pageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.pageFinished();
                }
            }
        });
    }

    public void setWebViewPageLoadListener(WebViewPageLoadListener listener) {
        mListener = listener;
    }

    public void loadURL(String url) {
        loadUrl(url);
    }
}
