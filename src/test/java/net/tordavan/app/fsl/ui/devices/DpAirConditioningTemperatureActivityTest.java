package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.ui.study.DpStudyModelOneActivity;

/** The air conditioner's temperature keys and its "more" menu, as its remote screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class DpAirConditioningTemperatureActivityTest extends ScreenTestBase {

    @Test
    public void unlearnedKeyGetsTheLowestFreeCodeAndSendsIt() throws Exception {
        ArrayList<DpDragableBean> temperatures = new ArrayList<>();
        for (int t = 16; t <= 32; t++) {
            DpDragableBean b = new DpDragableBean();
            b.setCommand(t == 16 ? "1" : t == 17 ? "2" : "-1");
            temperatures.add(b);
        }
        HashMap<String, String> used = new HashMap<>();
        used.put("1", "0");
        used.put("2", "1");
        used.put("4", "9");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DpAirConditioningTemperatureActivity.class)
                .putExtra("temperatures", temperatures).putExtra("useIRVualeMap", used).putExtra("equipment_no", "IR1");
        Activity screen = Robolectric.buildActivity(DpAirConditioningTemperatureActivity.class, start).setup().get();

        screen.findViewById(R.id.t18).performClick();
        await(() -> "3".equals(gateway.status("GW1", "IR1")));
        screen.findViewById(R.id.t16).performClick();
        await(() -> "1".equals(gateway.status("GW1", "IR1")));

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<DpDragableBean> back = (ArrayList<DpDragableBean>) shadow.getResultIntent().getSerializableExtra("temperatures");
        HashMap<String, String> backUsed = (HashMap<String, String>) shadow.getResultIntent().getSerializableExtra("useIRVualeMap");
        assertEquals("3", back.get(2).getCommand());
        assertEquals("2", backUsed.get("3"));
        assertEquals("-1", back.get(3).getCommand());
    }

    @Test
    public void moreMenuReturnsTheChosenModeOrOpensTheCourse() {
        Activity menu = Robolectric.buildActivity(DpDeviceMoreActionActivity.class).setup().get();
        menu.findViewById(R.id.more_study).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra("isStudyMode", false));
        assertTrue(menu.isFinishing());

        Activity course = Robolectric.buildActivity(DpDeviceMoreActionActivity.class).setup().get();
        course.findViewById(R.id.more_course).performClick();
        assertEquals(DpStudyModelOneActivity.class.getName(),
                shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }
}
