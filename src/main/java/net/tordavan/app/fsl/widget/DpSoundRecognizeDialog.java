/*
 * Dialog holding a ViewFlipper, where show(int) opens the dialog on a chosen page. Its background
 * starts transparent, and setColor turns it opaque. The close button only calls the callback
 * passed to the first constructor; the dialog does not dismiss itself, so the callback owner must
 * close it. The themed constructor leaves the callback null, and close then does nothing.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import net.tordavan.app.fsl.R;

public class DpSoundRecognizeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    ViewFlipper vfliapper;
    View contentView;
    callback mcallback;

    public DpSoundRecognizeDialog(Context context,callback call) {
        super(context, R.style.confirm1_dialog);
        this.mcallback=call;
        init(context);
    }

    public DpSoundRecognizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full window alpha keeps the content itself opaque; the see-through look comes only from
        // the background color set in init.
        lp.alpha = 1f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        contentView = View.inflate(context, R.layout.dp_activity_sound_recognize, null);
        setContentView(contentView);
        vfliapper = (ViewFlipper) contentView.findViewById(R.id.viewFlipper);
        // The leading "00" is the alpha in the #AARRGGBB form, so the background starts fully
        // transparent.
        contentView.setBackgroundColor(Color.parseColor("#00ffffff"));
        contentView.findViewById(R.id.close).setOnClickListener(this);
    }

    public void setColor(){
        // A six-digit color has no alpha part, so parseColor treats it as fully opaque.
        contentView.setBackgroundColor(Color.parseColor("#30b880"));
    }

    public View getContentView(){
        return contentView;
    }

    /**
     * ViewFlipper wraps an out-of-range index: with 3 pages, 5 shows page 0 and -1 shows page 2.
     */
    public void show(int index) {
        super.show();
        vfliapper.setDisplayedChild(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (mcallback!=null)mcallback.close();
                break;
            case R.id.clear:

            default:
                break;
        }
    }
    public interface callback{
        void close();
    }
}
