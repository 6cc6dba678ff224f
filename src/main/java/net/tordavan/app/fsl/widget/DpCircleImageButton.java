/*
 * A round button that adds nothing to DpCircleImageView: it inherits the circular clip and only
 * passes both constructors through.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形按钮
 */
public class DpCircleImageButton extends DpCircleImageView {

    public DpCircleImageButton(Context context) {
        super(context);
    }

    public DpCircleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
