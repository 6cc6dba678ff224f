/*
 * Base for the screen tests. Before each test it starts the stub server through
 * ScreenTestBase.startApi, adds one user and one host with an area and two pieces of equipment,
 * logs in by storing the stub's login answer in DpAppContext, and saves the host's XID and id as
 * current. Subclasses read hostId, areaId, lamp and hall to add more data and to check the stub's
 * records, and use the helpers to start activities, follow the intents they start and wait for
 * answers that arrive asynchronously. Events counts posted events and is unregistered after each
 * test, before the stub stops.
 */
package net.tordavan.app.fsl.ui;

import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.stopApi;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.events.AddAreaEvent;
import net.tordavan.app.fsl.events.UpdateSceneEvent;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.main.DpMain;

/** A logged-in user with one host (a lamp in the living room, a hall light) on the API stand-in. */
public abstract class UserCentreBase {
    /**
     * The server whose records tests seed before a screen starts and check after it acts.
     */
    protected ApiStubServer stub;
    /**
     * The Robolectric application cast to DpAppContext, so the test application must be that
     * class.
     */
    protected DpAppContext ac;
    /**
     * Ids the stub returned for the seeded host, area, dimming lamp (in the area) and switch (in
     * no area).
     */
    protected String hostId, areaId, lamp, hall;

    @Before
    public void startStub() throws Exception {
        stub = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        stub.addUser("13800000002", "secret2", "小红");
        hostId = stub.addHardware("13800000002", "AB00XF39HY12DS19403Z", "我的家", "host", "FSL-GW-0601");
        areaId = stub.addArea(hostId, "客厅");
        lamp = stub.addEquipment(hostId, "0000000A", "dimming", "台灯", areaId);
        hall = stub.addEquipment(hostId, "0000000B", "switch", "走廊灯", "");
        login("13800000002", "secret2");
        // The XID and hardware id match the host added above, so the app's commands address it.
        ac.saveXID("AB00XF39HY12DS19403Z");
        ac.saveHardwareId(hostId);
        // DpMain's equipment rows ask which activity is on top when they are built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // One task is reported, with DpMain on top.
        task.topActivity = new ComponentName(ac, DpMain.class);
        shadowOf((ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Counts the events that the screens post. */
    public static class Events {
        /**
         * Plain counters, read directly by the tests after a screen has saved.
         */
        public int areas, scenes;

        @Subscribe
        public void on(AddAreaEvent e) {
            areas++;
        }

        @Subscribe
        public void on(UpdateSceneEvent e) {
            scenes++;
        }
    }

    /**
     * JUnit makes a new instance for each test, so the counts always start at zero.
     */
    protected final Events events = new Events();

    @Before
    public void listen() {
        // Registered before any screen starts, so every event the screens post is counted.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopStub() {
        // Unregistered before the stub stops, so this counter hears nothing from later tests on
        // the shared default bus.
        EventBus.getDefault().unregister(events);
        stopApi(stub);
    }

    protected void login(String phone, String password) {
        // Logs in without the app's network code: the stub's login answer is parsed as a DpUser
        // and saved as the current user.
        ac.saveUserInfo(new Gson().fromJson(stub.answer("login", Map.of("phone", phone, "password", password)),
                DpUser.class));
    }

    /** The user's hardware, as DpMain leaves it in ac.hardWares. */
    protected void loadHardWares() {
        // Uses the command map of the logged-in user, so the list is that user's hosts.
        ac.hardWares = new Gson().fromJson(stub.answer("queryhardwarelist", ac.getCommandMap()), DpHardWareList.class);
    }

    /** Runs the main looper until the condition holds (API answers arrive from another thread). */
    protected static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Idles once before the first check, so a condition met by already-queued tasks passes
        // without sleeping; after that it polls every 5 ms, idling after each sleep, for up to 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and its
        // start-up requests have been sent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that the activity asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once; with none started the next line fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static void clickRight(Activity activity) {
        // right_tv is the title bar's right-hand button, which the screens use to add or save.
        activity.findViewById(R.id.right_tv).performClick();
    }
}
