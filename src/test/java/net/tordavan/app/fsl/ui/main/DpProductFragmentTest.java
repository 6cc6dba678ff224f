/*
 * Robolectric tests of the product tab, whose fragment embeds two activities through a
 * LocalActivityManager. One is an expandable list of equipment grouped by hardware; the other is a
 * plain hardware list. They sit in a ViewPager under a top bar whose buttons switch edit mode.
 * setUp seeds the API stub with a home host holding two devices and a friend's host holding one
 * device, shared with user 1 without rights to manage it. It then saves user 1's session from the
 * stub's own login answer. openTab waits for the first load and then for the reload that opening
 * the tab triggers, so tests act on fresh adapters. Other tests cover the product list, back
 * handling and the user centre's device list.
 */
package net.tordavan.app.fsl.ui.main;

import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.startApi;
import static net.tordavan.app.fsl.ui.devices.ScreenTestBase.stopApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpEditJDTActivity;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.ui.user.DpEditEquipmentListActivity;

/** Tab 1 (DpProductFragment with its two embedded lists) and the other product screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DpProductFragmentTest {
    /**
     * The home host's hardware number; editor extras and gateway status are keyed by it.
     */
    private static final String HOME_NO = "AB12CD34EF56AB78111K";
    private ApiStubServer stub;
    private DpAppContext ac;
    /**
     * Keys returned by addHardware into stub.hardware. They are also compared with ac.hardware_id.
     */
    private String home, friend;
    private BaseFragmentActivity host;
    private ActivityController<DpMain> main;
    private View tab;
    private ExpandableListView all;
    private ListView hardware;

    @Before
    public void setUp() throws Exception {
        stub = startApi();
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        stub.addUser("13800000001", "secret1", "小明");
        stub.addUser("13800000002", "secret2", "小红");
        home = stub.addHardware("13800000001", HOME_NO, "我的家", "host", "FSL-GW-0512");
        stub.addEquipment(home, "0000000A", "dimming", "台灯", "");
        stub.addEquipment(home, "0000000B", "switch", "走廊灯", "");
        // Shared with user 1, who may not manage it (is_op "0").
        friend = stub.addHardware("13800000002", "CD29IC51EC97TJ45264P", "朋友家", "host", "FSL-GW-0512");
        // The members map goes from user id to is_op, and "0" withholds management.
        stub.hardware.get(friend).members.put("1", "0");
        stub.addEquipment(friend, "0000000C", "jdt", "门锁", "");
        // A device always has a running task; the equipment tab's rows read its top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ac, DpMain.class);
        // The shadow ActivityManager now reports exactly this one task, with the launcher on top.
        shadowOf((ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // The session is parsed as DpUser from the JSON that the stub's login endpoint answers.
        // The app holds a valid token without going through the login screen.
        ac.saveUserInfo(new Gson().fromJson(stub.answer("login", Map.of("phone", "13800000001", "password", "secret1")), DpUser.class));
    }

    @After
    public void tearDown() {
        stopApi(stub);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the launcher and goes to tab 1, which reloads both lists; waits for that reload. */
    private void openTab() throws InterruptedException {
        host = (main = Robolectric.buildActivity(DpMain.class).setup()).get();
        DpProductFragment fragment = null;
        // If several DpProductFragment instances are attached, the last one wins; with none,
        // fragment stays null.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DpProductFragment) {
                fragment = (DpProductFragment) f;
            }
        }
        tab = fragment.getView();
        // manager is a private field, read by reflection, and the embedded activities are looked
        // up in it by their ids.
        LocalActivityManager manager = ReflectionHelpers.getField(fragment, "manager");
        all = manager.getActivity("DpAllEquipmentListActivity").findViewById(R.id.expand_listview);
        hardware = manager.getActivity("DpEditHardWareListActivity").findViewById(R.id.list);
        // The first load gives two groups, one per host with equipment, and two hardware rows.
        waitFor(() -> groups().getGroupCount() == 2 && hardware.getAdapter().getCount() == 2);
        // Keeps the first group and row objects. After the tab click, the wait requires both to be
        // different objects, which shows that both lists were reloaded.
        Object group = groups().getGroup(0), row = hardware.getAdapter().getItem(0);
        host.findViewById(R.id.tab_device).performClick();
        waitFor(() -> groups().getGroup(0) != group && hardware.getAdapter().getItem(0) != row);
    }

    private ExpandableListAdapter groups() {
        return all.getExpandableListAdapter();
    }

    private void clickChild(int group, int child) {
        // The group is expanded so the child has a flat position. For example, child 1 of expanded
        // group 0 is flat position 2, after the group row at 0 and child 0 at 1.
        all.expandGroup(group);
        all.performItemClick(null, all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and clicks it. This relies on the row's own
        // click listener, not the list's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static CharSequence rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_title)).getText();
    }

    private void topbar(int id) {
        tab.findViewById(id).performClick();
    }

    private String title(int group, int child) {
        // Read from the adapter's bean, not from a row view.
        return ((DpEquipment) groups().getChild(group, child)).getTitle();
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void listsEquipmentByHardwareAndTheHardware() throws Exception {
        openTab();
        // The group header's text is in android.R.id.text1.
        assertEquals("我的家", ((TextView) groups().getGroupView(0, false, null, all).findViewById(android.R.id.text1)).getText());
        assertEquals(2, groups().getChildrenCount(0));
        assertEquals("走廊灯", title(0, 1));
        assertEquals("门锁", title(1, 0));
        assertEquals("朋友家", rowTitle(hardware, 1));
    }

    @Test
    public void rowOpensItsEditorAndTheEditedEquipmentComesBack() throws Exception {
        openTab();
        clickChild(0, 0);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DpEditEquipmentActivty.class.getName(), editor.getComponent().getClassName());
        assertEquals(HOME_NO, editor.getStringExtra("hardware_no"));
        assertEquals("0000000A", editor.getStringExtra("equipment_no"));
        // For the home host, which the user may manage, power and is_host are true. The friend's
        // device below gets power false.
        assertTrue(editor.getBooleanExtra("power", false));
        assertTrue(editor.getBooleanExtra("is_host", false));
        clickChild(1, 0);
        editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DpEditJDTActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("group", -1));
        assertFalse(editor.getBooleanExtra("power", true));

        DpEquipment renamed = (DpEquipment) editor.getSerializableExtra("equipment");
        renamed.setTitle("大门锁");
        // The event names group 1, child 0. It is posted on the test thread and the list is
        // checked straight away, with no wait.
        EventBus.getDefault().post(new RefreshListEvent(renamed, 1, 0));
        assertEquals("大门锁", title(1, 0));
    }

    @Test
    public void unbindsCheckedEquipmentOnServerAndGateway() throws Exception {
        try (GatewayStubServer gateway = GatewayStubServer.start()) {
            // The device is first registered with the gateway, so its later removal there can be
            // seen.
            ac.deviceControl.equipment_socket(HOME_NO, "0000000A", "dimming", "add");
            waitFor(() -> gateway.status(HOME_NO, "0000000A") != null);
            openTab();
            // The first right-button tap enters edit mode, the row tap checks the device, and the
            // second tap asks for confirmation.
            topbar(R.id.right_tv);
            clickChild(0, 0);
            topbar(R.id.right_tv);
            confirm();
            waitFor(() -> groups().getGroupCount() == 2 && groups().getChildrenCount(0) == 1);
            assertEquals("走廊灯", title(0, 0));
            // Three seeded devices minus the one unbound.
            assertEquals(2, stub.equipment.size());
            assertEquals(ac.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
            // The right button reads "edit" again, so edit mode has ended.
            assertEquals(ac.getString(R.string.edit), ((TextView) tab.findViewById(R.id.right_tv)).getText());
            // Removal from the gateway arrives on its own, so it is awaited separately.
            waitFor(() -> gateway.status(HOME_NO, "0000000A") == null);
        }
    }

    @Test
    public void equipmentOfHardwareYouMayNotManageCannotBeChecked() throws Exception {
        openTab();
        topbar(R.id.right_tv);
        clickChild(1, 0);
        // In edit mode, a tap on the friend's device only shows the tip and leaves it unchecked.
        assertEquals(ac.getString(R.string.can_no_delete_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(((DpEquipment) groups().getChild(1, 0)).isChecked());
    }

    @Test
    public void unbindWithNothingCheckedDoesNothing() throws Exception {
        openTab();
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int page = 0; page < 2; page++) {
            ((ViewPager) tab.findViewById(R.id.vp_content)).setCurrentItem(page);
            topbar(R.id.right_tv);
            topbar(R.id.right_tv);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        assertEquals(2, stub.hardware.size());
        assertEquals(3, stub.equipment.size());
    }

    @Test
    public void unbindsCheckedHardwareAndClearsTheCurrentHost() throws Exception {
        // The home host is saved as current before launch, so unbinding it must move the current
        // host elsewhere.
        ac.saveHardwareId(home);
        ac.saveXID(HOME_NO);
        openTab();
        ((ViewPager) tab.findViewById(R.id.vp_content)).setCurrentItem(1);
        topbar(R.id.right_tv);
        clickRow(hardware, 0);
        topbar(R.id.right_tv);
        confirm();
        // Cleared, so the launcher falls back to the first remaining host.
        waitFor(() -> !stub.hardware.containsKey(home) && groups().getGroupCount() == 1 && friend.equals(ac.hardware_id));
        // xid follows, taking the friend's hardware number.
        assertEquals("CD29IC51EC97TJ45264P", ac.xid);
        assertEquals(1, hardware.getAdapter().getCount());
        assertEquals("朋友家", rowTitle(hardware, 0));
        assertEquals(ac.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelLeavesEditModeAndClearsTheSelection() throws Exception {
        openTab();
        topbar(R.id.right_tv);
        // In edit mode the right button reads "ok".
        assertEquals(ac.getString(R.string.ok), ((TextView) tab.findViewById(R.id.right_tv)).getText());
        clickChild(0, 0);
        clickChild(0, 1);
        // The left button cancels.
        topbar(R.id.left_tv);
        assertEquals(ac.getString(R.string.edit), ((TextView) tab.findViewById(R.id.right_tv)).getText());
        assertEquals(View.GONE, tab.findViewById(R.id.left_tv).getVisibility());
        // After cancel, a row tap opens the editor again instead of checking. Confirming
        // afterwards shows no dialog, which shows the earlier checks were cleared.
        clickChild(0, 0);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        int dialogs = ShadowDialog.getShownDialogs().size();
        topbar(R.id.right_tv);
        topbar(R.id.right_tv);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        openTab();
        // The embedded list activity is the context of the expandable list. A back key sent to it
        // must reach the launcher's double-back handling.
        Activity list = (Activity) all.getContext();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ac.getString(R.string.exit_program_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void closedLauncherLeavesTheEventBus() throws Exception {
        openTab();
        // Candidates are the launcher's fragments plus the two embedded activities. None may stay
        // registered after destroy, and toString names any that does.
        List<Object> subscribers = new ArrayList<>(host.getSupportFragmentManager().getFragments());
        subscribers.add(all.getContext());
        subscribers.add(hardware.getContext());
        main.pause().stop().destroy();
        for (Object subscriber : subscribers) {
            assertFalse(subscriber.toString(), EventBus.getDefault().isRegistered(subscriber));
        }
    }

    @Test
    public void listsProductsAndOpensOne() throws Exception {
        // Two products are in category "1" and one in "2", so the category-1 fragment lists two.
        // Position 1 is the later one added to category 1.
        stub.addProduct("1", "智能开关", "http://wx.smarthome.example/product/1");
        stub.addProduct("2", "网关", "http://wx.smarthome.example/product/2");
        stub.addProduct("1", "调光器", "http://wx.smarthome.example/product/3");
        DpProductListFragment products = new DpProductListFragment(1);
        host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, products).commitNow();
        ListView list = products.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DpWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("调光器", page.getStringExtra("title"));
        assertEquals("http://wx.smarthome.example/product/3", page.getStringExtra("url"));
    }

    @Test
    public void userCentreSmartDevicesListsAndDeletesEquipment() throws Exception {
        // The user centre is reached straight from the launcher, without openTab.
        host = Robolectric.buildActivity(DpMain.class).setup().get();
        host.findViewById(R.id.tab_user).performClick();
        host.findViewById(R.id.smartDevice).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DpEditEquipmentListActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DpEditEquipmentListActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        screen.findViewById(R.id.right_tv).performClick();
        // Row 1 is checked in edit mode, and the second right-button tap asks for confirmation.
        // Afterwards the list must be one shorter and the stub must hold no equipment with that
        // title.
        clickRow(list, 1);
        screen.findViewById(R.id.right_tv).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertFalse(stub.equipment.values().stream().anyMatch(e -> e.title.equals("台灯")));
        assertEquals(ac.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
    }
}
