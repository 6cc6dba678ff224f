package net.tordavan.app.fsl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeUtilsTest {

    /** The share dialog's QR code must scan back to its link; with no link there is no code. */
    @Test
    public void qrCodeScansBackToItsText() throws Exception {
        String url = "http://wx.smarthome.example/share?time=1700000000&hwCode=共享A1";
        Bitmap bitmap = QRCodeUtils.getQRCode(url, 300, 300);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        assertNull(QRCodeUtils.getQRCode(null, 300, 300));
    }
}
