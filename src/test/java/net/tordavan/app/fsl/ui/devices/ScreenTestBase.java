/*
 * Base class for Robolectric tests of the device screens. A gateway stub is shared by all tests of
 * a subclass. Each test gets its own API stub and a logged-in user with one host, which becomes
 * the app context's current host. The app reaches the API stub only through the JVM proxy
 * properties that startApi sets and stopApi clears, so the two calls must always come in pairs.
 * Answers arrive on other threads, so await and call idle the main looper until a result appears.
 * The other helpers add equipment through the API, inject gateway status packets as broadcasts,
 * and drive dialogs, renames and intent round trips on the screen under test.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import net.tordavan.app.fsl.R;

import net.tordavan.app.fsl.api.ApiCallback;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/** Device screens on the stand-ins: 小明 is logged in with host GW1; equipment comes from its list. */
public abstract class ScreenTestBase {
    protected static GatewayStubServer gateway;
    protected ApiStubServer api;
    protected DpAppContext ac;
    protected String hostId;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStubServer.start();
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Before
    public void logIn() throws Exception {
        // A fresh API stub for each test, so users, hosts and equipment added by one test never
        // reach the next.
        api = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        ac.user_id = api.addUser("13800000001", "secret1", "小明");
        // The chained assignment puts the same token on the stub's user record and in the app
        // context, so the app's requests are accepted as this user.
        ac.access_token = api.users.get(ac.user_id).access_token = "t1";
        hostId = api.addHardware("13800000001", "GW1", "我的家", "host", "FSL-GW-0601");
        // The host list is fetched with the app's own API client rather than built by hand, so its
        // beans are the ones the app parses. The only host then becomes the current one.
        ac.hardWares = (DpHardWareList) call(cb -> ac.api.getHardwarelist(cb));
        ac.currentHardWare = ac.hardWares.getContent().get(0);
        // Matches the hardware number passed to addHardware; hostEquipment and report use the same
        // "GW1".
        ac.xid = "GW1";
    }

    @After
    public void stopApi() {
        stopApi(api);
    }

    /** An API stand-in on a free port, which the app reaches through the JVM's HTTP and HTTPS proxy settings. */
    public static ApiStubServer startApi() throws IOException {
        // Port 0 lets the stub choose a free port, which port() and httpsPort() then report to the
        // proxy settings.
        ApiStubServer api = ApiStubServer.start(0);
        // These are JVM-wide system properties, so every connection in the process that honours
        // them goes to this stub until stopApi clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.httpsPort()));
        return api;
    }

    /** Stops the stand-in that startApi started and clears the proxy settings that it set. */
    public static void stopApi(ApiStubServer api) {
        api.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. Each round idles the main looper so callbacks
        // posted from worker threads can run. The assertion after the loop fails the test on
        // timeout instead of returning quietly.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An API call's answer. */
    protected DpResult call(Consumer<ApiCallback> request) throws InterruptedException {
        // A one-element array, because the lambda below cannot assign to a local variable.
        DpResult[] answer = new DpResult[1];
        // The dynamic proxy sends every ApiCallback method through one handler. Only onApiSuccess
        // stores its first argument. Any other callback returns the current answer unchanged, so a
        // failure leaves it null and await fails after its timeout.
        request.accept((ApiCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ApiCallback.class},
                (proxy, method, args) -> answer[0] = method.getName().equals("onApiSuccess") ? (DpResult) args[0] : answer[0]));
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** A device added to the host, as the host's equipment list then delivers it. */
    protected DpEquipment hostEquipment(String no, String type, String title, String remote) throws InterruptedException {
        // Given a remote and an empty status.
        return hostEquipment(no, type, title, remote, "");
    }

    /** The same with one status and no remote. */
    protected DpEquipment equipment(String no, String type, String title, String status) {
        try {
            return hostEquipment(no, type, title, "", status);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private DpEquipment hostEquipment(String no, String type, String title, String remote, String status)
            throws InterruptedException {
        // addEquipment returns the key of the new record in api.equipment. The record's remote and
        // valve status are set directly, before the list is fetched, so the listed bean carries
        // them.
        ApiStubServer.Equipment added = api.equipment.get(api.addEquipment(hostId, no, type, title, ""));
        added.remote = remote;
        added.status_valve = status;
        // The whole equipment list is fetched and the entry with the same number is returned. If
        // no entry matches, an AssertionError carrying the number fails the test.
        DpHost host = (DpHost) call(cb -> ac.api.getHostEquipmentlist(hostId, "GW1", cb));
        for (DpEquipment e : host.getContent()) {
            if (e.getEquipment_no().equals(no)) {
                return e;
            }
        }
        throw new AssertionError(no);
    }

    /** A status packet from the gateway, as the socket hands it on. */
    protected void report(String content) {
        // The packet travels as the RESULT extra of the host broadcast. The user id and "GW1" wrap
        // the given content between a fixed prefix and the "^end#" terminator.
        ac.sendBroadcast(new Intent(HostReceiveBroadCast.HOST_BROADCAST_ACTION).putExtra(HostReceiveBroadCast.RESULT,
                "@wifi^" + ac.user_id + "^GW1^sentid^1^1^" + content + "^end#"));
        // Idling delivers the broadcast to receivers on the main looper before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as another screen receives it, its beans through a Parcel as on a phone. */
    public static Intent parcelled(Intent intent) {
        // The intent is written into a Parcel, the position is rewound to 0, and it is read back
        // through Intent.CREATOR. Its extras therefore pass through the same serialization they
        // would between screens. The parcel is recycled once the copy exists.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The entries, without their times, of the log page that the intent's web view loads (from the API stand-in). */
    protected static String log(Intent web) throws Exception {
        // Opens the url extra with java.net.URL, which goes through the proxy properties and so
        // reaches the API stub.
        try (java.io.InputStream in = new java.net.URL(web.getStringExtra("url")).openStream()) {
            // The first pattern drops everything up to the opening <ul> and everything from the
            // closing </ul>. The second drops each "<li>" with its leading run of digits, dashes,
            // colons and spaces, and each "</li>". For example, "<li>10:00 on</li>" becomes "on",
            // and the whitespace between entries is kept.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                    .replaceAll("(?s).*<ul>\\s*|\\s*</ul>.*", "").replaceAll("<li>[-0-9: ]+ |</li>", "");
        }
    }

    protected static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        // The most recent toast of the whole test, which may come from an earlier step than the
        // one just taken.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view that opens the input dialog, types the value and confirms. */
    protected static Dialog type(Activity screen, int opener, int input, String value) {
        screen.findViewById(opener).performClick();
        // Assumes the click opened the dialog at once, so it is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText(value);
        // The dialog is returned so the caller can check whether confirming closed it.
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    /** Top bar "edit" opens the editor; the equipment it returns retitles the screen. */
    protected static Intent rename(Activity screen, Class<?> editor, String title) {
        screen.findViewById(R.id.right_tv).performClick();
        // Takes the activity started for a result, and the assertion checks that it is the
        // expected editor.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), edit.getComponent().getClassName());
        DpEquipment renamed = (DpEquipment) edit.getSerializableExtra("equipment");
        // The bean from the editor's intent is renamed and sent back with RESULT_OK, as the editor
        // would. The screen's title must then show the new name.
        renamed.setTitle(title);
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("equipment", renamed));
        assertEquals(title, label(screen, R.id.title_tv));
        return edit;
    }

    /** The extras the area page's row tap builds. */
    protected static Intent rowIntent(Class<?> screen, DpEquipment e) {
        // These are the same extras a row tap puts in; parcelled can then give them a device-like
        // round trip.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", "equipment").putExtra("equipment", e);
    }
}
