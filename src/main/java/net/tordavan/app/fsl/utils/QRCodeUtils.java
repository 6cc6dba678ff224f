/*
 * Encodes text with zxing's QRCodeWriter into a BitMatrix. That matrix is copied pixel by pixel
 * into a row-major int array, which is written into a new ARGB_8888 bitmap.
 */
package net.tordavan.app.fsl.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes.
 */
public class QRCodeUtils {

    /**
     * A width by height QR code of text, black on white, or null when there is no text.
     */
    public static Bitmap getQRCode(String text, int width, int height) {
        // Empty or null text gives null before any encoding is tried.
        if (text == null || text.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Sets the character set so text outside ASCII, such as Chinese, is encoded as UTF-8
        // bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            // Text too long for a QR code makes encode throw WriterException, which gives null.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: with width 200, pixel (5, 2) sits at index 2 * 200 + 5 = 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, matching the row-major order of pixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
