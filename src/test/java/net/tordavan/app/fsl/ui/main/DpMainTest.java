/*
 * Robolectric tests of the launcher DpMain and of the login and register screens, each run against
 * a fresh API stub with one user who owns two hosts. Most tests start the launcher logged out and
 * reach login through the top bar's right button. After logging in they pause and resume the
 * launcher so it reloads for the new session. Answers come from other threads, so waitFor polls
 * with a timeout while idling the main looper, and idle runs it for a fixed time. The stub's
 * endpoint, user and code maps are read or replaced directly, to check what the app sent and to
 * control when answers arrive.
 */
package net.tordavan.app.fsl.ui.main;

import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.common.DpLoginActivity;
import net.tordavan.app.fsl.ui.common.DpRegisterActivity;
import net.tordavan.app.fsl.widget.DpTopbarView;

/** The launcher and the login screens with the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DpMainTest {
    private ApiStubServer stub;
    private DpAppContext ac;
    private DpMain main;
    private org.robolectric.android.controller.ActivityController<DpMain> controller;

    @Before
    public void setUp() throws Exception {
        // startApi also points the JVM's HTTP and HTTPS proxy settings at this stub, which is how
        // the app reaches it.
        stub = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        // The user exists only on the stub; no session is saved in the app, so the launcher starts
        // logged out.
        stub.addUser("13800000001", "secret1", "小明");
        // Two hosts, so switching has a second choice. Lists show them in this order, at index 0
        // and 1.
        stub.addHardware("13800000001", "AB00SB84GJ85YU19052O", "我的家", "host", "FSL-GW-0512");
        stub.addHardware("13800000001", "AB00XF39HY12DS19403Z", "办公室", "host", "FSL-GW-0512");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 s, and then the condition must hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        // A fixed 200 ms of looper idling with no condition. It is used where there is nothing
        // specific to wait for, such as after a start or a tab click.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DpMain start() throws InterruptedException {
        // setup() takes the launcher through create, start and resume. The controller is kept so
        // resumeMain can cycle it.
        controller = Robolectric.buildActivity(DpMain.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    private DpTopbarView topbar() {
        return main.getTopbar();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent, checks its target, and builds that activity from the same
        // intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() throws InterruptedException {
        // Idles first, so a toast posted by an asynchronous answer has been shown before it is
        // read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the launcher's "+", which asks a logged-out user to log in. */
    private DpLoginActivity loginScreen() {
        // While logged out, the "+" image button starts the login screen instead of adding a
        // device.
        topbar().getRight_ib().performClick();
        return next(main, DpLoginActivity.class);
    }

    private void logIn(String phone, String pwd) throws InterruptedException {
        final DpLoginActivity login = loginScreen();
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, pwd);
        login.findViewById(R.id.submit).performClick();
        // Login finishes itself on success. If it doesn't within the timeout, the test fails here.
        waitFor(login::isFinishing);
        resumeMain();
    }

    private void resumeMain() throws InterruptedException {
        // Pausing and resuming lets the launcher pick up the session that login stored, as it
        // would when returning from that screen.
        controller.pause().resume();
        idle();
    }

    private Fragment page(Class<?> type) {
        // Returns the first attached fragment of the given type, or fails with the type's name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void startsLoggedOut() throws Exception {
        start();
        // No session: no error is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        // All three tab pages are attached from the start, one per tab, not created on the first
        // tab click.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, page(DpEquipmentFragmentfordrap.class).getView().findViewById(R.id.load_empty_ll).getVisibility());

        main.findViewById(R.id.tab_device).performClick();
        idle();
        // The device tab hides the shared top bar.
        assertEquals(View.GONE, topbar().getVisibility());
        assertEquals(View.VISIBLE, page(DpProductFragment.class).getView().findViewById(R.id.load_empty_ll).getVisibility());

        main.findViewById(R.id.tab_user).performClick();
        idle();
        assertEquals(main.getString(R.string.person_center), topbar().getTitle_tv().getText().toString());
        View user = page(DpUserCenterFragment.class).getView();
        assertEquals(main.getString(R.string.no_login), ((android.widget.TextView) user.findViewById(R.id.name)).getText().toString());
        user.findViewById(R.id.notice).performClick();
        // While logged out, the user centre's notice entry opens a dialog, and confirming it leads
        // to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        next(main, DpLoginActivity.class);

        main.findViewById(R.id.tab_equipment).performClick();
        // The equipment tab's "+" still asks for login.
        loginScreen();
    }

    @Test
    public void registersAndLogsInWithPhone() throws Exception {
        start();
        DpLoginActivity login = loginScreen();
        login.findViewById(R.id.right_tv).performClick();
        final DpRegisterActivity register = next(login, DpRegisterActivity.class);
        type(register, R.id.phone, "13900000009");
        register.findViewById(R.id.get_code).performClick();
        // The stub records the code it sends for each phone, so the test reads it there instead of
        // waiting for a text message.
        waitFor(() -> stub.codes.containsKey("13900000009"));
        type(register, R.id.code, stub.codes.get("13900000009"));
        type(register, R.id.pwd, "pw9");
        register.findViewById(R.id.submit).performClick();
        waitFor(register::isFinishing);
        assertNotNull(stub.userByPhone("13900000009"));
        // The host is added after registering, so the new user's login finds exactly one host.
        stub.addHardware("13900000009", "AB46YK41VI81HP97712W", "新家", "host", "FSL-GW-0512");

        // Checks run in order before any request: an empty phone, then a phone of the wrong length
        // (ten digits here), then an empty password.
        login.findViewById(R.id.submit).performClick();
        assertEquals(login.getString(R.string.phone_cannot_empty), toast());
        type(login, R.id.phone, "1390000000");
        login.findViewById(R.id.submit).performClick();
        assertEquals(login.getString(R.string.phone_format_error), toast());
        type(login, R.id.phone, "13900000009");
        login.findViewById(R.id.submit).performClick();
        assertEquals(login.getString(R.string.password_cannot_empty), toast());
        type(login, R.id.pwd, "wrong");
        login.findViewById(R.id.submit).performClick();
        // The wrong password is only rejected by the server, so this waits for the answer instead
        // of reading the toast after a fixed idle.
        waitFor(() -> login.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ac.isAccess());

        type(login, R.id.pwd, "pw9");
        login.findViewById(R.id.submit).performClick();
        waitFor(login::isFinishing);
        assertTrue(ac.isAccess());
        resumeMain();
        // After the resume, the new user's only host becomes current and xid takes its hardware
        // number.
        waitFor(() -> ac.currentHardWare != null);
        assertEquals("新家", ((android.widget.TextView) topbar().findViewById(R.id.host_title_tv)).getText().toString());
        assertEquals("AB46YK41VI81HP97712W", ac.xid);
        // The equipment tab shows the new current host's page.
        waitFor(() -> page(DpEquipmentFragmentfordrap.class).getView().findViewById(R.id.vp_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logsInWithQqAndWeixin() throws Exception {
        start();
        for (int id : new int[]{R.id.qq, R.id.weixin}) {
            // Logs out before each channel, so each login starts from no session and must create
            // its own.
            ac.logout();
            final DpLoginActivity login = loginScreen();
            login.findViewById(id).performClick();
            waitFor(login::isFinishing);
            assertTrue(ac.isAccess());
        }
        // One user comes from setUp; each of the two third-party logins added one more.
        assertEquals(2, stub.users.size() - 1);
    }

    @Test
    public void switchesHostFromTheTitle() throws Exception {
        start();
        logIn("13800000001", "secret1");
        // The current host is set asynchronously. The null check keeps the condition from throwing
        // before then.
        waitFor(() -> "我的家".equals(ac.currentHardWare == null ? null : ac.currentHardWare.getTitle()));
        topbar().getTitleLl().performClick();
        View dim = main.findViewById(R.id.dimView);
        assertEquals(View.VISIBLE, dim.getVisibility());
        ListView hosts = (ListView) dim.findViewById(R.id.dim_list);
        // The ListView has no child rows until it is measured and laid out, so any size that fits
        // both rows will do.
        hosts.measure(0, 0);
        hosts.layout(0, 0, 480, 800);
        // Child 1 is the second host.
        hosts.getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, dim.getVisibility());
        assertEquals("AB00XF39HY12DS19403Z", ac.xid);
        // The title and the check mark follow the chosen host across tabs.
        main.findViewById(R.id.tab_user).performClick();
        // Leaving the tab and coming back rebuilds the top bar, so the title must come from the
        // stored current host.
        main.findViewById(R.id.tab_equipment).performClick();
        assertEquals("办公室", ((android.widget.TextView) topbar().findViewById(R.id.host_title_tv)).getText().toString());
        topbar().getTitleLl().performClick();
        // Measured again after reopening, so the rows reflect the new check state.
        hosts.measure(0, 0);
        hosts.layout(0, 0, 480, 800);
        // The check mark of the host not chosen is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, hosts.getChildAt(0).findViewById(R.id.hw_check).getVisibility());
        assertEquals(View.VISIBLE, hosts.getChildAt(1).findViewById(R.id.hw_check).getVisibility());
    }

    @Test
    public void startsOnTheUsersHostWhenNoneIsSaved() throws Exception {
        // The session is set directly with no saved host, so the launcher has to choose one
        // itself.
        ac.user_id = stub.userByPhone("13800000001").user_id;
        ac.access_token = stub.userByPhone("13800000001").access_token = "t1";
        // As on a phone, the host list answers after the tab has asked for its equipment.
        CountDownLatch tabAsked = new CountDownLatch(1);
        // The original handler is kept so the replacement can delegate to it.
        ApiStubServer.Endpoint hosts = stub.endpoints.get("queryhardwarelist");
        // The replacement blocks the stub's thread for up to 5 s until the test counts down. The
        // host list therefore answers only after the launcher's first requests; on timeout it
        // still answers.
        stub.on("queryhardwarelist", r -> {
            try {
                tabAsked.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return hosts.handle(r);
        });
        start();
        // Released once start has returned, by which time the equipment tab has sent its request.
        tabAsked.countDown();
        // The tab shows that host's page ("全部").
        waitFor(() -> ((TabLayout) page(DpEquipmentFragmentfordrap.class).getView().findViewById(R.id.tl_tab)).getTabCount() == 1);
        assertEquals("我的家", ((android.widget.TextView) topbar().findViewById(R.id.host_title_tv)).getText().toString());
    }

    @Test
    public void keepsTheSessionAcrossARestart() throws Exception {
        start();
        logIn("13800000001", "secret1");
        waitFor(() -> ac.currentHardWare != null);
        // These lines act as a process restart: the in-memory session and host are cleared, and
        // onCreate must restore the session from what login saved.
        main.finish();
        ac.user_id = "";
        ac.currentHardWare = null;
        ac.onCreate();
        assertTrue(ac.isAccess());
        start();
        waitFor(() -> ac.currentHardWare != null);
        assertEquals("我的家", ((android.widget.TextView) topbar().findViewById(R.id.host_title_tv)).getText().toString());
        main.findViewById(R.id.tab_device).performClick();
        idle();
        // With a session, the device tab no longer shows its empty view.
        assertEquals(View.GONE, page(DpProductFragment.class).getView().findViewById(R.id.load_empty_ll).getVisibility());
        DpLoginActivity login = Robolectric.buildActivity(DpLoginActivity.class).setup().get();
        // The login screen finishes itself at once when a session already exists.
        assertTrue(login.isFinishing());
    }

    @Test
    public void offersANewerAppVersion() throws Exception {
        // The update check runs while the launcher starts, so the property is set only for that
        // call.
        System.setProperty(BDAutoUpdateSDK.VERSION_PROPERTY, "1.1");
        start();
        System.clearProperty(BDAutoUpdateSDK.VERSION_PROPERTY);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the app's market page, built from the package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void tellsWhenTheDeviceTurnedPushOff() throws Exception {
        // The shadow notification manager reports notifications as off, and the launcher warns
        // with a toast as it starts.
        shadowOf((NotificationManager) ac.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.push_tips)));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        start();
        // The first back key only shows the exit tip. A second one straight after, with no idling
        // in between, finishes the launcher.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_program_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
