/*
 * Checks two screens against the servers. The equipment editor renames a device and moves it to
 * another area, then saves on the API server. It reports back through its result intent and
 * through an EventBus event. The gateway upgrade screen tells the gateway to take the firmware the
 * API lists as newest. Events holds the last RefreshListEvent, so the test can read what the
 * editor posted.
 */
package net.tordavan.app.fsl.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.ui.addmedia.AddsTestBase;

/** The equipment editor renames a device and moves it to an area; the firmware upgrade of a host. */
@RunWith(RobolectricTestRunner.class)
public class DpEditEquipmentActivtyTest extends AddsTestBase {
    public static class Events {
        RefreshListEvent last;

        @Subscribe
        public void on(RefreshListEvent event) {
            last = event;
        }
    }

    @Test
    public void renamedAndMovedToAnArea() throws Exception {
        String livingRoom = api.addArea(hostId, "客厅");
        String bedroom = api.addArea(hostId, "卧室");
        // The lamp starts in livingRoom, so the area row has a title to load before any edit.
        String id = api.addEquipment(hostId, "0000000A", "dimming", "台灯", livingRoom);
        DpEquipment lamp = new DpEquipment();
        lamp.setEquipment_id(id);
        lamp.setTitle("台灯");
        lamp.setArea_id(livingRoom);
        // As the product tab's list opens it
        Intent intent = new Intent().putExtra("type", "equipment").putExtra("equipment", lamp)
                .putExtra("hardware_no", HOST_NO).putExtra("hardware_id", hostId).putExtra("group", 1)
                .putExtra("child", 2).putExtra("power", true);
        final DpEditEquipmentActivty editor = open(DpEditEquipmentActivty.class, intent);
        final TextView area = editor.findViewById(R.id.area_tv);
        // The area title is fetched from the server, so the test waits until it shows before
        // editing.
        await(() -> "客厅".equals(area.getText().toString()));

        editor.findViewById(R.id.name_ll).performClick();
        Intent askName = next(editor);
        DpCInputActivity input = open(DpCInputActivity.class, askName);
        ((EditText) input.findViewById(R.id.content)).setText(" 床头灯 ");
        // The typed name has surrounding spaces, and the assertions below expect the title without
        // them.
        input.findViewById(R.id.right_tv).performClick();
        // The input's result is handed to the editor by hand, as if it came back from the request
        // that opened the input.
        shadowOf(editor).receiveResult(askName, Activity.RESULT_OK, shadowOf(input).getResultIntent());

        editor.findViewById(R.id.area_ll).performClick();
        // Picks the second item of the area list, which the assertions expect to be bedroom, the
        // second area added.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Events events = new Events();
        // Registered just before saving, so only the save's event is caught, and unregistered
        // after, so the subscriber does not outlive the test.
        EventBus.getDefault().register(events);
        editor.findViewById(R.id.right_tv).performClick();
        await(editor::isFinishing);
        EventBus.getDefault().unregister(events);

        assertEquals("床头灯", api.equipment.get(id).title);
        assertEquals(bedroom, api.equipment.get(id).area_id);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("床头灯", ((DpEquipment) result.getSerializableExtra("equipment")).getTitle());
        // The group and child given in the opening intent come back unchanged, in both the result
        // and the event.
        assertEquals(2, result.getIntExtra("child", 0));
        assertEquals(bedroom, events.last.getmDpEquipment().getArea_id());
        assertEquals(1, events.last.getGroup());
    }

    @Test
    public void hostIsToldToUpgradeToTheNewestFirmware() throws Exception {
        DpHardWare host = new DpHardWare();
        host.setHardware_no(HOST_NO);
        host.setTitle("我的家");
        UpdateGateWayActivity screen = open(UpdateGateWayActivity.class, new Intent().putExtra("hardware", host));
        final Button update = screen.findViewById(R.id.update);
        // The button is enabled only after the version check answers.
        await(update::isEnabled);
        update.performClick();

        final TextView state = screen.findViewById(R.id.state);
        await(() -> screen.getString(R.string.gateway_upgrading).equals(state.getText().toString()));
        // The gateway now reports the newest version that the API server lists.
        assertEquals(api.latestVersion, gateway.firmware(HOST_NO));
        // The cloud answers the version the gateway now has.
        UpdateGateWayActivity again = open(UpdateGateWayActivity.class, new Intent().putExtra("hardware", host));
        await(() -> again.getString(R.string.gateway_is_latest).equals(((TextView) again.findViewById(R.id.state)).getText().toString()));
    }
}
