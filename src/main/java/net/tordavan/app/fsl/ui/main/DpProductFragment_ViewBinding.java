/*
 * Binds DpProductFragment's tab layout and pager. The constructor finds both views by id in the
 * inflated layout and throws if either is missing or of the wrong type. unbind nulls both fields
 * and drops the target.
 */
package net.tordavan.app.fsl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;

public class DpProductFragment_ViewBinding implements Unbinder {
  private DpProductFragment target;

  @UiThread
  public DpProductFragment_ViewBinding(DpProductFragment target, View source) {
    this.target = target;

    target.mTabTl = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTabTl'", TabLayout.class);
    target.mContentVp = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContentVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DpProductFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabTl = null;
    target.mContentVp = null;
  }
}
