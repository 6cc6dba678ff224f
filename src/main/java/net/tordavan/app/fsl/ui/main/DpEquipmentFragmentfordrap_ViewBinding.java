/*
 * Builds the ButterKnife binding for the fragment's single bound view: the constructor looks up
 * R.id.scene_tips_ll in the root view and stores it in sceneTipsLl. unbind sets that field to null
 * and throws if the binding was already cleared.
 */
package net.tordavan.app.fsl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.fsl.R;

public class DpEquipmentFragmentfordrap_ViewBinding implements Unbinder {
  private DpEquipmentFragmentfordrap target;

  @UiThread
  public DpEquipmentFragmentfordrap_ViewBinding(DpEquipmentFragmentfordrap target, View source) {
    this.target = target;

    target.sceneTipsLl = Utils.findRequiredViewAsType(source, R.id.scene_tips_ll, "field 'sceneTipsLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DpEquipmentFragmentfordrap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneTipsLl = null;
  }
}
