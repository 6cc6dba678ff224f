/*
 * Shows timer tasks as a two-level tree, with each hardware entry as a parent row and its tasks as
 * children. The user can switch a task on or off, delete checked tasks in edit mode, or pick a
 * hardware entry to add a task for. Switching and deleting each run in two steps. The action
 * stores its inputs in fields, sets type and is_send, and calls socketLogin; onSuccess then sends
 * the matching API request, and onApiSuccess applies the reply and sends the device command. Every
 * reload runs initView and then initData, and the getTasklist reply rebuilds the tree through
 * setDate.
 */
package net.tordavan.app.fsl.ui.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.carbs.android.library.MDDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.common.CommonAdapter;
import net.tordavan.app.fsl.adapter.tree_adapter.Node;
import net.tordavan.app.fsl.adapter.tree_adapter.TaskManageTreeRecyclerAdapter;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpTaskListBean;
import net.tordavan.app.fsl.events.AddTaskEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpTaskManageActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.topbar)
  DpTopbarView topbar;
  @BindView(R.id.rv_department)
  RecyclerView rvDepartment;
  @BindView(R.id.add_task)
  TextView addTask;
  private TaskManageTreeRecyclerAdapter mAdapter;
  private List<DpTaskListBean.ContentBean> dpEquipmentList = new ArrayList<>();
  String equipment_id = "";
  List<String> equipmentList = new ArrayList<>();
  protected List<Node> nodeList = new ArrayList<>();
  private CommonAdapter<DpTaskListBean.ContentBean> commonAdapter;
  /**
   * Hardware entries from the last getTasklist reply. setDate fills the three lists below from it
   * in the same order, so one index picks a matching title, number and id.
   */
  List<DpTaskListBean.ContentBean> hardwarelist = new ArrayList<>();
  List<String> hardware_title = new ArrayList<>();
  List<String> hardware_no = new ArrayList<>();
  List<String> hardware_id = new ArrayList<>();
  /**
   * The hardware_no sent with the last deleteTask request, reused for the device delete commands
   * once that request succeeds.
   */
  String hardware_no_string = "";
  /**
   * Comma-joined ids of the checked tasks. delete builds it with a trailing comma, which onSuccess
   * trims.
   */
  String task_ids = "";
  List<String> task_num_list = new ArrayList<>();
  /**
   * Maps hardware id to hardware_no and is read in onSuccess to address deleteTask. Reloads
   * overwrite its entries but never clear the map.
   */
  Map<Integer, String> hardware_no_list = new HashMap<>();
  /**
   * Copy of the adapter's getHs set taken at delete time. Deletion goes on only when it holds at
   * most one entry.
   */
  HashSet<Integer> hashSet = new HashSet<>();
  private boolean ischeck = false;
  private String type;//获取执行方法的类型
  private String task_id;//任务ID
  private String task_num;//任务序号
  private String host_ip;//所属硬件IP
  /**
   * Set to true before each socketLogin and cleared by the first matching login reply, so later
   * login replies don't send the request again.
   */
  private boolean is_send = true;//控制请求只请求一次
  /**
   * The node whose switch was toggled, updated and redrawn when updateTaskSwitch succeeds.
   */
  Node nodeTemp = new Node();
  boolean is_edit;//控制选择框是否出现

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.task_manage_activity);
    ButterKnife.bind(this);

    // Registered here and unregistered in onDestroy, so eventMessage fires only while the activity
    // exists.
    EventBus.getDefault().register(this);

    ac.api.getInfo(this);

    initView();
    initData();
    registerSocketBroadCast();
  }

  /**
   * Returns to normal mode, with a back arrow and an Edit label on the top bar and a fresh adapter
   * over the current nodeList. This adapter has no ApiListener; setDate replaces it once the task
   * list arrives, which is why callers follow this with initData.
   */
  private void initView() {
    is_edit = false;
    topbar
        .setTitle(getString(R.string.timer_task_task_manage_string))
        .setLeft_tv_gone()
        .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
        .setRightText(getString(R.string.edit),this);
    mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 2, "", "", ac);
    rvDepartment.setLayoutManager(new LinearLayoutManager(this));
    rvDepartment.setAdapter(mAdapter);
  }

  /**
   * Switches to edit mode, where the adapter gets the edit flag. The top bar offers Cancel, which
   * reloads in normal mode, and Delete, which asks for confirmation before calling delete.
   */
  public void initEdit() {
    is_edit = true;
    topbar.setTitle(getString(R.string.timer_task_task_manage_string))
        .setLeft_ib_gone()
        .setLeftText(getString(R.string.cancel),new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            initView();
            initData();
          }
        })
        .setRightText(getString(R.string.delete),new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.timer_task_all_delete_tips), getString(R.string.delete), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                delete();
              }
            });
          }
        });
    mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 2, "", "edit", ac);
    rvDepartment.setLayoutManager(new LinearLayoutManager(this));
    rvDepartment.setAdapter(mAdapter);
  }

  /**
   * Collects the checked task ids and starts a socket login; onSuccess sends the deleteTask
   * request itself. If the adapter's getHs set has more than one entry, or no task is checked, a
   * tip is shown and nothing is sent.
   */
  public void delete() {
    //同一种硬件才可以批量删除
    is_send = true;
    type = "delete";
    task_ids = "";
    hashSet.clear();
    hashSet.addAll(mAdapter.getHs());
    LogUtils.i("hashSet:" + hashSet.size());
    if (hashSet.size() > 1) {
      DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips_1));
    } else {
      // Only keys mapped to true are taken, in the map's iteration order. For example {12=true,
      // 15=false, 17=true} gives "12,17,".
      Iterator<Integer> iterator = mAdapter.getMap().keySet().iterator();
      while (iterator.hasNext()) {
        Integer next = iterator.next();
        if (mAdapter.getMap().get(next)) {
          task_ids += "" + next + ",";
        }
      }
      if (task_ids.equals("")) {
        DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips2_1));
      } else {
        //执行删除任务,根据hardware_no删除
        ac.deviceControl.socketLogin();
      }
    }

  }

  /**
   * Acts only on a successful login reply while is_send is still true, and sends the request that
   * matches type. Any other reply is ignored here.
   */
  @Override
  protected void onSuccess(ResultObj obj) {
    super.onSuccess(obj);
    if (type != null) {
      if (ac.resultUtil.isLogin(obj) && is_send && type.equals("delete")) {
        is_send = false;
        // Drops the trailing comma, so "12,17," becomes "12,17".
        task_ids = task_ids.substring(0, task_ids.length() - 1);
        Log.i("onResponse", "task-ids:" + task_ids);
        Iterator<Integer> iterator = hashSet.iterator();
        while (iterator.hasNext()) {
          Integer next = iterator.next();
          hardware_no_list.get(next);
          Log.i("onResponse", "hardware_no:" + hardware_no_list.get(next));
          hardware_no_string = hardware_no_list.get(next);
          // Sends one deleteTask per entry in hashSet, addressed by that hardware's number. delete
          // allows at most one entry, so hardware_no_string ends up naming that hardware.
          ac.api.deleteTask(task_ids, hardware_no_list.get(next), this);
        }
      }else if(ac.resultUtil.isLogin(obj) && is_send && type.equals("switch")){
        is_send = false;
        if(ischeck){
          // "1" asks for the task to be on, "0" for it to be off.
          ac.api.updateTaskSwitch(task_id+"","1",this);
        }else{
          ac.api.updateTaskSwitch(task_id+"","0",this);
        }
      }

    }
  }

  /**
   * Appends one root Node per hardware entry (parent id 0), followed by that entry's tasks as
   * children keyed by the hardware id, then installs a new adapter over nodeList. It appends
   * without clearing, so the getTasklist branch clears nodeList first.
   */
  private void setDate() {

    for (DpTaskListBean.ContentBean er : hardwarelist) {
      nodeList.add(new Node(er.getHardware_id(), 0, er.getHardware_title(), "", "", 0, true, er.getIGrade(),er.getHardware_no()));//一级标题
      LogUtils.i("er.getHardware_no():" + er.getHardware_no());
      hardware_no.add(er.getHardware_no());
      hardware_id.add(er.getHardware_id() + "");
      hardware_title.add(er.getHardware_title());
      hardware_no_list.put(er.getHardware_id(), er.getHardware_no());
      if (er.getTask().size() > 0) {
        addChild(er.getTask(), er.getHardware_id());
      }
    }

    mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 2, "", "", ac);
    mAdapter.setAc(ac);
    // Toggling a switch records the task, its parent's hardware number and the wanted state, then
    // starts a login. onSuccess sends updateTaskSwitch when the login reply arrives.
    mAdapter.setApiListener(new TaskManageTreeRecyclerAdapter.ApiListener() {
      @Override
      public void onSwitchControl(Node node,boolean ischeck) {
        host_ip = node.getParent().getHardware_no();
        task_num = node.getTask_num() + "";
        task_id = node.getId() + "";
        ac.deviceControl.socketLogin();
        type = "switch";
        is_send = true;
        DpTaskManageActivity.this.ischeck = ischeck;
        nodeTemp = node;
      }
    });

    rvDepartment.setLayoutManager(new LinearLayoutManager(this));
    rvDepartment.setAdapter(mAdapter);
  }

  /**
   * Adds each task as a child Node of hardware pId. A task_id that isn't a decimal integer makes
   * parseInt throw NumberFormatException.
   */
  private void addChild(List<DpTaskListBean.ContentBean.TaskBean> er, Integer pId) {
    Node node;
    for (DpTaskListBean.ContentBean.TaskBean sn : er) {
      nodeList.add(node = new Node(Integer.parseInt(sn.getTask_id()), pId, sn.getTitle(), sn.getSubtitle(), "",
       0, true, sn.getIGrade(), "", sn.getTaskNum(),sn.getIsOpen()));
    }

  }

  protected void initData() {
    ac.api.getTasklist(this);
  }

  /**
   * Dispatches on the API name. On an error result, the error code goes to handleErrorCodeToLogin.
   */
  @Override
  public void onApiSuccess(DpResult result, String API) {
    super.onApiSuccess(result, API);
    if (result.isOK()) {
      if ("updateTaskSwitch".equals(API)){
        if(ischeck){
          DpUIHelper.t(_activity, getString(R.string.timer_task_open_success));
          // Tells the device at host_ip to turn task number task_num on, then marks the node open
          // so the adapter can redraw it.
          ac.deviceControl.host_task(host_ip, "sentid", task_num, "task-s", "on");
          nodeTemp.setIsOpen("1");
        }else{
          DpUIHelper.t(_activity, getString(R.string.timer_task_close_success));
          ac.deviceControl.host_task(host_ip, "sentid", task_num, "task-s", "off");
          nodeTemp.setIsOpen("0");
        }
        mAdapter.notifyDataSwitch(nodeTemp);
      }
      if ("getTasklist".equals(API)) {
        // The parallel lists and nodeList are cleared before setDate appends to them; without
        // this, each reload would repeat every row.
        hardwarelist.clear();
        hardware_title.clear();
        hardware_no.clear();
        hardware_id.clear();
        nodeList.clear();
        // The cast assumes a getTasklist reply is a DpTaskListBean.
        DpTaskListBean dpTaskListBean = (DpTaskListBean) result;
        hardwarelist.addAll(dpTaskListBean.getContent());
        setDate();
      }
      else if("deleteTask".equals(API)){
        //发送删除任务
        DpUIHelper.t(_activity, getString(R.string.timer_task_delete_success_1));
        // Sends a device delete command for every task number the adapter marks true, addressed to
        // the hardware of the last deleteTask request. It then reloads in normal mode.
        Iterator<String> iterator = mAdapter.getTasknum().keySet().iterator();
        while (iterator.hasNext()) {
          String next = iterator.next();
          Boolean aBoolean = mAdapter.getTasknum().get(next);
          LogUtils.i("key:" + next + " keylength:" + next.length());
          if (aBoolean) {
            LogUtils.i("true key:" + next + " keylength:" + next.length());
            ac.deviceControl.host_task(hardware_no_string, "sync", next, "task", "dele");
          }
        }
        initView();
        initData();
      }
    } else {
      ac.handleErrorCodeToLogin(_activity, result.error_code);
    }

  }

  /**
   * list转字符串
   *
   * @param list      待转的list
   * @param separator 分隔符
   */
  public String listToString(List list, char separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      sb.append(list.get(i)).append(separator);
    }
    // Drops the final separator, so ["3","8"] with ',' builds "3,8," and returns "3,8". An empty
    // list gives substring(0, -1), which throws StringIndexOutOfBoundsException.
    return sb.toString().substring(0, sb.toString().length() - 1);
  }

  public void save() {
    equipment_id = listToString(equipmentList, ',');
    ac.api.addEquipmentArea(getIntent().getStringExtra("area_id"), ac.xid, equipment_id, this);
  }

  @Override
  @OnClick({R.id.right_tv, R.id.add_task})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.right_tv:
        initEdit();
        break;
      case R.id.add_task:
        // The dialog lists hardware_title in order, so the clicked index also fits hardware_no and
        // hardware_id, which setDate fills in the same order.
        String[] strings = new String[hardware_title.size()];
        MDDialog
            .Builder builder = new MDDialog.Builder(this)
            .setTitle(getString(R.string.timer_task_add_select_hardware))
            .setMessages(hardware_title.toArray(strings))
            .setOnItemClickListener(new MDDialog.OnItemClickListener() {
              @Override
              public void onItemClicked(int index) {
                Bundle bundle = new Bundle();
                bundle.putString("task_type", "new");//新增
                bundle.putString("hardware_no", hardware_no.get(index));
                bundle.putString("hardware_id", hardware_id.get(index));
                DpUIHelper.jump(_activity, DpEditTaskActivty.class, bundle);
              }
            })
            .setShowButtons(false);
        builder.create().show();
        break;
    }

  }

  /**
   * Any AddTaskEvent on the default bus reloads the list in normal mode.
   */
  @Subscribe
  public void eventMessage(AddTaskEvent addTaskEvent) {
    initView();
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // In edit mode, Back leaves edit mode instead of closing the activity. Other keys go to the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (is_edit) {
        initView();
        initData();
      } else {
        super.onKeyDown(keyCode, event);
      }
    }
    // Back is always reported as handled, whether it left edit mode or went to the default
    // handling above. Other keys return the default result.
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }


}
