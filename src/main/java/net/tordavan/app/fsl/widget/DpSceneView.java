/*
 * Shows a scene tile whose picture comes from the DpEquipment handed in through getData. On each
 * draw it looks up a drawable named after the equipment's icon number, or shows an add icon on a
 * scene background when that number is empty. Until getData has run, equipment is null and only
 * the plain ImageView drawing happens.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;

public class DpSceneView extends ImageView {
    private DpEquipment equipment;
    private Context context;
    private DpAppContext ac;

    public DpSceneView(Context context) {
        super(context);
    }

    public DpSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the equipment and context read by onDraw; the context's application object must be a
     * DpAppContext, or the cast in onDraw throws.
     */
    public void getData(Context context,DpEquipment e) {
        this.equipment = e;
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (equipment != null) {
            setImageResource(R.drawable.bit);
            if (!TextUtils.isEmpty(equipment.getIco_num())) {
                LogUtils.i("scene", "onDraw:" + equipment.getTitle());
                String icon = "scene_" + equipment.getIco_num();
                ac = (DpAppContext) context.getApplicationContext();
                // getIdentifier returns 0 for a missing name: ico_num "7" looks up "scene_7", and
                // with no such drawable the tile falls back to bit.
                int resId = ac.getResources().getIdentifier(icon, "drawable", ac.getPackageName());
                if (resId == 0) {
                    setImageResource(R.drawable.bit);
                } else {
                    setImageResource(resId);
                }
            } else {
                LogUtils.i("scene", "onDraw:添加场景");
                setImageResource(R.drawable.dp_ic_add);
                setBackgroundResource(R.drawable.scene);
            }
        }
    }
}
