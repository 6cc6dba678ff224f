/*
 * Builds and shows a dialog with only the ok button, labelled btnText and with no title; a click
 * runs l, if one is given, and then dismisses through dismissAfter.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.view.View;

import net.tordavan.app.fsl.R;

/**
 * 单按钮提示框：点击后执行监听并关闭
 */
public class DpConfirmOneBtnDialog extends DpConfirmDialog {

    public DpConfirmOneBtnDialog(Context context, int theme) {
        super(context, theme);
    }

    public static DpConfirmDialog makeText(Context context, String content, String btnText, View.OnClickListener l) {
        DpConfirmOneBtnDialog dialog = new DpConfirmOneBtnDialog(context, R.style.confirm_dialog);
        return dialog.config(null, content, btnText, dismissAfter(dialog, l)).showSelf();
    }
}
