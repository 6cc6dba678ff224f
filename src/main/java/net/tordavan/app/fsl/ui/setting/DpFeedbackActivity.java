/*
 * Collects feedback text and sends it with ac.api.addFeedback when submit is tapped. The reply
 * reaches onApiSuccess, which closes the screen with a toast on success, or passes the error code
 * to ac.handleErrorCode and stays open.
 */
package net.tordavan.app.fsl.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 意见反馈：发送到服务器，成功后关闭
 */
public class DpFeedbackActivity extends BaseActivity {
    private EditText content_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_feedback);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.feedback))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        content_et = (EditText) findViewById(R.id.content);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and is rejected with a
                // toast before any request.
                String content = content_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    DpUIHelper.t(_activity, getString(R.string.feedback_empty));
                    return;
                }
                showLoadingDlg();
                ac.api.addFeedback(content, _activity);
            }
        });
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        hideLoadingDlg();
        // The loading dialog is hidden before this check, so it closes on both outcomes, and on
        // failure the text stays for another try.
        if (result.isOK()) {
            DpUIHelper.t(this, getString(R.string.feedback_success));
            finish();
        } else {
            ac.handleErrorCode(_activity, result.error_code);
        }
    }
}
