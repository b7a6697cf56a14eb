/*
 * Shows a full-width alert pinned to the bottom of the screen, built from an alert's op info.
 * create builds the dialog: the constructor sets up the window and looks up the views, then
 * bindData fills in the icon, the two texts and an optional button that routes its action. The
 * static current field holds the dialog shown most recently. showDialog dismisses that dialog if
 * it is still visible, and release clears the field.
 */
package app.medal;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.action.ActionRouter;
import logging.LogUtils;
import app.log10.WindowUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageMedalAlert;
import com.iqiyi.ishow.liveroom.R;

public class MedalExpirationAlertDialog extends Dialog {
    /**
     * Shared by all instances and volatile, so any thread reading it sees the latest dialog stored
     * by showDialog.
     */
    public static volatile MedalExpirationAlertDialog current;
    public ChatMessageMedalAlert.OpInfo opInfo;
    public SimpleDraweeView avatarView;
    public TextView topDescriptionView;
    public TextView bottomDescriptionView;
    public TextView buttonView;


    public MedalExpirationAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, this lifts the window 145 pixels above the bottom edge.
        attributes.y = 145;
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.slide_out_dialog);

        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The content must be set before bindViews runs, since findViewById searches this layout.
        setContentView(R.layout.dialog_metal_expire_alert);
        bindViews();
    }

    public static MedalExpirationAlertDialog create(FragmentActivity fragmentActivity, ChatMessageMedalAlert.OpInfo opInfo){
        if(opInfo == null){
            // Callers get null rather than a dialog when no op info is given, and must check for
            // it.
            return null;
        }

        MedalExpirationAlertDialog dialog = new MedalExpirationAlertDialog(fragmentActivity, R.style.Dialog_NoTitle_No_Dim_Full_width);
        dialog.opInfo = opInfo;
        // Runs after opInfo is assigned, by which point the constructor has already filled the
        // view fields.
        dialog.bindData();
        return dialog;
    }

    public final void bindData(){
        if(opInfo == null){
            return;
        }
        avatarView.setImageURI(opInfo.icon);
        topDescriptionView.setText(opInfo.text);
        bottomDescriptionView.setText(opInfo.subText);
        // With no button entry, the button keeps its layout text and gets no click listener.
        if(opInfo.button != null){
            buttonView.setText(opInfo.button.text);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is read at click time, so a null or empty action only logs and
                    // the click does nothing.
                    if(TextUtils.isEmpty(opInfo.button.action)){
                        LogUtils.logError("MedalExpirationAlertDialog", "action is null, will return");
                        return;
                    }
                    ActionRouter.route(getContext(), opInfo.button.action, null);
                }
            });
        }
    }

    public void release() {
        // Clears the shared reference even if a different dialog has since become current.
        current = null;
        dismiss();
    }

    public final void bindViews(){
        avatarView = findViewById(R.id.avatar);
        topDescriptionView = findViewById(R.id.top_description_tv);
        bottomDescriptionView = findViewById(R.id.bottom_description_tv);
        buttonView = findViewById(R.id.btn_tv);
    }

    public void showDialog(){
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        // Flag bit 8 is set while the dialog is shown and the status bar mode is applied, then
        // cleared right after.
        getWindow().setFlags(8, 8);
        setCanceledOnTouchOutside(true);
        show();
        WindowUtils.setStatusBarMode(getWindow(), true);
        getWindow().clearFlags(8);
        current = this;
    }
}
