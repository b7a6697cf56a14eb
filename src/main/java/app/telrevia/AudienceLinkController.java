/*
 * Drives the floating info view for an audience mic link. update() shows or hides it from a push
 * payload and binds the linked user's icon, name and elapsed time. It makes the view draggable and
 * clickable only for the host or for the user who started the link. A click opens
 * confirmStopLink(), whose OK button calls stopAudienceLink2() to ask the server to stop the link.
 * The view is looked up from the activity on the first matching update and cached in infoView, and
 * hide() resets it.
 */
package app.telrevia;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.net2.ApiHolder;
import app.base2.CommonShowDialog;
import app.net3.ResponseCallback;

import com.iqiyi.ishow.beans.VallaRexExtBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.vallarex.AudienceLinkInfoView;
import com.iqiyi.ishow.mobileapi.QXApi;

import outcome.ApiResponse;

import retrofit2.Response;

/**
 * 观众连麦相关的操作
 */
public class AudienceLinkController {

    /**
     * Host activity, used both to find the info view and to show the stop dialog through its
     * fragment manager.
     */
    public FragmentActivity fragment;
    public AudienceLinkInfoView infoView;
    /**
     * When true, the viewer may drag the info view and stop the link no matter which user started
     * it.
     */
    public boolean isHost;

    public AudienceLinkController(FragmentActivity fragment, boolean isHost) {
        this.fragment = fragment;
        this.isHost = isHost;
    }

    public void hide() {
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
            // restorePosition() undoes any drag, and clearing the listener keeps a hidden view
            // from opening the stop dialog.
            infoView.restorePosition();
            infoView.setOnClickListener(null);
        }

    }

    public void confirmStopLink(String uid) {
        // A dialog already shown under this tag means a confirmation is pending, so repeated taps
        // do not stack dialogs.
        if (fragment.getSupportFragmentManager().findFragmentByTag("StopLinkFragment") != null) {
            return;
        }
        CommonShowDialog dialog = CommonShowDialog.create();
        dialog.setTitle("确定要中断连麦吗");
        dialog.setOkText("确定");
        dialog.setOkColor(fragment.getResources().getColor(R.color.app_text_secondary_color));
        dialog.setCancelText("取消");
        dialog.setCancelColor(fragment.getResources().getColor(R.color.app_text_tertiary_color));
        dialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                dialog.dismissAllowingStateLoss();
                stopAudienceLink2(uid);
            }

            @Override
            public void onCancel() {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setNoTitle(true);
        dialog.show(fragment.getSupportFragmentManager(), "StopLinkFragment");
    }

    public void update(VallaRexExtBean bean) {
        // A null bean, or any bizType other than an audience mic link, hides the view and leaves
        // the rest untouched.
        if (bean == null ||
                bean.bizType == null || !"audience_link_mic".equals(bean.bizType)) {
            if (infoView != null) {
                infoView.setVisibility(View.GONE);
            }
            return;
        }

        if (infoView == null) {
            infoView = fragment.findViewById(R.id.al_info_view);
            // Movability is set once, at the first lookup, from that bean's sender; later updates
            // from another sender do not change it.
            infoView.setIsCanMove(TextUtils.equals(bean.fromUid, ApiHolder.getInstance().getAuthParam().getUserId()) || isHost);
        }

        if (infoView == null) {
            return;
        }
        infoView.setVisibility(View.VISIBLE);
        // The duration arrives in seconds and is passed in milliseconds, e.g. 75 s becomes 75000
        // ms.
        infoView.bindUser(bean.fromUserIcon, bean.fromUserNickName, bean.mergedDurationSeconds * 1000L);
        if (TextUtils.equals(bean.fromUid, ApiHolder.getInstance().getAuthParam().getUserId()) || isHost) {
            // The stop request targets toUid, the other end of the link, rather than the sender.
            infoView.setOnClickListener(v -> confirmStopLink(bean.toUid));
        } else {
            infoView.setOnClickListener(null);
        }
    }

    public void stopAudienceLink2(String uid) {
        ApiHolder.getInstance().getService(QXApi.class)
                .stopAudienceLink(uid)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
