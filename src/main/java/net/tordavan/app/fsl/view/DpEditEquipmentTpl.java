package net.tordavan.app.fsl.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * 智能设备的一行：the item is the hardware holding this one equipment; in edit mode a tap checks it
 */
public class DpEditEquipmentTpl extends BaseTpl implements View.OnClickListener {
    public static boolean isEditable;
    private TextView title_tv, check_tv;
    private DpHardWare hardWare;

    public DpEditEquipmentTpl(Context context) {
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
        title_tv.setText(hardWare.getEquipments().get(0).getTitle());
        check_tv.setVisibility(isEditable ? VISIBLE : GONE);
        check_tv.setText(hardWare.isChecked() ? "✓" : "○");
    }

    @Override
    public void onClick(View v) {
        if (isEditable) {
            hardWare.setChecked(!hardWare.isChecked());
            check_tv.setText(hardWare.isChecked() ? "✓" : "○");
        }
    }
}
