/*
 * Presenter contract with one call that starts loading with the given request parameters.
 */
package net.tordavan.app.fsl.mvp.presenter;

import java.util.HashMap;

/**
 * 智能设备
 */
public interface SmartEquipmentPresenter {
    void getInit(HashMap<String, String> params);
}
