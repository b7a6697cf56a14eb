/*
 * Base for centered, content-sized dialog fragments. onAttach records the activity; onViewCreated
 * reads the window attributes, lets onConfigWindow edit them and sets them back, then calls the
 * subclass's findViews and registerNotifications, and onDestroy calls unRegisterNotifications.
 * show does nothing with a null or state-saved manager, and both dismiss variants do nothing until
 * a dialog exists and onAttach has set the activity.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 居中对话框基类(非全屏对话框，页面居中，适用于提示对话框)
 */
public abstract class BaseCenterDialog extends DialogFragment {
	public Activity activity = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager == null) {
			return;
		}
		if (manager.isStateSaved()) {
			return;
		}
		show(manager.beginTransaction(), tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Removing this fragment first means an instance already added is replaced rather than
		// added twice; the commit allows state loss and its id is returned.
		return transaction.remove(this).add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public void dismiss() {
		if(getDialog() == null) {
			return;
		}
		if(this.activity == null) {
			return;
		}
		super.dismiss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		if(getDialog() == null) {
			return;
		}
		if(this.activity == null) {
			return;
		}
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unRegisterNotifications();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// getDialog() is only read here, after the view exists, and is not null-checked.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		onConfigWindow(layoutParams);
		getDialog().getWindow().setAttributes(layoutParams);
		findViews(view);
		registerNotifications();
	}

	/**
	 * 窗口属性配置
	 */
	public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
		// Edits the window's current attributes object, which is the one onViewCreated later sets
		// back.
		Window window = getDialog().getWindow();
		layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 组件初始化
	 */
	public abstract void findViews(View view);

	/**
	 * 注册广播
	 */
	public void registerNotifications() {
	}

	/**
	 * 注销广播
	 */
	public void unRegisterNotifications() {
	}

}
