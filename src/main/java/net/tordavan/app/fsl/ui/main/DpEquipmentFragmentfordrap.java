package net.tordavan.app.fsl.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.DpSceneAdapter;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseFragment;
import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHaradWareVersion;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.AddAreaEvent;
import net.tordavan.app.fsl.events.DpMainEvent;
import net.tordavan.app.fsl.events.LoadEmptyEvent;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.mvp.presenter.AllEquipmentPresenter;
import net.tordavan.app.fsl.mvp.presenter.AllEquipmentPresenterImpl;
import net.tordavan.app.fsl.mvp.view.AllEquipmentView;
import net.tordavan.app.fsl.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.fsl.ui.common.UpdateGateWayActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页--设备列表页面
 */
public class DpEquipmentFragmentfordrap extends BaseFragment implements
    AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener,
    AllEquipmentView, ViewPager.OnPageChangeListener {
  private LinearLayout load_empty_equipment_ll;
  private LinearLayout load_empty_ll;

  private TabLayout mTabTl;
  private ViewPager mContentVp;
  private AllEquipmentPresenter mPresenter;
  private ContentPagerAdapter contentAdapter;
  private AllEquipmentFragment allEquipmentFragment; // 第一个Tab 全屋设备
  private AreaFragment areaFragment;

  private DpSceneAdapter sceneAdapter;
  private RecyclerView recyclerView;
  private LinearLayout host_tab;
  private ImageView linearea;
  private LinearLayout secene_ll;
  private boolean hasEquipment;
  private TextView addarea;

  private ArrayList<String> tabIndicators = new ArrayList<String>();
  private ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();

  private ArrayList<DpEquipment> alllist = new ArrayList<>();

  ArrayList<DpEquipment> scencelist = new ArrayList<>();
  ArrayList<DpEquipment> scencelistAll = new ArrayList<>();

  private boolean haspression = false;
  private boolean isHost = false;

  private String TAG = "DpEquipmentFragmentfordrap";

  ArrayList<DpArea> areaList = new ArrayList<>();


  @BindView(R.id.scene_tips_ll)
  LinearLayout sceneTipsLl;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dp_drapsort_listview, null);

    registerSocketBroadCast();

    mPresenter = new AllEquipmentPresenterImpl(this);

    recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_activity);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    sceneAdapter = new DpSceneAdapter(_activity, scencelist, haspression);
    recyclerView.setAdapter(sceneAdapter);

    // The list request is sent before the views below are looked up. Its handlers use
    // load_empty_ll, mContentVp and the tab views.
    initData();
    if(isAdded()) {
      _activity.showLoadingDlg();
    }

    mTabTl = (TabLayout) rootView.findViewById(R.id.tl_tab);
    mContentVp = (ViewPager) rootView.findViewById(R.id.vp_content);
    load_empty_ll = (LinearLayout) rootView.findViewById(R.id.load_empty_ll);
    load_empty_equipment_ll = (LinearLayout) rootView.findViewById(R.id.load_empty_equipment_ll);
    host_tab = (LinearLayout)rootView.findViewById(R.id.host_tab);
    addarea = (TextView) rootView.findViewById(R.id.addarea);
    linearea = (ImageView)rootView.findViewById(R.id.linearea);
    secene_ll = (LinearLayout)rootView.findViewById(R.id.scene_ll);

    addarea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // "new" as area_id opens the add-area screen for a new area rather than an existing one.
        bundle.putString("area_id","new");
        DpUIHelper.jump(_activity, DpAddAreaActivity.class, bundle);
      }
    });

    EventBus.getDefault().register(this);

    initTab();


    // sceneTipsLl is only set by this bind, and onPageSelected uses it.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * The rows start their screens on the activity, which hands the results here; they go on to the
   * page on show.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mContentVp != null && contentAdapter.getCount() > 0) {
      ((Fragment) contentAdapter.instantiateItem(mContentVp, mContentVp.getCurrentItem()))
          .onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onApiSuccess(DpResult result, String tag) {
    super.onApiSuccess(result, tag);

    Log.i(TAG,"DpEquipmentFragmentfordrap接收onApiSuccess,tag=="+tag);
    Log.i("onResponse","结果："+result.getStatus());


    // Only the equipment-list request switches to the empty-equipment view on failure, and only
    // for a logged-in user.
    if (ac.isAccess() && result.isfail() && "getHostEquipmentlist".equals(tag)){
      _activity.hideLoadingDlg();
      load_empty_equipment_ll.setVisibility(View.VISIBLE);
      load_empty_ll.setVisibility(View.GONE);
    }

    if(result.isOK() && "getHostEquipmentlist".equals(tag)){
      DpHost host = (DpHost)result;
      // 当前网关的设备列表
      setDate(host);

    }


    if("getHardwareVersion".equals(tag)){
      if(result.isOK()){
        LogUtils.i("isshow:" + showdialog+",original_net:"+original_net+",ac.xid:"+ac.xid);
        DpHaradWareVersion dpHaradWareVersion = (DpHaradWareVersion)result;
        String oldVersionStr = dpHaradWareVersion.getContent().getOld_version();
        String newVersionStr = dpHaradWareVersion.getContent().getVersion();

        updateVersion(oldVersionStr, newVersionStr);
      }else{
        if(isAdded()) {
          if (result.error_code.equals("no_record")) {
            LogUtils.d(result.error_code);
          }
        }
      }
    }

		// This chain runs for every tag, successes included, and calls equals on error_code, so
		// every result must carry a non-null error_code.
		if (result.error_code.equals("access_token_error")) {
      _activity.hideLoadingDlg();
      ac.handleErrorCode(getActivity(), result.error_code);
      //跳转登陆清除网关及设备信息
      EventBus.getDefault().post(new DpMainEvent(""));
      load_empty_ll.setVisibility(View.VISIBLE);
      load_empty_equipment_ll.setVisibility(View.GONE);
			 }else if(result.error_code.equals("not_enough_params")){

     }else if(result.error_code.equals("no_record")){
      LogUtils.d(result.error_code);
    }else {
      ac.handleErrorCode(getActivity(), result.error_code);
    }
  }

  // 判断是否提示固件更新
    private void updateVersion(String oldVersionStr, String newVersionStr) {
        // When the old version contains either marker, both version ints stay 0 and no prompt is
        // built.
        boolean ormark = oldVersionStr.contains("joyrill") ||
                oldVersionStr.contains("TailiXU");
        int oldVersionDateInt = 0;
        int newVersionDateInt = 0;

      // 这两家生产的固件不作提示
      if(!ormark) {
          // Only the last four characters of each version string are compared, so both strings
          // need at least four characters or substring throws. Example: if the tails parse to 512
          // (old) and 601 (new), 601 > 512 and the prompt is shown.
          String oldVersion = oldVersionStr.substring(oldVersionStr.length()-4, oldVersionStr.length());
          String newVersion = newVersionStr.substring(newVersionStr.length()-4, newVersionStr.length());
          oldVersionDateInt = FDDataUtils.getInteger(oldVersion);
          newVersionDateInt = FDDataUtils.getInteger(newVersion);
          // showdialog is set before the dialog opens, so a second version response for the same
          // gateway cannot open a second prompt.
          if (newVersionDateInt > oldVersionDateInt && !showdialog) {
              showdialog = true;
              if (isAdded()) {
                  DpConfirmDialog.makeTextForUpdateNetDialog(getActivity(), getString(R.string.net_update_tip),
                          getString(R.string.cancel), getString(R.string.update),
                          new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  Intent intent = new Intent(getActivity(), UpdateGateWayActivity.class);
                                  intent.putExtra("hardware", ac.currentHardWare);
                                  startActivity(intent);
                              }
                          });
              } else {
                  DpUIHelper.t(getActivity(), "请重试");
              }
          }
      }


    }

  private void initTab() {
    // 初始化tab而已
    contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
    mContentVp.setAdapter(contentAdapter);
    mContentVp.setOnPageChangeListener(this);
    mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
    mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), R.color.dp_black), ContextCompat.getColor(getContext(), R.color.dp_green));
    ViewCompat.setElevation(mTabTl, 10);
    mTabTl.setupWithViewPager(mContentVp);
  }

  private void initContent(DpHost host) {

    // 渲染 tab
    tabFragments.clear();
    // tabIndicators and tabFragments must stay the same length and order. Index 0 is "全部" and
    // index n is area n-1 of the host, which is how onPageSelected and instantiateItem map
    // positions back to areas.
    tabIndicators.clear();
    tabIndicators.add("全部");
    allEquipmentFragment = AllEquipmentFragment.newInstance(host, null);
    Log.i(TAG,"allEquipmentFragment=="+allEquipmentFragment.hashCode());
    tabFragments.add(allEquipmentFragment);


    // With a null host only the "全部" tab is built.
    if(host != null) {
      // 根据HOST的区域设置tab
      areaList = host.getArea();
      if (areaList.size() != 0) {
        for (DpArea dpArea : areaList) {
          tabIndicators.add(dpArea.getArea_name());
        }
      }

      for (DpArea area : host.getArea()) {
        tabFragments.add(AreaFragment.newInstance(area));
      }
    }


    // The adapter is notified after both lists are rebuilt. getItemPosition returns POSITION_NONE,
    // so every page is recreated from the new lists.
    if (contentAdapter != null) {
      contentAdapter.notifyDataSetChanged();
    }
    if (mTabTl != null) {
      mTabTl.removeAllTabs();

      for (String indicator : tabIndicators) {
        mTabTl.addTab(mTabTl.newTab().setText(indicator));
      }
    }
  }

  @Override
  public void onLoadMoreFinished(DpHost host) {
  }

  @Override
  public void onRefreshFinished(DpHost host) {
  }

  @Override
  public void showDialog(String hint) {
  }

  @Override
  public void hideDialog() {
  }

  @Override
  public void showError(String error) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }



  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    return false;
  }


  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Constant.ISINAREA records whether an area tab is selected. Position 0 restores the full
    // scene list and drops any area from the adapter.
    if (position == 0) {
      Constant.ISINAREA = false;
      //全部tab 场景全部
      scencelist.clear();
      scencelist.addAll(scencelistAll);
      sceneTipsLl.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      sceneAdapter.setList(scencelist);
      sceneAdapter.clearArea();
      sceneAdapter.notifyDataSetChanged();
    } else {
      //区域tab
      Constant.ISINAREA = true;
      ArrayList<DpArea> area = Constant.HOST.getArea();
      scencelist.clear();
      // A scene is kept only when both area ids are non-null and equal, so scenes with no area id
      // appear only under "全部".
      for (DpEquipment dpEquipment : scencelistAll) {
        if(area.get(position - 1).getArea_id() !=null && dpEquipment.getArea_id()!=null
            && dpEquipment.getArea_id().equals(area.get(position - 1).getArea_id())){
          scencelist.add(dpEquipment);
          LogUtils.d("area.get(position - 1).getArea_id():"+area.get(position - 1).getArea_id()
              +"dpEquipment.getArea_id():"+dpEquipment.getArea_id()+"scenelist:"+dpEquipment.toString());
        }
      }
      sceneAdapter.setList(scencelist); //业务数据
      sceneAdapter.addScene(haspression,area.get(position - 1).getArea_name(),area.get(position - 1).getArea_id());
     LogUtils.d("scencelist.size():"+scencelist.size());
      // An area with no scenes shows the tips layout instead of the empty horizontal list.
      if(scencelist.size() == 0){
        sceneTipsLl.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }else {
        sceneTipsLl.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
      }
      sceneAdapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  class ContentPagerAdapter extends FragmentStatePagerAdapter {
    public ContentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return tabFragments.get(position) != null ? tabFragments.get(position) : null;
    }

    @Override
    public int getCount() {
      return tabIndicators.size() > 0 ? tabIndicators.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabIndicators.get(position) != null ? tabIndicators.get(position) : "";
    }

    /**
     * FragmentStatePagerAdapter may return a restored fragment without calling getItem, so area
     * pages get their area set again here from Constant.HOST.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Log.i(TAG,"instantiateItem");
      if (position == 0) {
        return (AllEquipmentFragment) super.instantiateItem(container, position);
      } else {
        AreaFragment areaFragment = (AreaFragment)super.instantiateItem(container, position);
        areaFragment.setArea(Constant.HOST.getArea().get(position - 1));
        return areaFragment;
      }
    }

    @Override
    public int getItemPosition(Object object){
      return POSITION_NONE;
    }
  }


  private void initData() {
    ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
  }

  public void setDate(DpHost host) {
    mContentVp.setVisibility(View.VISIBLE);
    _activity.hideLoadingDlg();

    // Constant.HOST must be set before initContent, because the pager's instantiateItem and
    // onPageSelected read area lists from Constant.HOST, not from the local host.
    Constant.HOST = host;
    alllist.clear();
    scencelist.clear();
    scencelistAll.clear();
    alllist.addAll(Constant.HOST.getContent());

    // The hardware whose id matches ac.hardware_id decides is_host. With no match, the previous
    // setting is kept.
    for (DpHardWare hardWare : ac.hardWares.getContent()) {
      if (ac.hardware_id.equals(hardWare.getHardware_id())) {
        ac.setIs_host(hardWare);
      }
    }

    initContent(Constant.HOST);

    boolean hashMaoYan = false;
    hasEquipment = false;
    // hasEquipment becomes true for any entry of any type, so it is false only when the host
    // content is empty.
    for (DpEquipment model : alllist) {
      if ("scene".equals(model.getType())) {
        scencelist.add(model);
        scencelistAll.add(model);
      }
      if ("yikangmaoyan".equals(model.getType())) {
        hashMaoYan = true;
      }
      hasEquipment = true;
    }
    // MAOYAN_HARDWARE records the xid that got the tag, so a later host without that device type
    // clears the tag of that recorded id. DpMain logs the peephole SDK in (1) or out (2).
    if (hashMaoYan) {
      //通知猫眼控制添加标签
      EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
      Constant.MAOYAN_HARDWARE = ac.xid;
      ((FragmentListener) _activity).callBack(1);
    } else {
      MaoYanPushTagsManager.getInstance(_activity).clearTagOfNetId(_activity, Constant.MAOYAN_HARDWARE);
      ((FragmentListener) _activity).callBack(2);
    }

    // haspression is computed after initContent and is only used later, by notifyAdapter's
    // addScene.
    if (ac.currentHardWare != null) {
      if ("1".equals(ac.currentHardWare.getIs_op())) {
        haspression = true;
      } else {
        haspression = false;
      }
    }

    // 同一网关不再重复弹出固件更新提示
    if(original_net.equals(ac.xid)){
      showdialog = true;
    }else{
      showdialog = false;
    }

    original_net = ac.xid;

    // The firmware check is requested only when is_op is "1". Its answer arrives as the
    // "getHardwareVersion" tag in onApiSuccess.
    if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {
      // 获取固件更新状态
      ac.api.getHardwareVersion(ac.xid, this);
    }

    notifyAdapter();
  }

  @Override
  public void onInitFinished(DpHost host) {
    setDate(host);
  }

  public void notifyAdapter() {
    if(recyclerView != null){
      if(sceneAdapter!=null){
        // The second setList replaces the first, so the adapter is left holding scencelistAll, the
        // unfiltered scene list.
        sceneAdapter.setList(scencelist);
        sceneAdapter.setList(scencelistAll);

        sceneAdapter.addScene(haspression);
        sceneAdapter.notifyDataSetChanged();
      }
      if(ac !=null&&ac.currentHardWare != null) {
        // When the outer test passes but the user has no equipment or no access, secene_ll keeps
        // whatever visibility it already had.
        if(scencelist.size()>0 || "1".equals(ac.currentHardWare.getIs_op())) {
          if(hasEquipment && ac.isAccess()) {
            secene_ll.setVisibility(View.VISIBLE);
          }
        } else {
          secene_ll.setVisibility(View.GONE);
        }
      }
    }
    if(ac.isAccess()) {
      if (hasEquipment) {
        load_empty_equipment_ll.setVisibility(View.GONE);
      } else {
        load_empty_equipment_ll.setVisibility(View.VISIBLE);
      }
    }

    if(ac.currentHardWare != null && ac.isAccess()){
      Log.i("lkj",TAG+",ac.ishost="+ac.is_host());
      // The area tab bar needs host rights and at least one device. The add-area controls inside
      // it also need is_op "1".
      if(ac.is_host() && hasEquipment) {
        host_tab.setVisibility(View.VISIBLE);
        if ("1".equals(ac.currentHardWare.getIs_op())) {
          addarea.setVisibility(View.VISIBLE);
          linearea.setVisibility(View.VISIBLE);
        }else{
          addarea.setVisibility(View.GONE);
          linearea.setVisibility(View.GONE);
        }
      }else{
        host_tab.setVisibility(View.GONE);
      }
    }

    if(!ac.isAccess()) {
      _activity.hideLoadingDlg();
    }
  }

  private boolean showdialog = false;     //固件更新是否弹框
  private String original_net = "";

  @Override
  public void onResume() {
    super.onResume();
    Log.e("aaa", "---- resume ---" + ac.isAccess());
    if (ac.isAccess()) {
      load_empty_ll.setVisibility(View.GONE);
    } else {
      // When logged out, the cached lists are dropped and the login-empty view replaces the pager.
      // notifyAdapter then hides the loading dialog because isAccess is false.
      clear();
      _activity.hideLoadingDlg();
      if (mContentVp != null) {
        mContentVp.setVisibility(View.GONE);
      }
      load_empty_ll.setVisibility(View.VISIBLE);
      load_empty_equipment_ll.setVisibility(View.GONE);
      if(secene_ll != null) {
        secene_ll.setVisibility(View.GONE);
      }
      Log.i("TAG", "没登录清空设备列表!!!!!!!!");
      notifyAdapter();
    }
  }

  public void clear() {
    areaList.clear();
    alllist.clear();
    scencelist.clear();
    scencelistAll.clear();
    if(sceneAdapter!=null){
      sceneAdapter.addScene(false);
      sceneAdapter.notifyDataSetChanged();
    }
    if(recyclerView != null){
      secene_ll.setVisibility(View.GONE);
    }
    if (host_tab!=null){
      host_tab.setVisibility(View.GONE);
    }
  }

  public void refresh() {

    // 刷新UI
    Log.i("kkk",TAG+"=====refresh");
    // The pager stays hidden until setDate makes it visible again. Nothing is requested when no
    // hardware_id is selected.
    clear();
    tabFragments.clear();
    if (mContentVp != null) {
      mContentVp.setVisibility(View.GONE);
    }
    if(ac != null && !TextUtils.isEmpty(ac.hardware_id)){
      initData();
    }
  }


  // EventBus消息监听
  @Subscribe
  public void eventMessage(AddAreaEvent event){
      // Only a flag is set here. The area list is not reloaded in this class.
      ac.ischange = true;
  }

  @Subscribe
  public void eventMessage(LoadEmptyEvent event){
    Log.i("loadEmptyEvent","loadEmptyEvent");
    // Any state other than "unload", null included, shows the no-equipment view.
    if ("unload".equals(event.getState())){
      Log.i("loadEmptyEvent","loadEmptyEvent.getState()!=null"+event.getState());
      load_empty_equipment_ll.setVisibility(View.GONE);
      load_empty_ll.setVisibility(View.VISIBLE);
    }else{
      Log.i("loadEmptyEvent","loadEmptyEvent.getState()==null"+event.getState());
      load_empty_equipment_ll.setVisibility(View.VISIBLE);
      load_empty_ll.setVisibility(View.GONE);
    }
  }

    @Override
    protected void onSuccess(ResultObj obj) {
        super.onSuccess(obj);
        Log.i(TAG,"tcp,onSuccess=="+obj.getPackatStr());
            // An offline result closes the control tip and resets every scene image.
            if (ac.resultUtil.isOffLine(obj)) {
                if(sceneAdapter != null) {
                    sceneAdapter.hideControlTipDlg();
                    sceneAdapter.setAllImage();
                }
            } else {
                if(ac.resultUtil.check(obj, "scene")) {
                    String str = ac.resultUtil.getLast();
                    sceneAdapter.hideControlTipDlg();
                    // The "done" dialog is cancellable, and cancelling it redraws the scene list.
                    if ("done".equals(str)) {
                        _activity.showLoadingDlg(getString(R.string.scene_done), true);
                        _activity.getDlg().setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                sceneAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("stop".equals(str)) {
                        _activity.hideLoadingDlg();
                        DpUIHelper.t(_activity, getString(R.string.scene_stop));
                        sceneAdapter.setAllImage();

                    } else if ("noda".equals(str)) {
                        DpUIHelper.t(_activity, getString(R.string.scene_noda));
                        sceneAdapter.setAllImage();
                    }
                }

            }
    }


    //bind不可去除，否则UI初始化不正常
    Unbinder unbinder;
}
