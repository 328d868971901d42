package com.zenrelor.xavi.weefine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapUtils {

    /**
     * A new bitmap of src with the watermark bitmap (when not null) in the top right corner and
     * the text in the bottom left one, the text sized to the picture.
     */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark, String text) {
        int width = src.getWidth();
        int height = src.getHeight();
        int margin = Math.max(1, height / 40);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (watermark != null) {
            canvas.drawBitmap(watermark, width - watermark.getWidth() - margin, margin, null);
        }
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.YELLOW);
            paint.setTextSize(height / 20f);
            canvas.drawText(text, margin, height - margin, paint);
        }
        return result;
    }
}
