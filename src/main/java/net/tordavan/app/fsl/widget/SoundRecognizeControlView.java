/*
 * Builds, in code, a centred horizontal row of two buttons, try-again then close, and each one
 * forwards its click to the CallBack given to the constructor.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.tordavan.app.fsl.R;

/**
 * The buttons of voice recognition: try again and close, reported to the CallBack.
 */
public class SoundRecognizeControlView extends LinearLayout {

    public interface CallBack {
        void tryAgain();

        void close();
    }

    /**
     * There is no XML constructor, so the view can only be created in code. callBack is called on
     * every click with no null check, so it must not be null.
     */
    public SoundRecognizeControlView(Context context, final CallBack callBack) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Button tryAgain = new Button(context);
        tryAgain.setText(R.string.sound_try_again);
        tryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.tryAgain();
            }
        });
        addView(tryAgain);
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.close();
            }
        });
        addView(close);
    }
}
