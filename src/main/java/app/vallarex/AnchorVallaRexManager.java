package app.vallarex;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.iqiyi.ishow.beans.chat.LianmaiAnchorPrivate;
import com.iqiyi.ishow.beans.chat.LianmaiPrivateResponse;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.melmetor.api.QXApi;
import app.callback5.CallbackRegistry;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The anchor's side of a link between two anchors in the live room: an invite from another anchor
 * (920001) shows the hint with a countdown; a tap on the hint accepts it, the cancel view rejects
 * it, and an invite left unanswered lapses when the countdown ends. The link's responses (920003)
 * and its merge/stop/fail (920004) clear the views; the video layout is the activity's. The
 * requests are the server's mcu link calls (QXApi). The callers give no list of anchors to invite,
 * so the panel is the hint itself.
 */
public class AnchorVallaRexManager {
    private static final String TAG = "AnchorVallaRexManager";
    private static final long INVITE_MILLIS = 10_000L;
    private final String roomId;
    private final View hintView;
    private final TextView countDownView;
    private final View cancelView;
    private String inviterId;
    private CountDownTimer countDown;

    public AnchorVallaRexManager(FragmentActivity activity, String roomId, View hintView, TextView countDownView, View cancelView) {
        this.roomId = roomId;
        this.hintView = hintView;
        this.countDownView = countDownView;
        this.cancelView = cancelView;
        if (hintView != null) {
            hintView.setOnClickListener(v -> accept());
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> reject());
        }
    }

    public void showVallaRexPanel() {
        setVisible(hintView, true);
    }

    public void onMessage(Object message) {
        if (message instanceof LianmaiAnchorPrivate) {
            LianmaiAnchorPrivate.OpInfo opInfo = ((LianmaiAnchorPrivate) message).opInfo;
            if (opInfo != null && opInfo.userId != null) {
                showInvite(opInfo.userId);
            }
        } else if (message instanceof LianmaiPrivateResponse) {
            LianmaiPrivateResponse.OpInfo opInfo = ((LianmaiPrivateResponse) message).opInfo;
            if (opInfo != null && !"ready".equals(opInfo.subType)) {
                reset();
            } else {
                stopCountDown();
            }
        } else if (message instanceof LianmaiPublic) {
            reset();
        }
    }

    private void showInvite(String userId) {
        inviterId = userId;
        setVisible(hintView, true);
        setVisible(cancelView, true);
        setVisible(countDownView, true);
        stopCountDown();
        countDown = new CountDownTimer(INVITE_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownView != null) {
                    countDownView.setText((millisUntilFinished + 999L) / 1000L + "s");
                }
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    private void accept() {
        if (inviterId == null) {
            return;
        }
        send(api().mcuAcceptLinkMic(inviterId, null, null), "accept");
        stopCountDown();
        setVisible(cancelView, false);
    }

    private void reject() {
        if (inviterId != null) {
            send(api().mcuRejectLinkMic(inviterId), "reject");
        }
        reset();
    }

    private void reset() {
        inviterId = null;
        stopCountDown();
        setVisible(hintView, false);
        setVisible(countDownView, false);
        setVisible(cancelView, false);
    }

    private void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        setVisible(countDownView, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static QXApi api() {
        return ApiHolder.getInstance().getService(QXApi.class);
    }

    private void send(Call<ApiResponse> call, String action) {
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> c, Response<ApiResponse> response) {
                CallbackRegistry.getInstance().log("qxlivelog-api", TAG, action + " room " + roomId + " code " + response.code());
            }

            @Override
            public void onFailure(Call<ApiResponse> c, Throwable t) {
                CallbackRegistry.getInstance().log("qxlivelog-api", TAG, action + " room " + roomId + " failed " + t);
            }
        });
    }
}
