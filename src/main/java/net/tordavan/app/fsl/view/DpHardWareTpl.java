/*
 * Rows of the home screen's host drop-down. A tap makes this hardware current: every hardware in
 * ac.hardWares is unchecked, this one is stored in ac and checked, DpMain's dim view and top bar
 * title are updated, its number and id are saved, and the host flag is set. The adapter's
 * runnable, if any, runs last.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.main.DpMain;

/**
 * 首页主机下拉列表的一行：点击后设为当前主机
 */
public class DpHardWareTpl extends BaseTpl implements View.OnClickListener {
    private TextView title_tv;
    private View check_iv;
    private DpHardWare hardWare;

    public DpHardWareTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_hardware;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.hw_title);
        check_iv = findViewById(R.id.hw_check);
        setOnClickListener(this);
    }

    @Override
    public void setBean(DpResult bean, int position) {
        hardWare = (DpHardWare) bean;
        title_tv.setText(hardWare.getTitle());
        // INVISIBLE keeps the mark's space, so titles stay aligned whether checked or not.
        check_iv.setVisibility(hardWare.isChecked() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clearing every flag first leaves exactly one hardware checked.
        for (DpHardWare hw : ac.hardWares.getContent()) {
            hw.setChecked(false);
        }
        ac.currentHardWare = hardWare;
        hardWare.setChecked(true);
        ((DpMain) _activity).updateDimView();
        ac.saveXID(hardWare.getHardware_no());
        ac.saveHardwareId(hardWare.getHardware_id());
        ac.setIs_host(hardWare);
        ((DpMain) _activity).getTopbar().setHostTitle(hardWare.getTitle());
        // Runs last, after all state has been switched to the new hardware.
        if (runnable != null) {
            runnable.run();
        }
    }
}
