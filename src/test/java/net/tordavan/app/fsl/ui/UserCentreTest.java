/*
 * Checks the user tab of DpMain with native graphics, so bitmaps carry real pixels, and the avatar
 * is identified by sampling its centre pixel: the stub's portrait in one test, the bundled default
 * in the other. It also checks that a pushed message shows the unread dot and that the dot clears
 * on resume after the notice screen was opened, and which intents the about, push and timer rows
 * start.
 */
package net.tordavan.app.fsl.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.jpush.android.api.JPushInterface;
import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.ui.setting.DpAboutActivity;
import net.tordavan.app.fsl.ui.setting.DpNoticeActivity;
import net.tordavan.app.fsl.ui.user.DpUserProfileActivity;

/** Tab 2 of the main screen, logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends UserCentreBase {

    /** The colour in the middle of the picture that the avatar shows. */
    private static int centre(View avatar) {
        // Assumes the avatar holds a BitmapDrawable; a 16×16 bitmap is sampled at (8, 8).
        Bitmap shown = ((BitmapDrawable) ((ImageView) avatar).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void nameAvatarUnreadDotAndRows() throws Exception {
        // The portrait that the API stand-in holds for the user, a magenta square.
        Bitmap portrait = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The whole square is one colour, so scaling cannot change the centre pixel.
        portrait.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the served file decodes back to exactly Color.MAGENTA; the quality
        // argument has no effect for PNG.
        portrait.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file is served under a name, and the user's headportrait holds only that name; the
        // full URL built from it is asserted below.
        stub.files.put("me.png", png.toByteArray());
        stub.userByPhone("13800000002").headportrait = "me.png";
        ActivityController<DpMain> controller = Robolectric.buildActivity(DpMain.class).setup();
        DpMain main = controller.get();
        main.findViewById(R.id.tab_user).performClick();
        final TextView name = (TextView) main.findViewById(R.id.name);
        until("user info", () -> "小红".equals(name.getText().toString()));
        assertEquals("http://app.homeserver.example/HOMEPRO/file/me.png", ac.portrait);
        View avatar = main.findViewById(R.id.avatar);
        // The image arrives after the user info, so its pixel is waited for separately.
        until("the portrait", () -> centre(avatar) == Color.MAGENTA);
        main.findViewById(R.id.brief).performClick();
        DpUserProfileActivity profile = next(main, DpUserProfileActivity.class);
        until("the portrait on the profile", () -> centre(profile.findViewById(R.id.avatar)) == Color.MAGENTA);

        final View dot = main.findViewById(R.id.red_tip_message);
        assertEquals(View.GONE, dot.getVisibility());
        // The broadcast carries a title and a message, and the dot shows once that message is held
        // as unread.
        ac.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "门锁告警").putExtra(JPushInterface.EXTRA_MESSAGE, "大门被撬"));
        until("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.notice).performClick();
        next(main, DpNoticeActivity.class);
        // The dot is refreshed on resume, and opening the notice screen has marked the message
        // read, so a pause and resume clears it.
        controller.pause().resume();
        until("dot cleared", () -> dot.getVisibility() == View.GONE);

        main.findViewById(R.id.about).performClick();
        // The about row starts its activity by class, while the push and timer rows pass their
        // page as the "url" extra.
        assertEquals(DpAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.push).performClick();
        assertEquals(DpUrls.PUSH_SET, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.timer_task).performClick();
        assertEquals(DpUrls.TIMER_SET, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aUserWithoutPortraitSeesTheDefault() throws Exception {
        // The raw default avatar is decoded for its centre colour, which serves as the reference
        // the shown avatar must match.
        Bitmap picture = BitmapFactory.decodeStream(ac.getResources().openRawResource(R.drawable.dp_ic_default_avatar));
        int standard = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        DpMain main = Robolectric.buildActivity(DpMain.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        until("user info", () -> "小红".equals(((TextView) main.findViewById(R.id.name)).getText().toString()));
        until("the default picture", () -> centre(main.findViewById(R.id.avatar)) == standard);
        // With no headportrait set, ac.portrait stays empty.
        assertEquals("", ac.portrait);
    }
}
