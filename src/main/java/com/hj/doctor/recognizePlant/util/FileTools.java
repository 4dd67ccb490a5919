package com.hj.doctor.recognizePlant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between drawables, bitmaps and image bytes.
 */
public class FileTools {

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (at least 1x1, since colour
     * drawables have none). The drawable's bounds are put back afterwards. An ImageView whose
     * image is still loading or failed to load has no drawable: that gives a blank 1x1 bitmap.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        if (drawable == null) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap; for a 100x100 thumbnail they stay within WeChat's 32 KB thumbData limit.
     */
    public static byte[] convertToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return outputStream.toByteArray();
    }

    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }
}
