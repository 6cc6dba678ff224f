/*
 * Drives the area and scene screens against the stub server from UserCentreBase. Each test starts
 * an activity, waits with until for rows that come from API answers, acts on the views, then
 * checks the stub's stored areas, equipment or scene steps and the event counters. The area test
 * creates, renames and deletes an area through DpAreaManageActivity and DpAddAreaActivity. The
 * scene tests seed steps with addSceneStep, open the first scene through the steps helper, save
 * with the title bar's right button, and read back status_valve, delay_time and checked.
 */
package net.tordavan.app.fsl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.fsl.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.fsl.ui.devices.DpDideActivityTest;
import net.tordavan.app.fsl.ui.scene.SceneManageActivity;

@RunWith(RobolectricTestRunner.class)
public class AreaSceneTest extends UserCentreBase {

    /**
     * Waits until the adapter exists and holds exactly the given count, because the rows arrive
     * from an API answer on another thread; a count that is never reached fails once until times
     * out.
     */
    private ListView loadedList(final android.app.Activity activity, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.list);
        until(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void createFillRenameAndDeleteAnArea() throws Exception {
        DpAreaManageActivity manage = start(DpAreaManageActivity.class, new Intent());
        // The single row is the area made in setup.
        loadedList(manage, 1);
        clickRight(manage);
        DpAddAreaActivity add = next(manage, DpAddAreaActivity.class);
        // The add screen lists the two pieces of equipment from setup.
        ListView equipment = loadedList(add, 2);
        clickRight(add);
        // Saving without a name is refused with a toast, and the screen stays open.
        assertEquals("请输入区域名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.area_name)).setText("卧室");
        shadowOf(equipment).performItemClick(1);
        clickRight(add);
        until("area saved", add::isFinishing);
        // The new area's id is never handed to the test, so it is read from the hall light's
        // area_id.
        String bedroom = stub.equipment.get(hall).area_id;
        assertEquals("卧室", stub.areas.get(bedroom).area_name);
        // Each save posts one AddAreaEvent; the rename and the delete below bring the count to 3.
        assertEquals(1, events.areas);

        manage = start(DpAreaManageActivity.class, new Intent());
        // Row 1 is the new area, since the setup area keeps row 0; clicking it reopens the add
        // screen with the name filled in.
        shadowOf(loadedList(manage, 2)).performItemClick(1);
        add = next(manage, DpAddAreaActivity.class);
        EditText name = (EditText) add.findViewById(R.id.area_name);
        assertEquals("卧室", name.getText().toString());
        name.setText("主卧");
        // The equipment rows are waited for before saving, as on creation; the rename is then
        // checked on the stub rather than by the screen finishing.
        loadedList(add, 2);
        clickRight(add);
        until("area renamed", () -> "主卧".equals(stub.areas.get(bedroom).area_name));

        manage = start(DpAreaManageActivity.class, new Intent());
        ListView areas = loadedList(manage, 2);
        // The long-click listener is called directly at position 1, the new area, and it asks for
        // confirmation in a dialog.
        areas.getOnItemLongClickListener().onItemLongClick(areas, null, 1, 1);
        clickInDialog(R.id.dialog_ok);
        loadedList(manage, 1);
        assertFalse(stub.areas.containsKey(bedroom));
        // Deleting an area leaves its equipment in place and clears the area_id to an empty
        // string.
        assertEquals("", stub.equipment.get(hall).area_id);
        assertEquals(3, events.areas);
    }

    /** Opens the first scene of the list and waits for its step rows. */
    private RecyclerView steps(SceneManageActivity scenes, int count) throws Exception {
        // The scene list holds only the one scene, so row 0 is it; the click starts a second
        // SceneManageActivity showing that scene's steps, and the RecyclerView returned belongs to
        // that second activity.
        shadowOf(loadedList(scenes, 1)).performItemClick(0);
        RecyclerView rows = (RecyclerView) next(scenes, SceneManageActivity.class).findViewById(R.id.recyclerView);
        // The child count is the number of step rows laid out, so this waits until the steps have
        // loaded and been bound.
        until("steps", () -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void aReopenedSceneShowsAndKeepsItsStepsAndTakesATypedColour() throws Exception {
        // A scene is itself a piece of equipment of type "scene" on the host; its steps point at
        // other equipment.
        String scene = stub.addEquipment(hostId, "0000000C", "scene", "回家", "");
        stub.addSceneStep(scene, stub.addEquipment(hostId, "0000000D", "lockmoto", "卷帘", ""), "40", "0");
        stub.addSceneStep(scene, stub.addEquipment(hostId, "0000000E", "liangba", "晾衣架", ""), "dry", "0");
        stub.addSceneStep(scene, stub.addEquipment(hostId, "0000000F", "dide", "吸顶灯", ""), "0_255", "0");
        // All steps are stored as checked, so the test can show the screen both displays that
        // state and keeps it when it saves.
        stub.sceneSteps.get(scene).forEach(step -> step.checked = true);
        RecyclerView rows = steps(start(SceneManageActivity.class, new Intent()), 3);
        assertTrue(((CompoundButton) rows.getChildAt(2).findViewById(R.id.link_control)).isChecked());
        // Typing 4800 into the third row's field is saved as "131_124", while the first row's "40"
        // passes through unchanged.
        DpDideActivityTest.typeNumber(rows.getChildAt(2).findViewById(R.id.link_textview), "4800");
        // The rows' context is the step screen, not the scene list, so that is the screen whose
        // save button is clicked.
        SceneManageActivity steps = (SceneManageActivity) rows.getContext();
        clickRight(steps);
        until("scene saved", steps::isFinishing);
        List<ApiStubServer.SceneStep> saved = stub.sceneSteps.get(scene);
        assertTrue(saved.stream().allMatch(step -> step.checked));
        assertEquals("40 131_124", saved.get(0).status_valve + " " + saved.get(2).status_valve);
    }

    @Test
    public void stepRowsShowWhatTheyKeepTakeTheirSwitchTapsAndRefuseABadDelay() throws Exception {
        String scene = stub.addEquipment(hostId, "0000000C", "scene", "回家", "");
        // The curtain step has an empty value and the lamp step a non-numeric one; the loop below
        // shows both seekbars fall back to 50.
        stub.addSceneStep(scene, stub.addEquipment(hostId, "0000000D", "lockmoto", "卷帘", ""), "", "0");
        stub.addSceneStep(scene, lamp, "abc", "0");
        stub.addSceneStep(scene, stub.addEquipment(hostId, "0000000E", "liangba", "晾衣架", ""), "dry", "0");
        RecyclerView rows = steps(start(SceneManageActivity.class, new Intent()), 3);
        for (int row = 0; row < 2; row++) {
            assertEquals(50, ((SeekBar) rows.getChildAt(row).findViewById(R.id.link_seekbar)).getProgress());
        }
        // Rows 0 and 2 have switch images; a tap sets the check drawable, and both steps are then
        // saved as checked.
        for (int row : new int[] {0, 2}) {
            ImageView control = (ImageView) rows.getChildAt(row).findViewById(R.id.link_control);
            control.performClick();
            assertEquals(R.drawable.link_equipment_check, shadowOf(control.getDrawable()).getCreatedFromResId());
        }
        View delay = rows.getChildAt(0).findViewById(R.id.delayed_ll);
        // Neither "." nor "1.5.5" is accepted, so the number dialog stays open; each is dismissed
        // so that the next typeNumber opens a fresh one.
        for (String wrong : new String[] {".", "1.5.5"}) {
            Dialog dialog = DpDideActivityTest.typeNumber(delay, wrong);
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // "2." is accepted, closes the dialog and shows as "2".
        assertFalse(DpDideActivityTest.typeNumber(delay, "2.").isShowing());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.delayed_value)).getText().toString());
        SceneManageActivity steps = (SceneManageActivity) rows.getContext();
        clickRight(steps);
        until("scene saved", steps::isFinishing);
        List<ApiStubServer.SceneStep> saved = stub.sceneSteps.get(scene);
        // Rows with empty or non-numeric values are saved as "50", the seekbar's fallback, and the
        // delay typed as 2 is stored as "4", just as 1.5 is stored as "3" in the next test.
        assertEquals("50 50 4", saved.get(0).status_valve + " " + saved.get(1).status_valve + " " + saved.get(0).delay_time);
        assertTrue(saved.get(0).checked && saved.get(2).checked);
    }

    @Test
    public void editAndSaveTheStepsOfAScene() throws Exception {
        String scene = stub.addEquipment(hostId, "0000000C", "scene", "回家", "");
        String curtain = stub.addEquipment(hostId, "0000000D", "outmoto", "窗帘", "");
        // The lamp step starts at value 30 with delay "2".
        stub.addSceneStep(scene, lamp, "30", "2");
        stub.addSceneStep(scene, curtain, "stop", "0");
        SceneManageActivity scenes = start(SceneManageActivity.class, new Intent());
        RecyclerView rows = steps(scenes, 2);
        SceneManageActivity steps = (SceneManageActivity) rows.getContext();

        View lampRow = rows.getChildAt(0);
        SeekBar brightness = (SeekBar) lampRow.findViewById(R.id.link_seekbar);
        assertEquals(30, brightness.getProgress());
        brightness.setProgress(80);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to make the row take 80.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        lampRow.findViewById(R.id.link_control).performClick();
        // 1.5 is typed here and saved as delay_time "3".
        DpDideActivityTest.typeNumber(lampRow.findViewById(R.id.delayed_ll), "1.5");
        // The curtain row's open button replaces the step's "stop" with "open".
        rows.getChildAt(1).findViewById(R.id.outmoto_open).performClick();
        clickRight(steps);
        until("scene saved", steps::isFinishing);
        List<ApiStubServer.SceneStep> saved = stub.sceneSteps.get(scene);
        assertEquals("80", saved.get(0).status_valve);
        assertEquals("3", saved.get(0).delay_time);
        assertEquals(true, saved.get(0).checked);
        assertEquals("open", saved.get(1).status_valve);
        // Each scene save posts one UpdateSceneEvent.
        assertEquals(1, events.scenes);

        // Reopens from the same scene list activity, which is still alive after the step screen
        // finished.
        RecyclerView again = steps(scenes, 2);
        steps = (SceneManageActivity) again.getContext();
        // The first tap of delete_steps lets rows be selected; after row 1 is selected, the second
        // tap removes that step from both the stub and the list.
        steps.findViewById(R.id.delete_steps).performClick();
        again.getChildAt(1).findViewById(R.id.link_select).performClick();
        steps.findViewById(R.id.delete_steps).performClick();
        until("step deleted", () -> stub.sceneSteps.get(scene).size() == 1 && again.getChildCount() == 1);
    }
}
