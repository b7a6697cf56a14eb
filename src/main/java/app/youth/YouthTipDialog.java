/*
 * Dialog that offers to enter youth mode. Exit and close dismiss it, while the go button opens the
 * youth settings screen with mode 0. Each button reports a click event and then tells the optional
 * callback which way the dialog ended.
 */
package app.youth;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.ads.AdDisplayManager;
import analytics.PingbackReporter;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.qixiu.R;

public class YouthTipDialog extends Dialog implements View.OnClickListener {

    public YouthTipDialog(Context context) {
        super(context, R.style.com_anim_dialog);
        initView();
    }

    public final void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Back may cancel the dialog but an outside touch may not; a back cancel calls neither
        // callback method, since only onClick calls them.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_com, null);
        v.findViewById(R.id.dialog_exit).setOnClickListener(this);
        v.findViewById(R.id.dialog_to).setOnClickListener(this);
        v.findViewById(R.id.dialog_close).setOnClickListener(this);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the click report and onDismiss, so the callback runs with
        // it already closed.
        if (v.getId() == R.id.dialog_exit || v.getId() == R.id.dialog_close){
            AdDisplayManager.INSTANCE.sendEvent2280();
            dismiss();
            PingbackReporter.sendClick("teen_mode", "teen_pop", "know");
            if (callback != null){
                callback.onDismiss();
            }
        } else if (v.getId() == R.id.dialog_to) {
            // Navigation starts before dismissing, using the dialog's context.
            QXRoute.toYouthSettingActivity(getContext(),new YouthSettingIntent(0));
            dismiss();
            PingbackReporter.sendClick("teen_mode", "teen_pop", "enter_teen");
            if (callback != null){
                callback.onJump();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCallback(TipDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Optional; while it is null, clicks only dismiss and report.
     */
    public TipDialogCallback callback;
    public interface TipDialogCallback {
        void onJump();
        void onDismiss();
    }
}
