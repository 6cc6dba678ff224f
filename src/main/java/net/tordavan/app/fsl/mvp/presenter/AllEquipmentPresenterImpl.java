/*
 * Presenter that only stores the view it is given; it makes no requests and calls nothing on the
 * view.
 */
package net.tordavan.app.fsl.mvp.presenter;

import net.tordavan.app.fsl.mvp.view.AllEquipmentView;

/**
 * 全部设备：the page loads its own data; the presenter keeps the view.
 */
public class AllEquipmentPresenterImpl implements AllEquipmentPresenter {
    private AllEquipmentView view;

    public AllEquipmentPresenterImpl(AllEquipmentView view) {
        this.view = view;
    }
}
