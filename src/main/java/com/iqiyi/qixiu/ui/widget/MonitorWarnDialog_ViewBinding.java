package com.iqiyi.qixiu.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R;

import getOccupationValue.ButterViews;

public class MonitorWarnDialog_ViewBinding implements Unbinder {
	public MonitorWarnDialog target;

	public MonitorWarnDialog_ViewBinding(MonitorWarnDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	public MonitorWarnDialog_ViewBinding(MonitorWarnDialog target, View source) {
		this.target = target;

		target.mDialogTitle = ButterViews.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
		target.mDialogContent = ButterViews.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
		target.dialogDiv = ButterViews.findRequiredView(source, R.id.dialog_div, "field 'dialogDiv'");
		target.mDialogOk = ButterViews.findRequiredViewAsType(source, R.id.dialog_ok, "field 'mDialogOk'", TextView.class);
		target.rootRl = ButterViews.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		MonitorWarnDialog target = this.target;
		// unbind can run only once per binding; a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields means the dialog no longer holds on to the views.
		target.mDialogTitle = null;
		target.mDialogContent = null;
		target.dialogDiv = null;
		target.mDialogOk = null;
		target.rootRl = null;
	}
}
