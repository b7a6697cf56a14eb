/*
 * Shows dialogs that come from pushed messages, hosted in this activity. show() starts the
 * activity in a new task with the raw message body, and onCreate parses it and dispatches on
 * biz_sub_id. Sub id 156 checks login status asynchronously and shows the offline dialog only when
 * the check fails or hits a network error. Sub id 177 shows a device-change alert. A message that
 * yields no dialog finishes the activity immediately, and each dialog finishes it through its own
 * listener or button.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app2.PassportSession;

import app.api.ActionCallback2;

import app.dialog2.OfflineDialogFragment;

import activity.LoginManager;

import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AlertDialog1;

public class MsgDialogActivity extends FragmentActivity {

    private static final String TAG = "MsgDialogActivity--->";
    /**
     * 下线
     */
    private static final int ID_OFF_LINE = 156;
    /**
     * Like ID_OFF_LINE, this is matched against biz_sub_id in the pushed body.
     */
    private static final int ID_CHANGE_DEVICE = 177;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = StringUtils2.getStringExtra(getIntent(), "body");
        // A launch without a body has nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        showDialog(body);
        LogUtils2.log(TAG, "push msg body is : " + body);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * An empty body is dropped before any activity starts. A null context falls back to the
     * application context, and FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
     * Activity.
     */
    public static void show(Context context, String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        if (context == null) {
            context = PassportSession.getAppContext();
        }
        Intent intent = new Intent(context, MsgDialogActivity.class);
        intent.putExtra("body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 展示弹窗
     *
     * @param body 推送过来的消息内容
     */
    private void showDialog(String body) {
        // Expects {"biz_params": {"biz_sub_id": n, "biz_params": {...}}}, an inner object nested
        // under an outer key of the same name. A missing outer biz_params or malformed JSON closes
        // the activity without a dialog.
        try {
            JSONObject params = new JSONObject(body);
            JSONObject bizParams = JsonParamUtils.optJSONObject(params, "biz_params");
            if (bizParams != null) {
                showDialog(JsonParamUtils.optInt(bizParams,"biz_sub_id"), JsonParamUtils.optJSONObject(bizParams,"biz_params"));
            } else {
                finish();
            }
        } catch (JSONException e) {
            finish();
            LogUtil2.log(TAG, e.getMessage());
        }
    }

    private void showDialog(int subId, JSONObject bizParams) {
        // Any sub id other than 156 or 177 is logged and the activity finishes, since nothing will
        // be shown.
        switch (subId) {
            case ID_OFF_LINE:
                checkOfflineMsg(bizParams);
                break;
            case ID_CHANGE_DEVICE:
                showChangeDeviceDialog(JsonParamUtils.getString(bizParams, "msg"));
                break;
            default:
                LogUtils2.log(TAG, "sub_id is not match ,so finish");
                finish();
                break;
        }
    }


    /**
     * 判断当前是否是未登录状态，未登录状态显示登录相关下线弹窗。已登录状态不显示下线弹窗。
     *
     * @param bizParamsJson 后台返回的json对象
     */
    private void checkOfflineMsg(JSONObject bizParamsJson) {
        // The fields are read up front so the asynchronous callbacks can pass them on.
        final String msg = JsonParamUtils.getString(bizParamsJson, "msg");
        final String msgHighLight = JsonParamUtils.getString(bizParamsJson, "msg_highlight");
        final String msgSbuMsg = JsonParamUtils.getString(bizParamsJson, "sub_msg");
        final String linkUrl = JsonParamUtils.getString(bizParamsJson, "link_url");
        final int msgType = JsonParamUtils.optInt(bizParamsJson, "msg_type");
        // A successful auth check means the user is still logged in, so the push is dropped and
        // the activity finishes. A failure or a network error both lead to the offline dialog.
        LoginManager.getInstance().checkAuthStatus2(new ActionCallback2() {
            @Override
            public void onSuccess() {
                LogUtils2.log(TAG, "user is login, give up the push offline msg : " + bizParamsJson.toString());
                finish();
            }

            @Override
            public void onNetworkError() {
                LogUtils2.log(TAG, "network is error , show the offline dialog : " + bizParamsJson.toString());
                showOfflineDialog(msg, msgHighLight, msgSbuMsg, linkUrl, msgType);
            }

            @Override
            public void onFailed(String errorCode, String reason) {
                LogUtils2.log(TAG, "user is logout, show the offline dialog : " + bizParamsJson.toString());
                showOfflineDialog(msg, msgHighLight, msgSbuMsg, linkUrl, msgType);
            }
        });
    }


    /**
     * The arguments mirror the pushed JSON keys for the fragment to read. The dismiss listener
     * finishes this host activity once the fragment reports dismissal.
     */
    private void showOfflineDialog(String msg, String msgHighlight, String subMsg, String linkUrl, int msgType) {
        OfflineDialogFragment offlineDialog = new OfflineDialogFragment(MsgDialogActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("msg_highlight", msgHighlight);
        bundle.putString("sub_msg", subMsg);
        bundle.putString("link_url", linkUrl);
        bundle.putInt("msg_type", msgType);
        offlineDialog.setArguments(bundle);
        offlineDialog.show(getSupportFragmentManager(), "OfflineDialog");
        offlineDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Only the positive button finishes the activity, and touches outside the dialog do not cancel
     * it. The show pingback is sent after the dialog is displayed.
     */
    private void showChangeDeviceDialog(String msg) {
        new AlertDialog1.Builder(MsgDialogActivity.this)
                .setTitle(R.string.psdk_primary_device_change)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCanceledOnTouchOutside(false).show();
        PingbackSender.sendShow("devmng-mainupd");
    }
}
