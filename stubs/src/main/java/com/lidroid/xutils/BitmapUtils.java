/* Stand-in for xUtils 2's BitmapUtils (not served by any registry): loads an image from an http(s) URL, a file
   path or an "assets/..." path on a background thread and shows it in the view on the main thread. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void display(final ImageView view, final String uri) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in;
                    if (uri.startsWith("assets/")) {
                        in = context.getAssets().open(uri.substring("assets/".length()));
                    } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        in = new URL(uri).openStream();
                    } else {
                        in = new FileInputStream(uri);
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("BitmapUtils", "cannot load " + uri, e);
                }
            }
        }.start();
    }
}
