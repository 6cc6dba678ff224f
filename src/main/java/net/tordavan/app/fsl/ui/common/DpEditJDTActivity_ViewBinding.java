/*
 * Connects the three area views of the JDT edit screen to fields of DpEditJDTActivity and releases
 * them again. Each view is looked up by id in the given root and assigned to its field. unbind
 * nulls those fields and is allowed only once.
 */
package net.tordavan.app.fsl.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;

public class DpEditJDTActivity_ViewBinding implements Unbinder {
  private DpEditJDTActivity target;

  @UiThread
  public DpEditJDTActivity_ViewBinding(DpEditJDTActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DpEditJDTActivity_ViewBinding(DpEditJDTActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type stops binding with an error that names the field.
    target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DpEditJDTActivity target = this.target;
    // Calling unbind again throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaIv = null;
    target.areaTv = null;
    target.areaLl = null;
  }
}
