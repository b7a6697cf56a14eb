/*
 * Binds the five views of the step-two dialog's layout, including the title segment that shows the
 * price, into that dialog's public fields, and clears them on unbind. The one-argument constructor
 * searches the dialog window's decor view, so the layout must be inflated before binding. A
 * missing or wrongly typed view throws during binding. unbind may run once, because target is
 * nulled before the fields are cleared.
 */
package com.iqiyi.qixiu.ui.hotplay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R;

import butterknife.internal.Utils;

public class HotPlayManager$HotPlayStep2Dialog_ViewBinding implements Unbinder {
  public HotPlayManager.HotPlayStep2Dialog target;

  public HotPlayManager$HotPlayStep2Dialog_ViewBinding(HotPlayManager.HotPlayStep2Dialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotPlayManager$HotPlayStep2Dialog_ViewBinding(HotPlayManager.HotPlayStep2Dialog target,
      View source) {
    this.target = target;

    target.moreRulesTV = Utils.findRequiredViewAsType(source, R.id.more_rules_tv, "field 'moreRulesTV'", TextView.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'cancelTV'", TextView.class);
    target.okTV = Utils.findRequiredViewAsType(source, R.id.dialog_ok, "field 'okTV'", TextView.class);
    target.moreRulesView = Utils.findRequiredView(source, R.id.more_rules_ll, "field 'moreRulesView'");
    // titleSeg1TV is the only view that step two binds and step one does not; setPrice writes into
    // it.
    target.titleSeg1TV = Utils.findRequiredViewAsType(source, R.id.dialog_title_seg_1, "field 'titleSeg1TV'", TextView.class);
  }

  @Override
  public void unbind() {
    HotPlayManager.HotPlayStep2Dialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreRulesTV = null;
    target.cancelTV = null;
    target.okTV = null;
    target.moreRulesView = null;
    target.titleSeg1TV = null;
  }
}
