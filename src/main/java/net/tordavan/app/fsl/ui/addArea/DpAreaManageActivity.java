/*
 * Lists the current host's areas with their equipment counts, read from the host equipment reply.
 * The list reloads every time the screen resumes, so changes made in DpAddAreaActivity show on
 * return. Tapping a row opens the editor with the area's id and name; the toolbar action opens it
 * with "new". A long press asks for confirmation and deletes; a successful delete posts
 * AddAreaEvent and reloads. The areas field always holds the list whose rows are shown, so row
 * positions index into it.
 */
package net.tordavan.app.fsl.ui.addArea;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.AddAreaEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 区域管理：当前主机的区域。点击编辑（DpAddAreaActivity），长按删除，“添加”新建
 */
public class DpAreaManageActivity extends BaseActivity {
    private ListView listView;
    /**
     * Replaced on each reload; row position i is areas.get(i).
     */
    private ArrayList<DpArea> areas = new ArrayList<DpArea>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_list);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.area_manage))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.add), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "new" with an empty name makes the editor create an area.
                        edit("new", "");
                    }
                });
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edit(areas.get(position).getArea_id(), areas.get(position).getArea_name());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final DpArea area = areas.get(position);
                DpConfirmDialog.makeText(_activity, area.getArea_name(), getString(R.string.area_delete_tip),
                        getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reply arrives in onApiSuccess under the tag deleteArea.
                                ac.api.deleteArea(area.getArea_id(), ac.hardware_id, _activity);
                            }
                        });
                // Returning true consumes the long press, so the normal click does not also open
                // the editor.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from the editor.
        ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
    }

    private void edit(String area_id, String area_name) {
        Bundle bundle = new Bundle();
        bundle.putString("area_id", area_id);
        bundle.putString("area_name", area_name);
        DpUIHelper.jump(this, DpAddAreaActivity.class, bundle);
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        if (!result.isOK()) {
            ac.handleErrorCode(_activity, result.error_code);
        } else if ("deleteArea".equals(tag)) {
            // Other screens are told the set of areas changed, then this list is fetched again.
            EventBus.getDefault().post(new AddAreaEvent());
            ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
        } else if ("getHostEquipmentlist".equals(tag)) {
            areas = ((DpHost) result).getArea();
            ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (DpArea area : areas) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", area.getArea_name());
                // The second line shows how many entries the area contains, through the
                // area_equipment_count format.
                row.put("content", getString(R.string.area_equipment_count, area.getContent().size()));
                rows.add(row);
            }
            // The empty view shows only when the host has no areas.
            findViewById(R.id.empty).setVisibility(areas.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter for each reply; the keys title and content go to the two text views of
            // each row.
            listView.setAdapter(new SimpleAdapter(this, rows, R.layout.dp_item_two_lines,
                    new String[]{"title", "content"}, new int[]{R.id.title, R.id.content}));
        }
    }
}
