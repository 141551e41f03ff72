/*
 * Splash screen that checks storage permissions, then after a two-second delay opens MainActivity
 * and finishes itself.
 */
package com.alroto.outsourcehospital;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alroto.appbase.PermissionUtils;
import com.alroto.basenet.NBaseNetActivity;

public class WelcomeActivity extends NBaseNetActivity {

    private final Handler handler = new Handler();

    @Override
    public void findViewById(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PermissionUtils.verifyStoragePermissions(this);
        changePage();
        Log.d("WelcomeActivity", Build.VERSION.SDK_INT + "");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Removing all pending callbacks stops the delayed MainActivity launch if the splash is
        // closed within the two seconds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void changePage() {
        // The delay runs on this Handler, so onDestroy can cancel it. finish() removes the splash
        // from the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }

        }, 2000);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
