/*
 * Checks the air conditioner's temperature keys and its more-actions menu, each built from the
 * extras its caller passes. The temperature screen gives an unlearned key the lowest code not yet
 * in the used map, then sends it. It returns the updated keys and map as its result.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.ui.study.DpStudyModelOneActivity;

/** The air conditioner's temperature keys and "more" menu, with the extras their caller builds. */
@RunWith(RobolectricTestRunner.class)
public class DpAirConditioningTemperatureActivityTest extends ScreenTestBase {

    @Test
    public void unlearnedKeyGetsTheLowestFreeCodeAndSendsIt() throws Exception {
        ArrayList<DpDragableBean> temperatures = new ArrayList<>();
        // Seventeen keys, 16 to 32, so index 2 is 18 and index 3 is 19; only 16 and 17 hold codes.
        for (int t = 16; t <= 32; t++) {
            DpDragableBean b = new DpDragableBean();
            b.setCommand(t == 16 ? "1" : t == 17 ? "2" : "-1");
            temperatures.add(b);
        }
        // Codes 1, 2 and 4 are taken, so the lowest free code is 3.
        HashMap<String, String> used = new HashMap<>(Map.of("1", "0", "2", "1", "4", "9"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DpAirConditioningTemperatureActivity.class)
                .putExtra("temperatures", temperatures).putExtra("useIRVualeMap", used).putExtra("equipment_no", "IR1");
        Activity screen = Robolectric.buildActivity(DpAirConditioningTemperatureActivity.class, start).setup().get();

        // Key 18 holds -1, so it receives code 3 and sends it.
        screen.findViewById(R.id.t18).performClick();
        await(() -> "3".equals(gateway.status("GW1", "IR1")));
        // A key that already has a code sends its own.
        screen.findViewById(R.id.t16).performClick();
        await(() -> "1".equals(gateway.status("GW1", "IR1")));

        Intent back = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<DpDragableBean> keys = (List<DpDragableBean>) back.getSerializableExtra("temperatures");
        assertEquals("3 -1", keys.get(2).getCommand() + " " + keys.get(3).getCommand());
        // The returned map now also holds the new code 3, with the value 2.
        assertEquals("2", ((Map<?, ?>) back.getSerializableExtra("useIRVualeMap")).get("3"));
    }

    @Test
    public void moreMenuReturnsTheChosenModeOrOpensTheCourse() {
        Activity menu = Robolectric.buildActivity(DpDeviceMoreActionActivity.class).setup().get();
        // The study item finishes with isStudyMode true in its result instead of starting a
        // screen.
        menu.findViewById(R.id.more_study).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra("isStudyMode", false));
        assertTrue(menu.isFinishing());

        Activity course = Robolectric.buildActivity(DpDeviceMoreActionActivity.class).setup().get();
        // The course item starts the study screen instead.
        course.findViewById(R.id.more_course).performClick();
        assertEquals(DpStudyModelOneActivity.class.getName(),
                shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }
}
