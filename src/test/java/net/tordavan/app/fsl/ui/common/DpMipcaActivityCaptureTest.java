/*
 * Tests the QR scanner screen with no real camera. show encodes text as a QR image, writes it to a
 * temporary PNG and names that file in the scan.image property, which is the picture the scanner
 * films. scanner opens the screen in a mode and fires the preview surface's callbacks by hand so
 * the camera starts. Each test follows where one scanned code leads: a host code to naming and
 * binding, and a hardware code to Wi-Fi setup. A malformed code gets a tip or a toast, and an
 * already bound code gets its owner's message.
 */
package net.tordavan.app.fsl.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.stub.wifi.DeviceWifiSetup;
import net.tordavan.app.fsl.ui.addmedia.AddsTestBase;
import net.tordavan.app.fsl.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.fsl.ui.addmedia.DpAddHostStepTwoActivity;
import net.tordavan.app.fsl.ui.main.DpMain;

/** The scanner films a QR code (scan.image) and sends the code where its kind belongs. */
@RunWith(RobolectricTestRunner.class)
public class DpMipcaActivityCaptureTest extends AddsTestBase {

    @Before
    public void camera() {
        // The scanner needs the camera permission granted before it opens.
        shadowOf(ac).grantPermissions(Manifest.permission.CAMERA);
        // The beep's MediaPlayer cannot read a resource's file descriptor here: no beep, as in silent mode.
        ((AudioManager) ac.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Puts the QR code of the text in front of the camera. */
    private static void show(String text) throws Exception {
        // A 240 by 240 pixel matrix; each set bit becomes a black pixel (0) and each clear one a
        // white pixel (0xffffff).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        // The file is removed when the JVM exits; the property points at it until the next show
        // replaces it.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("scan.image", file.getPath());
    }

    /** Opens the scanner in the mode; its surface comes up and the camera starts. */
    private static DpMipcaActivityCapture scanner(String type) {
        // The host tests pass host; the hardware tests pass null, which sends a hardware code to
        // the Wi-Fi screen.
        Intent intent = new Intent().putExtra(DpMipcaActivityCapture.TYPE, type);
        DpMipcaActivityCapture capture = open(DpMipcaActivityCapture.class, intent);
        SurfaceView surface = capture.findViewById(R.id.preview_view);
        // The fake surface creates itself for no one, so each registered callback's surfaceCreated
        // is called directly; this is what starts the camera and the scan.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        return capture;
    }

    @Test
    public void scannedHostIsNamedAndBound() throws Exception {
        String code = "0123456789ABCDEF111Q";
        show(code);
        Intent stepTwo = next(scanner("host"));
        assertEquals(DpAddHostStepTwoActivity.class.getName(), stepTwo.getComponent().getClassName());
        DpAddHostStepTwoActivity screen = open(DpAddHostStepTwoActivity.class, stepTwo);
        ((EditText) screen.findViewById(R.id.name)).setText("客厅主机");
        screen.findViewById(R.id.bind).performClick();

        assertEquals(DpMain.class.getName(), next(screen).getComponent().getClassName());
        // Binding writes the scanned code into the context as the current host.
        assertEquals(code, ac.xid);
        assertEquals(ac.user_id, api.hardware.get(ac.hardware_id).owner_id);
        assertEquals("客厅主机", api.hardware.get(ac.hardware_id).title);
        assertEquals("host", api.hardware.get(ac.hardware_id).hardware_type);
        // The bound record keeps, as its old version, the firmware the gateway reports for that
        // code.
        assertEquals(gateway.firmware(code), api.hardware.get(ac.hardware_id).old_version);
    }

    @Test
    public void scannedHardwareJoinsWifiAndIsBound() throws Exception {
        String code = "HW0123456789AB";
        show(code);
        Intent wifi = next(scanner(null));
        DpAddHardWareConnectWifiActivity screen = open(DpAddHardWareConnectWifiActivity.class, wifi);
        // The properties set the network and password the device accepts. The first attempt uses
        // pass123, one character short, so it must fail with the wifi_fail toast before pass1234
        // succeeds.
        System.setProperty(DeviceWifiSetup.SSID_PROPERTY, "home-5G");
        System.setProperty(DeviceWifiSetup.PASSWORD_PROPERTY, "pass1234");
        ((EditText) screen.findViewById(R.id.ssid)).setText("home-5G");
        EditText pwd = screen.findViewById(R.id.pwd);
        pwd.setText("pass123");
        screen.findViewById(R.id.connect).performClick();
        await(() -> ac.getString(R.string.wifi_fail).equals(ShadowToast.getTextOfLatestToast()));
        pwd.setText("pass1234");
        screen.findViewById(R.id.connect).performClick();
        assertEquals(DpMain.class.getName(), next(screen).getComponent().getClassName());
        System.clearProperty(DeviceWifiSetup.SSID_PROPERTY);
        System.clearProperty(DeviceWifiSetup.PASSWORD_PROPERTY);
        // The device joined the network typed in the SSID field, and the API bound it as a lock to
        // the signed-in user.
        assertEquals("home-5G", DeviceWifiSetup.joined(code));
        assertEquals("lock", api.hardwareByNo(code).hardware_type);
        assertEquals(ac.user_id, api.hardwareByNo(code).owner_id);
    }

    @Test
    public void malformedCodesAreRefused() throws Exception {
        show("0123456789ABCDEF112Q");
        DpMipcaActivityCapture host = scanner("host");
        // null accepts the first dialog shown; in host mode this refused code brings the
        // player_tip2 tip.
        Dialog tip = dialogAfter(null);
        assertEquals(ac.getString(R.string.player_tip2), content(tip));

        // This code is one character shorter than the one accepted in the hardware test; in null
        // mode it brings the scan_error toast instead of a dialog.
        show("HW0123456789A");
        scanner(null);
        await(() -> ac.getString(R.string.scan_error).equals(ShadowToast.getTextOfLatestToast()));
        // Neither code was bound, and the host-mode scanner started no screen.
        assertTrue(api.hardwareByNo("HW0123456789A") == null && shadowOf(host).peekNextStartedActivity() == null);
    }

    @Test
    public void boundCodesGetTheirOwnersMessage() throws Exception {
        api.addUser("13800000002", "secret2", "小红");
        // The code belongs to another user, so the scanner shows have_binding.
        api.addHardware("13800000002", "FEDCBA9876543210111A", "邻居", "host", "");
        show("FEDCBA9876543210111A");
        DpMipcaActivityCapture capture = scanner("host");
        Dialog others = dialogAfter(null);
        assertEquals(ac.getString(R.string.have_binding), content(others));

        // The next code is shown before OK, so scanning resumes on the signed-in user's own host,
        // which brings user_have_binding.
        show(HOST_NO);
        ok(others);
        Dialog mine = dialogAfter(others);
        assertEquals(ac.getString(R.string.user_have_binding), content(mine));
        ok(mine);
        // Confirming the own-host message closes the scanner.
        assertTrue(capture.isFinishing());
    }
}
