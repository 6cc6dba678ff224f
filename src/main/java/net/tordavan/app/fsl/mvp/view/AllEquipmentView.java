/*
 * Callbacks a page implements: three deliver a parsed DpHost, and the rest show or hide a dialog
 * or report an error text.
 */
package net.tordavan.app.fsl.mvp.view;

import net.tordavan.app.fsl.bean.DpHost;

/**
 * 全部设备页面
 */
public interface AllEquipmentView {
    void onInitFinished(DpHost host);

    void onLoadMoreFinished(DpHost host);

    void onRefreshFinished(DpHost host);

    void showDialog(String hint);

    void hideDialog();

    void showError(String error);
}
