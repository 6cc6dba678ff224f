/*
 * Drives adding a device from start to finish. The device list picks a type, and the pairing
 * screen pairs the device through the gateway under the id carried in its intent. The result
 * screen then binds that id on the API server, and the editor saves it and returns to the main
 * screen. Each next screen is opened by hand from the intent the previous one started. The other
 * tests cover a failed pairing, whose retry must use a new id, and an id the host already has.
 */
package net.tordavan.app.fsl.ui.addmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.fsl.ui.main.DpMain;

/** "+" → a device type → pairing through the gateway → bound on the server → saved in the editor. */
@RunWith(RobolectricTestRunner.class)
public class DpSearchEquipmentActivityTest extends AddsTestBase {

    /** Chooses the device type in the add menu; the pairing screen opens with a new device id. */
    private DpSearchEquipmentActivity search(String name) throws Exception {
        DpChooseDeviceActivity choose = open(DpChooseDeviceActivity.class, new Intent());
        ListView list = choose.findViewById(R.id.device_list);
        // The position comes from the adapter's own items, so the test does not depend on the
        // order of the list.
        shadowOf(list).performItemClick(Arrays.asList(names(list)).indexOf(name));
        Intent intent = next(choose);
        // The list screen must close itself once it has started the pairing screen.
        assertTrue(choose.isFinishing());
        return open(DpSearchEquipmentActivity.class, intent);
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getAdapter().getItem(i);
        }
        return names;
    }

    /** Confirms the usage tip, waits for the device's icon and confirms its test. */
    private static void pairAndTest(DpSearchEquipmentActivity search) throws Exception {
        // At this point the latest dialog is the usage tip shown on opening; it is kept so the
        // test's confirmation can be told apart from it.
        Dialog course = ShadowDialog.getLatestDialog();
        ok(course);
        final View icon = search.findViewById(R.id.btn);
        // The icon only shows once the gateway has answered, so the click must wait for it.
        await(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        ok(dialogAfter(course));
    }

    @Test
    public void switchIsPairedBoundAndSaved() throws Exception {
        DpSearchEquipmentActivity search = search("智能开关");
        String eno = search.getIntent().getStringExtra("equipment_no");
        pairAndTest(search);

        Intent found = next(search);
        assertEquals(eno, found.getStringExtra("equipment_no"));
        // After a successful pairing, the gateway holds status FF for the new id.
        assertEquals("FF", gateway.status(HOST_NO, eno));
        DpSearchEquipmentResultActivity result = open(DpSearchEquipmentResultActivity.class, found);
        result.findViewById(R.id.bind).performClick();

        Intent edit = next(result);
        assertEquals("addequipment", edit.getStringExtra("type"));
        // The fixture adds no equipment, so the only record is the one just bound.
        ApiStubServer.Equipment added = api.equipment.values().iterator().next();
        assertEquals(eno, added.equipment_no);
        assertEquals("switch", added.type);
        assertEquals("智能开关", added.title);
        DpEditEquipmentActivty editor = open(DpEditEquipmentActivty.class, edit);
        editor.findViewById(R.id.right_tv).performClick();
        assertEquals(DpMain.class.getName(), next(editor).getComponent().getClassName());
        // Saving the new device sets the context's ischange flag.
        assertTrue(ac.ischange);
    }

    @Test
    public void noDeviceInPairingModeFailsAndRetryGetsANewId() throws Exception {
        // With pairing off for the host, the gateway does not pair the device, and the pairing
        // screen reports failure and offers a retry.
        gateway.setPairing(HOST_NO, false);
        final DpSearchEquipmentActivity search = search("调光灯");
        String eno = search.getIntent().getStringExtra("equipment_no");
        pairAndTest(search);

        await(() -> "配对失败".equals(ShadowToast.getTextOfLatestToast()));
        Button retry = search.findViewById(R.id.cancel);
        assertEquals(search.getString(R.string.try_again), retry.getText().toString());
        // No status is stored for the id that failed.
        assertNull(gateway.status(HOST_NO, eno));

        gateway.setPairing(HOST_NO, true);
        retry.performClick();
        // Retry shows the tip again; waiting for it makes pairAndTest see it as the latest dialog.
        dialogAfter(ShadowDialog.getLatestDialog());
        pairAndTest(search);
        String second = next(search).getStringExtra("equipment_no");
        // The retry pairs under a fresh id; this type's paired status is 100, not the FF of the
        // switch.
        assertNotEquals(eno, second);
        assertEquals("100", gateway.status(HOST_NO, second));
    }

    @Test
    public void deviceAlreadyOnTheHostIsNotAddedTwice() throws Exception {
        api.addEquipment(hostId, "0000ABCD", "switch", "走廊灯", "");
        // The result screen is opened directly with the extras the pairing screen would pass, for
        // an id that is already on the host.
        Intent found = new Intent().putExtra("type", "switch").putExtra("equipment_no", "0000ABCD");
        DpSearchEquipmentResultActivity result = open(DpSearchEquipmentResultActivity.class, found);
        result.findViewById(R.id.bind).performClick();

        assertEquals(DpMain.class.getName(), next(result).getComponent().getClassName());
        assertEquals("你已经添加过了，不能重复添加", ShadowToast.getTextOfLatestToast());
        // The duplicate was refused: still one record, and the screen went back to the main
        // screen.
        assertEquals(1, api.equipment.size());
    }
}
