/*
 * Looks up the top bar, the swipe list and the timer tips text of DpSetEquipmentConditionActivity,
 * stores them in its fields, and routes clicks on right_tv to its onClick. unbind reverses this.
 * The constructor fails if any of the four ids is missing or has an unexpected type.
 */
package net.tordavan.app.fsl.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.widget.DpTopbarView;
import net.tordavan.app.fsl.widget.swiperecyclerview.SwipeRecyclerView;

public class DpSetEquipmentConditionActivity_ViewBinding implements Unbinder {
  private DpSetEquipmentConditionActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View rightTv;

  @UiThread
  public DpSetEquipmentConditionActivity_ViewBinding(DpSetEquipmentConditionActivity target) {
    // Searching from the decor view covers every view in the window's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DpSetEquipmentConditionActivity_ViewBinding(final DpSetEquipmentConditionActivity target,
                                                     View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.timerTips = Utils.findRequiredViewAsType(source, R.id.timer_tips, "field 'timerTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTv = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // reaches onClick once.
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
    DpSetEquipmentConditionActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.recyclerView = null;
    target.timerTips = null;

    // Detaching the listener drops its reference to the activity, which it captured through
    // target.
    rightTv.setOnClickListener(null);
    rightTv = null;
  }
}
