/*
 * Shows the paired device's id and default name. When the user taps the bind button, it registers
 * the device with the server through addEquipment, using the type and otherType handed over by the
 * search screen. On a successful reply, a host also sends a socket add command. A DpEquipment
 * built from the reply and the default name tables is then passed to DpEditEquipmentActivty, while
 * an equipment_exist error sends the user back to DpMain.
 */
package net.tordavan.app.fsl.ui.addmedia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpAddEquipmentResult;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.utils.DpUIHelper;

/**
 * 设备添加、绑定界面
 * 
 */
public class DpSearchEquipmentResultActivity extends BaseActivity {
	TextView ID;
	TextView name;
	
	/**设备类型，绑定、添加设备时使用*/
	String type;
	String style;
	String otherType;//绑定设备的类型,主要用于猫眼的配对
	String equipment_no;
	
	/**猫眼是否绑定了*/
	boolean bind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_search_device_result);
		ID=(TextView) findViewById(R.id.ID);
		name=(TextView) findViewById(R.id.name);
		type=getIntent().getStringExtra("type");
		style=getIntent().getStringExtra("style");
		otherType=getIntent().getStringExtra("otherType");
		equipment_no=getIntent().getStringExtra("equipment_no");
		// bind reads false when the search screen leaves it out, as its derwen branch does.
		bind=getIntent().getBooleanExtra("bind", false);
		ID.setText("id:"+equipment_no);
		name.setText(ac.deviceControl.getDefaultNameMap(type));
	}
	
	public void onClickBound(View v) {
		addDevice();
	}

	@Override
	public void onApiSuccess(DpResult result, String METHOD) {
		super.onApiSuccess(result, METHOD);
		Log.i("tag", "收到信息===");
		Log.i("tag", "结果========"+result.isOK());
		// The two checks below exclude each other: the first needs a failed result and the second
		// a successful one.
		if(!result.isOK()&&result.error_code.equals("equipment_exist")){
			DpUIHelper.t(this, "你已经添加过了，不能重复添加");
			DpUIHelper.jump(_activity, DpMain.class);
		}
		if(result.isOK()){
			if("addEquipment".equals(METHOD)){
				Log.i("tag", "添加设备===");
				//往下位机发送添加设备命令
				DpAddEquipmentResult data=(DpAddEquipmentResult)result;
				// Only the host sends the socket add command. Either way, the equipment is then
				// opened for editing with the server's equipment_id.
				if(ac.is_host())
					ac.deviceControl.equipment_socket(ac.xid, equipment_no, type, "add");
				DpEquipment equipment = new DpEquipment();
				equipment.setEquipment_id(data.getEquipment_id());
				equipment.setEquipment_no(equipment_no);
				equipment.setTitle(ac.deviceControl.getDefaultNameMap(type));
				equipment.setSubtitle(ac.deviceControl.getDefaultSubTitleMap(type));
				equipment.setIco_num("1");
				equipment.setType(type);
				Bundle b = new Bundle();
				b.putString("type","addequipment");
				b.putBoolean("bind", bind);
				b.putSerializable("equipment",equipment);
				DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, b, 1000);
				// Marks the shared app state as changed once the equipment has been added.
				ac.ischange=true;
			}
		}
	}

	/**
	 * 向服务器添加设备
	 */
	private void addDevice() {
			try {
				System.out.println("type::::::::" + type+"otherType"+otherType);
				Log.i("tag", "有运行方法===");
				// The name and subtitle come from the same default tables that onApiSuccess uses,
				// so the server record and the DpEquipment passed on carry the same values.
				ac.api.addEquipment(ac.hardware_id, "", ac.xid, equipment_no,
						ac.deviceControl.getDefaultNameMap(type), ac.deviceControl.getDefaultSubTitleMap(type),
						"1", "", type, otherType, this);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	}
}
