/*
 * Shows the cached avatar and name from ac at once, then asks the server for fresh user info.
 * Tapping the name row opens DpCInputActivity with the current name. A confirmed edit comes back
 * through onActivityResult, which shows a loading dialog and sends the new name to updateUserInfo.
 * The getInfo reply and the update reply both arrive in onApiSuccess. There, every successful
 * result is cast to DpUser whatever its tag, saved into ac, and used to refresh the name and
 * phone.
 */
package net.tordavan.app.fsl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.ui.common.DpCInputActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpCircleImageView;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 个人资料：头像、昵称（点击后在 DpCInputActivity 中修改并保存到服务器）、手机号
 */
public class DpUserProfileActivity extends BaseActivity {
    /**
     * Request code for the name editor; it is matched again in onActivityResult.
     */
    private static final int EDIT_NAME = 1;

    private TextView name_tv, phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_user_profile);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.user_profile))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        name_tv = (TextView) findViewById(R.id.name);
        phone_tv = (TextView) findViewById(R.id.phone);
        DpCircleImageView avatar = (DpCircleImageView) findViewById(R.id.avatar);
        // With no portrait the avatar keeps the layout's default image.
        if (!TextUtils.isEmpty(ac.portrait)) {
            ac.imageLoader.displayImage(ac.portrait, avatar);
        }
        name_tv.setText(ac.name);
        findViewById(R.id.name_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.nickname));
                // The editor is prefilled with the name on screen, which may already be the
                // server's value if getInfo has returned.
                bundle.putString("content", name_tv.getText().toString());
                DpUIHelper.jumpForResult(_activity, DpCInputActivity.class, bundle, EDIT_NAME);
            }
        });
        // This activity is the callback, so the reply lands in onApiSuccess. No loading dialog is
        // shown for this first request.
        ac.api.getInfo(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or any other request code, sends nothing and leaves the name as it
        // was.
        if (requestCode == EDIT_NAME && resultCode == RESULT_OK) {
            showLoadingDlg();
            // Reads the same "content" key the editor was given, now holding the edited name.
            ac.api.updateUserInfo(data.getStringExtra("content"), this);
        }
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        hideLoadingDlg();
        // Error codes are passed to ac for handling, and the views keep their old values.
        if (!result.isOK()) {
            ac.handleErrorCode(_activity, result.error_code);
            return;
        }
        DpUser user = (DpUser) result;
        // Saved first so that ac.name holds the server's name before it is shown on the next line.
        ac.saveUserInfoFromCenter(user);
        name_tv.setText(ac.name);
        phone_tv.setText(user.getContent().getPhone());
    }
}
