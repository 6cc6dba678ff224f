/*
 * A check-row for one hardware. setBean stores the bean, shows its title, and shows the check
 * column only in edit mode. A tap in edit mode flips the bean's checked flag in place, so whoever
 * holds the list can read the selection from the beans.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * 硬件列表的一行：编辑模式下点击勾选
 */
public class DpEditHardwareTpl extends BaseTpl implements View.OnClickListener {
    /**
     * Shared by all rows of this class. A row reads it when bound, so rows already on screen pick
     * up a change only when rebound.
     */
    public static boolean isEditable;
    private TextView title_tv, check_tv;
    /**
     * Protected so subclasses can build their title from it.
     */
    protected DpHardWare hardWare;

    public DpEditHardwareTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_check_row;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.row_title);
        check_tv = (TextView) findViewById(R.id.row_check);
        setOnClickListener(this);
    }

    @Override
    public void setBean(DpResult bean, int position) {
        hardWare = (DpHardWare) bean;
        title_tv.setText(title());
        check_tv.setVisibility(editable() ? VISIBLE : GONE);
        // "✓" marks a checked item and "○" an unchecked one.
        check_tv.setText(hardWare.isChecked() ? "✓" : "○");
    }

    @Override
    public void onClick(View v) {
        // Outside edit mode a tap does nothing.
        if (editable()) {
            // The selection lives on the bean, not the view, so it survives row recycling because
            // setBean redraws from it.
            hardWare.setChecked(!hardWare.isChecked());
            check_tv.setText(hardWare.isChecked() ? "✓" : "○");
        }
    }

    protected String title() {
        return hardWare.getTitle();
    }

    /** Each list has its own edit mode. */
    protected boolean editable() {
        // Static fields cannot be overridden, so subclasses override this method to read their own
        // flag.
        return isEditable;
    }
}
