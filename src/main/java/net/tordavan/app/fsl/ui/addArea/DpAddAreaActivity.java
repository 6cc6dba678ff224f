/*
 * Edits one area in three server steps: load the host's equipment, save the area name, then put
 * the checked equipment into the area. With area_id "new" the name save sends an empty id, and the
 * id in the reply replaces it before the equipment step. Rows in the ListView and entries in
 * equipments share one index, which is how checked rows map back to equipment ids. All replies
 * arrive in onApiSuccess and are told apart by tag.
 */
package net.tordavan.app.fsl.ui.addArea;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUpdatePlotResult;
import net.tordavan.app.fsl.events.AddAreaEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 添加或编辑区域：area_id 为 "new" 时新建。保存名称，再把勾选的设备放入该区域，然后发送 AddAreaEvent
 */
public class DpAddAreaActivity extends BaseActivity {
    private EditText name_et;
    private ListView listView;
    private String area_id;
    /**
     * Non-scene equipment in list order; position i here is row i in listView.
     */
    private ArrayList<DpEquipment> equipments = new ArrayList<DpEquipment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_area);
        // Either "new" or the id of an existing area, from the launch bundle.
        area_id = mBundle.getString("area_id");
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString("new".equals(area_id) ? R.string.add_area : R.string.edit_area))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
        name_et = (EditText) findViewById(R.id.area_name);
        name_et.setText(mBundle.getString("area_name"));
        listView = (ListView) findViewById(R.id.list);
        // The reply fills the multiple-choice list in onApiSuccess.
        ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
    }

    private void save() {
        String name = name_et.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is refused before any request.
        if (TextUtils.isEmpty(name)) {
            DpUIHelper.t(this, getString(R.string.please_input) + getString(R.string.area_name));
            return;
        }
        showLoadingDlg();
        // An empty id asks the server to create the area.
        ac.api.saveOrUpdateArea("new".equals(area_id) ? "" : area_id, name, ac.hardware_id, this);
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        // Any failed reply closes the loading dialog that save opened.
        if (!result.isOK()) {
            hideLoadingDlg();
            ac.handleErrorCode(_activity, result.error_code);
        } else if ("getHostEquipmentlist".equals(tag)) {
            ArrayList<String> titles = new ArrayList<String>();
            for (DpEquipment equipment : ((DpHost) result).getContent()) {
                // Scene entries are left out of both lists, so indexes stay aligned.
                if (!"scene".equals(equipment.getType())) {
                    equipments.add(equipment);
                    titles.add(equipment.getTitle());
                }
            }
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
            for (int i = 0; i < equipments.size(); i++) {
                // Rows start checked when the equipment's area id equals this area's id.
                listView.setItemChecked(i, area_id.equals(equipments.get(i).getArea_id()));
            }
        } else if ("saveOrUpdateArea".equals(tag)) {
            // Takes the id from the server reply, so a newly created area has its real id before
            // equipment is added to it.
            area_id = String.valueOf(((DpUpdatePlotResult) result).getArea_id());
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < equipments.size(); i++) {
                if (listView.isItemChecked(i)) {
                    // Joins ids with commas and no leading comma: checked rows 0 and 2 with ids 5
                    // and 9 give "5,9".
                    ids.append(ids.length() == 0 ? "" : ",").append(equipments.get(i).getEquipment_id());
                }
            }
            // With nothing checked the equipment call is skipped and the save finishes at once.
            if (ids.length() > 0) {
                ac.api.addEquipmentArea(area_id, ac.xid, ids.toString(), this);
            } else {
                saved();
            }
        } else if ("addEquipmentArea".equals(tag)) {
            saved();
        }
    }

    /**
     * Posts AddAreaEvent so other screens reload their areas, then closes.
     */
    private void saved() {
        hideLoadingDlg();
        EventBus.getDefault().post(new AddAreaEvent());
        DpUIHelper.t(this, getString(R.string.save_success));
        finish();
    }
}
