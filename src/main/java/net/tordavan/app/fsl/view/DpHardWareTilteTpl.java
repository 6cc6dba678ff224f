/*
 * A header row that shows the title of a DpHardWare bean and has no click handling.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * 智能设备列表中硬件的标题行
 */
public class DpHardWareTilteTpl extends BaseTpl {
    private TextView title;

    public DpHardWareTilteTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_hardware_title;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.row_title);
    }

    @Override
    public void setBean(DpResult bean, int position) {
        // The bean must be a DpHardWare, or the cast throws.
        title.setText(((DpHardWare) bean).getTitle());
    }
}
