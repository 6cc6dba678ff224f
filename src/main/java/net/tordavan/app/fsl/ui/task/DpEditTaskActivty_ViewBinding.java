/*
 * Looks up the DpEditTaskActivty views it needs, stores them in the activity's fields, and routes
 * clicks on right_tv to the activity's onClick. unbind later reverses all of it. Each lookup fails
 * if its id is missing from the layout or the view has a different type, so the layout must hold
 * all five ids.
 */
package net.tordavan.app.fsl.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;

public class DpEditTaskActivty_ViewBinding implements Unbinder {
  private DpEditTaskActivty target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View rightTv;

  @UiThread
  public DpEditTaskActivty_ViewBinding(DpEditTaskActivty target) {
    // The decor view is the root of the whole window, so every view in the activity's content can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DpEditTaskActivty_ViewBinding(final DpEditTaskActivty target, View source) {
    this.target = target;

    View view;
    target.mTogBtn = Utils.findRequiredViewAsType(source, R.id.mTogBtn, "field 'mTogBtn'", ToggleButton.class);
    target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTv = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DpEditTaskActivty target = this.target;
    // Bindings can be cleared only once. target is set to null first, so any later call ends here
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTogBtn = null;
    target.areaIv = null;
    target.areaTv = null;
    target.areaLl = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    rightTv.setOnClickListener(null);
    rightTv = null;
  }
}
