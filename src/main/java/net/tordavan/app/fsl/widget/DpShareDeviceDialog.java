/*
 * Bottom sheet dialog with a change-code button and a cancel button. A tap on change-code first
 * tells the registered OnShareDeviceListner and then closes the dialog, while cancel only closes
 * it. Both constructors run init, which places the window, inflates the layout and finds the
 * views, so setTitleChange may be called any time after construction.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

public class DpShareDeviceDialog extends Dialog implements View.OnClickListener {
    private OnShareDeviceListner listner;
    private Context context;
    private TextView ok, tips;

    public DpShareDeviceDialog(Context context) {
        super(context);
        init(context);
    }

    public DpShareDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with full width and content height makes the dialog a strip along the
        // lower edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        View view = View.inflate(context, R.layout.dp_dialog_share_device, null);
        setContentView(view);
        // The same change_code view gets the click listener here and is kept as ok below, so the
        // button whose text setTitleChange swaps is the one that fires onClickChangeCode.
        view.findViewById(R.id.change_code).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        ok = (TextView) view.findViewById(R.id.change_code);
        tips = (TextView) view.findViewById(R.id.change_code_tips);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.change_code:
                // With no listener set, the tap still closes the dialog.
                if (listner != null)
                    listner.onClickChangeCode(v);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
            default:
                break;
        }
    }

    /**
     * Uses the context saved in init to swap the button and tip texts; ok and tips are set there,
     * so a constructed dialog is all this needs.
     */
    public void setTitleChange() {
        ok.setText(context.getString(R.string.ok));
        tips.setText(context.getString(R.string.change_code_tip_1));
    }

    public void setListner(OnShareDeviceListner listner) {
        this.listner = listner;
    }

    public interface OnShareDeviceListner {
        void onClickChangeCode(View v);
    }
}
