/*
 * A DpSoundRecognizeDialog that only fixes its theme to confirm1_dialog and leaves all behaviour
 * to the parent.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;

import net.tordavan.app.fsl.R;

/**
 * The voice recognition dialog without a close callback.
 */
public class DpSoundRecognizeOneDialog extends DpSoundRecognizeDialog {

    public DpSoundRecognizeOneDialog(Context context) {
        super(context, R.style.confirm1_dialog);
    }
}
