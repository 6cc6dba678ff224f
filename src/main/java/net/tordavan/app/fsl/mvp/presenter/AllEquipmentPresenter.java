package net.tordavan.app.fsl.mvp.presenter;

/**
 * 全部设备
 */
public interface AllEquipmentPresenter {
}
