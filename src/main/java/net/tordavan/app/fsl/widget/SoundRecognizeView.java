/*
 * Builds, in code, a centred row of 15 green bars, each 4 dp wide and 16 dp tall with 2 dp on
 * either side.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.tordavan.app.fsl.R;

/**
 * The sound level display of voice recognition: a row of 15 bars whose heights are animated
 * (AnimationHelper.soundAnimator).
 */
public class SoundRecognizeView extends LinearLayout {

    public SoundRecognizeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < 15; i++) {
            View bar = new View(context);
            bar.setBackgroundColor(getResources().getColor(R.color.dp_green));
            // At density 2 each bar is 8x32 px with 4 px margins, so the row is 15 x 16 = 240 px
            // wide.
            LayoutParams lp = new LayoutParams((int) (4 * density), (int) (16 * density));
            lp.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            addView(bar, lp);
        }
    }
}
