/*
 * Shows an indoor navigation page in a PWebView under a title bar whose left icon closes the
 * screen. A loading dialog is shown until the page reports it has finished or the activity is
 * destroyed.
 */
package com.alroto.outsourcehospital;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ipalmaplibrary.PWebView;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.NBaseNetActivity;

public class MapActivity extends NBaseNetActivity implements PWebView.WebViewPageLoadListener {

    TextView tv_title_center;
    private PWebView webView;
    private ProgressDialog mLoadingDialog;

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        webView = (PWebView) findViewById(R.id.ll_webview);
        tv_title_center.setText("院内导航");
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.setWebViewPageLoadListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The map address passes through DataUtil.serverUrl before loading.
        webView.loadURL(DataUtil.serverUrl("http://indoor-map.example/hospital/"));

        // Runtime permission requests exist only from API 23 on, so older devices skip them; the
        // list names coarse location twice.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_WIFI_STATE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,};

            requestPermissions(permissions, 1);
        }
        // Shown after loadURL starts; pageFinished closes it.
        mLoadingDialog = ProgressDialog.show(context, null, "正在加载...");

    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the web view is destroyed, in case the page never finished.
        dismissLoadDialog();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void pageStart() {

    }

    @Override
    public void pageFinished() {
        dismissLoadDialog();
    }

    /**
     * Clears the field after dismissing, so a later call from onDestroy after pageFinished does
     * nothing.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
