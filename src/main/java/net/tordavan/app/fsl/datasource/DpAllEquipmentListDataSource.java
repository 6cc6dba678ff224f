/*
 * refresh posts the session command map and throws the reply's error_code when the reply is not
 * OK. Otherwise it builds every row with copy, so no row shares an equipment list with the parsed
 * reply or with another row.
 */
package net.tordavan.app.fsl.datasource;

import android.app.Activity;

import com.google.gson.Gson;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpUrls;

/**
 * 智能设备：the user's hardware with its equipment (DpUrls.QUERYMYEQUIPMENTALLLIST), flattened into
 * one item per hardware (its title row, without equipment) followed by one item per equipment (the
 * hardware again, holding only that equipment).
 */
public class DpAllEquipmentListDataSource implements IDataSource<ArrayList<DpHardWare>> {
    private DpAppContext ac;

    public DpAllEquipmentListDataSource(Activity activity) {
        // Casts the activity's Application to DpAppContext; an application of any other class
        // fails here with a ClassCastException.
        ac = (DpAppContext) activity.getApplication();
    }

    @Override
    public ArrayList<DpHardWare> refresh() throws Exception {
        ArrayList<DpHardWare> items = new ArrayList<DpHardWare>();
        DpHardWareList list = new Gson().fromJson(DpApiClient.post(DpUrls.QUERYMYEQUIPMENTALLLIST, ac.getCommandMap()), DpHardWareList.class);
        // Any status other than success, a missing one included, becomes an Exception whose
        // message is error_code.
        if (!list.isOK()) {
            throw new Exception(list.error_code);
        }
        for (DpHardWare hardware : list.getContent()) {
            // For example, a hardware with two equipment gives three rows: one with an empty list,
            // then two rows that each hold one of those equipment.
            items.add(copy(hardware, new ArrayList<DpEquipment>()));
            for (DpEquipment equipment : hardware.getEquipments()) {
                ArrayList<DpEquipment> one = new ArrayList<DpEquipment>();
                one.add(equipment);
                items.add(copy(hardware, one));
            }
        }
        return items;
    }

    /**
     * Copies only the six identifying fields, so checked and update keep their defaults; the given
     * list becomes the copy's equipment list without being copied.
     */
    private static DpHardWare copy(DpHardWare hardware, ArrayList<DpEquipment> equipments) {
        DpHardWare item = new DpHardWare();
        item.setHardware_id(hardware.getHardware_id());
        item.setHardware_no(hardware.getHardware_no());
        item.setTitle(hardware.getTitle());
        item.setCode(hardware.getCode());
        item.setIs_op(hardware.getIs_op());
        item.setHardware_type(hardware.getHardware_type());
        item.setEquipments(equipments);
        return item;
    }
}
