/*
 * Turns an enter-room error into a dialog. handle reads the code and message, picks an
 * EnterRoomDialog state and a listener for the dialog's buttons, and shows it. The Context and
 * FragmentManager are held weakly, so once either is collected, handle does nothing. The dialog
 * helper is created on first use and reused, with its listener replaced on every call. Both
 * listeners finish the host Activity on cancel.
 */
package com.iqiyi.ishow.liveroom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;

import java.lang.ref.WeakReference;

import app.account2.ServiceConfig;

public class ForbiddenEnterRoomHandler {
    /**
     * Server codes compared by handle. CODE_FAILED has no branch of its own and falls into the
     * final else.
     */
    public static String CODE_FAILED = "E00001";
    public static String CODE_FULL = "E00002";
    public static String CODE_FORBIDDEN = "E00003";
    public static String CODE_RISK_CONTROL = "E00004";
    public static String forbiddenCode = CODE_FORBIDDEN;

    public EnterRoomDialog dialogHelper = null;
    public WeakReference<Context> contextRef = null;
    public WeakReference<FragmentManager> fragmentManagerRef = null;

    public String roomId;

    public ForbiddenEnterRoomHandler(String roomId, Context context, FragmentManager fragmentManager) {
        this.roomId = roomId;
        this.contextRef = new WeakReference<>(context);
        this.fragmentManagerRef = new WeakReference<>(fragmentManager);
    }

    public void handle(ForbiddenEnterRoomData data) {
        String code = data.code;
        String message = data.msg;

        Context context = contextRef.get();
        FragmentManager fragmentManager = fragmentManagerRef.get();

        if (context == null || fragmentManager == null) {
            return;
        }

        // Created once per handler and reused, so later errors go through the same helper.
        if (dialogHelper == null) {
            dialogHelper = EnterRoomDialog.newInstance(context);
        }

        // A null or empty code counts as a plain failure.
        if (TextUtils.isEmpty(code)) {
            dialogHelper.setListener(createCloseAction(context));
            dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_FAILED, message);
        } else if (code.equals(CODE_FULL)) {
            dialogHelper.setListener(createCloseAction(context));
            dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_FULL, message);
        } else if (code.equals(CODE_FORBIDDEN)) {
            dialogHelper.setListener(createCloseAction(context));
            dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_FORBIDDEN, message);
        } else if (code.equals(CODE_RISK_CONTROL)) {
            // Risk control offers the auth page only when the data carries an authUrl. Without
            // one, it is shown as a plain risk-control block.
            if (TextUtils.isEmpty(data.authUrl)) {
                dialogHelper.setListener(createCloseAction(context));
                dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_RISK_CONTROL_FORBIDDEN, message);
            } else {
                dialogHelper.setListener(createAuthAction(context, data.authUrl));
                dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_RIST_CONTROL_AUTH, message);
            }
        } else {
            dialogHelper.setListener(createCloseAction(context));
            dialogHelper.showDialog(fragmentManager, EnterRoomDialog.EnterRoomState.ENTER_ROOM_FAILED, message);
        }
    }

    /**
     * onBuyNoble opens the noble purchase flow for this roomId. cancel finishes the host only when
     * the context is an Activity, and does nothing for other contexts.
     */
    public EnterRoomDialog.CheckUserListener createCloseAction(Context context) {
        return new EnterRoomDialog.CheckUserListener() {

            @Override
            public void onBuyNoble() {
                ServiceConfig.getInstance().getAuxSource().navigate(context,
                        new OpenNobleIntent(roomId, null));
            }

            @Override
            public void cancel() {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        };
    }

    /**
     * Uses the onBuyNoble slot to open the_url in the in-app web page and then finish the
     * Activity. cancel only finishes it.
     */
    public EnterRoomDialog.CheckUserListener createAuthAction(Context context, String the_url) {
        return new EnterRoomDialog.CheckUserListener() {

            @Override
            public void onBuyNoble() {

                QXRoute.toInnerWebActivity(context,
                        new WebIntent(the_url));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void cancel() {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        };
    }
}
