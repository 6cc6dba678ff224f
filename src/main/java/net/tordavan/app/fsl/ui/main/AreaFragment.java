/*
 * Shows one area's devices in two lists and keeps them in step with the host. An expandable list
 * has one group per sub-area, and a drag-sortable list holds the devices placed directly in the
 * area. When the view is created, the fragment copies the host's full device list from
 * Constant.HOST and filters each sub-area's and the area's own devices through initChildItem. It
 * then asks the API for each security device's state. Status packets in onSuccess, API replies in
 * onApiSuccess and security broadcasts in the inner receiver update the rows' checked state and
 * level in place. Clicking a row opens the control screen chosen by the device type, with a bundle
 * that may carry related devices found in the full list.
 */
package net.tordavan.app.fsl.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobeta.android.dslv.DragSortListView;
import com.vstc.camera.BridgeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.PlotExpandableListViewAdapter;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseFragment;
import net.tordavan.app.fsl.base.BaseListAdapter;
import net.tordavan.app.fsl.bean.DpAnFangBean;
import net.tordavan.app.fsl.bean.DpAnFangList;
import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpArea_Child;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpEquipmentStatus;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.maoyan.ConfigManager;
import net.tordavan.app.fsl.maoyan.MaoYanManager;
import net.tordavan.app.fsl.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.fsl.ui.devices.DpAnFangActivity;
import net.tordavan.app.fsl.ui.devices.DpCommonModeActivity;
import net.tordavan.app.fsl.ui.devices.DpDetiActivity;
import net.tordavan.app.fsl.ui.devices.DpDideActivity;
import net.tordavan.app.fsl.ui.devices.DpDimmingActivity;
import net.tordavan.app.fsl.ui.devices.DpDimmingRGBActivity;
import net.tordavan.app.fsl.ui.devices.DpInmotoActivity;
import net.tordavan.app.fsl.ui.devices.DpInteriorSensorActivity;
import net.tordavan.app.fsl.ui.devices.DpJDTActivity;
import net.tordavan.app.fsl.ui.devices.DpLiangbaActivity;
import net.tordavan.app.fsl.ui.devices.DpLockmotoActivity;
import net.tordavan.app.fsl.ui.devices.DpMaoYanActivity;
import net.tordavan.app.fsl.ui.devices.DpOutmotoActivity;
import net.tordavan.app.fsl.ui.devices.DpPlayerActivity;
import net.tordavan.app.fsl.ui.devices.DpSwitchActivity;
import net.tordavan.app.fsl.ui.devices.DpTVActivity;
import net.tordavan.app.fsl.ui.devices.DpTVModeActivity;
import net.tordavan.app.fsl.ui.devices.DpWaterFilterActivity;
import net.tordavan.app.fsl.ui.devices.DpYueMaActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;
import net.tordavan.app.fsl.utils.ListViewUtility;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.view.DpAreaEquipmentTpl;
import net.tordavan.app.fsl.vstc.VstcPlayActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements the child-click listener for the expandable list and the item click and long-click
 * listeners for the sortable list; initView registers the fragment for all three.
 */
public class AreaFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Bundle key under which newInstance stores the area and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "area";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.expand_listview)
    ExpandableListView listView;
    @BindView(R.id.list)
    DragSortListView lv;
    View root;
    Unbinder unbinder;
    PlotExpandableListViewAdapter adapter;
    private String TAG = "AreaFragment";
    /**
     * Sub-areas of the area. After initgroup this is the area's own child list, not a copy, and
     * index g here matches index g of childArray.
     */
    private ArrayList<DpArea_Child> groupArray = new ArrayList<>();
    /**
     * Filtered devices per sub-area, one inner list per group in groupArray's order. clear()
     * empties it before each rebuild, so creating the view again does not append a second set.
     */
    private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<>();
    private String status;
    private DpArea area;
    private DpMain mActivity;
    private OnFragmentInteractionListener mListener;
    private AreaFragmentRecevice recevice;
    /**
     * Reference taken in onCreateView and passed to getDate; at that point it is the same object
     * as area.
     */
    private DpArea areatemp;
    private BaseListAdapter<DpEquipment> baseAdapter;
    /**
     * Peephole identifiers of the last click; bid is also overwritten by getBid, which stores its
     * result there.
     */
    private String uid, bid;
    String hardware_ids = "";
    private boolean hasMaoyan = false;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    /**
     * Position kept for the owner of this fragment, read back only through getPosition; -1 until
     * setPosition is called.
     */
    private int position = -1;

    /**
     * Puts the area in the fragment's arguments, which Android keeps when it recreates the
     * fragment; onCreate reads it back under ARG_PARAM1.
     */
    public static AreaFragment newInstance(DpArea area) {
        AreaFragment fragment = new AreaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, area);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the area from the arguments; without arguments, area stays as setArea left it, or
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        if (getArguments() != null) {
            area = (DpArea) getArguments().getSerializable(ARG_PARAM1);

        }
    }

    /**
     * Builds the view in a fixed order: bind views, clear collections, create adapters, load and
     * filter data, then register for broadcasts. clear() must come before getDate, because getDate
     * appends to list and initgroup appends to childArray. initView must also come first, since
     * initgroup and initOutSide push data into the adapters it creates. area must be non-null
     * here, because the later log lines dereference it without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_plot_main, container, false);
        if (area != null) {
            Log.i("xxx", "onCreateView===" + area.getArea_name() + ",getContent().size()=" + area.getContent().size() + "getChild.size=" + area.getChild().size());
            Log.i("xxx", "area:" + area.hashCode());
            areatemp = area;
        }
        unbinder = ButterKnife.bind(this, root);
        clear();
        Log.i("xxx", "area2:" + area.hashCode());
        Log.i("xxx", "onCreateView2===" + area.getArea_name() + ",getContent().size()=" + area.getContent().size() + "getChild.size=" + area.getChild().size());
        initView();
        getDate(areatemp);
        registerSocketBroadCast();
        registerReceiver();
        return root;
    }

    /**
     * Sizes the expandable list to show all of its current rows at once; the rows come from
     * listView.getAdapter(), which exposes visible groups and the children of expanded groups as
     * one flat list. Heights are summed plus one divider between each pair: three rows of 60 px
     * with a 2 px divider give 180 + 2 × 2 = 184 px.
     */
    public void setListViewHeightBasedOnChildren(PlotExpandableListViewAdapter adapter) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);

        listView.setLayoutParams(params);
    }

    /**
     * Creates both adapters over the fragment's collections and hooks up the listeners. The
     * expandable adapter gets groupArray and childArray as they are now, and initgroup later hands
     * it the new lists through its setters. The sortable adapter is likewise given the filtered
     * list later through setData. The drop listener and scroll profile are the fields defined
     * below.
     */
    private void initView() {
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        adapter = new PlotExpandableListViewAdapter(getActivity(), groupArray, childArray);
        baseAdapter = new BaseListAdapter<>(lv, _activity, outside_equiment, DpAreaEquipmentTpl.class, null);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        lv.setDropListener(onDrop);
        lv.setDragScrollProfile(ssProfile);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (lv != null) {
            lv.setAdapter(baseAdapter);
        }
        Log.i("xxx", "initAdapter");

    }

    /**
     * Takes effect at the next onCreateView, unless onCreate reads the arguments afterwards and
     * overwrites it; rows already shown are not rebuilt.
     */
    public void setArea(DpArea area) {
        this.area = area;
    }


    /**
     * Stores the sortable list's current order as ids, each preceded by a comma. Ids 4, 9 and 2
     * give ",4,9,2", and an empty list gives "". It runs after a drop has already moved the item
     * in the adapter.
     */
    private void saveSortIds() {

        String equipment_ids = "";
        List<DpEquipment> data = baseAdapter.getData();
        for (DpEquipment e : data) {
            equipment_ids += "," + e.getEquipment_id();
        }
        ac.setEquipment_ids(equipment_ids);
    }

    /**
     * Sets the handle flag on every row and switches dragging on or off to match, then redraws. A
     * long click passes true and every drop passes false, so one long click allows one drag.
     */
    private void isShowDrapHandle(boolean state) {

        List<DpEquipment> data = baseAdapter.getData();
        for (DpEquipment e : data) {
            e.setDrap(state);
        }
        lv.setDragEnabled(state);
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the host's whole device list to list, then filters it into the views. With
     * Constant.HOST null, nothing loads and both lists stay empty. Because it appends, list must
     * be cleared first, as onCreateView does.
     */
    private void getDate(DpArea area) {
        if (Constant.HOST != null) {
            list.addAll(Constant.HOST.getContent());
            initArea(area);
        }
    }

    /**
     * Builds the sub-area groups, then the area's own rows, then requests security states; with a
     * null area none of the three runs.
     */
    private void initArea(DpArea area) {
        if (area != null) {
            initgroup(area);
            initOutSide();
            initAllEquipment();
        } else {
            Log.i("xxx", "area == null");
        }
    }

    /**
     * Moves the dragged row by removing it and reinserting it at the target index, then saves the
     * order and turns dragging off. Dropping row 0 of [A, B, C] at 2 gives [B, C] after the remove
     * and [B, C, A] after the insert.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            DpEquipment item = baseAdapter.getItem(from);
            baseAdapter.notifyDataSetChanged();
            baseAdapter.remove(item);
            baseAdapter.insert(item, to);
            saveSortIds();
            isShowDrapHandle(false);
        }
    };
    /**
     * Drag-scroll speed for the value w the list passes in. Above 0.8 the speed is the item count
     * divided by 0.001, so 12 items give 12000. Otherwise it is 10 × w, so 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile() {
                @Override
                public float getSpeed(float w, long t) {
                    if (w > 0.8f) {

                        return ((float) baseAdapter.getCount()) / 0.001f;
                    } else {
                        return 10.0f * w;
                    }
                }
            };

    /** The status that a packet sets: a clothes rack's light (FF/00) is its second, apart from its mode. */
    private int slot(DpEquipment e) {
        String last = ac.resultUtil.getLast();
        // Example: a liangba with two statuses and a last value of "FF" gives 1, so the value
        // lands in the second status; one status or any other type gives 0.
        return "liangba".equals(e.getType()) && e.getStatuses().size() > 1 && ("FF".equals(last) || "00".equals(last)) ? 1 : 0;
    }

    /**
     * Applies one status packet to the first matching row of the expandable list, then to the
     * first matching row of the sortable list, then writes the matched object back into
     * Constant.HOST. A row matches when ac.resultUtil.check accepts its number and a type.
     * Dimming, jack and valve rows are checked as "switch", and inmoto and lockmoto rows as
     * "outmoto". The first branch skips ir and player, but later branches do not test the type.
     * Each loop stops at its first match.
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        Log.i("xxx", "AreaFragment接收onSuccess===" + mResultObj.getPackatStr());

        // Holds the row matched last; when both lists match, the sortable list's row is the one
        // kept.
        DpEquipment e = null;
        if (adapter != null) {
            List<DpEquipment> adapterList = adapter.getDate();
            for (DpEquipment equment : adapterList) {
                String type = equment.getType();
                if ("dimming".equals(type) || "jack".equals(type) || "valve".equals(type)) {
                    type = "switch";
                } else if ("inmoto".equals(type) || "lockmoto".equals(type)) {
                    type = "outmoto";
                }
                // Checked means the last value differs from the close value of the mapped type.
                // Dimming, inmoto and lockmoto rows matched here are set fully on (100) or off (0)
                // rather than to a level.
                if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), type) && !"ir".equals(type) && !"player".equals(type)) {
                    equment.getStatuses().get(slot(equment)).setStatus_valve(ac.resultUtil.getLast());
                    Log.i("xxx", "adapter获取的状态 == " + equment.isChecked());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap(type).equals(ac.resultUtil.getLast()));
                    Log.i("xxx", "adapter获取的状态2 == " + equment.isChecked());
                    if ("dimming".equals(equment.getType()) || "inmoto".equals(equment.getType()) || "lockmoto".equals(equment.getType())) {
                        if (equment.isChecked()) {
                            equment.setProgress(100);
                        } else {
                            equment.setProgress(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Log.i("xxx", "Onsuccess,adapter==" + adapter.hashCode());
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "dimming")) {

                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()));
                    equment.setProgress(Math.max(0, Math.min(100, FDDataUtils.getInteger(ac.resultUtil.getLast()))));
                    adapter.notifyDataSetChanged();
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "inmoto") || ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "lockmoto")) {

                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    LogUtils.d("mResultObj", ":" + ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "lockmoto") + " ac.resultUtil.getLast():" + ac.resultUtil.getLast());
                    if (ac.resultUtil.getLast().equals("lock")) {
                        equment.setChecked(false);
                    } else {
                        equment.setChecked(!ac.deviceControl.getCloseValueMap("inmoto").equals(ac.resultUtil.getLast()));
                        if (equment.getStatuses().size() > 1)
                            equment.getStatuses().get(1).setStatus_valve("unlock");
                    }
                    equment.setProgress(Math.max(0, Math.min(100, FDDataUtils.getInteger(ac.resultUtil.getLast()))));
                    adapter.notifyDataSetChanged();
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "dide")) {
                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap("dide").equals(ac.resultUtil.getLast()));
                    adapter.notifyDataSetChanged();
                    e = equment;
                    break;
                }
            }
        }

        // Same matching, repeated for the sortable list, whose rows come from the area's own
        // content.
        if (baseAdapter != null) {
            List<DpEquipment> adapterList = baseAdapter.getData();
            for (DpEquipment equment : adapterList) {
                String type = equment.getType();
                if ("dimming".equals(type) || "jack".equals(type) || "valve".equals(type)) {
                    type = "switch";
                } else if ("inmoto".equals(type) || "lockmoto".equals(type)) {
                    type = "outmoto";
                }
                if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), type) && !"ir".equals(type) && !"player".equals(type)) {

                    equment.getStatuses().get(slot(equment)).setStatus_valve(ac.resultUtil.getLast());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap(type).equals(ac.resultUtil.getLast()));
                    Log.i("kkk", "baseAdapter获取的状态 == " + equment.isChecked());
                    if ("dimming".equals(equment.getType()) || "inmoto".equals(equment.getType()) || "lockmoto".equals(equment.getType())) {
                        if (equment.isChecked()) {
                            equment.setProgress(100);
                        } else {
                            equment.setProgress(0);
                        }
                    }
                    baseAdapter.notifyDataSetChanged();
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "dimming")) {

                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()));
                    equment.setProgress(Math.max(0, Math.min(100, FDDataUtils.getInteger(ac.resultUtil.getLast()))));
                    baseAdapter.notifyDataSetChanged();
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "inmoto") || ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "lockmoto")) {

                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    LogUtils.d("mResultObj", ":" + ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "lockmoto") + " ac.resultUtil.getLast():" + ac.resultUtil.getLast());
                    if (ac.resultUtil.getLast().equals("lock")) {
                        equment.setChecked(false);
                    } else {
                        equment.setChecked(!ac.deviceControl.getCloseValueMap("inmoto").equals(ac.resultUtil.getLast()));
                        if (equment.getStatuses().size() > 1)
                            equment.getStatuses().get(1).setStatus_valve("unlock");
                    }
                    equment.setProgress(Math.max(0, Math.min(100, FDDataUtils.getInteger(ac.resultUtil.getLast()))));
                    baseAdapter.notifyDataSetChanged();
                    e = equment;
                    break;
                } else if (ac.resultUtil.check(mResultObj, equment.getEquipment_no(), "dide")) {

                    equment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    equment.setChecked(!ac.deviceControl.getCloseValueMap("dide").equals(ac.resultUtil.getLast()));
                    baseAdapter.notifyDataSetChanged();
                    e = equment;
                    break;
                }
            }
        }
        // Replaces the first host entry with the same id by the updated row, so the next view
        // creation copies the new state through getDate.
        if (e != null) {
            for (int i = 0; i < Constant.HOST.getContent().size(); i++) {
                if (e.getEquipment_id().equals(Constant.HOST.getContent().get(i).getEquipment_id())) {
                    Constant.HOST.getContent().set(i, e);
                    LogUtils.i(Constant.HOST.getContent().get(i).toString());
                    break;
                }
            }
        }


    }

    /**
     * Requests the state of every security device in list, which is the whole host list, not only
     * this area, with this fragment as callback. onApiSuccess applies replies tagged
     * "anfang_status". Each such device needs a hardware object, since its id is read directly.
     */
    private void initAllEquipment() {
        for (DpEquipment equment : list) {
            if (equment.getType().equals("anfang")) {
                ac.api.anfang_status(equment.getEquipment_id(), equment.getHardWare().getHardware_id(), this);//获取当前安防的状态
            }
        }
    }


    /**
     * Same height calculation as the expandable-list overload: each row of the list's own adapter
     * is measured and summed, and a divider is counted between rows.
     */
    public void setListViewHeightBasedOnChildren(DragSortListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }


    /**
     * The area's own devices after filtering. initOutSide replaces this field, while the sortable
     * adapter keeps the list it got in initView until setData gives it the new one.
     */
    private ArrayList<DpEquipment> outside_equiment = new ArrayList<>();

    /**
     * Filters the area's direct content into the sortable list, then sets the list's height to the
     * sum of its rows through ListViewUtility.
     */
    private void initOutSide() {
        outside_equiment = initChildItem(area.getContent());
        Log.i("xxx", "outside_equiment.size()=" + outside_equiment.size());
        if (baseAdapter != null) {
            baseAdapter.setData(outside_equiment);
            baseAdapter.notifyDataSetChanged();
            if (lv != null) {
                ListViewUtility.setListViewHeightBasedOnChildren(lv);
            }
        }
    }


    /**
     * Uses the area's sub-areas as groups and filters each one's content separately. initChildItem
     * resets its maps on every call, so a device shown in one sub-area is not hidden in another.
     * The lists go to the expandable adapter, and the list is resized to its rows. childArray is
     * appended to, so it must be empty on entry, as clear() leaves it.
     */
    private void initgroup(DpArea area) {
        Log.i("xxx", "initgroup===" + area.getArea_name() + ",getContent().size()=" + area.getContent().size() + "getChild.size=" + area.getChild().size());
        groupArray = area.getChild();
        ArrayList<DpArea_Child> areaChildArray = groupArray;
        for (int i = 0; i < areaChildArray.size(); i++) {
            ArrayList<DpEquipment> childArrayitem = new ArrayList<>();
            ArrayList<DpEquipment> childItem = areaChildArray.get(i).getContent();
            //在此应该对childItem进行筛选
            childArrayitem = initChildItem(childItem);
            childArray.add(childArrayitem);
            LogUtils.i("xxx", "groupArray.get(i).getChild_name()==" + i + "==" + areaChildArray.get(i).getChild_name());
        }
        Log.i("xxx", "childArray.size()=" + childArray.size() + ",groupArray.size=" + areaChildArray.size());
        if (adapter != null) {
            adapter.setGroupArray(groupArray);
            adapter.setChildArray(childArray);
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            ListViewUtility.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Writes a log line only; the rows keep the area loaded in onCreateView.
     */
    public void refresh(DpArea area) {
        Log.i(TAG, "AreaFragment==refresh");
    }


    /**
     * Filled from Constant.HOST by getDate; the sensor and lock bundle lookups search it, so
     * related devices may come from any area.
     */
    ArrayList<DpEquipment> list = new ArrayList<>();//所有的设备
    /**
     * Reused by anFangOf, which clears and refills it on every call.
     */
    ArrayList<DpEquipment> anFanglist = new ArrayList<>();//安防集合
    ArrayList<DpEquipment> newlist = new ArrayList<>();
    /**
     * Keyed by getRemote, the remote before its first "_"; holds the first lock-family device seen
     * per key during one initChildItem call.
     */
    private HashMap<String, DpEquipment> yuema_sensorMap = new HashMap<>();//同一个猫眼下的设备只显示一个

    /**
     * Keyed by the full remote; holds the first air, humit or light device seen per remote during
     * one initChildItem call.
     */
    private HashMap<String, DpEquipment> sensorMap = new HashMap<>();//区域是空气 湿度 和 光强在同一个感应器上的只显示一个

    /**
     * 初始化每一个子item的列表
     *
     * @param childItem
     */
    private ArrayList<DpEquipment> initChildItem(ArrayList<DpEquipment> childItem) {
        // Builds the displayed list in input order with three rules. Scene devices are left out.
        // Yikangmaoyan, yuemas and derwen devices appear once per remote prefix, and air, humit
        // and light devices once per remote. Every other device is kept. Every input device, shown
        // or not, also gets its checked state, and for dimming and motor types its level, from its
        // first status.
        ArrayList<DpEquipment> childArrayitem = new ArrayList<>();
        //在此应该对childItem进行筛选

        sensorMap.clear();
        // Both maps are emptied at the start of each call, so duplicates collapse only within the
        // list passed in.
        yuema_sensorMap.clear();
        for (DpEquipment item : childItem) {
            // Records the peephole's remote prefix against its bid in the shared
            // Constant.maoyanMap; the yuemas and derwen click handlers look the bid up there by
            // their full remote.
            if ("yikangmaoyan".equals(item.getType())) {
                // 门锁的 remote 即猫眼的前缀：锁的行据此找到猫眼的 bid
                Constant.maoyanMap.put(getMaoYanTimeStamp(item), getBid(item));
            }
            if ("yikangmaoyan".equals(item.getType()) || "yuemas".equals(item.getType()) || "derwen".equals(item.getType())) {//去掉同一个猫眼下的其它设备id
                //记录锁id

                if (yuema_sensorMap.isEmpty()) {
                    childArrayitem.add(item);
                    yuema_sensorMap.put(getRemote(item), item);
                } else if (yuema_sensorMap.get(getRemote(item)) == null) {
                    childArrayitem.add(item);
                    yuema_sensorMap.put(getRemote(item), item);
                } else {
                    // A later device with the same prefix replaces the kept row when its id is
                    // smaller than the first one's; ids must parse as decimal integers. The map
                    // keeps the first device, so each later comparison is against that one. Ids 12
                    // then 7 with one prefix show 7.
                    if (Integer.parseInt(yuema_sensorMap.get(getRemote(item)).getEquipment_id().toString()) > Integer.parseInt(item.getEquipment_id().toString())) {
                        Collections.replaceAll(childArrayitem, yuema_sensorMap.get(getRemote(item)), item);
                    }
                    // Every duplicate is paired with the kept device in ConfigManager, whatever
                    // the id comparison gave.
                    saveMaoYanLockID(item);
                }


            }
            // The first air, humit or light per remote is added. A later one replaces it when the
            // kept entry is a light, or when the new one is an air. Light then humit shows the
            // humit; humit then air shows the air; humit then light keeps the humit.
            if ("air".equals(item.getType()) || "humit".equals(item.getType()) || "light".equals(item.getType())) {
                if (sensorMap.isEmpty()) {
                    childArrayitem.add(item);
                    sensorMap.put(item.getRemote(), item);
                } else if (sensorMap.get(item.getRemote()) == null) {
                    childArrayitem.add(item);
                    sensorMap.put(item.getRemote(), item);
                } else if ("light".equals(sensorMap.get(item.getRemote()).getType())) {
                    Collections.replaceAll(childArrayitem, sensorMap.get(item.getRemote()), item);
                } else if ("air".equals(item.getType())) {
                    Collections.replaceAll(childArrayitem, sensorMap.get(item.getRemote()), item);
                }
            } else if ("yikangmaoyan".equals(item.getType()) || "yuemas".equals(item.getType()) || "derwen".equals(item.getType()) || "scene".equals(item.getType())) {

            } else {
                // Reached by every type not named in the two tests above.
                childArrayitem.add(item);
            }
            // Checked means the first status is non-empty and differs from the type's close value.
            // A device with no statuses keeps the checked state it already had.
            if (item.getStatuses() != null && item.getStatuses().size() > 0) {
                DpEquipmentStatus status = item.getStatuses().get(0);
                if (!ac.deviceControl.getCloseValueMap(item.getType()).equals(status.getStatus_valve()) && !TextUtils.isEmpty(status.getStatus_valve())) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }

                if ("dimming".equals(item.getType()) || "inmoto".equals(item.getType())
                        || "lockmoto".equals(item.getType())) {
                    // Level as in onSuccess: the integer from FDDataUtils.getInteger, clamped to
                    // 0..100.
                    item.setProgress(Math.max(0, Math.min(100, FDDataUtils.getInteger(status.getStatus_valve()))));
                }
            }
        }
        Log.i(TAG, "childArray.size == " + childArrayitem.size());
        Log.i(TAG, "list.size == " + list.size());
        Log.i(TAG, "newlist.size==" + newlist.size());
        Log.i(TAG, "yuema_sensorMap.size==" + yuema_sensorMap.size());
        return childArrayitem;
    }

    /**
     * Resets the collections that getDate, initgroup and initChildItem fill; groupArray is not
     * touched.
     */
    public void clear() {
        list.clear();
        childArray.clear();
        sensorMap.clear();
        yuema_sensorMap.clear();
    }


    /**
     * Does nothing while no listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registered each time the view is created; onDestroyView unregisters the receiver held in
     * recevice. getActivity() must be non-null here.
     */
    private void registerReceiver() {
        recevice = new AreaFragmentRecevice();
        // The receiver gets only broadcasts whose action is HOST_BROADCAST_ACTION.
        IntentFilter filter = new IntentFilter(AreaFragmentRecevice.HOST_BROADCAST_ACTION);
        getActivity().registerReceiver(recevice, filter);
    }

    /**
     * Handles replies to the security-status requests, and only when result.isOK(). Only the first
     * entry of a reply is used. Each row with its id in either list is checked for open status
     * "1", unchecked for "2", and left alone for any other value. Both adapters are redrawn even
     * when the reply is empty. A reply tagged "anfang_status" must be a DpAnFangList.
     */
    @Override
    public void onApiSuccess(DpResult result, String tag) {
        super.onApiSuccess(result, tag);

        Log.i("xxx", "AreaFragment接收" + "onApiSuccess,tag==" + tag);
        if (result.isOK()) {
            if ("anfang_status".equals(tag)) {
                ArrayList<DpAnFangBean> anFangList = ((DpAnFangList) result).getContent();
                if (anFangList != null && anFangList.size() > 0) {
                    DpAnFangBean item = anFangList.get(0);
                    List<DpEquipment> adapterList = adapter.getDate();
                    for (DpEquipment equipment : adapterList) {
                        if (item.getEquipment_id().equals(equipment.getEquipment_id())) {

                            if ("1".equals(item.getOpen_status())) {
                                equipment.setChecked(true);
                            } else if ("2".equals(item.getOpen_status())) {
                                equipment.setChecked(false);
                            }
                        }
                    }
                    List<DpEquipment> baseList = baseAdapter.getData();
                    for (DpEquipment equipment : baseList) {
                        if (item.getEquipment_id().equals(equipment.getEquipment_id())) {
                            if ("1".equals(item.getOpen_status())) {
                                equipment.setChecked(true);
                            } else if ("2".equals(item.getOpen_status())) {
                                equipment.setChecked(false);
                            }
                        }
                    }
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs before onDestroy; clearing recevice keeps onDestroy from unregistering the same
     * receiver a second time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's receiver goes with it; onCreateView registers a new one.
        if (recevice != null) {
            getActivity().unregisterReceiver(recevice);
            recevice = null;
        }
    }

    /**
     * The view bindings are released here, when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // After onDestroyView, recevice is null, so this unregisters only a receiver still
        // registered at this point.
        if (recevice != null) {
            getActivity().unregisterReceiver(recevice);
        }
        // unbinder is set in onCreateView, which must have run before this line.
        unbinder.unbind();

    }

    /**
     * 在onChildClick的时候对不同的item进行不同的处理，就是用type字段来识别
     *
     * @param parent
     * @param v
     * @param groupPosition
     * @param childPosition
     * @param id
     * @return
     */

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opens the control screen for the item's type; the bundle always carries "type" =
        // "equipment" and the item. Nothing opens unless the login check passes, and the click is
        // consumed either way. Types with no branch open nothing; anfang opens the
        // security screen with the anfang devices of the same list.
        DpEquipment item = childArray.get(groupPosition).get(childPosition);
        if (ac.isRequireLoginWithDialog(_activity)) {
            String type = item.getType();
            Bundle b = new Bundle();
            b.putString("type", "equipment");
            b.putSerializable("equipment", item);
            if ("switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)) {
                DpUIHelper.jump(_activity, DpSwitchActivity.class, b);
            } else if ("dimming".equals(type)) {
                DpUIHelper.jump(_activity, DpDimmingActivity.class, b);
            } else if ("jdt".equals(type)) {
                // The jdt, dide and rgb screens are opened for a result, with request codes 1400,
                // 1003 and 1002.
                DpUIHelper.jumpForResult(_activity, DpJDTActivity.class, b, 1400);
            } else if ("liangba".equals(type)) {
                DpUIHelper.jump(_activity, DpLiangbaActivity.class, b);
            } else if ("dide".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDideActivity.class, b, 1003);
            } else if ("lockmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpLockmotoActivity.class, b);
            } else if ("inmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpInmotoActivity.class, b);
            } else if ("outmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpOutmotoActivity.class, b);
            } else if ("rgb".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDimmingRGBActivity.class, b, 1002);
            } else if ("water".equals(type)) {
                DpUIHelper.jump(_activity, DpWaterFilterActivity.class, b);
            } else if ("light".equals(type) || "humit".equals(type) || "air".equals(type)) {
                // The sensor screen gets this row plus up to two other sensor types on the same
                // remote, found in the full device list.
                DpUIHelper.jump(_activity, DpInteriorSensorActivity.class, getSensorBundle(b, item, groupPosition));
            } else if ("player".equals(type)) {
                DpUIHelper.jump(_activity, DpPlayerActivity.class, b);
            } else if ("yuemas".equals(type) || "derwen".equals(type)) {
                Log.i(TAG, "玥玛uid=====" + uid);
                // uid is reset, so after the loop it is null unless the item's full remote equals
                // a peephole prefix in Constant.maoyanMap. Only then are the mapped bid and its
                // uid put in the bundle, and a later matching key overwrites an earlier one.
                // MaoYanManager must know that bid, since getUid is called on its result directly.
                uid = null;
                for (String time : Constant.maoyanMap.keySet()) {

                    Log.e(TAG, "r " + item.getRemote());
                    Log.i(TAG, "YUEMASmaoyanMap===time====" + time + ",bid====" + Constant.maoyanMap.get(time));
                    if (item.getRemote().equals(time)) {
                        bid = Constant.maoyanMap.get(time);
                        uid = MaoYanManager.getInstance().getMaoYan(bid).getUid();
                        b.putString("uid", uid);
                        b.putString("bid", bid);
                        Log.i(TAG, "猫眼uid=====" + uid);
                        Log.i(TAG, "猫眼bid=====" + bid);
                    }
                }
                Log.i(TAG, "玥玛uid=====" + uid);
                DpUIHelper.jump(_activity, DpYueMaActivity.class, getYueMaSensorBundle(b, item));
            } else if ("anfang".equals(type)) {
                // Only the security devices of the clicked row's sub-area are sent, each under its
                // own key from getAnFangBundle.
                DpUIHelper.jump(_activity, DpAnFangActivity.class, getAnFangBundle(b, type, anFangOf(childArray.get(groupPosition))));
            } else if ("deti".equals(type)) {
                DpUIHelper.jump(_activity, DpDetiActivity.class, b);
            } else if ("yikangmaoyan".equals(type)) {

                uid = null;
                // A peephole remote has the form prefix_bid, and s[1] is the bid; a remote without
                // a non-empty part after "_" throws ArrayIndexOutOfBoundsException here.
                String[] s = item.getRemote().split("_");
                Log.i(TAG, "猫眼bid=====" + s[1]);
                uid = MaoYanManager.getInstance().getMaoYan(s[1]).getUid();

                String sn = ConfigManager.getInstance(_activity).getMaoYanSn(s[1]);
                Log.e(TAG, "dev_sn : " + sn);
                Log.e(TAG, "dev_id : " + ConfigManager.getInstance(_activity).getMaoYanDevID(sn));
                Log.e(TAG, "dev_user : " + ConfigManager.getInstance(_activity).getMaoYanSmartID(sn) + "306");
                Log.e(TAG, "dev_lock : " + ConfigManager.getInstance(_activity).getMaoYanLockID(sn));
                Log.i(TAG, "猫眼uid=====" + uid);
                b.putString("uid", uid);
                b.putString("bid", s[1]);
                DpUIHelper.jump(_activity, DpMaoYanActivity.class, getYueMaSensorBundle(b, item));
            } else if ("ir".equals(type)) {

                // IR devices pick their screen by remote name; a remote not listed here opens
                // nothing.
                if ("air_condition_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpAirConditioningActivity.class, b);
                } else if ("tv_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVActivity.class, b);
                } else if ("projector_remote".equals(item.getRemote()) || "power_amp_remote".equals(item.getRemote()) || "box_remote".equals(item.getRemote())
                        || "dvd_remote".equals(item.getRemote()) || "bluray_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVModeActivity.class, b);
                } else if ("fresh_air_remote".equals(item.getRemote()) || "cleaner_remote".equals(item.getRemote()) || "back_music_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpCommonModeActivity.class, b);
                }
            } else if ("juku_camera".equals(type) || "juku_maoyan".equals(type)) {
                //摄像机，摄像头
                System.err.println("remote===>" + item.getRemote());
                // OPEN_TYPE is 1 for juku_camera and 2 for juku_maoyan; the native library is
                // initialised before the player opens.
                b.putInt("OPEN_TYPE", "juku_camera".equals(type) ? 1 : 2);

                initVstc(item);
                DpUIHelper.jump(_activity, VstcPlayActivity.class, b);
            }

        }
        return true;
    }

    /**
     * 传入一个设备对象 返回一个Bundle
     *
     * @param b
     * @param item
     * @return
     */
    private Bundle getSensorBundle(Bundle b, DpEquipment item) {
        // Scans the full device list for devices on the same remote with a different type. The
        // first goes under "equipment_second", the second under "equipment_three", and the loop
        // then stops. For a light row with humit and air on its remote, the bundle carries them
        // second and third in list order. The item's remote must be non-null.
        for (DpEquipment equipment : list) {
            if (item.getRemote().equals(equipment.getRemote())) {
                if (!item.getType().equals(equipment.getType())) {
                    if ("light".equals(item.getType()) || "humit".equals(item.getType()) ||
                            "air".equals(item.getType())) {
                        if (b.containsKey("equipment_second")) {
                            if (b.containsKey("equipment_three")) {

                            } else {
                                b.putSerializable("equipment_three", equipment);
                                break;
                            }
                        } else {
                            b.putSerializable("equipment_second", equipment);
                        }

                    }
                }
            }
        }
        return b;
    }

    /**
     * Same lookup and result as the two-argument form.
     */
    private Bundle getSensorBundle(Bundle b, DpEquipment item, int groupPosition) {
        for (DpEquipment equipment : list) {
            if (item.getRemote().equals(equipment.getRemote())) {
                if (!item.getType().equals(equipment.getType())) {
                    if ("light".equals(item.getType()) || "humit".equals(item.getType()) ||
                            "air".equals(item.getType())) {
                        if (b.containsKey("equipment_second")) {
                            if (b.containsKey("equipment_three")) {

                            } else {
                                b.putSerializable("equipment_three", equipment);
                                break;
                            }
                        } else {
                            b.putSerializable("equipment_second", equipment);
                        }

                    }
                }
            }
        }

        return b;
    }

    /**
     * Starts BridgeService, then calls NativeCaller.PPPPInitialOther with one of four fixed
     * strings. The choice depends on the remote's third comma-separated field: VSTA, VSTE or VSTD,
     * tested in that order, or the last string otherwise.
     */
    private void initVstc(DpEquipment item) {

        Intent intent = new Intent();
        intent.setClass(_activity, BridgeService.class);
        _activity.startService(intent);
        String[] arrs = item.getRemote().split(",");
        // The remote needs at least three comma-separated fields. arrs[2] is read here, before the
        // try, so a shorter remote throws out of this method and the caller never opens the
        // player.
        Log.i("kkk", "uid ==" + arrs[2]);
        try {
            if (arrs[2].contains("VSTA")) {
                NativeCaller.PPPPInitialOther("EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
            } else if (arrs[2].contains("VSTE")) {
                NativeCaller.PPPPInitialOther("EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL");
            } else if (arrs[2].contains("VSTD")) {
                NativeCaller.PPPPInitialOther("HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$");
            } else {
                NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
            }
            // Waits 300 ms on the calling thread after the init call, before the caller opens the
            // player; any exception, including an interrupt, is only printed.
            Thread.sleep(300);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /**
     * AdapterView
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same login check, bundle and dispatch as onChildClick, for rows of the sortable list;
        // the row comes from the adapter's data at the clicked position. Sensors use the
        // two-argument getSensorBundle, and anfang sends the security devices of this whole list.
        if (ac.isRequireLoginWithDialog(_activity)) {
            DpEquipment item = baseAdapter.getData().get(position);
            String type = item.getType();
            Bundle b = new Bundle();
            b.putString("type", "equipment");
            b.putSerializable("equipment", item);
            if ("switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)) {
                DpUIHelper.jump(_activity, DpSwitchActivity.class, b);
            } else if ("dimming".equals(type)) {
                DpUIHelper.jump(_activity, DpDimmingActivity.class, b);
            } else if ("jdt".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpJDTActivity.class, b, 1400);
            } else if ("liangba".equals(type)) {
                DpUIHelper.jump(_activity, DpLiangbaActivity.class, b);
            } else if ("dide".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDideActivity.class, b, 1003);
            } else if ("lockmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpLockmotoActivity.class, b);
            } else if ("inmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpInmotoActivity.class, b);
            } else if ("outmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpOutmotoActivity.class, b);
            } else if ("rgb".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDimmingRGBActivity.class, b, 1002);
            } else if ("water".equals(type)) {
                DpUIHelper.jump(_activity, DpWaterFilterActivity.class, b);
            } else if ("light".equals(type) || "humit".equals(type) || "air".equals(type)) {
                DpUIHelper.jump(_activity, DpInteriorSensorActivity.class, getSensorBundle(b, item));
            } else if ("player".equals(type)) {
                DpUIHelper.jump(_activity, DpPlayerActivity.class, b);
            } else if ("yuemas".equals(type) || "derwen".equals(type)) {
                Log.i(TAG, "玥玛uid=====" + uid);
                uid = null;
                for (String time : Constant.maoyanMap.keySet()) {

                    Log.e(TAG, "r " + item.getRemote());
                    Log.i(TAG, "YUEMASmaoyanMap===time====" + time + ",bid====" + Constant.maoyanMap.get(time));
                    if (item.getRemote().equals(time)) {
                        bid = Constant.maoyanMap.get(time);
                        uid = MaoYanManager.getInstance().getMaoYan(bid).getUid();
                        b.putString("uid", uid);
                        b.putString("bid", bid);
                        Log.i(TAG, "猫眼uid=====" + uid);
                        Log.i(TAG, "猫眼bid=====" + bid);
                    }
                }
                Log.i(TAG, "玥玛uid=====" + uid);
                DpUIHelper.jump(_activity, DpYueMaActivity.class, getYueMaSensorBundle(b, item));
            } else if ("anfang".equals(type)) {
                DpUIHelper.jump(_activity, DpAnFangActivity.class, getAnFangBundle(b, type, anFangOf(baseAdapter.getData())));
            } else if ("deti".equals(type)) {
                DpUIHelper.jump(_activity, DpDetiActivity.class, b);
            } else if ("yikangmaoyan".equals(type)) {

                uid = null;
                String[] s = item.getRemote().split("_");
                Log.i(TAG, "猫眼bid=====" + s[1]);
                uid = MaoYanManager.getInstance().getMaoYan(s[1]).getUid();

                String sn = ConfigManager.getInstance(_activity).getMaoYanSn(s[1]);
                Log.e(TAG, "dev_sn : " + sn);
                Log.e(TAG, "dev_id : " + ConfigManager.getInstance(_activity).getMaoYanDevID(sn));
                Log.e(TAG, "dev_user : " + ConfigManager.getInstance(_activity).getMaoYanSmartID(sn) + "306");
                Log.e(TAG, "dev_lock : " + ConfigManager.getInstance(_activity).getMaoYanLockID(sn));
                Log.i(TAG, "猫眼uid=====" + uid);
                b.putString("uid", uid);
                b.putString("bid", s[1]);
                DpUIHelper.jump(_activity, DpMaoYanActivity.class, getYueMaSensorBundle(b, item));
            } else if ("ir".equals(type)) {

                if ("air_condition_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpAirConditioningActivity.class, b);
                } else if ("tv_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVActivity.class, b);
                } else if ("projector_remote".equals(item.getRemote()) || "power_amp_remote".equals(item.getRemote()) || "box_remote".equals(item.getRemote())
                        || "dvd_remote".equals(item.getRemote()) || "bluray_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVModeActivity.class, b);
                } else if ("fresh_air_remote".equals(item.getRemote()) || "cleaner_remote".equals(item.getRemote()) || "back_music_remote".equals(item.getRemote())) {
                    DpUIHelper.jump(_activity, DpCommonModeActivity.class, b);
                }
            } else if ("juku_camera".equals(type) || "juku_maoyan".equals(type)) {
                //摄像机，摄像头
                System.err.println("remote===>" + item.getRemote());
                b.putInt("OPEN_TYPE", "juku_camera".equals(type) ? 1 : 2);

                initVstc(item);
                DpUIHelper.jump(_activity, VstcPlayActivity.class, b);
            }
        }
    }

    /**
     * Shows drag handles on every row; returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        isShowDrapHandle(true);
        return true;
    }

    /**
     * Acts on a request code only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int group = data.getIntExtra("group", 0);
            int child = data.getIntExtra("child", 0);
            DpEquipment item = (DpEquipment) data.getSerializableExtra("equipment");
            // Code 1000: the returned device replaces, in its group's list, every element equal to
            // the one at the given child index; group and child default to 0 when missing.
            boolean replace = Collections.replaceAll(childArray.get(group), childArray.get(group)
                    .get(child), item);
            System.out.println("onActivityResult==" + replace);
            adapter.notifyDataSetChanged();
        }

        // Code 1001: shows the control_error tip, then sends the colour value to the device number
        // from the result.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String equipment_no = data.getStringExtra("equipment_no");
            String colorValue = data.getStringExtra("colorValue");
            _activity.showControlTip(getString(R.string.control_error));
            ac.deviceControl.changeColor(equipment_no, colorValue);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "11111111111");
        } else if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            // Code 1300 stores the "uid" extra in the bid field.
            bid = data.getStringExtra("uid");
            Log.i(TAG, "uid=======" + uid);
        } else if (requestCode == 1400 && resultCode == Activity.RESULT_OK) {
            String equipment_no = data.getStringExtra("equipment_no");
            String VALUE = data.getStringExtra("remote");

        }
    }

    /**
     * Callback through which onButtonPressed hands a URI to the owner.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inner receiver that mirrors a security device's open or closed state into both lists. It
     * reads both adapters' data directly, so it relies on initView having run, which
     * registerReceiver's place in onCreateView ensures.
     */
    public class AreaFragmentRecevice extends HostReceiveBroadCast {

        @Override
        public void getAnFang(String status, String message) {
            // Every page applies it, the "全部" page and the area pages. Only the item whose id
            // equals Constant.AFEQUTMENT changes, in both lists; statuses other than "open" and
            // "close" are ignored.
            Log.i("xxx", "AreaFragment,============mhandler===" + Constant.ISINAREA);
            if ("open".equals(status)) {
                Log.i("xxx", "AreaFragment,安防打开");
                List<DpEquipment> adapterList = adapter.getDate();
                for (DpEquipment equipment : adapterList) {
                    if (equipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                        equipment.setChecked(true);
                        Log.i("xxx", "安防设备" + equipment.getEquipment_no() + "打开");
                    }
                }
                List<DpEquipment> baseList = baseAdapter.getData();
                for (DpEquipment equipment : baseList) {
                    if (equipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                        equipment.setChecked(true);
                        Log.i("xxx", "安防设备" + equipment.getEquipment_no() + "打开");
                    }
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            } else if ("close".equals(status)) {
                Log.i("xxx", "AreaFragment,安防关闭");
                List<DpEquipment> adapterList = adapter.getDate();
                for (DpEquipment equipment : adapterList) {
                    if (equipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                        equipment.setChecked(false);
                        Log.i("xxx", "安防设备" + equipment.getEquipment_no() + "关闭");
                    }
                }
                List<DpEquipment> baseList = baseAdapter.getData();
                for (DpEquipment equipment : baseList) {
                    if (equipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                        equipment.setChecked(false);
                        Log.i("xxx", "安防设备" + equipment.getEquipment_no() + "关闭");
                    }
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Links a peephole with the lock device sharing its remote prefix in ConfigManager, keyed by a
     * bid. If the duplicate is the peephole, its bid is used with the kept device's number and
     * type. Otherwise the bid comes from the kept device, and the duplicate supplies the number
     * and type. The map entry for the prefix must already exist, as it does after the first device
     * with that prefix.
     */
    private void saveMaoYanLockID(DpEquipment item) {
        Log.e("zzz", "saveMaoYanLockID ----------");

        Log.i("zzz", "type -- " + item.getType());

        if ("yikangmaoyan".equals(item.getType())) {
            ConfigManager.getInstance(_activity).setMaoYanLockID(getBid(item),
                    yuema_sensorMap.get(getRemote(item)).getEquipment_no(), yuema_sensorMap.get(getRemote(item)).getType());
        } else {
            ConfigManager.getInstance(_activity).setMaoYanLockID(getBid(yuema_sensorMap.get(getRemote(item))),
                    item.getEquipment_no(), item.getType());
        }
    }

    /**
     * Returns the remote up to its first "_": "T1_B7" gives "T1", and "T1" stays "T1". The remote
     * must be non-null.
     */
    private String getRemote(DpEquipment item) {
        String remote = "";
        remote = item.getRemote();
        if (remote.contains("_")) {
            remote = remote.split("_")[0];
        }
        return remote;
    }

    // 结果保存在成员变量 bid 中
    private String getBid(DpEquipment item) {
        String remote = item.getRemote();
        // A non-empty remote without "_" leaves bid unchanged, and its previous value is returned.
        // "A_B" gives "B"; "A_" gives "".
        if (!TextUtils.isEmpty(remote)) {
            if (remote.contains("_")) {
                bid = remote.split("_", -1)[1];
            }
        } else {
            bid = remote;
        }

        return bid;
    }

    /**
     * Returns the part before the first "_" for a yikangmaoyan device whose remote contains one,
     * and null for any other device or remote; initChildItem uses it as the Constant.maoyanMap
     * key.
     */
    private String getMaoYanTimeStamp(DpEquipment item) {
        String remote = "";

        remote = item.getRemote();

        if ("yikangmaoyan".equals(item.getType())) {
            if (remote.contains("_")) {
                remote = remote.split("_")[0];
            } else {
                remote = null;
            }
        } else {
            remote = null;
        }

        return remote;
    }

    /** The anfang devices of list, in anFanglist. */
    private List<DpEquipment> anFangOf(List<DpEquipment> list) {
        // Clears and refills the shared anFanglist, so the returned list changes at the next call;
        // the click handlers put its items into the bundle at once.
        anFanglist.clear();
        for (DpEquipment e : list) {
            if ("anfang".equals(e.getType())) {
                anFanglist.add(e);
            }
        }
        return anFanglist;
    }

    /**
     * Adds the count as a string under "size", the type under "status" and each device under
     * "equipment" plus its index. Two devices give size "2", equipment0 and equipment1, beside the
     * clicked row under "equipment". A null list leaves the bundle unchanged.
     */
    private Bundle getAnFangBundle(Bundle b, String type, List<DpEquipment> list) {
        //a 当前区域下的安防集合
        if (list != null) {
            int size = list.size();
            Log.i(TAG, "aflist.size=====" + size);
            b.putString("size", size + "");
            b.putString("status", type);
            for (int i = 0; i < size; i++) {
                DpEquipment item = list.get(i);
                Log.i(TAG, "anfanglist==" + i + "=====" + list.get(i).getEquipment_id());
                b.putSerializable("equipment" + i, item);

            }
        }

        return b;
    }

    /**
     * 传入一个设备对象 返回一个Bundle
     *
     * @param b
     * @param item
     * @return
     */
    private Bundle getYueMaSensorBundle(Bundle b, DpEquipment item) {

        // Finds one partner in the full list for a peephole or lock row: a device with a non-empty
        // remote, the same prefix by getRemote and a different type. A yuemas row with remote T1
        // and a yikangmaoyan with remote T1_B7 pair up, since both prefixes are T1. Rows of other
        // types get nothing added.
        for (DpEquipment equipment : list) {

            if (!TextUtils.isEmpty(equipment.getRemote())) {
                if (getRemote(item).equals(getRemote(equipment))) {
                    if (!item.getType().equals(equipment.getType())) {
                        if ("yikangmaoyan".equals(item.getType()) || "yuemas".equals(item.getType()) || "derwen".equals(item.getType())) {
                            Log.e(TAG, "e1 : " + getRemote(item));
                            Log.e(TAG, "e2 : " + getRemote(equipment));
                            Log.e(TAG, "n1 : " + item.getEquipment_no());
                            Log.e(TAG, "n2 : " + equipment.getEquipment_no());
                            Log.e(TAG, "t1 : " + item.getType());
                            Log.e(TAG, "t2 : " + equipment.getType());

                            // Only the first match is stored; the loop continues, but later
                            // matches leave "equipment_second" as it is.
                            if (b.containsKey("equipment_second")) {

                            } else {
                                b.putSerializable("equipment_second", equipment);
                            }

                        }
                    }
                }
            }


        }
        return b;
    }


}
