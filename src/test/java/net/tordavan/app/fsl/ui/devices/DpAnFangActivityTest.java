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
import net.tordavan.app.fsl.bean.DpUrls;

/** The security group screen, with the extras of AreaFragment.getAnFangBundle. */
@RunWith(RobolectricTestRunner.class)
public class DpAnFangActivityTest extends ScreenTestBase {
    private DpEquipment door, window;
    private Activity screen;
    private ListView list;

    private void open() throws Exception {
        window = hostEquipment("A2", "anfang", "窗磁", "");
        door = hostEquipment("A1", "anfang", "门磁", "");
        api.equipment.get(door.getEquipment_id()).open_status = "1";
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(ac, DpAnFangActivity.class);
        shadowOf(ac.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        Intent row = rowIntent(DpAnFangActivity.class, door).putExtra("size", "2").putExtra("status", "anfang")
                .putExtra("equipment0", door).putExtra("equipment1", window);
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
        open();
        assertFalse(armed(1));
        screen.findViewById(R.id.checkbox).performClick();
        await(() -> armed(1));
        assertEquals(screen.getString(R.string.bufang), toast());
        assertEquals("1", openStatus(window));

        screen.findViewById(R.id.checkbox2).performClick();
        await(() -> !armed(0) && !armed(1));
        assertEquals(screen.getString(R.string.chefang), toast());
        await(() -> "2".equals(openStatus(door)) && "2".equals(openStatus(window)));
    }

    @Test
    public void oneDeviceFromItsRowAndItsLog() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        await(() -> "1".equals(openStatus(window)) && armed(1));
        assertEquals(screen.getString(R.string.bufang), toast());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        await(() -> !armed(0));
        assertEquals("2", openStatus(door));
        assertEquals(screen.getString(R.string.chefang), toast());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.ANFANGLOG + "GW1&A2&" + ac.user_id, log.getStringExtra("url"));
        assertEquals("窗磁 1 小明", log(log));
        screen.findViewById(R.id.left_ib).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
