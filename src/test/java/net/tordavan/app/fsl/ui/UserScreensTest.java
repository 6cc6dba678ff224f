/*
 * Tests the profile name edit, the notice list and the feedback screen against the stub. The name
 * edit runs the input screen on its own and hands its result back to the profile with
 * receiveResult, as the framework would; the push is delivered by calling DpPushMessageReceiver
 * directly; feedback checks the refusal of empty text, then the text the stub stored.
 */
package net.tordavan.app.fsl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.push.DpPushMessageReceiver;
import net.tordavan.app.fsl.push.MessageTool;
import net.tordavan.app.fsl.ui.common.DpCInputActivity;
import net.tordavan.app.fsl.ui.setting.DpFeedbackActivity;
import net.tordavan.app.fsl.ui.setting.DpNoticeActivity;
import net.tordavan.app.fsl.ui.user.DpUserProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends UserCentreBase {

    @Test
    public void changeNameInProfile() throws Exception {
        final DpUserProfileActivity profile = start(DpUserProfileActivity.class, new Intent());
        final TextView name = (TextView) profile.findViewById(R.id.name);
        // The phone field is filled from the API answer, so it shows when the user info has
        // arrived.
        until("user info", () -> "13800000002".equals(((TextView) profile.findViewById(R.id.phone)).getText().toString()));
        assertEquals("小红", name.getText().toString());

        profile.findViewById(R.id.name_ll).performClick();
        // Peeking leaves the intent for next to consume; the same intent is needed later as the
        // request passed to receiveResult.
        Intent edit = shadowOf(profile).peekNextStartedActivity();
        DpCInputActivity input = next(profile, DpCInputActivity.class);
        EditText content = (EditText) input.findViewById(R.id.content);
        assertEquals("小红", content.getText().toString());
        // The surrounding spaces are trimmed, so " 红红 " is saved as "红红".
        content.setText(" 红红 ");
        clickRight(input);
        // Saving finishes the input screen right away, without waiting on the API.
        assertTrue(input.isFinishing());
        Intent answer = shadowOf(input).getResultIntent();
        shadowOf(profile).receiveResult(edit, shadowOf(input).getResultCode(), answer);

        until("name saved", () -> "红红".equals(name.getText().toString()));
        // The new name is stored both on the stub and in ac.
        assertEquals("红红", stub.userByPhone("13800000002").name);
        assertEquals("红红", ac.name);
        // An empty name is refused in words.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", ""));
        // An empty result is sent straight to the profile without the input screen, and it gets
        // the not_enough_params toast.
        until("refused", () -> profile.getString(R.string.not_enough_params).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushedNoticesAreListedAndMarkedRead() throws Exception {
        MessageTool tool = MessageTool.getMessageTool(ac);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "门锁告警").putExtra(JPushInterface.EXTRA_MESSAGE, "大门被撬");
        // The receiver is called directly instead of through a broadcast, so the message is stored
        // before the next line.
        new DpPushMessageReceiver().onReceive(ac, push);
        assertTrue(tool.hasNoReadMessage());

        DpNoticeActivity notice = start(DpNoticeActivity.class, new Intent());
        ListView list = (ListView) notice.findViewById(R.id.list);
        // Opening the notice list shows the one stored message and marks it read.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(tool.hasNoReadMessage());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        DpFeedbackActivity feedback = start(DpFeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.submit).performClick();
        // An empty submit shows feedback_empty and keeps the screen open.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.content)).setText("希望支持更多设备");
        feedback.findViewById(R.id.submit).performClick();
        until("feedback sent", feedback::isFinishing);
        // The stub keeps each feedback as an array, with the text at index 1.
        assertEquals("希望支持更多设备", stub.feedback.get(0)[1]);
    }
}
