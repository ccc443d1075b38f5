package com.amazon.gamecircle.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.text.NumberFormat;
import java.util.Locale;

public final class UiUtils {

    private UiUtils() {
        // should not be instantiated
    }

    /** The number with grouping commas, e.g. 1234567 as "1,234,567". */
    public static String formatNumberWithComma(long number) {
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }

    /** The text without control characters; null stays null. */
    public static String stripControlCharacters(String text) {
        return text == null ? null : text.replaceAll("\\p{Cntrl}", "");
    }

    /** The bitmap cut to a circle that fills its shorter side. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
