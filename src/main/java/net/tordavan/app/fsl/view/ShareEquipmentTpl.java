/*
 * A row in the device-sharing list showing a hardware title and its share code. Only when is_op is
 * "1" are the code and the share and change-code buttons shown. Share opens DpShareDialog with the
 * code and the SHARE_HWCODE link. Change-code needs two DpShareDeviceDialog confirmations before
 * calling changeShareCode, with this row as the ApiCallback. A successful reply posts
 * SetManagerEvent over EventBus, an error code goes to ac, and a network failure shows a toast.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.ApiCallback;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpShareEquipment;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.events.SetManagerEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpShareDeviceDialog;
import net.tordavan.app.fsl.widget.DpShareDialog;

/**
 * 设备共享列表的一行：硬件名称与共享码。可共享的硬件（is_op "1"）可分享共享码（文字或二维码）、更换共享码
 */
public class ShareEquipmentTpl extends BaseTpl implements View.OnClickListener, ApiCallback {
    private TextView title_tv, code_tv;
    private View share, change_code;
    /**
     * Replaced on every setBean. The dialogs and the API call read this field when pressed, not
     * when opened, so they act on whatever bean the row holds at that moment.
     */
    private DpShareEquipment bean;

    public ShareEquipmentTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_share_equipment;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title);
        code_tv = (TextView) findViewById(R.id.code);
        share = findViewById(R.id.share);
        change_code = findViewById(R.id.change_code);
        // Listeners are attached once and serve every bean the row is later bound to.
        share.setOnClickListener(this);
        change_code.setOnClickListener(this);
    }

    @Override
    public void setBean(DpResult data, int position) {
        bean = (DpShareEquipment) data;
        title_tv.setText(bean.getTitle());
        // The code is inserted into the share_code format string.
        code_tv.setText(_activity.getString(R.string.share_code, bean.getCode()));
        // Anything but exactly "1", including null, hides the code and both actions. Calling
        // equals on the literal keeps null from throwing.
        int op = "1".equals(bean.getIs_op()) ? View.VISIBLE : View.GONE;
        code_tv.setVisibility(op);
        share.setVisibility(op);
        change_code.setVisibility(op);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // The dialog builds the share link (expiry one year ahead) from the code.
                DpShareDialog dialog = new DpShareDialog(_activity);
                dialog.setHw_code(bean.getCode());
                dialog.showForHareWareCode(DpUrls.SHARE_HWCODE);
                break;
            case R.id.change_code:
                // Asked twice: the action, then the warning that the old code stops working.
                DpShareDeviceDialog ask = new DpShareDeviceDialog(_activity);
                ask.setListner(new DpShareDeviceDialog.OnShareDeviceListner() {
                    @Override
                    public void onClickChangeCode(View v) {
                        DpShareDeviceDialog confirm = new DpShareDeviceDialog(_activity);
                        // Switches the second dialog to the warning text.
                        confirm.setTitleChange();
                        confirm.setListner(new DpShareDeviceDialog.OnShareDeviceListner() {
                            @Override
                            public void onClickChangeCode(View v) {
                                // The request goes out only after both confirmations.
                                // ShareEquipmentTpl.this is needed because a bare this here would
                                // be the listener.
                                ac.api.changeShareCode(bean.getHardware_id(), ShareEquipmentTpl.this);
                            }
                        });
                        // Opened from inside the first dialog's click, so the warning follows the
                        // first confirmation.
                        confirm.show();
                    }
                });
                ask.show();
                break;
        }
    }

    /**
     * No loading dialog is shown for the change-code request.
     */
    @Override
    public void onApiStart(String tag) {
    }

    @Override
    public void onApiLoading(long total, long current, String tag) {
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        // Only the event is posted here; this row does not update its own code text.
        if (result.isOK()) {
            // The share screen reloads the hardware list and shows the new code.
            EventBus.getDefault().post(new SetManagerEvent());
        } else {
            ac.handleErrorCode(_activity, result.error_code);
        }
    }

    @Override
    public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
        // Any transport failure shows the same generic network-error toast.
        DpUIHelper.t(_activity, _activity.getString(R.string.net_error));
    }

    /**
     * A reply that cannot be parsed is ignored.
     */
    @Override
    public void onParseError(String tag) {
    }
}
