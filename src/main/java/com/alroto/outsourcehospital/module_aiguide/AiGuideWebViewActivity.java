/*
 * Shows the symptom self-check web page for the configured hospital in a WebView and links it to
 * native screens. Links with the page's own scheme, host and port keep loading in the WebView, and
 * other links go to the system. The page can also call nativeHandle, exposed to JavaScript as
 * android, to open the doctor list for a department.
 */
package com.alroto.outsourcehospital.module_aiguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.basenet.NBaseNetActivity;

import org.json.JSONObject;

/**
 * @describe 症状自查的WebView
 */
public class AiGuideWebViewActivity extends NBaseNetActivity {
    TextView tv_title_center;
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aiguide_webview;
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
        tv_title_center.setText("症状自查");
        webView.addJavascriptInterface(new JsonInteration(), "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page URL joins the API base URL and the self-check path, and adds the hospital code
        // as the hosCode query parameter.
        String selfCheckUrl = BaseEnvironment.Companion.reflectApiUrl() + "selfCheck/check/index.html?hosCode=" + BaseEnvironment.Companion.reflectHosCode();
        final Uri baseUri = Uri.parse(selfCheckUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                // Returning true in every case stops the WebView from loading the URL itself.
                // Same-origin links are therefore loaded explicitly, and other links never load in
                // the app. If no app can open them, the exception is ignored.
                if (isSameOrigin(baseUri, target)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });
        webView.loadUrl(selfCheckUrl);
    }

    /**
     * Scheme and host are compared ignoring case, and ports exactly. Uri.getPort gives -1 when no
     * port is written, so a URL with an explicit :443 does not match one without a port. A URL
     * with no scheme or host is never same-origin.
     */
    private static boolean isSameOrigin(Uri base, Uri target) {
        String scheme = target.getScheme();
        String host = target.getHost();
        return scheme != null && host != null
                && scheme.equalsIgnoreCase(base.getScheme())
                && host.equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    class JsonInteration {

        @JavascriptInterface
        public void nativeHandle(String result) {
            try {
                String type, deptId, parentId;
                JSONObject obj1 = new JSONObject(result);
                type = obj1.optString("type");
                if (type != null && type.equals("toNativePage")) {
                    JSONObject obj2 = obj1.getJSONObject("data");
                    deptId = obj2.optString("hisDeptId");
                    parentId = obj2.optString("parentId");
                    Intent intent = new Intent();
                    intent.putExtra("DeptId", deptId);
                    intent.putExtra("parentId", parentId);
                    // The doctor list is started by class name, with the department id under
                    // DeptId and the parent id under parentId.
                    BaseUtils.jumpActivity(context, intent, "com.alroto.outsourcehospital.module_hospitalregistry.DoctorListActivity");
                }
            } catch (Exception e) {

            }
        }
    }
}
