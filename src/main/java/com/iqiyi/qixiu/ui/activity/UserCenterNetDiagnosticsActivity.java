/*
 * Runs a network diagnosis against a fixed list of hosts when the screen opens, shows progress
 * text and the final log, and offers to copy the log. The diagnosis object receives this activity
 * as its StatusListener, so it reports back through two methods. onError grows logBuffer and shows
 * it. onResult shows the final log, writes logBuffer to the network log file and opens a copy
 * dialog. The diagnosis object is created in onCreate, and onDestroy calls A() on it.
 */
package com.iqiyi.qixiu.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.ishow.usercenter.BaseTitleActivity;

import butterknife.BindView;

import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.qixiu.R;

import async.task.StatusListener;

import app.env.PumLogger;

import app.notify.NotificationCenter;

import app.account2.LantaRenDialogs;

import app.util4.FileUtils2;

public class UserCenterNetDiagnosticsActivity extends BaseTitleActivity implements StatusListener, NotificationCenter.Observer {

    @BindView(R.id.result)
    public TextView result;
    public String logBuffer = "";
    public com.velreren.netdiagnolib.LDNetDiagnoService.aux diagnoseService;

    public String[] hosts = {"glider.example", "livechat.example", "access2.live.example", "dis.video.example",
                             "api-live.example", "passport.example"};


    /**
     * A null context is ignored rather than starting the screen.
     */
    public static void start(Context context) {
        if (context != null){
            context.startActivity(new Intent(context, UserCenterNetDiagnosticsActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.netdiagnostics_layout);
        setTitle(R.string.setting_netdiagnostics);
        logBuffer = "";

        // The host array and this activity as listener are the meaningful inputs here; the other
        // arguments are passed as empty strings or null.
        diagnoseService = new com.velreren.netdiagnolib.LDNetDiagnoService.aux(this, null, getString(R.string.app_name),
            null, null, null, hosts, "", "", "", "", this);

        diagnoseService.y(true);

        diagnoseService.i(new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (diagnoseService != null) {
            diagnoseService.A();
        }
        logBuffer = null;
    }

    /**
     * 诊断结束
     *
     * @param log 日志
     */
    @Override
    public void onResult(String log) {
        result.setText(log);
        FileUtils2.writeTextToFile("NetWork.LOG\n" + logBuffer, PumLogger.networkLogPath);

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setOkTextFromRes(R.string.dialog_netdiagnostics_copy);
        dialog.setTitle(R.string.dialog_netdiagnostics_title);
        dialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOkBtnClicked() {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the accumulated logBuffer, the same text written to the file,
                // not the log argument shown above.
                cm.setPrimaryClip(ClipData.newPlainText("copy", logBuffer));

                dialog.dismiss();
            }
        });

        // A dialog shown on a finishing activity may fail to attach its window, so it is skipped
        // then.
        if (!isFinishing()) {
            dialog.show();
        }

    }



    @Override
    public void onError(String error) {
        // Errors accumulate, and each call shows the whole buffer so far, not just the newest
        // message.
        logBuffer += error;
        result.setText(logBuffer);
    }
    
    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        // The id is not used; only args reach the dialog helper.
        LantaRenDialogs.showDialog(this,args);
    }


}
