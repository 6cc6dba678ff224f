/*
 * Opens each device screen the way the area page does, building the extras with rowIntent and the
 * row's DpEquipment with equipment. Each check clicks a control and waits for the screen to
 * change, because answers arrive on the gateway's thread. It then reads the status the gateway
 * stored for that device under GW1. The colour plate and sensor screens are checked through their
 * result or their rows alone.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpEditJDTActivity;
import net.tordavan.app.fsl.widget.DpTopbarView;

/** The device screens that the area page opens, with the extras it builds, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends ScreenTestBase {

    private <T extends Activity> T open(Class<T> screen, DpEquipment e) {
        // setup runs the screen through resume, so its views and first status are in place when it
        // is returned.
        return Robolectric.buildActivity(screen, rowIntent(screen, e)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the started intent without waiting, so it only suits screens that start the next one
     * at once on click.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchSendsTheOppositeOfItsStateAndShowsTheAnswer() throws Exception {
        DpSwitchActivity jack = open(DpSwitchActivity.class, equipment("J1", "jack", "插座", "00"));
        View box = jack.findViewById(R.id.checkbox);
        // From 00 the click sends the opposite, FF; the box is selected only by the answer, hence
        // the await.
        box.performClick();
        await(box::isSelected);
        assertEquals("FF", gateway.status("GW1", "J1"));
        box.performClick();
        await(() -> !box.isSelected());
        assertEquals("00", gateway.status("GW1", "J1"));

        // a single-fire switch answers under its own type
        DpEquipment danhuo = equipment("H1", "danhuo", "单火", "00");
        // The danhuo type uses the same screen, and the answer under its type must still select
        // the box.
        View box2 = open(DpSwitchActivity.class, danhuo).findViewById(R.id.checkbox);
        box2.performClick();
        await(box2::isSelected);

        ((DpTopbarView) jack.findViewById(R.id.topbar)).getRight_tv().performClick();
        // The top bar's right text opens the equipment editor at once.
        assertEquals(DpEditEquipmentActivty.class.getName(), next(jack));

        // an off-line gateway's answer shows the tip's message
        gateway.setOnline("GW1", false);
        try {
            box.performClick();
            await(() -> jack.getString(R.string.control_error).equals(toast()));
        } finally {
            gateway.setOnline("GW1", true);
        }
    }

    @Test
    public void lockmotoLevelAndToggleGoAsInmoto() throws Exception {
        DpLockmotoActivity screen = open(DpLockmotoActivity.class, equipment("M1", "lockmoto", "开窗器", "0"));
        SeekBar bar = screen.findViewById(R.id.seekbar);
        // Moving the bar sends nothing; the stop-tracking callback sends the level, so the test
        // calls it directly.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await(() -> screen.findViewById(R.id.checkbox).isSelected());
        // The level is sent as 40 and shown as 40%, and a level above zero selects the box.
        assertEquals("40", gateway.status("GW1", "M1"));
        assertEquals("40%", text(screen, R.id.percent));
        // Clicking the selected box turns the device off, which drops the bar to 0 and clears the
        // box.
        screen.findViewById(R.id.checkbox).performClick();
        await(() -> bar.getProgress() == 0);
        assertFalse(screen.findViewById(R.id.checkbox).isSelected());
    }

    @Test
    public void outmotoGreensTheStateTheGatewayAnswers() throws Exception {
        DpOutmotoActivity screen = open(DpOutmotoActivity.class, equipment("O1", "outmoto", "窗帘", "close"));
        // The starting status close already colours the close label green.
        int green = screen.getResources().getColor(R.color.dp_green);
        assertEquals(green, ((TextView) screen.findViewById(R.id.close)).getCurrentTextColor());
        screen.findViewById(R.id.open).performClick();
        await(() -> ((TextView) screen.findViewById(R.id.open)).getCurrentTextColor() == green);
        assertEquals("open", gateway.status("GW1", "O1"));
        // Only the state the gateway answered is green.
        assertFalse(((TextView) screen.findViewById(R.id.close)).getCurrentTextColor() == green);
    }

    @Test
    public void rgbChipsSwitchAndPlateColour() throws Exception {
        DpDimmingRGBActivity screen = open(DpDimmingRGBActivity.class, equipment("R1", "rgb", "彩灯", "0_0_0"));
        View box = screen.findViewById(R.id.checkbox);
        // The red chip sends 0_255_0 and paints the box opaque red, 0xFFFF0000.
        screen.findViewById(R.id.round_red).performClick();
        await(box::isSelected);
        assertEquals("0_255_0", gateway.status("GW1", "R1"));
        assertEquals(0xFFFF0000, ((ColorDrawable) box.getBackground()).getColor());
        box.performClick();
        await(() -> !box.isSelected());
        // Turning the box back on resends the last colour, 0_255_0, not the starting 0_0_0.
        box.performClick();
        await(box::isSelected);
        assertEquals("0_255_0", gateway.status("GW1", "R1"));

        screen.findViewById(R.id.colorPlate).performClick();
        Intent plate = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpGeekerDimmingActivity.class.getName(), plate.getComponent().getClassName());
        // The plate is started with the box's current colour.
        assertEquals(0xFFFF0000, plate.getIntExtra("color", 0));
        // The plate's result is delivered by hand, and its colorValue 255_0_0 is sent as given.
        shadowOf(screen).receiveResult(plate, Activity.RESULT_OK,
                new Intent().putExtra("equipment_no", "R1").putExtra("colorValue", "255_0_0"));
        await(() -> "255_0_0".equals(gateway.status("GW1", "R1")));
    }

    @Test
    public void colourPlateReturnsTheTouchedColourAsACommand() {
        Intent start = new Intent(ac, DpGeekerDimmingActivity.class).putExtra("color", 0xFFFFFFFF).putExtra("equipment_no", "R1");
        DpGeekerDimmingActivity screen = Robolectric.buildActivity(DpGeekerDimmingActivity.class, start).setup().get();
        View plate = screen.findViewById(R.id.color_plate);
        // The touch goes to the plate's right edge at half height.
        long t = SystemClock.uptimeMillis();
        // the right edge of the plate is pure red
        plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, plate.getWidth(), plate.getHeight() / 2f, 0));
        ((DpTopbarView) screen.findViewById(R.id.topbar)).getRight_tv().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("R1", data.getStringExtra("equipment_no"));
        // Touching the red edge returns 0_255_0, the same command the red chip sends.
        assertEquals("0_255_0", data.getStringExtra("colorValue"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jdtUnlocksWithItsPasswordAndEditsThroughItsEditor() throws Exception {
        gateway.setLockPassword("GW1", "L1", "jdt", "1234");
        DpJDTActivity screen = open(DpJDTActivity.class, equipment("L1", "jdt", "门锁", ""));
        // The wrong password comes first and must show the password error before 1234 opens the
        // lock.
        for (String pwd : new String[]{"9999", "1234"}) {
            screen.findViewById(R.id.iv_unlock).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_input)).setText(pwd);
            dialog.findViewById(R.id.dialog_ok).performClick();
            String want = screen.getString("1234".equals(pwd) ? R.string.yuemas_open : R.string.pppp_status_pwd_error);
            await(() -> want.equals(text(screen, R.id.state_tv)));
        }
        // After the successful unlock the stored status is unlock_1.
        assertEquals("unlock_1", gateway.status("GW1", "L1"));
        ((DpTopbarView) screen.findViewById(R.id.topbar)).getRight_tv().performClick();
        assertEquals(DpEditJDTActivity.class.getName(), next(screen));
    }

    @Test
    public void liangbaModesAreExclusiveAndItsLightToggles() throws Exception {
        DpLiangbaActivity screen = open(DpLiangbaActivity.class, equipment("B1", "liangba", "晾霸", "dry"));
        ImageView hot = screen.findViewById(R.id.liangba_hotwind), dry = screen.findViewById(R.id.liangba_dry);
        // Starting status dry shows the dry drawable as chosen.
        assertEquals(R.drawable.dry, shadowOf(dry.getDrawable()).getCreatedFromResId());
        hot.performClick();
        await(() -> shadowOf(hot.getDrawable()).getCreatedFromResId() == R.drawable.hotwind);
        // Choosing hot wind swaps dry to dry3, so only one mode looks chosen.
        assertEquals(R.drawable.dry3, shadowOf(dry.getDrawable()).getCreatedFromResId());
        assertEquals("hotwind", gateway.status("GW1", "B1"));
        View light = screen.findViewById(R.id.liangba_light);
        light.performClick();
        await(light::isSelected);
        // Toggling the light leaves the mode status at hotwind.
        assertEquals("hotwind", gateway.status("GW1", "B1"));
    }

    @Test
    public void sensorsShowTheirOwnAndTheirSiblingsStatuses() {
        DpEquipment humit = equipment("S1", "humit", "温湿度", "26_40");
        // The sibling sensors travel as equipment_second and equipment_three, and the screen adds
        // one row for each.
        Intent start = rowIntent(DpInteriorSensorActivity.class, humit)
                .putExtra("equipment_second", equipment("S2", "light", "光照", "300"))
                .putExtra("equipment_three", equipment("S3", "air", "空气", "good"));
        DpInteriorSensorActivity screen = Robolectric.buildActivity(DpInteriorSensorActivity.class, start).setup().get();
        android.view.ViewGroup rows = screen.findViewById(R.id.status_ll);
        // Three rows: S1 first, then the siblings in the order given.
        assertEquals(3, rows.getChildCount());
        assertEquals("光照", ((TextView) rows.getChildAt(1).findViewById(R.id.label_tv)).getText().toString());
        assertEquals("good", ((TextView) rows.getChildAt(2).findViewById(R.id.value_tv)).getText().toString());

        DpEquipment water = equipment("W1", "water", "净水器", "80");
        // Duplicating the only status gives two statuses, and the screen shows a row for each,
        // duplicates included.
        water.getStatuses().add(water.getStatuses().get(0));
        assertEquals(2, ((android.view.ViewGroup) open(DpWaterFilterActivity.class, water).findViewById(R.id.status_ll)).getChildCount());
    }
}
