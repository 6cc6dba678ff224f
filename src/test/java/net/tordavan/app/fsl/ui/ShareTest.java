/*
 * Exercises DpDeviceShareActivity in both roles on the stub server. As owner (type extra true) it
 * shows the host's share code, sends it through the share sheet as SMS text or as a QR image, and
 * can change it. As receiver it takes a scanned link or a typed code and joins the host. QR images
 * are decoded with ZXing to read the link back; the part after DpUrls.SHARE_HWCODE and before the
 * first '&' is an expiry in epoch seconds. A network failure is produced by pointing the HTTPS
 * proxy port at a socket that closes the connection it accepts.
 */
package net.tordavan.app.fsl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.ServerSocket;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.ui.user.DpDeviceShareActivity;
import net.tordavan.app.fsl.widget.DpShareDialog;

/** Sharing a host: its owner (小红) shares the code, another user (小刚) receives it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends UserCentreBase {

    /** The owner's share screen, opened from DpMain's menu (only the hosts the user may share). */
    private DpDeviceShareActivity ownerScreen() {
        // The owner screen builds its rows from ac.hardWares, so that has to be filled before the
        // screen starts.
        loadHardWares();
        return start(DpDeviceShareActivity.class, new Intent().putExtra("type", true));
    }

    private TextView codeOfFirstRow(Activity share) {
        // The setup user has one host, so row 0 of shareLl is that host's row.
        return (TextView) ((LinearLayout) share.findViewById(R.id.shareLl)).getChildAt(0).findViewById(R.id.code);
    }

    /**
     * Copies the ARGB pixels row by row, with the width as stride, into one array for ZXing's
     * luminance source; decode throws if it finds no QR code, which fails the test.
     */
    private static String scan(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The receiver's share screen, after a scan that read the text. */
    private DpDeviceShareActivity scanned(String text) {
        DpDeviceShareActivity share = start(DpDeviceShareActivity.class, new Intent());
        share.findViewById(R.id.scan).performClick();
        // The scan button starts a scanner with type "hw_code"; the scanner is never run, and its
        // result is fed back as if it had read the text.
        Intent scan = shadowOf(share).getNextStartedActivity();
        assertEquals("hw_code", scan.getStringExtra("type"));
        shadowOf(share).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return share;
    }

    private void receiver() {
        // A second user is added and logged in, so the shared host belongs to someone else.
        stub.addUser("13800000003", "secret3", "小刚");
        login("13800000003", "secret3");
    }

    @Test
    public void shareTheCodeAsTextAndQrAndReceiveItByScan() throws Exception {
        // The code is read from the stub, so the test follows whatever code the stub assigned.
        String code = stub.hardware.get(hostId).code;
        DpDeviceShareActivity share = ownerScreen();
        assertEquals("共享码：" + code, codeOfFirstRow(share).getText().toString());

        // The sheet is opened once and cancelled to show that it closes, then opened again to pick
        // the SMS option.
        share.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
        share.findViewById(R.id.share).performClick();
        clickInDialog(R.id.note);
        // The share is observed only through the log entry tagged UMengShareUtil, whose text
        // starts with "SMS" and ends with the code parameter.
        until("shared", () -> !ShadowLog.getLogsForTag("UMengShareUtil").isEmpty());
        String sent = ShadowLog.getLogsForTag("UMengShareUtil").get(0).msg;
        assertTrue(sent, sent.startsWith("SMS") && sent.endsWith("&hwCode=" + code));

        share.findViewById(R.id.share).performClick();
        clickInDialog(R.id.qr_share);
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.cq_image);
        String link = scan(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(link, link.startsWith(DpUrls.SHARE_HWCODE) && link.endsWith("&hwCode=" + code));
        // The expiry is the digits between the prefix and the first '&'; for prefix +
        // "12345&hwCode=AB" it is 12345.
        long expiry = Long.parseLong(link.substring(DpUrls.SHARE_HWCODE.length(), link.indexOf('&')));
        // Seconds left divided by 86400 gives whole days; the link must expire about 365 days
        // ahead, and the delta of 1 absorbs the rounding.
        assertEquals(365, (expiry - System.currentTimeMillis() / 1000) / 86400, 1);

        receiver();
        scanned(link);
        // Receiving adds the receiver's user id to the host's members map, and the scanned host
        // becomes the receiver's current hardware.
        until("received", () -> stub.hardware.get(hostId).members.containsKey(ac.user_id));
        assertEquals(hostId, ac.hardware_id);
    }

    @Test
    public void receiveByTypedCodeAfterRefusalsAndANetworkError() throws Exception {
        String code = stub.hardware.get(hostId).code;
        receiver();
        // A link without the share prefix and one whose expiry is not a number are both ignored,
        // leaving the input empty.
        for (String malformed : new String[] {"hwCode=" + code, DpUrls.SHARE_HWCODE + "soon&hwCode=" + code}) {
            assertEquals("", ((EditText) scanned(malformed).findViewById(R.id.input)).getText().toString());
        }
        // An expiry 60 seconds in the past is refused with the code-expired text.
        DpDeviceShareActivity expired = scanned(DpUrls.SHARE_HWCODE + (System.currentTimeMillis() / 1000 - 60) + "&hwCode=" + code);
        assertEquals(expired.getString(R.string.code_abate), ShadowToast.getTextOfLatestToast());

        final DpDeviceShareActivity share = start(DpDeviceShareActivity.class, new Intent());
        share.findViewById(R.id.submit).performClick();
        assertEquals(share.getString(R.string.please_input_your_code), ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.input)).setText("ZZZZZZ");
        // An unknown code gets the no_record toast once the API answers.
        share.findViewById(R.id.submit).performClick();
        until("unknown code", () -> share.getString(R.string.no_record).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) share.findViewById(R.id.input)).setText(code.toLowerCase());
        // The code is typed in lower case and is still accepted by the end of the test. Port 0
        // lets the system pick a free port; the socket accepts the submit's proxy connection and
        // closes it at once, so the request fails, and setSoTimeout bounds that wait to 10 s.
        try (ServerSocket down = new ServerSocket(0)) { // a proxy that drops the submit: a network error
            System.setProperty("https.proxyPort", String.valueOf(down.getLocalPort()));
            share.findViewById(R.id.submit).performClick();
            down.setSoTimeout(10000);
            down.accept().close();
        }
        // Points the proxy back at the stub's HTTPS port so later requests reach it.
        System.setProperty("https.proxyPort", String.valueOf(stub.httpsPort()));
        // Taps made while the failed request is still pending are ignored, so the loop keeps
        // tapping until one goes through and the screen starts another activity.
        until("received", () -> { // taps do nothing until the failure has come back
            if (shadowOf(share).peekNextStartedActivity() != null) return true;
            share.findViewById(R.id.submit).performClick();
            return false;
        });
        // The receiver joins with member value "0", which DpMain then shows as is_op "0".
        assertEquals("0", stub.hardware.get(hostId).members.get(ac.user_id));
        next(share, DpMain.class);
        until("hosts", () -> ac.hardWares.getContent().size() == 1);
        assertEquals("我的家", ac.hardWares.getContent().get(0).getTitle());
        assertEquals("0", ac.hardWares.getContent().get(0).getIs_op());
    }

    @Test
    public void recommendSheetSharesItsOwnLink() throws Exception {
        // The sheet is built on the owner screen and opened in recommend mode with the help URL.
        DpShareDialog sheet = new DpShareDialog(ownerScreen());
        sheet.showForRecommend(DpUrls.HELPURL);
        sheet.findViewById(R.id.title).performClick();
        sheet.findViewById(R.id.qr_share).performClick();
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.cq_image);
        // In recommend mode the QR option encodes the URL the sheet was given, not a host code.
        assertEquals(DpUrls.HELPURL, scan(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void closedShareScreenLeavesTheEventBus() {
        // The screen is reached through the user tab and the deviceShare row, then driven through
        // pause, stop and destroy; after destroy it must no longer be registered on the default
        // EventBus.
        DpMain main = start(DpMain.class, new Intent());
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.deviceShare).performClick();
        ActivityController<DpDeviceShareActivity> share =
                Robolectric.buildActivity(DpDeviceShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        share.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(share.get()));
    }

    @Test
    public void changeTheShareCode() throws Exception {
        String old = stub.hardware.get(hostId).code;
        final DpDeviceShareActivity share = ownerScreen();
        // Changing the code takes two dialog steps: the first change_code tap shows
        // change_code_tip_1, and the second confirms.
        share.findViewById(R.id.change_code).performClick();
        clickInDialog(R.id.change_code);
        assertEquals(share.getString(R.string.change_code_tip_1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.change_code_tips)).getText().toString());
        clickInDialog(R.id.change_code);
        // Waits until the row no longer ends with the old code, then compares it with the stub's
        // new code.
        until("new code shown", () -> !codeOfFirstRow(share).getText().toString().endsWith(old));
        assertEquals("共享码：" + stub.hardware.get(hostId).code, codeOfFirstRow(share).getText().toString());
    }
}
