/* Stand-in for the zxing example's camera scanner screen (no camera here): shows the app's layout "capture"
   (looked up by name), where the code is typed into capture_code and the capture_scan button hands it to
   handleDecode as a decoded zxing Result; the app's R.id.restart_preview message on getHandler() clears the
   input and scans again. */
package com.jinlin.zxing.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CaptureActivity extends Activity {

    private EditText codeText;
    private View scanButton;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == appId("restart_preview", "id")) {
                codeText.setText("");
                setScanning(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(appId("capture", "layout"));
        codeText = (EditText) findViewById(appId("capture_code", "id"));
        scanButton = findViewById(appId("capture_scan", "id"));
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                if (code.length() > 0) {
                    handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
                }
            }
        });
    }

    /** A code was read: the scan stops until the preview is restarted. */
    public void handleDecode(Result rawResult, Bundle bundle) {
        setScanning(false);
    }

    public Handler getHandler() {
        return handler;
    }

    private void setScanning(boolean scanning) {
        codeText.setEnabled(scanning);
        scanButton.setEnabled(scanning);
    }

    private int appId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
