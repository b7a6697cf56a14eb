/*
 * Binds CountdownDialog's countdown text view by id and clears it again on unbind; by default it
 * searches the dialog window's decor view, and a second unbind throws.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.melmetor.R;

import butterknife.internal.Utils;

public class CountdownDialog_ViewBinding implements Unbinder {
  public CountdownDialog target;

  public CountdownDialog_ViewBinding(CountdownDialog target) {
    // The window's decor view is the root that holds the layout set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CountdownDialog_ViewBinding(CountdownDialog target, View source) {
    this.target = target;

    target.mCountText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'mCountText'", TextView.class);
  }

  @Override
  public void unbind() {
    CountdownDialog target = this.target;
    // A second unbind fails here instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountText = null;
  }
}
