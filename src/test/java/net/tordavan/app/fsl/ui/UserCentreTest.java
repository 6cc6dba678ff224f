package net.tordavan.app.fsl.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.ui.setting.DpAboutActivity;
import net.tordavan.app.fsl.ui.setting.DpNoticeActivity;

/** Tab 2 of the main screen, logged in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UserCentreBase {

    @Test
    public void nameAvatarUnreadDotAndRows() throws Exception {
        stub.userByPhone("13800000002").headportrait = "me.png";
        ActivityController<DpMain> controller = Robolectric.buildActivity(DpMain.class).setup();
        DpMain main = controller.get();
        main.findViewById(R.id.tab_user).performClick();
        final TextView name = (TextView) main.findViewById(R.id.name);
        until("user info", () -> "小红".equals(name.getText().toString()));
        assertEquals("http://app.homeserver.example/HOMEPRO/file/me.png", ac.portrait);

        final View dot = main.findViewById(R.id.red_tip_message);
        assertEquals(View.GONE, dot.getVisibility());
        ac.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "门锁告警").putExtra(JPushInterface.EXTRA_MESSAGE, "大门被撬"));
        until("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.notice).performClick();
        next(main, DpNoticeActivity.class);
        controller.pause().resume();
        until("dot cleared", () -> dot.getVisibility() == View.GONE);

        main.findViewById(R.id.about).performClick();
        assertEquals(DpAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.push).performClick();
        assertEquals(DpUrls.PUSH_SET, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.timer_task).performClick();
        assertEquals(DpUrls.TIMER_SET, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
