/*
 * Builds an AreaFragment page for a whole host: newInstance wraps the host's equipment list in a
 * new DpArea named 全部 and stores it as the "area" argument, so every device of the host appears as
 * one area.
 */
package net.tordavan.app.fsl.ui.main;

import android.net.Uri;
import android.os.Bundle;

import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpHost;

/**
 * "全部" 页：当前主机的全部设备，按 AreaFragment 的方式显示与控制
 */
public class AllEquipmentFragment extends AreaFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /** The host's equipment as one area with no sub-areas; a null host gives an empty page. */
    public static AllEquipmentFragment newInstance(DpHost host, String param2) {
        DpArea area = new DpArea();
        area.setArea_name("全部");
        if (host != null) {
            area.setContent(host.getContent());
        }
        AllEquipmentFragment fragment = new AllEquipmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("area", area);
        fragment.setArguments(args);
        return fragment;
    }
}
