/*
 * Bottom dialog with camera, file and cancel buttons, whose choice reaches the
 * OnPhotoSelectListener as 0 or 1. onCreate inflates and wires the three buttons, hiding the
 * camera one when showCapture is false. onStart pins the window to the bottom of the screen at
 * full screen width.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.alert.AlertManager;
import device.DisplayUtils;
import app.util4.ToastHelper;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import ui.dialog3.CommonTipDialog;

/**
 * 用户头像修改窗口
 */
public class PhotoChangeDialog extends android.app.AlertDialog implements View.OnClickListener {

    public TextView captureView;
    public TextView readFileView;
    public TextView cancelView;
    /**
     * Must be set before onCreate runs, because the camera button is hidden only there.
     */
    public boolean showCapture = true;

    public OnPhotoSelectListener listener;
    public PhotoChangeDialog(Context context) {
        super(context, R.style.Dialog_Normal);
    }

    public PhotoChangeDialog(Context context, boolean showCapture) {
        this(context);
        this.showCapture = showCapture;
    }

    public void setListener(OnPhotoSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every button, cancel included, returns here without dismissing.
        if(listener == null)return;
        if(R.id.userinfo_change_photo_capture == v.getId()){
            // While QXRoute.is1V1Call is true, the camera choice is refused and the dialog stays
            // open. A tip dialog appears when the current activity is a FragmentActivity, and a
            // toast otherwise.
            if(QXRoute.is1V1Call){
                Activity activity = AlertManager.findActivity(AlertManager.getCurrentContext());
                if (!(activity instanceof FragmentActivity)) {
                    ToastHelper.showText("当前正在通话中，无法进行该操作");
                    return;
                }
                new CommonTipDialog.CommonTipBuilder()
                        .setContent("当前正在通话中，无法进行该操作")
                        .show(((FragmentActivity) activity).getSupportFragmentManager());

                return;
            }
            listener.onSelected(0);
        } else if(R.id.userinfo_change_photo_readfile == v.getId()){
            listener.onSelected(1);
        }
        // Reached for the file and cancel buttons too, so cancel closes the dialog without calling
        // the listener.
        dismiss();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setContentView(R.layout.user_profile_change_photo_dialog);
        captureView = (TextView)findViewById(R.id.userinfo_change_photo_capture);
        readFileView = (TextView)findViewById(R.id.userinfo_change_photo_readfile);
        cancelView = (TextView)findViewById(R.id.userinfo_change_photo_cancel);
        captureView.setOnClickListener(this);
        readFileView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if(!showCapture)captureView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        Window window = getWindow();
        if(window != null && window.getAttributes() != null){
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Full screen width with wrapped height, anchored at the bottom.
            params.width = DisplayUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public interface OnPhotoSelectListener{
        /**
         * @param which 0：拍照 1： 相册
         */
        void onSelected(int which);
    }
}
