/*
 * Hosts two embedded activities, started through a LocalActivityManager, as the two pages of a
 * tabbed ViewPager under one shared top bar. onCreateView binds the tab and pager views, creates
 * the manager and registers for events, then initView sets up the bar, builds the pages and only
 * then links the tabs. The bar switches between a normal mode (an Edit button) and an edit mode
 * (OK and Cancel). Its clicks are sent to whichever embedded activity is on the current page,
 * found by the same id string it was started under. onDestroyView undoes each of these setup
 * steps.
 */
package net.tordavan.app.fsl.ui.main;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseFragment;
import net.tordavan.app.fsl.events.ShowNormalViewEvent;
import net.tordavan.app.fsl.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.fsl.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.fsl.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设备
 */

public class DpProductFragment extends BaseFragment {
    /**
     * Decor views of the embedded activities in page order: index 0 is the all-equipment list and
     * index 1 the hardware list.
     */
    private List<View> tabViews;
    /**
     * Page titles; its size is the page count the adapter reports, so it must stay the same length
     * as tabViews.
     */
    private List<String> tabIndicators;
    private MyViewPageAdapter contentAdapter;
    private LinearLayout load_empty_ll; //空窗口的显示
    /**
     * Holds both embedded activities under the ids "DpAllEquipmentListActivity" and
     * "DpEditHardWareListActivity"; every click handler finds its target with these same strings.
     */
    private LocalActivityManager manager;
    /**
     * One Intent reused for both starts; only its target class changes between them.
     */
    private Intent intent;
    /**
     * Static so other screens can reach the bar through getTopbar(). Each initView run reassigns
     * it, so it points at the bar of the current view, and onDestroyView clears it.
     */
    public static DpTopbarView topbar;
    private Unbinder unbinder;
    @BindView(R.id.tl_tab)
    TabLayout mTabTl;
    @BindView(R.id.vp_content)
    ViewPager mContentVp;


    /**
     * 编辑按钮
     */
    View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches the bar to edit mode first, then tells the current page's activity to enter
            // its edit state: page 0 goes to the all-equipment list, any other page to the
            // hardware list.
            showTopBarEdit();
            if(mContentVp.getCurrentItem()==0){
                ((DpAllEquipmentListActivity)manager.getActivity("DpAllEquipmentListActivity")).showEdit();
            }else{
                ((DpEditHardWareListActivity)manager.getActivity("DpEditHardWareListActivity")).showEdit();
            }
        }
    };
    /**
     * 取消按钮
     */
    View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {//取消按钮
        @Override
        public void onClick(View view) {
            // Goes through showTopBarNomar, so Cancel also returns the current page's activity to
            // its normal state.
            showTopBarNomar();
        }
    };
    /**
     * 确定按钮
     */
    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards the unbind action to the current page's activity and leaves the bar in edit
            // mode; the bar goes back to normal through Cancel, a ShowNormalViewEvent or a page
            // change.
            if(mContentVp.getCurrentItem()==0){
                ((DpAllEquipmentListActivity)manager.getActivity("DpAllEquipmentListActivity")).onUnbanding();
            }else{
                ((DpEditHardWareListActivity)manager.getActivity("DpEditHardWareListActivity")).onUnbanding();
            }
        }
    };

    /**
     * Returns null before the first onCreateView and after onDestroyView.
     */
    public static DpTopbarView getTopbar(){
        return topbar;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_fragment,null);
        unbinder = ButterKnife.bind(this,view);
        // The true flag is LocalActivityManager's single mode, in which only one embedded activity
        // is resumed at a time.
        manager = new LocalActivityManager(getActivity(), true);
        // Must run before initContent starts the embedded activities; it hands them the saved
        // state so they can restore it.
        manager.dispatchCreate(savedInstanceState);
        // Balanced by unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without an unregister in between.
        EventBus.getDefault().register(this);
        // initView relies on the bound fields and the manager created above.
        initView(view);
        return view;
    }

    /**
     * 编辑模式
     */
    public void showTopBarEdit(){
        // Edit mode: OK on the right, Cancel shown on the left.
        topbar.setRightText(getString(R.string.ok), mOkClickListener)
                .setLeftText(getString(R.string.cancel), mOnNomarlClickListener);
    }

    /**
     * 正常模式
     */
    public void showTopBarNomar(){
        // Normal mode: Edit on the right and the left text hidden; the page routing below matches
        // the Edit listener.
        topbar.setRightText(getString(R.string.edit), mOnEditClickListener).setLeft_tv_gone();
        if(mContentVp.getCurrentItem()==0){
            ((DpAllEquipmentListActivity)manager.getActivity("DpAllEquipmentListActivity")).showNomal();
        }else{
            ((DpEditHardWareListActivity)manager.getActivity("DpEditHardWareListActivity")).showNomal();
        }

    }


    private void initView(View view){
        load_empty_ll = view.findViewById(R.id.load_empty_ll);
        // Reassigns the static bar each time the view is built.
        topbar = view.findViewById(R.id.topbar);//头部
        topbar.setTitle(getString(R.string.device_manage1)).setRightText(getString(R.string.edit), mOnEditClickListener).setLeft_tv_gone();
        // initContent must come first, because initTab links the tabs to the pager, and that reads
        // the titles from the adapter set in initContent.
        initContent();
        initTab();
    }

    /**
     * Any value other than VISIBLE (INVISIBLE or GONE) is applied to the tabs and pager and shows
     * the empty placeholder instead. Does nothing while the bound views are null, before binding
     * or after unbind.
     */
    public void setVisibility(int type){
        if(mTabTl!=null && mContentVp !=null){
            mTabTl.setVisibility(type);
            mContentVp.setVisibility(type);
            if(type == View.VISIBLE){
                load_empty_ll.setVisibility(View.GONE);
            }else{
                load_empty_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTab(){
        // Fixed mode gives both tabs an equal share of the width.
        mTabTl.setTabMode(TabLayout.MODE_FIXED);
        // Unselected tab text is black, the selected tab is green.
        mTabTl.setTabTextColors(ContextCompat.getColor(getContext(),R.color.dp_black), ContextCompat.getColor(getContext(),R.color.dp_green));
        ViewCompat.setElevation(mTabTl,2f);
        // Creates one tab per adapter page using getPageTitle, so it has to follow setAdapter.
        mTabTl.setupWithViewPager(mContentVp);
    }

    /**
     * 内容
     */
    private void initContent(){
        // Title order must match the view order below: intelligent devices first, external media
        // second.
        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.intelligent_device));
        tabIndicators.add(getString(R.string.external_media));
        tabViews = new ArrayList<>();

        intent = new Intent();
        intent.setClass(getContext(), DpAllEquipmentListActivity.class);
        // The id given here is also the lookup key that the click handlers pass to getActivity.
        tabViews.add(getView("DpAllEquipmentListActivity", intent));

        intent.setClass(getContext(), DpEditHardWareListActivity.class);
        tabViews.add(getView("DpEditHardWareListActivity", intent));

        contentAdapter = new MyViewPageAdapter(tabViews);
        mContentVp.setAdapter(contentAdapter);

        mContentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Any page switch leaves edit mode. The bar is reset and both activities are told
                // to show normal, so the page just left does not stay in edit state.
                topbar.setRightText(getString(R.string.edit), mOnEditClickListener).setLeft_tv_gone();
                ((DpAllEquipmentListActivity)manager.getActivity("DpAllEquipmentListActivity")).showNomal();
                ((DpEditHardWareListActivity)manager.getActivity("DpEditHardWareListActivity")).showNomal();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Pages are the two fixed decor views, never rebuilt; destroyItem and instantiateItem only
     * detach and reattach them.
     */
    public class MyViewPageAdapter extends PagerAdapter implements Serializable  {
        private List<View> views;
        int mChildCount;
        public MyViewPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // Counted from the titles rather than the views; both lists hold two entries.
            return tabIndicators.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The embedded activity keeps running and the view stays in
            // the list for the next instantiateItem.
            container.removeView(views.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // tabViews and views are the same list, passed in by initContent, so the view added
            // and the key returned are one object, which isViewFromObject relies on.
            View view = tabViews.get(position);
            container.addView(view, 0);
            return views.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed and instantiate
            // it again.
            return POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself.
            return view == object;
        }
    }

    private View getView(String id, Intent intent){
        // Starts the activity under the given id and uses its window's decor view as the page
        // content.
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * 显示正常视图页面
     */
    @Subscribe
    public void showNormal(ShowNormalViewEvent event) {
        // EventBus's default mode runs this on the posting thread, and it updates views, so the
        // event must be posted from the main thread.
        showTopBarNomar();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView set up, so a rebuilt view binds, registers and starts afresh.
        // Clears the bound tab and pager fields; a second unbind throws.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // Passes whether the host activity is finishing so the embedded activities are destroyed
        // accordingly.
        manager.dispatchDestroy(getActivity().isFinishing());
        // Cleared last, so getTopbar returns null once the view is gone.
        topbar = null;
    }
}
