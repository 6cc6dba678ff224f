/*
 * Drives DpMain under Robolectric against an ApiStubServer and a GatewayStubServer started fresh
 * for each test, with a saved session on the second of the account's two hosts. Each test finds
 * the equipment tab fragment, its pager and the device list of a page, lays the list out so its
 * rows exist, then taps row widgets and polls with await until the reply from a server redraws the
 * row. The fields api, gateway, main and controller are shared by every helper, and setUp returns
 * only once page 0 shows all 11 rows. Screens that DpMain opens are built from the recorded intent
 * after it goes through a Parcel.
 */
package net.tordavan.app.fsl.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.parcelled;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;
import net.tordavan.app.fsl.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.fsl.ui.addmedia.DpSearchEquipmentResultActivity;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.devices.*;
import net.tordavan.app.fsl.view.DpEquipmentTpl;

/** Tab 0 of DpMain, logged in with a saved host, against the API and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTabTest {
    /**
     * Serial of the second host. It is saved as the session's XID and keys every gateway.status
     * and setOnline call, so commands from the tab must reach this host and not the first one.
     */
    private static final String XID = "AB12CD34EF56AB78222K";
    private ApiStubServer api;
    private GatewayStubServer gateway;
    private DpAppContext ac;
    private DpMain main;
    private org.robolectric.android.controller.ActivityController<DpMain> controller;
    private String hostId, anfangId;

    @Before
    public void setUp() throws Exception {
        // Both servers are new for each test, and tearDown closes them in the reverse order.
        api = startApi();
        gateway = GatewayStubServer.start();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        // The flag is static, so it is set on every run and keeps nothing that an earlier test
        // left in it.
        Constant.ISINAREA = false;
        ApiStubServer.User u = api.users.get(api.addUser("13800000001", "secret1", "小明"));
        u.access_token = "t1";
        // A first host makes the account hold two. The saved session names the second, so the
        // first test can show that the tab follows the saved host and not the first one in the
        // list.
        api.addHardware("13800000001", "AB00SB84GJ85YU19052O", "我的家", "host", "FSL-GW-0601");
        hostId = api.addHardware("13800000001", XID, "办公室", "host", "FSL-GW-0601");
        String room = api.addArea(hostId, "客厅");
        // One device of each row type, numbered 00000001 to 0000000B and all in the one area.
        // These are the 11 rows that setUp and most tests wait for. The scene entries added below
        // appear in the scene strip, not in the list.
        String[][] devices = {{"01", "switch", "吊灯"}, {"02", "jack", "插座"}, {"03", "valve", "水阀"},
                {"04", "dimming", "台灯"}, {"05", "inmoto", "卷帘"}, {"06", "outmoto", "窗帘"}, {"07", "rgb", "彩灯"},
                {"08", "anfang", "门磁"}, {"09", "deti", "顶灯"}, {"0A", "lockmoto", "门锁电机"}, {"0B", "liangba", "晾霸"}};
        String lamp = null;
        for (String[] d : devices) {
            String id = api.addEquipment(hostId, "000000" + d[0], d[1], d[2], room);
            if ("anfang".equals(d[1])) {
                anfangId = id;
            }
            // Keeps the first id, the switch row "吊灯". The scene step targets it, and
            // runsAndStopsScenes waits for that row to turn on.
            lamp = lamp == null ? id : lamp;
        }
        // The scene's step as the scene screen saves it on the cloud, whose gateway runs it.
        api.addSceneStep(api.addEquipment(hostId, "00000011", "scene", "回家", room), lamp, "FF", "0");
        // A scene with no step and no area. Tapping it gives the scene_noda toast.
        api.addEquipment(hostId, "00000012", "scene", "空情景", "");
        // The rows ask which activity is on top when they are built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ac, DpMain.class);
        shadowOf((ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A session saved by an earlier run, on the second host.
        ac.user_id = u.user_id;
        ac.access_token = "t1";
        ac.saveXID(XID);
        ac.saveHardwareId(hostId);
        // setup() runs create, start and resume. The tab fills its lists only after the servers
        // answer, so the await polls until page 0 holds all 11 rows.
        controller = Robolectric.buildActivity(DpMain.class).setup();
        main = controller.get();
        await(() -> rows(list(0)).size() == 11);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
        api.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 seconds in all. After each sleep it idles
     * the main looper so that callbacks posted by server replies run. The final assert fails the
     * test if the condition never held. A condition that turns true on the third round returns
     * after about 60 ms.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private DpEquipmentFragmentfordrap tab() {
        // Returns null when the tab fragment is not attached, and the callers then fail with a
        // NullPointerException.
        return (DpEquipmentFragmentfordrap) page(DpEquipmentFragmentfordrap.class);
    }

    private Fragment page(Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private ViewPager pager() {
        return (ViewPager) tab().getView().findViewById(R.id.vp_content);
    }

    /** The own-device list of page n (0 = "全部"). */
    private DragSortListView list(int page) {
        // The tab's child fragments: an AllEquipmentFragment counts as page 0 and any other
        // fragment as page 1, so only indices 0 and 1 mean anything with a single area. Fragments
        // without a view or arguments are skipped. A null result makes rows() return an empty
        // list, which keeps await polling.
        for (Fragment f : tab().getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null && page == (f instanceof AllEquipmentFragment ? 0 : 1)) {
                return (DragSortListView) f.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    private static void layOut(View v, int height) {
        // Measures at exactly 480 px wide and the given height, then lays out. Under Robolectric a
        // ListView has no child views until this runs.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    private static List<DpEquipmentTpl> rows(ListView lv) {
        List<DpEquipmentTpl> rows = new ArrayList<>();
        if (lv != null) {
            // 4000 px is tall enough to lay out all 11 or 12 rows at once. A shorter list would
            // leave off-screen rows out of getChildCount.
            layOut(lv, 4000);
            for (int i = 0; i < lv.getChildCount(); i++) {
                // DragSortListView wraps each row.
                rows.add((DpEquipmentTpl) ((ViewGroup) lv.getChildAt(i)).getChildAt(0));
            }
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private DpEquipmentTpl row(String title) {
        // Searches the list of whichever page the pager shows, so the same title resolves on
        // either page. A missing title throws an AssertionError that carries it.
        for (DpEquipmentTpl r : rows(list(pager().getCurrentItem()))) {
            if (title.equals(title(r))) {
                return r;
            }
        }
        throw new AssertionError(title);
    }

    private boolean on(String title) {
        // A row counts as on when its checkbox view is selected.
        return row(title).findViewById(R.id.checkbox).isSelected();
    }

    private void tap(String title, int id) {
        row(title).findViewById(id).performClick();
    }

    @Test
    public void showsTheSavedHostInAreaTabsAndTheAllPage() throws Exception {
        assertEquals("办公室", ((TextView) main.getTopbar().findViewById(R.id.host_title_tv)).getText().toString());
        TabLayout tabs = (TabLayout) tab().getView().findViewById(R.id.tl_tab);
        // Two tabs: "全部" and the one area.
        assertEquals(2, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("客厅", tabs.getTabAt(1).getText().toString());
        assertEquals("吊灯", title(rows(list(0)).get(0)));
        pager().setCurrentItem(1);
        await(() -> rows(list(1)).size() == 11);
        // The scene strip, read by scene(), shows while the area page is current.
        assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void switchesLightSocketAndValveOnAndOff() throws Exception {
        // Each row goes off, on, off. Every step is polled because the row changes only after the
        // gateway replies. The asserts at the end read the gateway's record after the last off.
        for (String t : new String[]{"吊灯", "插座", "水阀", "顶灯"}) {
            assertFalse(on(t));
            tap(t, R.id.checkbox);
            await(() -> on(t));
            tap(t, R.id.checkbox);
            await(() -> !on(t));
        }
        assertEquals("00", gateway.status(XID, "00000002"));
        assertEquals("0_0", gateway.status(XID, "00000009"));
    }

    @Test
    public void setsDimmerAndMotorLevelWithTheSlider() throws Exception {
        for (String t : new String[]{"台灯", "卷帘"}) {
            SeekBar seek = (SeekBar) row(t).findViewById(R.id.seekbar);
            // setProgress alone is not acted on. The row reacts to the stop-tracking callback, so
            // the test calls it as a lifted finger would.
            seek.setProgress(40);
            row(t).onStopTrackingTouch(seek);
            await(() -> on(t) && ((SeekBar) row(t).findViewById(R.id.seekbar)).getProgress() == 40);
        }
        // "40" is the gateway's record for the inmoto device 00000005 after the slider.
        assertEquals("40", gateway.status(XID, "00000005"));
        // Off from the row: the inmoto row of the area's own list redraws at 0.
        tap("卷帘", R.id.checkbox);
        await(() -> !on("卷帘") && ((SeekBar) row("卷帘").findViewById(R.id.seekbar)).getProgress() == 0);
    }

    @Test
    public void opensStopsAndClosesACurtain() throws Exception {
        int[] labels = {R.id.open, R.id.stop, R.id.close};
        // No label is green yet, so all three must match the grey resource colour.
        int gray = main.getResources().getColor(R.color.dp_gray);
        // No reported state yet: no label is green.
        for (int id : labels) {
            assertEquals(gray, ((TextView) row("窗帘").findViewById(id)).getCurrentTextColor());
        }
        for (int id : labels) {
            tap("窗帘", id);
            // The reported state is green, the other two grey.
            await(() -> {
                int grey = 0;
                for (int l : labels) {
                    // Counts the grey labels. A pass needs exactly two grey labels and a non-grey
                    // tapped label, so a stale green on the previous label fails.
                    grey += ((TextView) row("窗帘").findViewById(l)).getCurrentTextColor() == gray ? 1 : 0;
                }
                return grey == 2 && ((TextView) row("窗帘").findViewById(id)).getCurrentTextColor() != gray;
            });
        }
        // The last label tapped in the loop was close.
        assertEquals("close", gateway.status(XID, "00000006"));
    }

    @Test
    public void picksAColourChipAndAColourOnThePlate() throws Exception {
        // The red chip turns the row on and paints the checkbox opaque red, 0xFFFF0000.
        tap("彩灯", R.id.round_red);
        await(() -> on("彩灯"));
        assertEquals(0xFFFF0000, ((ColorDrawable) row("彩灯").findViewById(R.id.checkbox).getBackground()).getColor());

        tap("彩灯", R.id.colorPlate);
        // The plate starts DpGeekerDimmingActivity for a result with request code 1001 and the
        // device number. The test feeds a result back to DpMain in its place.
        ShadowActivity.IntentForResult plate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DpGeekerDimmingActivity.class.getName(), plate.intent.getComponent().getClassName());
        assertEquals(1001, plate.requestCode);
        assertEquals("00000007", plate.intent.getStringExtra("equipment_no"));
        shadowOf(main).receiveResult(plate.intent, Activity.RESULT_OK,
                new Intent().putExtra("equipment_no", "00000007").putExtra("colorValue", "255_0_0"));
        await(() -> "255_0_0".equals(gateway.status(XID, "00000007")));
        await(() -> ((ColorDrawable) row("彩灯").findViewById(R.id.checkbox).getBackground()).getColor() == 0xFF0000FF);
    }

    @Test
    public void armsAndDisarmsSecurityOnBothPages() throws Exception {
        // Armed on the "全部" page, then disarmed on the area page: each shows on both pages.
        int[] drawn = {R.drawable.dp_ic_device_bufang, R.drawable.dp_ic_device_chefang};
        // Round 0 arms on page 0 (bufang drawable) and then checks page 1. Round 1 disarms on page
        // 1 (chefang) and then checks page 0. Only the page where the tap happens gets the tap.
        for (int page = 0; page < 2; page++) {
            int want = drawn[page];
            for (int p : new int[]{page, 1 - page}) {
                pager().setCurrentItem(p);
                await(() -> rows(list(p)).size() == 11);
                if (p == page) {
                    tap("安防", R.id.checkbox);
                }
                await(() -> want == shadowOf(((ImageView) row("安防").findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId());
            }
        }
        // The cloud record's open_status after the disarm in the second round.
        assertEquals("2", api.equipment.get(anfangId).open_status);
    }

    private View scene(String title) {
        RecyclerView strip = (RecyclerView) tab().getView().findViewById(R.id.recyclerView);
        // 200 px is enough height to lay out the strip's cells before searching them by
        // scene_title.
        layOut(strip, 200);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (title.equals(((TextView) strip.getChildAt(i).findViewById(R.id.scene_title)).getText().toString())) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private static boolean marked(View cell) {
        // Only a ColorDrawable with a non-zero colour counts. A transparent or other background
        // counts as unmarked.
        return cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() != 0;
    }

    @Test
    public void runsAndStopsScenes() throws Exception {
        // The first tap runs the scene: a dialog shows scene_done, the step turns the lamp row on
        // and the cell is marked. A second tap on the marked scene stops it.
        scene("回家").performClick();
        await(() -> main.getDlg() != null && main.getDlg().isShowing());
        assertEquals(main.getString(R.string.scene_done),
                ((TextView) main.getDlg().findViewById(R.id.loading_msg)).getText().toString());
        await(() -> on("吊灯"));
        assertTrue(marked(scene("回家")));

        scene("回家").performClick();
        await(() -> main.getString(R.string.scene_stop).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.getDlg().isShowing());
        assertFalse(marked(scene("回家")));

        scene("空情景").performClick();
        await(() -> main.getString(R.string.scene_noda).equals(ShadowToast.getTextOfLatestToast()));

        gateway.setOnline(XID, false);
        scene("回家").performClick();
        // The cell is marked at once on tap, before any reply. It clears when the offline gateway
        // does not answer, and the dialog closes with the yk_not_online toast.
        assertTrue(marked(scene("回家")));
        await(() -> !marked(scene("回家")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.yk_not_online), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowCommandToAnOfflineGatewaySaysSo() throws Exception {
        // With the host offline, a row command ends in the control_error toast and the loading
        // dialog is dismissed.
        gateway.setOnline(XID, false);
        tap("吊灯", R.id.checkbox);
        await(() -> main.getString(R.string.control_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEditOnTheDevicesScreenShowsOnTheTab() throws Exception {
        DpEquipmentTpl r = row("吊灯");
        int pos = rows(list(0)).indexOf(r);
        // The list's children are the wrapper views, so the row's parent is what gets clicked.
        list(0).performItemClick((View) r.getParent(), pos, pos);
        Activity screen = Robolectric.buildActivity(DpSwitchActivity.class, parcelled(shadowOf(main).getNextStartedActivity())).setup().get();
        screen.findViewById(R.id.right_tv).performClick();
        Intent edit = parcelled(shadowOf(screen).getNextStartedActivityForResult().intent);
        DpEditEquipmentActivty editor = Robolectric.buildActivity(DpEditEquipmentActivty.class, edit).setup().get();
        editor.findViewById(R.id.name_ll).performClick();
        // The name screen that name_ll opens is not built. Its result, the new name "主灯", is fed
        // straight back to the editor.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("content", "主灯"));
        editor.findViewById(R.id.right_tv).performClick();
        await(editor::isFinishing);
        // The return to DpMain is played as pause and resume, and the test relies on that to
        // reload the list with the new title first.
        controller.pause().resume();
        await(() -> rows(list(0)).size() == 11 && "主灯".equals(title(rows(list(0)).get(0))));
    }

    @Test
    public void anotherPhonesChangeOnTheGatewayRedrawsTheRow() throws Exception {
        // The socket row is switched first, so the app has already exchanged a command with the
        // gateway before the second connection writes.
        tap("插座", R.id.checkbox);
        await(() -> on("插座"));
        // A second raw connection to the gateway writes a frame naming XID and device 00000001.
        // The socket stays open until the lamp row redraws, and try-with-resources then closes it.
        try (Socket phone = new Socket(GatewayStubServer.HOST, GatewayStubServer.PORT)) {
            phone.getOutputStream().write(("@wifi^2^" + XID + "^sentid^1^1^00000001/switch/FF^end#").getBytes());
            await(() -> on("吊灯"));
        }
    }

    /** The rack's screen as its row opens it, the intent going through a Parcel as on a phone. */
    private DpLiangbaActivity rack() {
        DragSortListView lv = list(0);
        int pos = rows(lv).indexOf(row("晾霸"));
        // Clicks the wrapper child at the row's index, as a tap on the list would.
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        return Robolectric.buildActivity(DpLiangbaActivity.class, parcelled(shadowOf(main).getNextStartedActivity())).setup().get();
    }

    @Test
    public void theRackReopensWithItsModeAndLight() throws Exception {
        DpLiangbaActivity rack = rack();
        // Only the light is awaited. The reopened screen must still show both the light and the
        // hot-wind drawable, so both settings outlive the first screen.
        rack.findViewById(R.id.liangba_hotwind).performClick();
        rack.findViewById(R.id.liangba_light).performClick();
        await(() -> rack.findViewById(R.id.liangba_light).isSelected());
        rack.finish();
        DpLiangbaActivity again = rack();
        assertTrue(again.findViewById(R.id.liangba_light).isSelected());
        assertEquals(R.drawable.hotwind, shadowOf(((ImageView) again.findViewById(R.id.liangba_hotwind)).getDrawable()).getCreatedFromResId());
    }

    /** A touch on the list at its own x, y, with the screen position the drag handle test reads. */
    private static boolean touch(DragSortListView lv, int action, float x, float y) {
        int[] at = new int[2];
        // The event is built at screen coordinates, the list origin plus x and y, then moved back
        // by that origin. Local x and y stay list-relative while the raw position stays on screen.
        // With the list at (0, 100) and x, y = 20, 300, the event is made at (20, 400) and offset
        // to (20, 300).
        lv.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x + at[0], y + at[1], 0);
        ev.offsetLocation(-at[0], -at[1]);
        return lv.dispatchTouchEvent(ev);
    }

    @Test
    public void reordersAnAreasDevicesByDragging() throws Exception {
        pager().setCurrentItem(1, false);
        await(() -> rows(list(1)).size() == 11);
        DragSortListView lv = list(1);
        // A long click puts the list into drag mode. The one-second idle runs the posted work so
        // that the handles show.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The sixth row's handle, dragged below the seventh row (the middle of the list, where it
        // does not scroll).
        View handle = lv.getChildAt(5).findViewById(R.id.drag_handle);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // 12 px inside the handle. The row's top plus the handle's top within the row gives the
        // handle's y in list coordinates.
        float x = handle.getLeft() + 12, y = lv.getChildAt(5).getTop() + handle.getTop() + 12;
        touch(lv, MotionEvent.ACTION_DOWN, x, y);
        // Three quarters of the seventh row's height, moved in 10 px steps so the list sees a
        // continuous drag. With a 100 px row, by is 75, the moves land at 10 to 70 and the release
        // at 75.
        int by = lv.getChildAt(6).getHeight() * 3 / 4;
        for (int dy = 10; dy <= by; dy += 10) {
            touch(lv, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(lv, MotionEvent.ACTION_UP, x, y + by);
        shadowOf(Looper.getMainLooper()).idle();
        List<DpEquipmentTpl> after = rows(lv);
        // The rows at indices 5 and 6 swap places, and after the drop the handles are hidden
        // again.
        assertEquals("彩灯", title(after.get(5)));
        assertEquals("窗帘", title(after.get(6)));
        assertEquals(View.GONE, after.get(6).findViewById(R.id.drag_handle).getVisibility());
    }

    @Test
    public void aRowTapOpensItsDevicesScreen() throws Exception {
        // Each title is paired with the screen its tap must start. "晾霸" is left out because rack()
        // covers it. Each getNextStartedActivity consumes the intent it checks.
        Object[][] screens = {{"吊灯", DpSwitchActivity.class}, {"插座", DpSwitchActivity.class},
                {"水阀", DpSwitchActivity.class}, {"台灯", DpDimmingActivity.class}, {"卷帘", DpInmotoActivity.class},
                {"窗帘", DpOutmotoActivity.class}, {"彩灯", DpDimmingRGBActivity.class},
                {"安防", DpAnFangActivity.class}, {"顶灯", DpDetiActivity.class}, {"门锁电机", DpLockmotoActivity.class}};
        DragSortListView lv = list(0);
        for (Object[] s : screens) {
            DpEquipmentTpl r = row((String) s[0]);
            int pos = rows(lv).indexOf(r);
            lv.performItemClick((View) r.getParent(), pos, pos);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
            assertEquals("equipment", started.getStringExtra("type"));
            assertNotNull(started.getSerializableExtra("equipment"));
            if (s[1] == DpAnFangActivity.class) {
                // The security screen gets the list's anfang devices.
                assertEquals("1", started.getStringExtra("size"));
                assertEquals("00000008", ((DpEquipment) started.getSerializableExtra("equipment0")).getEquipment_no());
            }
        }
    }

    private int areaReceivers() {
        int n = 0;
        // Counts the receivers registered on the application whose filter has
        // HOST_BROADCAST_ACTION.
        for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(HostReceiveBroadCast.HOST_BROADCAST_ACTION) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theTabsRebuildTheirViewsWhenThePagerDetachesThem() throws Exception {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment product = page(DpProductFragment.class);
        // The embedded screen is read through the fragment's field "manager", so it can be checked
        // after the detach.
        Activity embedded = ((LocalActivityManager) ReflectionHelpers.getField(product, "manager"))
                .getActivity("DpAllEquipmentListActivity");
        int receivers = areaReceivers();
        // What the main pager's FragmentPagerAdapter does to a page that it drops and takes back.
        for (Fragment f : new Fragment[]{tab(), product}) {
            // commitNow runs each detach and attach at once, in order. The embedded screen must
            // then be destroyed, the tab must rebuild its list, and the receiver count must match
            // the one from before.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        assertTrue(embedded.isDestroyed());
        await(() -> rows(list(0)).size() == 11);
        assertEquals(receivers, areaReceivers());
    }

    /** The screen that the activity started last, its intent going through a Parcel. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) throws InterruptedException {
        // Waits for a start to be recorded, then takes it, which consumes it. The intent goes
        // through a Parcel and must name cls before that screen is built and set up.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = parcelled(shadowOf(from).getNextStartedActivity());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void ok() {
        // Confirms whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void anIrRemoteAddedAsATvOpensTheTvRemoteThatSendsItsLearnedKey() throws Exception {
        // The topbar's right button opens the device chooser. The "红外遥控" entry and item 1 of the
        // dialog after it lead to the search screen, and the cloud record must then carry remote
        // "tv_remote".
        main.getTopbar().getRight_ib().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DpChooseDeviceActivity chooser = opened(main, DpChooseDeviceActivity.class);
        ListView types = chooser.findViewById(R.id.device_list);
        for (int i = 0; i < types.getCount(); i++) {
            if ("红外遥控".equals(types.getItemAtPosition(i))) {
                shadowOf(types).performItemClick(i);
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DpSearchEquipmentActivity search = opened(chooser, DpSearchEquipmentActivity.class);
        ok();
        // Five seconds of looper time lets the search screen's delayed work run before its button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        search.findViewById(R.id.btn).performClick();
        ok();
        DpSearchEquipmentResultActivity found = opened(search, DpSearchEquipmentResultActivity.class);
        found.findViewById(R.id.bind).performClick();
        DpEditEquipmentActivty editor = opened(found, DpEditEquipmentActivty.class);
        ApiStubServer.Equipment ir = api.equipment.get(((DpEquipment) editor.getIntent().getSerializableExtra("equipment")).getEquipment_id());
        assertEquals("tv_remote", ir.remote);
        editor.findViewById(R.id.right_tv).performClick();
        await(editor::isFinishing);
        controller.pause().resume();
        // The bound IR device makes 12 rows after the resume.
        await(() -> rows(list(0)).size() == 12);

        DragSortListView lv = list(0);
        int pos = rows(lv).indexOf(row("红外遥控"));
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        DpTVActivity tv = opened(main, DpTVActivity.class);
        tv.findViewById(R.id.more).performClick();
        // The screen that more opens is not built. A result with isStudyMode true is fed back, so
        // ir_power sends the learned key and the gateway records "1" for the device.
        shadowOf(tv).receiveResult(shadowOf(tv).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("isStudyMode", true));
        tv.findViewById(R.id.ir_power).performClick();
        await(() -> "1".equals(gateway.status(XID, ir.equipment_no)));
    }
}
