/*
 * Drives the security screen through its arm-all and disarm-all boxes, each row's own box and a
 * row tap, and checks both the list and the stub API's stored open_status after each step. open
 * creates the door and the window on the host, marks the door as already armed on the server, sets
 * this screen as the top running task, and passes every device as a numbered extra. Every test
 * must call open first, and open returns only once row 0 shows as ticked. armed reads the list
 * adapter's items and openStatus reads the server record, so each assertion can compare the screen
 * with the stub.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpUrls;

/** The security group screen, with the extras of AreaFragment.getAnFangBundle. */
@RunWith(RobolectricTestRunner.class)
public class DpAnFangActivityTest extends ScreenTestBase {
    private DpEquipment door, window;
    private Activity screen;
    private ListView list;

    /** Opens the screen with the door, the window and, after them, the given devices. */
    private void open(DpEquipment... more) throws Exception {
        window = hostEquipment("A2", "anfang", "窗磁", "");
        door = hostEquipment("A1", "anfang", "门磁", "");
        // The door starts as "1" on the server, so its row (row 0, from equipment0) loads ticked;
        // the wait at the end of open depends on this.
        api.equipment.get(door.getEquipment_id()).open_status = "1";
        // Makes ActivityManager report this screen as the top activity of the running task while
        // the test runs.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(ac, DpAnFangActivity.class);
        shadowOf(ac.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // The "size" extra is a string equal to 2 plus the extra devices, for example "3" with one
        // infrared sensor. It must match the equipmentN extras, which are numbered from 0.
        Intent row = rowIntent(DpAnFangActivity.class, door).putExtra("size", String.valueOf(2 + more.length))
                .putExtra("status", "anfang").putExtra("equipment0", door).putExtra("equipment1", window);
        for (int i = 0; i < more.length; i++) row.putExtra("equipment" + (2 + i), more[i]);
        screen = Robolectric.buildActivity(DpAnFangActivity.class, row).setup().get();
        list = screen.findViewById(R.id.anfang_lv);
        await(() -> armed(0));
    }

    private boolean armed(int row) {
        return ((DpEquipment) list.getAdapter().getItem(row)).isChecked();
    }

    private String openStatus(DpEquipment e) {
        return api.equipment.get(e.getEquipment_id()).open_status;
    }

    @Test
    public void armAllAndDisarmAll() throws Exception {
        String office = api.addHardware("13800000001", "GW2", "办公室", "host", "FSL-GW-0601");
        api.addEquipment(office, "B1", "anfang", "红外", "");
        // The sensor is read back through the host-equipment call so that it has the fields the
        // server fills in; open then passes it as equipment2.
        DpEquipment infrared = ((DpHost) call(cb -> ac.api.getHostEquipmentlist(office, "GW2", cb))).getContent().get(0);
        open(infrared);
        assertFalse(armed(1));
        // The "checkbox" view arms all devices: the window and the sensor go to "1", and the door
        // was already "1".
        screen.findViewById(R.id.checkbox).performClick();
        await(() -> armed(1));
        assertEquals(screen.getString(R.string.bufang), toast());
        await(() -> "1".equals(openStatus(window)) && "1".equals(openStatus(infrared)));

        // The "checkbox2" view disarms all devices, and every one, the door included, ends at "2".
        screen.findViewById(R.id.checkbox2).performClick();
        await(() -> !armed(0) && !armed(1));
        assertEquals(screen.getString(R.string.chefang), toast());
        await(() -> "2".equals(openStatus(door)) && "2".equals(openStatus(window)) && "2".equals(openStatus(infrared)));
    }

    @Test
    public void oneDeviceFromItsRowAndItsLog() throws Exception {
        open();
        // Idling lets the list lay out its child rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        await(() -> "1".equals(openStatus(window)) && armed(1));
        assertEquals(screen.getString(R.string.bufang), toast());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        await(() -> !armed(0));
        assertEquals("2", openStatus(door));
        assertEquals(screen.getString(R.string.chefang), toast());

        // A row tap opens that device's log page; the URL ends with the gateway, the device and
        // the user id, joined by "&".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.ANFANGLOG + "GW1&A2&" + ac.user_id, log.getStringExtra("url"));
        assertEquals("窗磁 1 小明", log(log));
        // The back button finishes the screen with RESULT_OK.
        screen.findViewById(R.id.left_ib).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
