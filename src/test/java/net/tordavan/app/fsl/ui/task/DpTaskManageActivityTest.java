/*
 * Drives the timer-task screens under Robolectric against a per-test API stub server and a gateway
 * stub server shared by the whole class. Each test seeds a user with two hardware entries, three
 * devices and three tasks, logs in through the real client, and then taps through
 * DpTaskManageActivity and the screens it starts. Helpers lay lists out so that their rows exist,
 * run the main looper until a condition holds, and hand a started screen's result back to its
 * caller. Assertions check list rows, toasts, the API stub's stored tasks, and what the gateway
 * keeps for each hardware number and task number.
 */
package net.tordavan.app.fsl.ui.task;

import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.stopApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.events.AddTaskEvent;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/** Timer tasks through the real screens, the API stand-in and the gateway stand-in, logged in. */
@RunWith(RobolectricTestRunner.class)
public class DpTaskManageActivityTest {
    /**
     * Started once for the class and shared by every test, so its task state carries over from one
     * test to the next. Tests stay apart only because each one uses a fresh hardware number.
     */
    private static GatewayStubServer gateway;
    /**
     * Counts setUp runs across the class so that each test gets different hardware numbers:
     * HOME0001 and OFFICE01 first, then HOME0002 and OFFICE02.
     */
    private static int run;
    private ApiStubServer stub;
    private DpAppContext ac;
    private ActivityController<DpTaskManageActivity> controller;
    /**
     * Ids that the API stub returned for the seeded records. homeNo is the hardware number that
     * the gateway keys tasks by.
     */
    private String home, homeNo, office, lamp, hall, wakeUp, leave;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStubServer.start();
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Before
    public void setUp() throws Exception {
        stub = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        stub.addUser("13800000001", "secret1", "小明");
        // Pre-incremented, so the first test already uses 1; the office number below reuses the
        // same value of run.
        homeNo = "HOME000" + (++run);
        home = stub.addHardware("13800000001", homeNo, "我的家", "host", "");
        office = stub.addHardware("13800000001", "OFFICE0" + run, "办公室", "host", "");
        lamp = stub.addEquipment(home, "0000000A", "dimming", "台灯", "");
        hall = stub.addEquipment(home, "0000000B", "switch", "走廊灯", "");
        stub.addEquipment(home, "0000000C", "ir", "电视", "");
        // Seeded in this order. tasksAreListedUnderTheirHardware expects exactly this row order:
        // home, 起床, 睡觉, office, 下班.
        wakeUp = stub.addTask(home, "起床", "");
        stub.addTask(home, "睡觉", "");
        leave = stub.addTask(office, "下班", "");
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000001");
        form.put("password", "secret1");
        // Logs in over the real HTTP client against the API stub and stores the parsed user, so
        // the screens start logged in.
        ac.saveUserInfo(new Gson().fromJson(DpApiClient.post(DpUrls.LOGIN, form), DpUser.class));
        // saveXID gets the home hardware's number, which is the number that the gateway checks
        // below use.
        ac.saveXID(homeNo);
    }

    @After
    public void tearDown() {
        // Null when a test never opened the task screen.
        if (controller != null) {
            controller.destroy();
        }
        stopApi(stub);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s). Before each check it runs the queued
     * main-looper work, so callbacks posted back by background requests are delivered. On timeout
     * it fails with the given description.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out: " + what);
    }

    /** The task screen as the user centre's timer row starts it, with its list loaded. */
    private DpTaskManageActivity open(int rows) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the list loads later, which
        // is why the rows are awaited.
        controller = Robolectric.buildActivity(DpTaskManageActivity.class,
                new Intent(ac, DpTaskManageActivity.class)).setup();
        DpTaskManageActivity activity = controller.get();
        awaitRows(activity, rows);
        return activity;
    }

    private static void awaitRows(Activity activity, int rows) throws InterruptedException {
        RecyclerView rv = activity.findViewById(R.id.rv_department);
        await(rows + " rows", () -> rv.getAdapter().getItemCount() == rows);
    }

    /**
     * Measures and lays the list out at 1080×6000 px first, because a view holder exists only for
     * a laid-out position. Without this, findViewHolderForAdapterPosition gives null and the next
     * call throws. 6000 px is tall enough for every row of these short lists.
     */
    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity activity, int position) {
        return ((TextView) row(activity, R.id.rv_department, position).findViewById(R.id.node_title)).getText().toString();
    }

    private static void click(Activity activity, int list, int position, int id) {
        tap(row(activity, list, position).findViewById(id));
    }

    /** A click, then the main looper runs, as between two taps (ButterKnife ignores a click until then). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the latest DpConfirmDialog. */
    private static void confirm() {
        // Does not run the looper afterwards; callers wait or assert a toast themselves.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /** Picks the hardware in the MDDialog that add_task opens; returns the editor's intent. */
    private static Intent pickHardware(Activity activity, int index) {
        tap(activity.findViewById(R.id.add_task));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is built in code with no id, so it is found by searching the window's
        // view tree.
        ListView list = findList(dialog.getWindow().getDecorView());
        // Passes a null row view; only the position matters to the item listener.
        list.performItemClick(null, index, index);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the screen that caller asked for, lets test work on it, and hands its result back. */
    private static <T extends FragmentActivity> void forResult(Activity caller, Class<T> cls, Work<T> work)
            throws Exception {
        // Takes the caller's latest startActivityForResult and fails unless it targets cls.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, asked.intent).setup().get();
        work.on(screen);
        // right_tv is the screen's confirm action; it must set a result and finish the screen.
        screen.findViewById(R.id.right_tv).performClick();
        assertTrue(screen.isFinishing());
        // receiveResult finds the request code by matching asked.intent, then delivers RESULT_OK
        // and the screen's result intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    interface Work<T> {
        void on(T screen) throws Exception;
    }

    @Test
    public void tasksAreListedUnderTheirHardware() throws Exception {
        // Five rows: two hardware headers, each followed by its own tasks (two under home, one
        // under office).
        DpTaskManageActivity activity = open(5);
        assertEquals("我的家", title(activity, 0));
        assertEquals("起床", title(activity, 1));
        assertEquals("睡觉", title(activity, 2));
        assertEquals("办公室", title(activity, 3));
        assertEquals("下班", title(activity, 4));
    }

    @Test
    public void switchTurnsATaskOffAndOnOnTheServerAndTheGateway() throws Exception {
        DpTaskManageActivity activity = open(5);
        // Row 1 is 起床. Its switch must change the task both on the API stub and on the gateway,
        // which keeps it as task number 1 of homeNo.
        click(activity, R.id.rv_department, 1, R.id.node_switch);
        await("task off", () -> "0".equals(stub.tasks.get(wakeUp).isOpen) && "off".equals(gateway.task(homeNo, "1")));
        assertEquals(activity.getString(R.string.timer_task_close_success), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.rv_department, 1, R.id.node_switch);
        await("task on", () -> "1".equals(stub.tasks.get(wakeUp).isOpen) && "on".equals(gateway.task(homeNo, "1")));
        assertEquals(activity.getString(R.string.timer_task_open_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesCheckedTasksOfOneHardwareOnly() throws Exception {
        // Registers task 1 on the gateway first, so that its disappearance later shows the delete
        // reached the gateway.
        ac.deviceControl.host_task(homeNo, "sentid", "1", "task-s", "on");
        await("gateway knows task 1", () -> gateway.task(homeNo, "1") != null);
        DpTaskManageActivity activity = open(5);
        // The first right_tv tap enters edit mode; later taps ask to delete the checked rows.
        activity.findViewById(R.id.right_tv).performClick();

        // Nothing is checked yet, so confirming gives the tips2 toast and deletes nothing.
        activity.findViewById(R.id.right_tv).performClick();
        confirm();
        assertEquals(activity.getString(R.string.timer_task_delete_tips2_1), ShadowToast.getTextOfLatestToast());

        // Rows 1 and 4 are tasks of different hardware (起床 and 下班). That delete is refused with
        // the tips toast, and 起床 stays on the server.
        click(activity, R.id.rv_department, 1, R.id.node_check);
        click(activity, R.id.rv_department, 4, R.id.node_check);
        activity.findViewById(R.id.right_tv).performClick();
        confirm();
        assertEquals(activity.getString(R.string.timer_task_delete_tips_1), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.tasks.containsKey(wakeUp));

        // Unchecking 下班 leaves only 起床, so this delete goes through. The list drops to 4 rows, 下班
        // stays, and the gateway no longer has task 1.
        click(activity, R.id.rv_department, 4, R.id.node_check);
        activity.findViewById(R.id.right_tv).performClick();
        confirm();
        awaitRows(activity, 4);
        assertTrue(!stub.tasks.containsKey(wakeUp) && stub.tasks.containsKey(leave));
        await("gateway drops task 1", () -> gateway.task(homeNo, "1") == null);
        assertEquals(activity.getString(R.string.timer_task_delete_success_1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addTaskWithTimeWeekdaysAndDeviceStates() throws Exception {
        DpTaskManageActivity activity = open(5);
        // Index 0 is the first hardware, 我的家, so the editor is started for homeNo.
        Intent intent = pickHardware(activity, 0);
        assertEquals(homeNo, intent.getStringExtra("hardware_no"));
        DpEditTaskActivty editor = Robolectric.buildActivity(DpEditTaskActivty.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.task_name)).setText("起夜灯");

        editor.findViewById(R.id.time_ll).performClick();
        forResult(editor, TimerActivity.class, timer -> {
            // The day tiles' view is rebuilt first, as when its fragment comes back from a back stack.
            Fragment days = timer.getSupportFragmentManager().findFragmentById(R.id.timer_content);
            timer.getSupportFragmentManager().beginTransaction().detach(days).commitNow();
            timer.getSupportFragmentManager().beginTransaction().attach(days).commitNow();
            TimePicker picker = timer.findViewById(R.id.timePicker);
            picker.setCurrentHour(6);
            picker.setCurrentMinute(30);
            // The day tiles are tapped in this order; the time saved below ends in 13, from the
            // one and three tiles.
            tap(timer.findViewById(R.id.timer_every));
            tap(timer.findViewById(R.id.timer_one));
            tap(timer.findViewById(R.id.timer_three));
        });
        assertEquals("6:30", ((TextView) editor.findViewById(R.id.time_tv)).getText().toString());

        editor.findViewById(R.id.area_ll).performClick();
        forResult(editor, DpSetEquipmentConditionActivity.class, screen -> {
            RecyclerView rv = screen.findViewById(R.id.recyclerView);
            // Only two rows: of the three devices seeded under home, the ir one is not listed.
            await("equipment", () -> rv.getAdapter().getItemCount() == 2);
            for (int i = 0; i < 2; i++) {
                // Selects each device, then sets its control.
                click(screen, R.id.recyclerView, i, R.id.link_select);
                click(screen, R.id.recyclerView, i, R.id.link_control);
            }
        });
        assertEquals(editor.getString(R.string.task_selected_equipment, 2), editor.areaTv.getText().toString());

        editor.findViewById(R.id.right_tv).performClick();
        // Saving goes to the server and finishes the editor; the task list then reloads to 6 rows.
        await("saved and listed", editor::isFinishing);
        awaitRows(activity, 6);
        // The new task is the third under 我的家, so it sits at row 3, ahead of the 办公室 header.
        assertEquals("起夜灯", title(activity, 3));
        ApiStubServer.Task task = null;
        for (ApiStubServer.Task each : stub.tasks.values()) {
            // Keeps the last task with this title. It stays null if none matches, and the next
            // assert then throws.
            task = "起夜灯".equals(each.title) ? each : task;
        }
        // 6:30 appears as 0630 twice, followed by the days 13. taskNum 3 follows the two tasks
        // already seeded under home.
        assertEquals("0630_0630_13", task.time);
        assertEquals("3", task.taskNum);
        // The dimmer saves remote 50 and the switch saves FF, both with status 1.
        assertEquals("[{equipment_id=" + lamp + ", status=1, remote=50}, {equipment_id=" + hall
                + ", status=1, remote=FF}]", task.conditions.toString());
        await("gateway knows task 3", () -> "add".equals(gateway.task(homeNo, "3")));
    }

    /** A view of the row at position, which the list has laid out. */
    private static View at(RecyclerView rv, int position, int id) {
        // Uses the list's last layout without measuring again, so the scrolling done in between
        // decides which positions have holders.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** What an image switch shows: its picture, or its background where it has none. */
    private static int shown(View control) {
        ImageView image = (ImageView) control;
        // getCreatedFromResId gives the drawable resource id that Robolectric's shadow recorded
        // for the drawable.
        return shadowOf(image.getDrawable() != null ? image.getDrawable() : image.getBackground()).getCreatedFromResId();
    }

    private static boolean on(View toggle) {
        return ((CompoundButton) toggle).isChecked();
    }

    @Test
    public void equipmentRowsShowWhatTheyKeepAlsoWhenScrolledAndReused() throws Exception {
        // These ten extra devices make 13 listed rows (the ir device is still left out), far more
        // than the 600 px list shows at once.
        stub.addEquipment(home, "0000000D", "inmoto", "窗帘", "");
        for (int i = 0; i < 7; i++) {
            stub.addEquipment(home, "0000001" + i, "liangba", "晾衣架" + i, "");
        }
        stub.addEquipment(home, "00000020", "dimming", "壁灯", "");
        stub.addEquipment(home, "00000021", "switch", "门灯", "");
        stub.addEquipment(home, "00000022", "inmoto", "纱帘", "");
        DpEditTaskActivty editor = Robolectric.buildActivity(DpEditTaskActivty.class, pickHardware(open(5), 0)).setup().get();
        editor.findViewById(R.id.area_ll).performClick();
        forResult(editor, DpSetEquipmentConditionActivity.class, screen -> {
            RecyclerView rv = screen.findViewById(R.id.recyclerView);
            await("equipment", () -> rv.getAdapter().getItemCount() == 13);
            // About four rows high, so that scrolling to the end and back binds rows anew in reused holders.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 600);
            assertEquals(50, ((SeekBar) at(rv, 0, R.id.link_seekbar)).getProgress());
            assertEquals(50, ((SeekBar) at(rv, 2, R.id.link_seekbar)).getProgress());
            // Turns row 0 on, selects rows 1 and 2, and toggles rows 2 and 3. Row 3's image must
            // then show the check drawable.
            at(rv, 0, R.id.link_control).performClick();
            at(rv, 1, R.id.link_select).performClick();
            at(rv, 2, R.id.link_select).performClick();
            at(rv, 2, R.id.link_control).performClick();
            at(rv, 3, R.id.link_control).performClick();
            assertEquals(R.drawable.link_equipment_check, shown(at(rv, 3, R.id.link_control)));

            // Scrolling far past the content stops at the end. Rows 10 to 12 are then bound into
            // holders that showed the first rows, and none of them may keep the state set there.
            rv.scrollBy(0, 100000);
            assertFalse(on(at(rv, 10, R.id.link_control)));
            assertEquals(R.drawable.link_equipment_uncheck, shown(at(rv, 12, R.id.link_control)));
            // Back at the top, each row must show what was set for it before scrolling.
            rv.scrollBy(0, -100000);
            assertTrue(on(at(rv, 0, R.id.link_control)));
            assertFalse(on(at(rv, 1, R.id.link_control)));
            assertEquals(R.drawable.link_equipment_check, shown(at(rv, 2, R.id.link_control)));
        });
    }

    @Test
    public void backFromEditModeKeepsTheSwitchesWorking() throws Exception {
        DpTaskManageActivity activity = open(5);
        // Only Back is the screen's own; a volume key goes on to the system.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.findViewById(R.id.right_tv).performClick();
        // Back in edit mode leaves it, and the list reloads with a new adapter. The old adapter is
        // kept so that the change can be detected.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RecyclerView rv = activity.findViewById(R.id.rv_department);
        RecyclerView.Adapter<?> afterBack = rv.getAdapter();
        await("list reloaded", () -> rv.getAdapter() != afterBack);
        // The switch on the reloaded list must still reach the server.
        click(activity, R.id.rv_department, 1, R.id.node_switch);
        await("task off", () -> "0".equals(stub.tasks.get(wakeUp).isOpen));
    }

    @Test
    public void addTaskTakesThePickedHardwareAfterTheListChanged() throws Exception {
        DpTaskManageActivity activity = open(5);
        // With home removed and AddTaskEvent posted, the screen reloads to only office and 下班.
        stub.hardware.remove(home);
        EventBus.getDefault().post(new AddTaskEvent());
        awaitRows(activity, 2);
        Intent intent = pickHardware(activity, 0);
        // The picker must offer the reloaded hardware, so index 0 is now office, not home.
        assertEquals(office, intent.getStringExtra("hardware_id"));
    }
}
