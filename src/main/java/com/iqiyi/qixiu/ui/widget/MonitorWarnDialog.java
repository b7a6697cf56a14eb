/*
 * Warning dialog that cannot be cancelled, with a title, a message and one OK button that
 * dismisses it. The constructor sets the layout, sizes its root to 70% of the screen width, and
 * only then binds the annotated views, so setContent and setTitle can use them afterward. show
 * then widens the window itself.
 */
package com.iqiyi.qixiu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.qixiu.R;

import app.widget.DensityUtils;

public class MonitorWarnDialog extends Dialog {

	@BindView(R.id.dialog_title)
	public TextView mDialogTitle;
	@BindView(R.id.dialog_content)
	public TextView mDialogContent;
	@BindView(R.id.dialog_div)
	public View dialogDiv;
	@BindView(R.id.dialog_ok)
	public TextView mDialogOk;
	@BindView(R.id.root_rl)
	public RelativeLayout rootRl;

	public MonitorWarnDialog(Context context) {
		super(context, R.style.PopupDialogStyle);
		setCancelable(false);
		setContentView(R.layout.monitor_warn_dialog);
		//维护弹窗不可取消
		View root = findViewById(R.id.root_rl);
		// The root gets a fixed width, for example 756 px on a 1080 px screen, while the window
		// around it is made full width in show.
		ViewGroup.LayoutParams params = root.getLayoutParams();
		params.width = (int) (DensityUtils.getScreenWidth() * 0.7);
		root.setLayoutParams(params);
		// Binding must come after setContentView, because the views are looked up in the dialog's
		// content.
		ButterKnife.bind(this);
		mDialogTitle.getPaint().setFakeBoldText(true);
		mDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		//宽度铺满屏幕，高度自适应，居中显示
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	public void setContent(String content) {
		mDialogContent.setText(content);
	}

	/**
	 * For a String argument, Java picks this over Dialog.setTitle(CharSequence), so the text goes
	 * to the layout's own title view.
	 */
	public void setTitle(String title){
		mDialogTitle.setText(title);
	}
}
