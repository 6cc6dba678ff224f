/*
 * Connects three area views of the equipment edit screen to fields of DpEditEquipmentActivty and
 * clears them again. The constructor looks up each view by id in the given root and sets the
 * matching field. unbind sets the fields to null and may run only once.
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

public class DpEditEquipmentActivty_ViewBinding implements Unbinder {
  private DpEditEquipmentActivty target;

  @UiThread
  public DpEditEquipmentActivty_ViewBinding(DpEditEquipmentActivty target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DpEditEquipmentActivty_ViewBinding(DpEditEquipmentActivty target, View source) {
    this.target = target;

    // A view that is missing or of another type makes the lookup fail, and the field name is given
    // in the message.
    target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DpEditEquipmentActivty target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaIv = null;
    target.areaTv = null;
    target.areaLl = null;
  }
}
