/*
 * Runs the app's main screen: three pages (equipment, product, user center) sit in a pager that
 * the footer switches through onTabChange, and each page sets up the top bar its own way. On
 * creation the activity requests the host list. onApiSuccess stores that list in the shared ac
 * object, picks the current host, updates the title and its arrow, rebuilds the host drop-down
 * (dimedView) and reloads the user center. EventBus events and the ac.ischange flag lead back into
 * onResume, which requests the list again, and reloadEquipment then refreshes the equipment page
 * once the reply arrives. The activity also tracks connectivity and locale broadcasts, handles
 * peephole camera login callbacks and needs two back presses to exit.
 */
package net.tordavan.app.fsl.ui.main;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.eques.icvss.api.ICVSSUserInstance;
import com.midian.UMengUtils.UMengShareUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.DpAnimatorAdapter;
import net.tordavan.app.fsl.adapter.PagerTabAdapter;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.app.DpAppManager;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.base.BaseListAdapter;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.DpMainEvent;
import net.tordavan.app.fsl.events.LoadEmptyEvent;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.events.ShowNormalViewEvent;
import net.tordavan.app.fsl.events.UpdateSceneEvent;
import net.tordavan.app.fsl.maoyan.DbAdapter;
import net.tordavan.app.fsl.maoyan.ICVSSUserModule;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.maoyan.MaoyanInfo;
import net.tordavan.app.fsl.mvp.view.AllEquipmentFragmentView;
import net.tordavan.app.fsl.mvp.view.AllEquipmentMvpFragment;
import net.tordavan.app.fsl.mvp.view.AreaEquipmentFragmentView;
import net.tordavan.app.fsl.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.fsl.ui.user.DpDeviceShareActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.version.VersionUpdateUtil;
import net.tordavan.app.fsl.view.DpHardWareTpl;
import net.tordavan.app.fsl.widget.DpDimedView;
import net.tordavan.app.fsl.widget.DpMainFooterView;
import net.tordavan.app.fsl.widget.DpTopbarView;
import net.tordavan.app.fsl.widget.DpViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpMain extends BaseFragmentActivity implements AllEquipmentFragmentView.OnFragmentInteractionListener, AreaEquipmentFragmentView.OnFragmentInteractionListener, DpMainFooterView.onTabChangeListener, DpDimedView.OpenCloseListener, FragmentListener, AllEquipmentFragment.OnFragmentInteractionListener, AllEquipmentMvpFragment.OnFragmentInteractionListener {
    /**
     * Server address passed to the camera SDK's equesLogin in callBack.
     */
    public static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";

    private static final String TAG = "DpMain";
    /**
     * The three page fragments are created once in initFragment and kept for the activity's
     * lifetime, so the handlers below can call them directly.
     */
    private DpEquipmentFragmentfordrap equipmentFragment;
    private AllEquipmentMvpFragment allEquipmentMvpFragment;
    private DpProductFragment productFragment;
    private DpUserCenterFragment userCenterFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private PagerTabAdapter pagerTabAdapter;
    private FragmentManager fragmentManager;
    private ICVSSUserInstance icvss;

    private DpTopbarView topbar;
    private DpViewPager pager;
    private DpMainFooterView footer;
    private Handler mhandle;
    private String uid;
    private String bid;
    private DpDimedView dimedView;
    private BaseListAdapter dimViewAdapter;
    /**
     * Set and cleared only by callBack, so it records whether the camera user was last logged in
     * or out.
     */
    private boolean hasmaoyan = false;
    private MaoyanInfo maoyanInfo;
    private HashMap<String, String> maoyanMap = new HashMap<>();
    private String user_name;
    private MyReceiver receiver;
    private IntentFilter filter;
    /**
     * Created in onCreate and used there to start the update check.
     */
    VersionUpdateUtil mVersionUpdateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated with the stored language rather
        // than the system one.
        this.updateLanguage(ac.getLanguage());
        Log.i("kkk", "初始化语言==" + ac.getLanguage());
        setContentView(R.layout.dp_activity_main);
        // Publishes this activity through the shared ac object so other code can reach the home
        // screen.
        ac.mHome = DpMain.this;
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        showTopbar1();
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        fragmentManager = getFragmentManager();
        pager = (DpViewPager) findViewById(R.id.pager);
        footer = (DpMainFooterView) findViewById(R.id.footer);
        footer.setOnTabChangeListener(this);

        initFragment();
        registerSocketBroadCast();
        // The reply is handled in onApiSuccess under the tag getHardwarelist, which picks the
        // current host and builds the drop-down.
        ac.api.getHardwarelist(this);

        // The locale receiver is only built here; it is registered in onResume and unregistered in
        // onPause, so it listens only while the screen is in front.
        receiver = new MyReceiver();
        filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        ac.startPush();
        // 版本更新
        mVersionUpdateUtil = new VersionUpdateUtil(_activity);

        mVersionUpdateUtil.BDCheckUpdate();

        getScreenData();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unlike the locale receiver, this connectivity receiver stays registered until onDestroy,
        // so the network flag keeps updating while the screen is in the background.
        registerReceiver(myNetReceiver, mFilter);

        // Needed for the @Subscribe handlers eventHostTitle and eventHost; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Stores the display size in pixels on ac (x as width, y as height) for code that reads
     * ac.screen_width and ac.screen_height.
     */
    private void getScreenData() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize( outSize);
        ac.screen_height = outSize.y;
        ac.screen_width = outSize.x;
    }


    /**
     * Replaces the locale in this activity's resource configuration, so strings loaded afterwards
     * come from that locale's resources.
     */
    public void updateLanguage(Locale locale){
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }

    private void initFragment() {

        // The pager adapter needs one title per page, so three placeholder titles "0", "1" and "2"
        // are added to match the three fragments.
        for (int i = 0; i < 3; i++) {
            titles.add(i + "");
        }
          equipmentFragment=new DpEquipmentFragmentfordrap();
          productFragment = new DpProductFragment();
        userCenterFragment = new DpUserCenterFragment();
        fragments.add(equipmentFragment);
        fragments.add(productFragment);
        fragments.add(userCenterFragment);
        pager.setPagingEnabled(false);
        // With a limit of size minus one (2 here) all three pages stay alive off screen, so
        // switching tabs keeps their state and equipmentFragment stays added.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pagerTabAdapter = new PagerTabAdapter(fm, titles, fragments);
        pager.setAdapter(pagerTabAdapter);
    }


    @Override
    public void onTabChange(int tabId) {
        pager.setCurrentItem(tabId, false);

        switch (tabId) {
            case 0:
                showTopbar1();
                break;
            case 1:
                showTopbar2();
                // Without access the product page is hidden; with access it is shown and told
                // through two events to refresh its list and show its normal view.
                if (ac.isAccess()) {
                    productFragment.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new RefreshListEvent());
                    EventBus.getDefault().post(new ShowNormalViewEvent());
                } else {
                    productFragment.setVisibility(View.GONE);
                }
                break;
            case 2:
                showTopbar3();
                break;
            default:
                break;
        }
    }

    /**
     * On a system locale change, stores the new locale's string form through ac.setLanguage.
     */
    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //监听语言的切换
            if(Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())){
                Log.i("kkk", "sys : " + Locale.getDefault().toString());
                ac.setLanguage(Locale.getDefault().toString());
            }
        }
    }


        @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        registerReceiver(receiver, filter);

        if (!PushManager.isPushEnabled(this))
            DpUIHelper.t(_activity, getString(R.string.push_tips));

        // ac.ischange is how other parts ask for a reload: the flag is cleared, reloadEquipment
        // makes the next list reply refresh the equipment page, and the list is requested again.
        if (ac.ischange) {
            System.out.println("onResume");
            LogUtils.i("onResume1");

            ac.ischange = false;
            reloadEquipment = true;
            ac.api.getHardwarelist(this);
        }

        if (JPushInterface.isPushStopped(_activity)) {
            JPushInterface.resumePush(_activity);
        }


        Log.i("DpMain", "ssd====");

        // Without access the screen falls back to an empty state: no host title, no arrow, the
        // user center reloaded and an "unload" LoadEmptyEvent posted.
        if (!ac.isAccess()) {
            topbar.setHostTitle("");
            changeTitleState(0);
            userCenterFragment.loadData();
            EventBus.getDefault().post(new LoadEmptyEvent("unload"));

        }
    }


    /**
     * The share screen opens only when the login check (with its dialog) passes; the extra "type"
     * is set to true for that screen.
     */
    private View.OnClickListener leftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ac.isRequireLoginWithDialog(_activity)) {
                Intent intent = new Intent(DpMain.this, DpDeviceShareActivity.class);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        }
    };

    /**
     * Turns the add button 0 to 135 degrees over 500 ms and opens the device chooser with request
     * code 1000 when the animation starts; at the end the rotation is reset to 0 so the icon is
     * upright again on return. The result goes through onActivityResult to the equipment page.
     */
    private View.OnClickListener rightMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ac.isRequireLogin(_activity)) {
                final ImageButton ib = topbar.getRight_ib();
                ObjectAnimator animator = ObjectAnimator.ofFloat(ib, "rotation", 0, 135);
                animator.setDuration(500);
                animator.addListener(new DpAnimatorAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        DpUIHelper.jumpForResult(_activity, DpChooseDeviceActivity.class, 1000);
                        _activity.overridePendingTransition(R.anim.activity_open, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewHelper.setRotation(ib, 0);
                    }
                });
                animator.start();
            }
        }
    };

    /**
     * Top bar for the equipment tab: logo, share on the left, add on the right, the host title
     * shown and the down arrow state.
     */
    public void showTopbar1() {
        topbar.recovery()
                .setTitle("")
                .setTitleImage(R.drawable.logo)
                .setLeftImageButton(R.drawable.dp_ic_share, leftMenuClickListener)
                .setRightImageButton(R.drawable.dp_ic_add, rightMenuClickListener)
                .getLine_iv().setVisibility(View.VISIBLE);
        topbar.setHostTitleVisible();
        changeTitleState(0);
        topbar.getTitleLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while there is no host list, the list is empty or there is no
                // access; dimedView itself stays null until the first list reply has run
                // initDimView.
                if (ac.hardWares == null || ac.hardWares.getContent().size() == 0 || !ac.isAccess()) {
                    return;
                }
                if (dimedView != null) {
                    if (dimedView.isShowing()) {
                        dimedView.close();
                    } else {
                        dimedView.show();
                    }
                }
            }
        });
    }

    private void showTopbar2() {
        // The product tab shows no top bar at all.
        topbar.setVisibility(View.GONE);
    }

    public void showTopbar3(){
        topbar.recovery()
                .setTitle(getResources().getString(R.string.person_center));
    }

    //图标的状态
    private void changeTitleState(int items) {

        final TextView title_tv = topbar.getTitle_tv();

        if (ac.hardWares != null && ac.hardWares.getContent().size() > 1 && ac.isAccess()) {
            title_tv.setCompoundDrawablePadding(10);
            Log.i("title", "api,changeTitleState=" + items);
            if (items == 0) {
                title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dp_ic_topbar_triangle_down), null);
            } else if (items == 1) {
                title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dp_ic_topbar_triangle_up), null);
            } else {
                title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            Log.i("title", "api,ac.hardWares == null ,changeTitleState=" + items);
            title_tv.setCompoundDrawablePadding(10);
            title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    @Override
    public void onApiSuccess(final DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res == null) {
            return;
        }
        Log.i("xxx", "DpMain接收onApiSuccess,tag==" + tag);
        // After a successful anfang_update the control tip dialog is hidden and
        // HOST_BROADCAST_ACTION is sent with ANFANG_UPDATE set to Constant.FLAG.
        if (res.isOK() && "anfang_update".equals(tag)) {
            hideControlTipDlg();
            Intent intent = new Intent(HostReceiveBroadCast.HOST_BROADCAST_ACTION);
            intent.putExtra(HostReceiveBroadCast.ANFANG_UPDATE, Constant.FLAG);

            sendBroadcast(intent);
            Log.i("aaa", "Constant.FLAG===" + Constant.FLAG);
        }

        if (res.isOK() && "getHardwarelist".equals(tag)) {
            // The getHardwarelist reply object is itself the host list.
            ac.hardWares = (DpHardWareList) res;

            if (ac.hardWares != null && ac.hardWares.getContent().size() > 0) {
                Log.i("title", "api,getHardwarelist,ac.hardWares != null,changeTitleState(0);");
                // On the user center tab the top bar shows the person center title instead of the
                // host arrow.
                if (pager.getCurrentItem() == 2) {
                    Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares != null,changeTitleState(2);");
                    showTopbar3();
                } else {
                    changeTitleState(0);
                }

                // Passes the new host list to the push tag manager's clearTagOfHardWareList.
                MaoYanPushTagsManager.getInstance(DpMain.this).clearTagOfHardWareList(DpMain.this, ac.hardWares.getContent());
                // Holds the saved hardware id as it was before the selection below, for the
                // comparison that decides whether the equipment page is refreshed.
                String shown = ac.hardware_id;
                // Looks for the host whose hardware id equals ac.hardware_id and makes it current. The
                // fallback to the first host runs only while ac.currentHardWare is still null, so
                // an earlier selection is kept when nothing matches.
                if (!TextUtils.isEmpty(ac.hardware_id)) {

                    for (DpHardWare hardWare : ac.hardWares.getContent()) {
                        if (ac.hardware_id.equals(hardWare.getHardware_id())) {
                            ac.currentHardWare = hardWare;
                            ac.currentHardWare.setChecked(true);
                            ac.saveXID(hardWare.getHardware_no());
                            ac.saveHardwareId(hardWare.getHardware_id());
                            ac.setIs_host(hardWare);
                            topbar.setHostTitle(ac.currentHardWare.getTitle());
                            break;
                        }
                    }
                    if (ac.currentHardWare == null) {
                        ac.currentHardWare = ac.hardWares.getContent().get(0);
                        ac.currentHardWare.setChecked(true);
                        ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                        ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                        ac.setIs_host(ac.hardWares.getContent().get(0));
                        topbar.setHostTitle(ac.currentHardWare.getTitle());
                    }
                } else {
                    ac.currentHardWare = ac.hardWares.getContent().get(0);
                    ac.currentHardWare.setChecked(true);
                    ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                    ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                    ac.setIs_host(ac.hardWares.getContent().get(0));
                    topbar.setHostTitle(ac.currentHardWare.getTitle());
                }
                // A reload asked for through ac.ischange (a login, a changed host list, scene or
                // area), or a host other than the saved one that the tab asked for, shows the
                // current host's equipment again.
                if ((reloadEquipment || !shown.equals(ac.hardware_id)) && equipmentFragment.isAdded()) {
                    // The flag is cleared before the refresh, so later list replies refresh the
                    // page only if another reload is asked for.
                    reloadEquipment = false;
                    equipmentFragment.refresh();
                }
            } else {
                // No hosts: an empty-state "load" event is posted and the saved host fields are
                // cleared.
                EventBus.getDefault().post(new LoadEmptyEvent("load"));
                // 没有主机，全局hardwareid、xid、ac.is_host置空
                ac.saveXID("");
                ac.saveHardwareId("");
                ac.currentHardWare = null;
                ac.setIs_host(null);
                topbar.setHostTitle("");
                Log.i("title", "api,getHardwarelist,ac.hardWares == null");
                if (pager.getCurrentItem() == 2) {
                    Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares == null,changeTitleState(2);");
                    showTopbar3();
                }
            }

            // Runs after every successful list reply, empty or not, so the drop-down always
            // reflects the latest ac.hardWares content.
            initDimView();
            userCenterFragment.loadData();
            Log.i("lkj", "DpMain,ac.ishost=" + ac.is_host());
        }

    }

    @Override
    public void onApiFailure(Throwable error, int statusCode, String msg, String tag) {
        super.onApiFailure(error, statusCode, msg, tag);
    }


    /**
     * Builds a new adapter over ac.hardWares each time; picking a row closes the drop-down and
     * refreshes the equipment page, but only if that fragment is attached.
     */
    private void initDimView() {
        dimedView = (DpDimedView) findViewById(R.id.dimView);
        dimedView.setOpenCloseListener(this);
        dimViewAdapter = new BaseListAdapter(dimedView.getListView(), this, ac.hardWares.getContent(), DpHardWareTpl.class, null);
        dimViewAdapter.setRunnable(new Runnable() {
            @Override
            public void run() {
                dimedView.close();
                if (equipmentFragment.isAdded()) {
                    Log.i("testHardware", "dpEquipmentFragment.isAdded()" + equipmentFragment.isAdded());
                    equipmentFragment.refresh();
                } else {
                    Log.i("testHardware", "dpEquipmentFragment.isAdded()" + equipmentFragment.isAdded());
                }
            }
        });
        dimedView.setAdapter(dimViewAdapter);
    }

    /**
     * Valid only after initDimView has created the adapter, that is after the first successful
     * host list reply.
     */
    public void updateDimView() {
        dimViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void open() {
        changeTitleState(1);
    }

    @Override
    public void close() {

        if (pager.getCurrentItem() == 2) {
            Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares != null,changeTitleState(2);");
            showTopbar3();
        } else {
            changeTitleState(0);
        }
    }

    /**
     * Time of the last back press that showed the exit tip, used by onKeyDown.
     */
    private long exitTime;
    /**
     * Set in onResume when a reload is asked for and read in onApiSuccess to refresh the equipment
     * page once.
     */
    private boolean reloadEquipment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("event.getAction():" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first closes an open drop-down. Otherwise two presses within 2000 ms exit:
                // a press at 10,000 ms shows the tip and stores 10,000; a press at 11,500 ms
                // (1,500 later) finishes the app, while one at 12,500 ms (2,500 later) shows the
                // tip again and stores the new time.
                if (dimedView != null && dimedView.isShowing()) {
                    dimedView.close();
                    hideLoadingDlg();
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        DpUIHelper.t(DpMain.this, getResources().getString(R.string.exit_program_tip));
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        DpAppManager.getAppManager().appExit(DpMain.this);
                    }
                }
                // Back is always consumed here, so the default back handling never runs.
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public DpTopbarView getTopbar() {
        return topbar;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results, including the device chooser's request 1000, to the equipment page and
        // then to the share helper.
        if (equipmentFragment != null)
            equipmentFragment.onActivityResult(requestCode, resultCode, data);
        UMengShareUtil.getInstance(_activity).onActivityResult(requestCode, resultCode, data);
        LogUtils.d("DpMain:onActivityResult");
    }

    @Override
    public void callBack(int intctl) {
        // 1 marks the peephole camera as present and logs the host's peephole user in; the SDK
        // then reports the peepholes on line. 2 logs the camera user out when an instance exists
        // and clears the mark. Other values are ignored.
        if (intctl == 1) {
            hasmaoyan = true;
            icvss.equesLogin(DISTRIBUTE_URL, ac.xid + "306", ICVSSUserModule.getInstance(this));
        }

        if (intctl == 2) {
            if (icvss != null)
                icvss.equesUserLogOut();
            hasmaoyan = false;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.err.println("====>START onDestroy()");
        // Undoes the connectivity registration made in onCreate.
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
        System.err.println("====>END onDestroy()");

        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the given handler in mhandle.
     */
    public void sethandle(Handler handler) {
        this.mhandle = handler;

    }

    /**
     * Reads all rows through DbAdapter.checkDatabase and logs each one and the count; nothing is
     * returned or stored.
     */
    public void getdbData() {

        DbAdapter dbAdapter = new DbAdapter(DpMain.this, null);
        List<MaoyanInfo> infos = dbAdapter.checkDatabase();
        for (MaoyanInfo info : infos) {
            Log.i("DpMain", "猫眼数据库信息===" + info.toString());

        }
        Log.i("DpMain", "数据库的长度===" + infos.size());
    }
    //图标的状态
    @Subscribe
    public void eventHostTitle(DpMainEvent event) {
        // A non-null title resets the header: drop-down rebuilt, down arrow, host title cleared,
        // loading dialog hidden and user center reloaded. A null title shows the current host's
        // title and runs onResume with ac.ischange set, which requests the host list again; this
        // branch needs ac.currentHardWare to be non-null.
        if (event.getTitle() != null) {
            initDimView();
            changeTitleState(0);
            topbar.setHostTitle("");
            hideLoadingDlg();
            userCenterFragment.loadData();
        } else {
            topbar.setHostTitle(ac.currentHardWare.getTitle());
            ac.ischange = true;
            onResume();

        }

    }

    @Subscribe
    public void eventHost(UpdateSceneEvent event) {
        // A scene update sets ac.ischange and runs onResume, so the host list is requested again
        // and the equipment page is refreshed on the reply.
        ac.ischange=true;
        onResume();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Keeps ac.deviceControl.isNotWifi current: false when an available active network is Wi-Fi,
     * Ethernet or mobile data, true when there is no active network or it is unavailable. Any
     * other network type leaves the flag unchanged.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    mNetworkInfo.getTypeName();
                    //判断是否是wifi网络
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                        ac.deviceControl.isNotWifi = false;

                    }
                    //判断是否是以太网
                    else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

                        ac.deviceControl.isNotWifi = false;
                    }
                    //判断是否是数据
                    else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        ac.deviceControl.isNotWifi = false;
                    }
                } else {
                    ac.deviceControl.isNotWifi = true;

                }

            }

        }

    };

}
