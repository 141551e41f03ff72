/*
 * Renders text as a CODE_128 barcode bitmap, optionally with the text drawn beneath the bars. The
 * ZXing bit matrix is turned into black and white pixels row by row. An encoding failure returns
 * null instead of throwing.
 */
package com.alroto.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.alroto.appbase.BaseUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/*
*描述:  生成条形码（CODE_128）
*/
public class ZXingUtils {

    /**
     * @param displayCode 是否在条码下方显示内容
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        try {
            // The writer can return a matrix wider than desiredWidth when the code needs more
            // modules, so the bitmap size is taken from the matrix rather than the arguments.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // The caption strip is 16 dp tall. Its text size is 80% of the strip, and its baseline
            // sits 0.8 strip-heights below the bars. At 48 px per strip, the text is 38.4 px with
            // its baseline 38.4 px under the bars.
            int textHeight = displayCode ? BaseUtils.dip2px(context, 16) : 0;
            Bitmap bitmap = Bitmap.createBitmap(width, height + textHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (displayCode) {
                Canvas canvas = new Canvas(bitmap);
                // DST_OVER paints white only under transparent pixels, so the bars stay as they
                // are and the still-empty caption strip turns white before the text is drawn.
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(textHeight * 0.8f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(contents, width / 2f, height + textHeight * 0.8f, paint);
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
