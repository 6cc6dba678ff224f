/*
 * A dialog with a title, a QR image and one button. init2 inflates dp_dialog_cq and looks up those
 * views. config fills them; it needs init2 to have run, because until then the fields are null.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

/**
 * Shows a QR code with a title and one button. Call init2 (after show) before config.
 */
public class CQDialog extends Dialog {
    private TextView title;
    private ImageView image;
    private View ok;

    public CQDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void init2(Context context) {
        // Replaces the dialog's content with a freshly inflated layout, so calling init2 again
        // rebuilds the views.
        setContentView(View.inflate(context, R.layout.dp_dialog_cq, null));
        title = (TextView) findViewById(R.id.cq_title);
        image = (ImageView) findViewById(R.id.cq_image);
        ok = findViewById(R.id.cq_ok);
    }

    public void config(String text, Bitmap qr, View.OnClickListener listener) {
        title.setText(text);
        image.setImageBitmap(qr);
        // The button gets only this listener and does not dismiss by itself, so the listener must
        // dismiss the dialog when needed.
        ok.setOnClickListener(listener);
    }
}
