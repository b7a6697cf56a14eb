/*
 * Binds the five views of the step-one dialog's layout into that dialog's public fields, and later
 * clears them. The one-argument constructor searches the dialog window's decor view, so the
 * content view must already be set. Each required lookup throws if its id is absent or, for the
 * typed lookups, is not a TextView. unbind works only once: it nulls target first, and a second
 * call throws.
 */
package com.iqiyi.qixiu.ui.hotplay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R;

import butterknife.internal.Utils;

public class HotPlayManager$HotPlayStep1Dialog_ViewBinding implements Unbinder {
  public HotPlayManager.HotPlayStep1Dialog target;

  public HotPlayManager$HotPlayStep1Dialog_ViewBinding(HotPlayManager.HotPlayStep1Dialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotPlayManager$HotPlayStep1Dialog_ViewBinding(HotPlayManager.HotPlayStep1Dialog target,
      View source) {
    this.target = target;

    target.openTimesTV = Utils.findRequiredViewAsType(source, R.id.dialog_open_times, "field 'openTimesTV'", TextView.class);
    target.moreRulesTV = Utils.findRequiredViewAsType(source, R.id.more_rules_tv, "field 'moreRulesTV'", TextView.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'cancelTV'", TextView.class);
    target.okTV = Utils.findRequiredViewAsType(source, R.id.dialog_ok, "field 'okTV'", TextView.class);
    target.moreRulesView = Utils.findRequiredView(source, R.id.more_rules_ll, "field 'moreRulesView'");
  }

  @Override
  public void unbind() {
    HotPlayManager.HotPlayStep1Dialog target = this.target;
    // Reading target into a local before clearing the field means a repeated call fails here
    // instead of writing into a detached dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openTimesTV = null;
    target.moreRulesTV = null;
    target.cancelTV = null;
    target.okTV = null;
    target.moreRulesView = null;
  }
}
