/*
 * Gives the add and edit tests a shared fixture. Before each test it starts the gateway and API
 * servers, signs a user in with a fixed token, gives that user a host, and writes the ids into the
 * application context that the screens read. Screens opened through open are torn down before the
 * servers close. Because answers arrive on other threads, await drives the main looper until a
 * condition holds, and next and dialogAfter wait on it.
 */
package net.tordavan.app.fsl.ui.addmedia;

import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.stopApi;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/** The API and gateway stand-ins, a signed-in user owning a host, and waiting for their answers. */
public abstract class AddsTestBase {
    protected static final String HOST_NO = "AB12CD34EF56AB78111K";
    protected GatewayStubServer gateway;
    protected ApiStubServer api;
    protected DpAppContext ac;
    protected String hostId;
    /**
     * Static so the static open helper can record controllers; the teardown empties it after every
     * test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        gateway = GatewayStubServer.start();
        api = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        ac.user_id = api.addUser("13800000001", "secret1", "小明");
        // The same token goes on the server's user record and into the context, so requests the
        // app sends with it match the signed-in user.
        ac.access_token = api.users.get(ac.user_id).access_token = "token1";
        hostId = api.addHardware("13800000001", HOST_NO, "我的家", "host", "FSL-GW-0512");
        ac.hardware_id = hostId;
        ac.xid = HOST_NO;
    }

    @After
    public void stopStandIns() throws Exception {
        // Screens left open (the scanner keeps filming) end here, not in the next test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        gateway.close();
        stopApi(api);
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (answers come from
     * the stand-ins' threads).
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock limit; each pass sleeps 10 ms for the server threads, then moves
        // the looper clock 10 ms so posted and delayed main-thread work runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The next activity the screen starts, once it has started one. */
    protected static Intent next(final Activity from) throws Exception {
        // Peeking first leaves the intent in place until it exists; getNextStartedActivity then
        // removes it, so a second call waits for the following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the screen through resume, so its views are ready when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A dialog shown after the given one, with its text. */
    protected static Dialog dialogAfter(final Dialog before) throws Exception {
        // With null, the first showing dialog is accepted; otherwise the latest dialog must differ
        // from before, so an already open dialog is not returned again.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    protected static void ok(Dialog dialog) {
        dialog.findViewById(R.id.dialog_ok).performClick();
    }
}
