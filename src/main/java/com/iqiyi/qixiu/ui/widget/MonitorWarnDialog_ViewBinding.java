/*
 * Assigns MonitorWarnDialog's view fields by id and clears them again. The one-argument
 * constructor searches the dialog window's decor view. Every lookup is required, so a missing id
 * or a view of the wrong type stops construction, and the quoted field name describes the failure.
 */
package com.iqiyi.qixiu.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R;

import butterknife.internal.Utils;

public class MonitorWarnDialog_ViewBinding implements Unbinder {
	public MonitorWarnDialog target;

	public MonitorWarnDialog_ViewBinding(MonitorWarnDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	public MonitorWarnDialog_ViewBinding(MonitorWarnDialog target, View source) {
		this.target = target;

		target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
		target.mDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
		target.dialogDiv = Utils.findRequiredView(source, R.id.dialog_div, "field 'dialogDiv'");
		target.mDialogOk = Utils.findRequiredViewAsType(source, R.id.dialog_ok, "field 'mDialogOk'", TextView.class);
		target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		MonitorWarnDialog target = this.target;
		// Clearing target before the fields makes a second unbind throw instead of passing
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mDialogTitle = null;
		target.mDialogContent = null;
		target.dialogDiv = null;
		target.mDialogOk = null;
		target.rootRl = null;
	}
}
