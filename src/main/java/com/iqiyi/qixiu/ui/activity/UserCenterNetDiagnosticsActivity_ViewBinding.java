/*
 * Binds and clears the single result TextView of UserCenterNetDiagnosticsActivity through
 * ButterKnife's Unbinder, and unbind may be called only once.
 */
package com.iqiyi.qixiu.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R.ViewIds;

public class UserCenterNetDiagnosticsActivity_ViewBinding implements Unbinder {

    public UserCenterNetDiagnosticsActivity target;

    public UserCenterNetDiagnosticsActivity_ViewBinding(UserCenterNetDiagnosticsActivity target) {
        // Searches the window's decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public UserCenterNetDiagnosticsActivity_ViewBinding(UserCenterNetDiagnosticsActivity target, View source) {
        this.target = target;

        target.result = Utils.findRequiredViewAsType(source, ViewIds.result, "field 'result'", TextView.class);
    }

    @Override
    public void unbind() {
        UserCenterNetDiagnosticsActivity target = this.target;
        // A repeated unbind throws here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.result = null;
    }
}
