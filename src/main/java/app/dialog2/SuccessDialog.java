/*
 * Shows a centered dialog with no title, a celebration icon and a confirm button that closes it.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.dialog.EmotionalConstance;

//成功提示对话框
public class SuccessDialog {
	public Dialog dialog;
	public SuccessDialog(Context context){
		View v = View.inflate(context, R.layout.psdk_register_success_dialog, null);
		//"确定"按钮
		final TextView tv_confirm = (TextView)v.findViewById(R.ViewIds.tv_confirm);
		((QiyiDraweeView)v.findViewById(R.ViewIds.dialog_icon)).setImageURI(EmotionalConstance.getCelebrateIcon(context));

		dialog = new Dialog(context);
		// The title feature must be requested before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		tv_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissDialog();
			}});
	}
	public void dismissDialog(){
		dialog.dismiss();
	}
	public void showDialog(){
		dialog.show();
	}
}
