/*
 * Connects TimerEqualsFragment's annotated fields and click handler to the views of its inflated
 * layout. The constructor looks up each required id, casts it to the declared type and assigns it
 * to the fragment, and for the eight tiles also installs a debouncing listener that calls the
 * fragment's onClick. Each clicked view is kept in a viewSource field so unbind can detach its
 * listener, and unbind nulls every fragment field and may run only once.
 */
package net.tordavan.app.fsl.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;

public class TimerEqualsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private TimerEqualsFragment target;

  /**
   * Hold the clickable views for unbind: viewSource is timer_every, and viewSource7 down to
   * viewSource1 hold timer_one up to timer_seven.
   */
  private View viewSource;
  private View viewSource7;
  private View viewSource6;
  private View viewSource5;
  private View viewSource4;
  private View viewSource3;
  private View viewSource2;
  private View viewSource1;

  @UiThread
  public TimerEqualsFragment_ViewBinding(final TimerEqualsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type,
    // naming the field in its message.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    // Found first as a plain View so the same reference can be cast for the field and also given
    // the listener.
    view = Utils.findRequiredView(source, R.id.timer_every, "field 'timerEvery' and method 'onClick'");
    target.timerEvery = Utils.castView(view, R.id.timer_every, "field 'timerEvery'", TextView.class);
    viewSource = view;
    // Each tile listener forwards the clicked view, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_one, "field 'timerOne' and method 'onClick'");
    target.timerOne = Utils.castView(view, R.id.timer_one, "field 'timerOne'", TextView.class);
    viewSource7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_two, "field 'timerTwo' and method 'onClick'");
    target.timerTwo = Utils.castView(view, R.id.timer_two, "field 'timerTwo'", TextView.class);
    viewSource6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_three, "field 'timerThree' and method 'onClick'");
    target.timerThree = Utils.castView(view, R.id.timer_three, "field 'timerThree'", TextView.class);
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_four, "field 'timerFour' and method 'onClick'");
    target.timerFour = Utils.castView(view, R.id.timer_four, "field 'timerFour'", TextView.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_five, "field 'timerFive' and method 'onClick'");
    target.timerFive = Utils.castView(view, R.id.timer_five, "field 'timerFive'", TextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_six, "field 'timerSix' and method 'onClick'");
    target.timerSix = Utils.castView(view, R.id.timer_six, "field 'timerSix'", TextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_seven, "field 'timerSeven' and method 'onClick'");
    target.timerSeven = Utils.castView(view, R.id.timer_seven, "field 'timerSeven'", TextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // timerTips and timePicker get no listener here; the fragment sets the picker's time listener
    // itself in initView.
    target.timerTips = Utils.findRequiredViewAsType(source, R.id.timer_tips, "field 'timerTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local before clearing the field lets the method finish its work on the fragment
    // while making any second call fail.
    TimerEqualsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view tree.
    target.timePicker = null;
    target.timerEvery = null;
    target.timerOne = null;
    target.timerTwo = null;
    target.timerThree = null;
    target.timerFour = null;
    target.timerFive = null;
    target.timerSix = null;
    target.timerSeven = null;
    target.timerTips = null;

    // Removing each listener stops a late click from reaching a fragment whose view fields are now
    // null.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource7.setOnClickListener(null);
    viewSource7 = null;
    viewSource6.setOnClickListener(null);
    viewSource6 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
