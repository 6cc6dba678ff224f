/*
 * Builds a confirm dialog from one layout: title, content, two inputs, and cancel and ok buttons.
 * The constructor wires cancel to dismiss, and the config methods fill in texts and listeners and
 * hide an empty title or content. The static makeText methods configure the dialog, wrap ok with
 * dismissAfter and show it, all in one call.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

/**
 * 确认对话框：标题、内容、文字输入框、数字输入框、取消与确定按钮。
 * config* 只调用按钮的监听，由调用者关闭；取消按钮关闭对话框。makeText* 显示后，确定执行监听并关闭。
 */
public class DpConfirmDialog extends Dialog {
    protected TextView title_tv, content_tv;
    protected EditText input_et, input4_et;
    protected Button cancel_btn, ok_btn;

    public DpConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dp_confirm_dialog);
        title_tv = (TextView) findViewById(R.id.dialog_title);
        content_tv = (TextView) findViewById(R.id.dialog_content);
        input_et = (EditText) findViewById(R.id.dialog_input);
        input4_et = (EditText) findViewById(R.id.dialog_input4);
        cancel_btn = (Button) findViewById(R.id.dialog_cancel);
        ok_btn = (Button) findViewById(R.id.dialog_ok);
        // Cancel only closes by default; config replaces this only when it is given a cancel
        // listener, so passing null keeps the dismiss.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 只有确定按钮 */
    public DpConfirmDialog config(String title, String content, String okText, View.OnClickListener ok) {
        // Null cancel text and listener leave the layout's text and the dismiss listener on
        // cancel, and the button is then hidden, so only ok is shown.
        config(title, content, null, okText, null, ok);
        cancel_btn.setVisibility(View.GONE);
        return this;
    }

    public DpConfirmDialog config(String title, String content, String cancelText, String okText,
                                  View.OnClickListener cancel, View.OnClickListener ok) {
        setText(title_tv, title);
        setText(content_tv, content);
        if (cancelText != null) {
            cancel_btn.setText(cancelText);
        }
        if (cancel != null) {
            cancel_btn.setOnClickListener(cancel);
        }
        // Unlike the cancel fields, okText and ok are always applied, even when null.
        ok_btn.setText(okText);
        ok_btn.setOnClickListener(ok);
        return this;
    }

    /** 标题与输入框 */
    public DpConfirmDialog config2(String title, String okText, View.OnClickListener ok) {
        // Content is null, so setText hides it; the inputs keep their visibility until toggleInput
        // or toggleInput4 changes it.
        return config(title, null, getContext().getString(R.string.cancel), okText, null, ok);
    }

    public void toggleInput(boolean show) {
        input_et.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getInput() {
        // The value is trimmed, so input of only spaces comes back as an empty string.
        return input_et.getText().toString().trim();
    }

    public void toggleInput4(boolean show) {
        input4_et.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getInput4() {
        return input4_et.getText().toString().trim();
    }

    public static DpConfirmDialog makeText(Context context, String title, String content, String okText, View.OnClickListener l) {
        DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        // Cancel gets its label from the cancel string resource and keeps its dismiss listener,
        // because the cancel listener passed is null.
        return dialog.config(title, content, context.getString(R.string.cancel), okText, null, dismissAfter(dialog, l)).showSelf();
    }

    public static DpConfirmDialog makeTextForUpdateNetDialog(Context context, String content, String cancelText, String okText, View.OnClickListener l) {
        DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        return dialog.config(null, content, cancelText, okText, null, dismissAfter(dialog, l)).showSelf();
    }

    protected static View.OnClickListener dismissAfter(final Dialog dialog, final View.OnClickListener l) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // l may be null, and then ok only closes the dialog.
                if (l != null) {
                    l.onClick(v);
                }
                // This runs after l, so l can still read getInput or getInput4 before the dialog
                // closes.
                dialog.dismiss();
            }
        };
    }

    protected DpConfirmDialog showSelf() {
        show();
        return this;
    }

    private static void setText(TextView tv, String text) {
        tv.setText(text);
        // Null or empty text hides the view, so the same layout serves dialogs with or without a
        // title or content.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
