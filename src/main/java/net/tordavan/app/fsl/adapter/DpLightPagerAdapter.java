/*
 * Shows a fixed list of prebuilt views as ViewPager pages. A page's view is added to the container
 * when the page is created and removed when it is destroyed, and the view itself is the page key,
 * which isViewFromObject checks by identity.
 */
package net.tordavan.app.fsl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 灯光页面的 ViewPager 适配器：每页一个已建好的 View
 */
public class DpLightPagerAdapter extends PagerAdapter {
    private List<View> views;

    public DpLightPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
