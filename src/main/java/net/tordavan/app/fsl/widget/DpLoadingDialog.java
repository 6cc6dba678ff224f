/*
 * Shows a loading dialog with an optional message. An outside tap can't dismiss it, and setMessage
 * hides the text view when the message is null or empty.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

/**
 * 加载对话框，可带文字
 */
public class DpLoadingDialog extends Dialog {
    private TextView msg_tv;

    public DpLoadingDialog(Context context) {
        super(context, R.style.confirm1_dialog);
        setContentView(R.layout.dp_loading_dialog);
        msg_tv = (TextView) findViewById(R.id.loading_msg);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg) {
        msg_tv.setText(msg);
        msg_tv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
