/*
 * Creating a timed task takes four steps chained through callbacks. save() checks the form and
 * asks the gateway to log in over the socket. onSuccess turns the login reply into an addTask
 * request, whose reply carries the task id and number used for configureTaskCondition. That reply
 * calls host_task to sync the task to the host, then the screen posts AddTaskEvent and closes. The
 * time and the equipment come back from two picker screens through onActivityResult.
 */
package net.tordavan.app.fsl.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpAddTaskResult;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.AddTaskEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建定时任务（task_type "new"，hardware_no、hardware_id 为所属主机）：名称、开关、时间、执行的设备。
 * 保存时先登录网关，登录成功后存到服务器，再把任务同步到主机，并通知定时管理刷新
 */
public class DpEditTaskActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_TIME = 1, REQUEST_EQUIPMENT = 2;

    @BindView(R.id.mTogBtn)
    ToggleButton mTogBtn;
    @BindView(R.id.area_iv)
    ImageView areaIv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    private EditText nameEt;
    private TextView timeTv;

    private String hardware_no, hardware_id;
    /**
     * time is the raw value and time_title its label; both stay empty until the time picker
     * returns, and both are sent with the task.
     */
    private String time = "", time_title = "";
    /**
     * Kept from the addTask reply for the final host sync.
     */
    private String task_num;
    /**
     * Replaced as a whole by the equipment picker's result; each entry's checked and remote become
     * the task's action for that device.
     */
    private ArrayList<DpEquipment> equipments = new ArrayList<>();
    private boolean is_send;//控制请求只请求一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_edit_task);
        ButterKnife.bind(this);
        hardware_no = mBundle.getString("hardware_no");
        hardware_id = mBundle.getString("hardware_id");
        nameEt = (EditText) findViewById(R.id.task_name);
        timeTv = (TextView) findViewById(R.id.time_tv);
        ((DpTopbarView) findViewById(R.id.topbar))
                .setTitle(getString(R.string.task_add))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.task_save), this);
        findViewById(R.id.time_ll).setOnClickListener(this);
        areaLl.setOnClickListener(this);
        registerSocketBroadCast();
    }

    @Override
    public void onClick(View v) {
        // One bundle serves both picker launches; the save button uses none.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.right_tv:
                save();
                break;
            case R.id.time_ll:
                bundle.putString("time", time);
                DpUIHelper.jumpForResult(_activity, TimerActivity.class, bundle, REQUEST_TIME);
                break;
            case R.id.area_ll:
                bundle.putString("hardware_id", hardware_id);
                bundle.putString("hardware_no", hardware_no);
                DpUIHelper.jumpForResult(_activity, DpSetEquipmentConditionActivity.class, bundle, REQUEST_EQUIPMENT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so earlier choices stay.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TIME) {
            time = data.getStringExtra("time");
            time_title = data.getStringExtra("time_title");
            timeTv.setText(time_title);
        } else if (requestCode == REQUEST_EQUIPMENT) {
            // The list is taken as returned; an empty selection makes save() refuse later.
            equipments = (ArrayList<DpEquipment>) data.getSerializableExtra("equipments");
            areaTv.setText(getString(R.string.task_selected_equipment, equipments.size()));
        }
    }

    private void save() {
        // Checks run in the order name, time, equipment, and stop at the first missing one with
        // its tip.
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            DpUIHelper.t(_activity, getString(R.string.task_name_tips));
        } else if (TextUtils.isEmpty(time)) {
            DpUIHelper.t(_activity, getString(R.string.task_time_tips));
        } else if (equipments.isEmpty()) {
            DpUIHelper.t(_activity, getString(R.string.task_equipment_tips));
        } else {
            // The flag is set before login, so only a login reply after this tap can create the
            // task.
            is_send = true;
            ac.deviceControl.socketLogin();
        }
    }

    @Override
    protected void onSuccess(ResultObj obj) {
        super.onSuccess(obj);
        // Other socket replies, and login replies while no save is pending, are ignored; clearing
        // the flag first means repeated login replies still add the task only once.
        if (ac.resultUtil.isLogin(obj) && is_send) {
            is_send = false;
            // The toggle maps to "1" for on and "0" for off.
            ac.api.addTask(hardware_id, hardware_no, nameEt.getText().toString().trim(), time_title, time,
                    mTogBtn.isChecked() ? "1" : "0", this);
        }
    }

    @Override
    public void onApiSuccess(DpResult result, String API) {
        super.onApiSuccess(result, API);
        if (!result.isOK()) {
            ac.handleErrorCode(_activity, result.error_code);
        } else if ("addTask".equals(API)) {
            // 每个设备：开（1）或关（0），以及亮度、开度或模式
            DpAddTaskResult task = (DpAddTaskResult) result;
            task_num = task.getTaskNum();
            StringBuilder ids = new StringBuilder(), status = new StringBuilder(), remote = new StringBuilder();
            for (DpEquipment equipment : equipments) {
                // The three lists stay parallel and comma-separated: ids 5 and 9, on then off,
                // with remotes 80 and 0, give "5,9", "1,0" and "80,0".
                String sep = ids.length() == 0 ? "" : ",";
                ids.append(sep).append(equipment.getEquipment_id());
                status.append(sep).append(equipment.isChecked() ? "1" : "0");
                remote.append(sep).append(equipment.getRemote());
            }
            ac.api.configureTaskCondition(task.getTask_id(), ids.toString(), status.toString(), remote.toString(), this);
        } else if ("configureTaskCondition".equals(API)) {
            // The sync uses the task_num from the addTask reply and the host's hardware_no.
            ac.deviceControl.host_task(hardware_no, "sync", task_num, "task", "add");
            DpUIHelper.t(_activity, getString(R.string.task_save_success));
            EventBus.getDefault().post(new AddTaskEvent());
            finish();
        }
    }
}
