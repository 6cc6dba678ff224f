/*
 * Looks up the topbar, rvDepartment and add_task views of DpTaskManageActivity, stores them in its
 * fields, and sends clicks on add_task and right_tv to its onClick. unbind reverses both steps.
 * The constructor fails if any of the four ids is missing or has an unexpected type, and unbind
 * may run only once.
 */
package net.tordavan.app.fsl.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.widget.DpTopbarView;

public class DpTaskManageActivity_ViewBinding implements Unbinder {
  private DpTaskManageActivity target;

  /**
   * Both views are kept so unbind can detach their click listeners.
   */
  private View addTaskView;
  private View rightTv;

  @UiThread
  public DpTaskManageActivity_ViewBinding(DpTaskManageActivity target) {
    // Searching from the decor view covers every view in the window's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DpTaskManageActivity_ViewBinding(final DpTaskManageActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.rvDepartment = Utils.findRequiredViewAsType(source, R.id.rv_department, "field 'rvDepartment'", RecyclerView.class);
    // add_task is both a field and a click source, so the view is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.add_task, "field 'addTask' and method 'onClick'");
    // castView throws if the view isn't a TextView.
    target.addTask = Utils.castView(view, R.id.add_task, "field 'addTask'", TextView.class);
    addTaskView = view;
    // The debouncing listener ignores a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTv = view;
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
    DpTaskManageActivity target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvDepartment = null;
    target.addTask = null;

    // Detaching both listeners drops their references to the activity.
    addTaskView.setOnClickListener(null);
    addTaskView = null;
    rightTv.setOnClickListener(null);
    rightTv = null;
  }
}
