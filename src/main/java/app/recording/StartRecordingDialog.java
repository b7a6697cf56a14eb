/*
 * Shows a small dialog under the top-right corner with three choices: going live, creating a post,
 * or applying. Taps go through a throttled listener that logs an analytics click and starts one
 * asynchronous request. The live choice fetches a tips alert and either shows a consent dialog or
 * starts the broadcast at once. The post and apply choices fetch user limits and then hand off to
 * the publish guard or the action router. Each callback first checks that the fragment is still
 * attached, and the dialog closes itself with state loss allowed once it hands off.
 */
package app.recording;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iqiyi.ishow.beans.TipsAlert;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.melmetor.R;

import app.action.ActionRouter;
import app.analytics.Analytics;
import app.base2.BaseDialogFragment;
import app.common.util.ThrottledClickListener;
import app.config2.UserSession;
import app.device4.DeviceUtils;
import app.livestart.LiveStarter;
import app.moment.upload.PublishGuard;
import app.net2.ApiHolder;
import app.net3.ShowRequests;
import app.privacy.PrivacyDialog;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartRecordingDialog extends BaseDialogFragment {

    public static StartRecordingDialog newInstance() {
        return new StartRecordingDialog();
    }

    public LinearLayout liveItem = null;
    public LinearLayout postItem = null;
    public LinearLayout applyItem = null;

    @Override
    public int contentLayoutId() {
        return R.layout.start_recording_layout;
    }


    @Override
    public void findViews(View viewRoot) {
        // clickListener is a field initializer, so it is already set when this runs.
        applyItem = viewRoot.findViewById(R.ViewIds.itemApply);
        liveItem = viewRoot.findViewById(R.ViewIds.itemLive);
        postItem = viewRoot.findViewById(R.ViewIds.itemPost);
        applyItem.setOnClickListener(clickListener);
        liveItem.setOnClickListener(clickListener);
        postItem.setOnClickListener(clickListener);
    }

    /**
     * Clicks on views other than the three items, and null views, are ignored.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v == null) {
                return;
            }
            if (v.getId() == R.ViewIds.itemLive) {
                Analytics.sendClick("shtool", "shtool_chioce", "shtool_chioce_live");
                // The live item logs before it sends its request, while post and apply log after
                // sending theirs. Because the request is enqueued, the order makes no difference.
                loadTipsAlert();
            } else if (v.getId() == R.ViewIds.itemPost) {
                checkUserLimit(R.ViewIds.itemPost);
                Analytics.sendClick("shtool", "shtool_chioce", "shtool_chioce_credynamic");
            } else if (v.getId() == R.ViewIds.itemApply) {
                checkUserLimit(R.ViewIds.itemApply);
                Analytics.sendClick("shtool", "shtool_chioce", "shtool_chioce_anchorrecruit");
            }
        }
    };

    public final void loadTipsAlert() {
        // The same "2" is passed to agreeTipsAlert2 after the user confirms.
        ApiHolder.getInstance().getService(QXApi.class).getTipsAlert(UserSession.getAuthCookie(), "2").enqueue(new Callback<ApiResponse<TipsAlert>>() {
            @Override
            public void onResponse(Call<ApiResponse<TipsAlert>> call, Response<ApiResponse<TipsAlert>> response) {
                // The response may arrive after the dialog has closed, and LiveStarter needs a
                // live activity.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // On an unsuccessful response or a null body nothing happens, and the dialog stays
                // open.
                if (null != response && response.isSuccessful() && null != response.body()) {
                    TipsAlert alert = response.body().getData();
                    // A consent dialog is shown only when the alert carries a non-empty tips URL.
                    // Otherwise the broadcast starts without recording any agreement.
                    if (null != alert && !TextUtils.isEmpty(alert.getTips_url())) {
                        PrivacyDialog dialog = new PrivacyDialog(getContext(), alert);
                        dialog.setListener(new PrivacyDialog.Listener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Checked again because the user may confirm long after the
                                // response arrived.
                                if (getActivity() == null || !isAdded()) {
                                    return;
                                }
                                new LiveStarter(getActivity()).startLive();
                                dismissAllowingStateLoss();
                                // Agreement is sent only after the broadcast has been started and
                                // this dialog dismissed.
                                ShowRequests.agreeTipsAlert2("2");
                            }
                        });
                        dialog.show();
                    } else {
                        new LiveStarter(getActivity()).startLive();
                        dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TipsAlert>> call, Throwable t) {
                // A failure is only logged, so the user sees no message and the dialog stays open.
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        lp.width = DimenUtils.dp2px(getContext(), 119.0F);
        lp.height = DimenUtils.dp2px(getContext(), 131.0F);
        // On Vivo devices the status bar height is not added. On other devices the offset is 44 dp
        // plus the status bar height.
        int statusBar = DeviceUtils.INSTANCE.isVivo() ? 0 : StatusBarUtil.getStatusBarHeight(getContext());

        lp.y = DimenUtils.dp2px(getContext(), 44.0F) + statusBar;
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.dimAmount = 0.5f;

        // The edited params take effect only when written back to the window. The transparent
        // background leaves the layout's own background visible.
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void checkUserLimit(final int itemId) {
        ApiHolder.getInstance().getService(QXApi.class).checkLimitUnited(0).enqueue(new Callback<ApiResponse<UserLimitUnited>>() {

            @Override
            public void onResponse(Call<ApiResponse<UserLimitUnited>> call, Response<ApiResponse<UserLimitUnited>> response) {
                // If the fragment is gone, the body or its data is null, or the API reports
                // failure, the dialog stays open and shows no message.
                if (getActivity() == null || !isAdded() || getActivity().isFinishing() || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null)
                    return;

                UserLimitUnited mUserLimitUnited = response.body().getData();

                if(itemId == R.ViewIds.itemPost) {
                    showUserLimit(mUserLimitUnited);
                    // Dismisses even when showUserLimit returned early because the video limit was
                    // null.
                    dismissAllowingStateLoss();

                } else if(itemId == R.ViewIds.itemApply) {
                    // Routes only when an action type is present. The dismiss below runs either
                    // way.
                    if(mUserLimitUnited != null && mUserLimitUnited.enterMsg != null && !TextUtils.isEmpty(mUserLimitUnited.enterMsg.actionType)) {
                        ActionRouter.getInstance().route(getContext(), mUserLimitUnited.enterMsg.actionType, null);
                    }
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserLimitUnited>> call, Throwable t) {
                if (getActivity() == null || !isAdded() || getActivity().isFinishing())
                    return;
                // This toast covers network failures only.
                ToastHelper.showText("网络请求失败了");
            }
        });
    }

    /**
     * Success callback for PublishGuard. The result is ignored.
     */
    private void dismissDialog(Object result) {
        dismissAllowingStateLoss();
    }

    private void handleError(Throwable error) {
        if (error == null) {
            return;
        }
        String errorStr = error.getMessage();
        // Only an error whose message is exactly "1" closes the dialog. Any other error leaves it
        // open.
        if ("1".equals(errorStr)) {
            dismissAllowingStateLoss();
        }
    }

    public final void showUserLimit(UserLimitUnited userLimit) {
        if (getActivity() == null) {
            return;
        }

        if (userLimit == null || userLimit.video == null) {
            return;
        }

        // Passes this dialog's dismiss and error handlers so that PublishGuard can close it when
        // publishing succeeds.
        PublishGuard.INSTANCE.requestPublish(getActivity(), null, 0, null, userLimit, this::dismissDialog, this::handleError);
    }
}
