/*
 * Turns text into a barcode image. The text is encoded through ZXing's multi-format writer with a
 * UTF-8 character-set hint, giving a bit matrix. Each set module becomes an opaque black pixel and
 * each clear one opaque white, and the pixels are packed row by row into a new ARGB_8888 Bitmap.
 * Null text, or a format the writer rejects with IllegalArgumentException, gives null. A
 * WriterException still reaches the caller.
 */
package com.norvenix.trony.gui.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class Barcode {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int imageWidth, int imgHeight) throws WriterException {
        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            Log.d("Y_", "writer");
            result = writer.encode(contents, format, imageWidth, imgHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            Log.d("Y_", "result " + result);
        }
        if (result == null) {
            return null;
        }

        // Size comes from the matrix, not from the requested width and height, because the writer
        // may return a different size.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major, so pixel (x, y) sits at y * width + x. For example, with width
            // 200, (3, 2) lands at 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
