/*
 * Gathers static UI helpers in one place. They cover toasts against the application context, a
 * session reset that jumps to the login screen, an update prompt built on CommentDialog,
 * image-loader options for round avatars, and bitmap helpers for EXIF rotation, downscaling to
 * JPEG and horizontal tiling. The toasts and reLogin depend on ApplicationUtils.getApplication,
 * which HospitalApplication sets in onCreate. Several helpers only forward to BaseUtils or
 * CMImgsSelectActivity.
 */
package com.alroto.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.alroto.appbase.ApplicationUtils;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.event.LoginStateEvent;
import com.alroto.basenet.RxBus;
import com.alroto.outsourcehospital.baseres.R;
import com.alroto.outsourcehospital.module_userinfo.selectPhoto.CMImgsSelectActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.FileOutputStream;
import java.io.IOException;

/*
*描述:  界面相关工具
*/
public class ViewUtils {

    /**
     * 用户头像的显示设置
     */
    public static DisplayImageOptions mOptions = getCircleDisplayOptions(R.drawable.person_icon_face);

    /**
     * The application context lets callers without an Activity show a toast.
     */
    public static void showShortFlexibleToast(String msg) {
        Toast.makeText(ApplicationUtils.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongFlexibleToast(String msg) {
        Toast.makeText(ApplicationUtils.getApplication(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 登录失效：清除登录信息，打开登录页
     */
    public static void reLogin() {
        Context context = ApplicationUtils.getApplication();
        // Every listed key is overwritten with an empty string rather than removed.
        for (String key : new String[]{"USERTOKEN", "USERID", "USERPHONE", "USERNAME", "head_iv", "USERCARD", "USERMESSAGE"}) {
            DataUtil.setConfig(context, key, "");
        }
        RxBus.get().post(new LoginStateEvent(false, ""));
        showShortFlexibleToast("登录已失效，请重新登录");
        Intent intent = new Intent();
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen is named by a class-name string, so this module needs no compile-time
        // reference to the login class.
        BaseUtils.jumpActivity(context, intent, "com.alroto.outsourcehospital.module_login.LoginActivity");
    }

    /**
     * 升级提示，updateType 为1时必须升级
     */
    public static void showUpdateDialog(String version, String upgradePoint, final String upgradeUrl, int updateType, final Activity activity) {
        // With updateType 1, the dialog gets setHide(false) and no left button, so only the update
        // button is offered. Any other value, for example 0, adds the "later" button with a null
        // listener, so that button only dismisses. The update button also dismisses first (see
        // CommentDialog) and then opens upgradeUrl through ACTION_VIEW.
        CommentDialog.Builder builder = new CommentDialog.Builder()
                .setTitle("发现新版本 V" + version)
                .setMessage(upgradePoint)
                .setHide(updateType != 1)
                .setRightListener("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
                    }
                });
        if (updateType != 1) {
            builder.setLeftListener("以后再说", null);
        }
        builder.create().show(activity.getFragmentManager(), "updateDialog");
    }

    /**
     * The same drawable is shown while loading, for an empty URI and on failure. Images are cached
     * in memory and on disk and drawn clipped to a circle.
     */
    public static DisplayImageOptions getCircleDisplayOptions(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    public static int getResourceColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int dip2px(Context context, float dpValue) {
        return BaseUtils.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return BaseUtils.getScreenWidth(context);
    }

    /**
     * 读取图片的旋转角度
     */
    public static int getBitmapDegree(String path) {
        // Maps the EXIF orientation tag to a rotation in degrees. Flipped or transposed
        // orientations, a missing tag and a read error all give 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // A positive angle rotates clockwise on screen, so a value from getBitmapDegree can be
        // passed straight in, and the filter flag smooths the resampled pixels. With degree 0,
        // createBitmap may hand back the source bitmap itself.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return CMImgsSelectActivity.saveBitmapToFile(bitmap, path);
    }

    /**
     * 把图片缩到边长不超过1024像素，以JPEG保存到 dstPath
     */
    public static void compressImage(String srcPath, String dstPath) throws IOException {
        // The first pass decodes only the bounds into outWidth and outHeight. inSampleSize then
        // doubles until the longer side divided by it is at most 1024. Example: for 4000x3000, the
        // checks are 4000/1=4000, 4000/2=2000 and 4000/4=1000, so inSampleSize is 4 and the decode
        // is about 1000x750. If the bounds cannot be read, the loop never runs, the second decode
        // returns null, and that is reported as an IOException.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("无法解码图片: " + srcPath);
        }
        CMImgsSelectActivity.createFile(dstPath);
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            // The image is written as JPEG at quality 80. close runs in finally, so the stream is
            // released even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }

    /**
     * 横向重复平铺图片到指定宽度
     */
    public static Bitmap createRepeater(int width, Bitmap src) {
        // Copies src at x = 0, w, 2w and so on up to width, and the last copy is cut off at the
        // right edge. Example: width 250 with a 100-px source draws at 0, 100 and 200, and the
        // last copy shows only 50 px. The height comes from src.
        Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int x = 0; x < width; x += src.getWidth()) {
            canvas.drawBitmap(src, x, 0, null);
        }
        return bitmap;
    }
}
