/*
 * Steps through sound-recognition stages shown in a ViewFlipper. Each click on the close button
 * advances a counter and shows stage step % 4, toggling a try-again button and opening a dialog
 * for that stage. Stage 0 also animates 15 level bars from their previous heights to new random
 * ones. onCreate builds a control view with empty callbacks and a recognize view.
 */
package net.tordavan.app.fsl.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.AnimationHelper;
import net.tordavan.app.fsl.widget.DpSoundRecognizeOneDialog;
import net.tordavan.app.fsl.widget.SoundRecognizeControlView;
import net.tordavan.app.fsl.widget.SoundRecognizeView;

public class DpSoundRecognizeActivity extends BaseActivity {
    ViewFlipper vfliapper;
    Button tryAgain,close;
    /**
     * Number of close clicks so far; step % 4 picks the stage, 0 to 3.
     */
    int step = 0;
    TextView text;
    /**
     * Fifteen bar values: oldlist holds each bar's previous target and newlist its next one, so
     * each animation starts where the last one ended.
     */
    float[] oldlist = new float[15];
    float[] newlist = new float[15];

    List<View> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SoundRecognizeControlView s=new SoundRecognizeControlView(this, new SoundRecognizeControlView.CallBack() {
            @Override
            public void tryAgain() {
            }

            @Override
            public void close() {
            }
        });

        SoundRecognizeView mm=new SoundRecognizeView(this);


    }

    /**
     * Stage 2 shows the try-again button. Stages 0, 1 and 3 hide it, and stage 0 also reanimates
     * the bars. A new dialog is shown for every stage.
     */
    private void changeView(int num){
        vfliapper.setDisplayedChild(num);
        if(num == 2){
            tryAgain.setVisibility(View.VISIBLE);
        }else{
            if(num == 0){
                soundControlView(num);
            }
            tryAgain.setVisibility(View.GONE);
        }
        new DpSoundRecognizeOneDialog(this).show(num);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.close) {
                step++;
                // Example: clicks one to five give stages 1, 2, 3, 0, 1.
                changeView(step%4);
            }

        }
    };

    /**
     * 语音识别的控制视图
     */
    private void soundControlView(int progress) {
        // Clamps progress to at least 1, so each new value lies from 1 up to 1 + progress; from
        // changeView's 0 this becomes 1, giving values in [1, 2).
        if(progress<1){
            progress = 1;
        }
        for (int i = 0; i < 15; i++) {
            oldlist[i] = newlist[i];
            newlist[i] = (float)(1+Math.random() * progress);
            // Animates the i-th view of list from its old value to its new one, with 500 passed to
            // the helper.
            AnimationHelper.soundAnimator(list.get(i), 500, oldlist[i], newlist[i]);
        }
    }

}
