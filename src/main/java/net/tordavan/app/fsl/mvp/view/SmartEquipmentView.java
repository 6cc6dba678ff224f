/*
 * SmartEquipmentPresenterImpl calls these on the main thread, onInitFinished on success and
 * showError otherwise.
 */
package net.tordavan.app.fsl.mvp.view;

import net.tordavan.app.fsl.bean.DpHardWareList;

/**
 * 智能设备页面
 */
public interface SmartEquipmentView {
    void onInitFinished(DpHardWareList result);

    void showError(String message);

    void showDialog(String message);

    void hideDialog();
}
