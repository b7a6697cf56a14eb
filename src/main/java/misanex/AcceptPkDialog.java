/*
 * Shows a bottom dialog for an incoming PK invitation, built from the OpInfoBean handed to
 * newInstance. findViews shows the inviter's name and avatar, starts a background animation, and
 * starts a 30-second countdown that rewrites the reject label every second. Reject sends a reject
 * call. Accept stops the countdown, sends an accept call and, on a response, opens WaitingPkDialog
 * in invite mode. The responded flag links these paths to onDismiss: if the dialog closes before
 * any choice, onDismiss sends the reject call itself, and the timeout path also marks responded,
 * rejects and dismisses.
 */
package misanex;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessagePKAnchor;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.melmetor.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.util4.CountDownTimer2;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接收PK邀请弹窗
 */
public class AcceptPkDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 主播名称
     */
    public TextView anchorNameTv;

    /**
     * 主播头像
     */
    public SimpleDraweeView userIcon;

    /**
     * 拒绝按钮
     */
    public TextView rejectTv;

    /**
     * 接受按钮
     */
    public TextView acceptTv;

    /**
     * icon的动画背景
     */
    public ImageView iconBg;

    /**
     * opInfo must be non-null, because findViews and both network calls read its fields without
     * checks.
     */
    public static AcceptPkDialog newInstance(ChatMessagePKAnchor.OpInfoBean opInfoBean) {
        AcceptPkDialog acceptPkDialog = new AcceptPkDialog();
        acceptPkDialog.opInfo = opInfoBean;
        return acceptPkDialog;
    }

    /**
     * Created in findViews, so it stays null until the view is built; onDestroy checks for null
     * before cancelling it.
     */
    public CountDownTimer2 countDown;

    /**
     * Fetched in findViews, so rejectPk and the click handlers depend on findViews having run
     * first.
     */
    public QXApi api;

    public ChatMessagePKAnchor.OpInfoBean opInfo;

    /**
     * 是否已经选择了一个选项
     */
    public boolean responded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the size comes from onConfigWindow rather than from the
        // layout's root parameters.
        return inflater.inflate(R.layout.dialog_fragment_accept_pk, null);
    }

    @Override
    public void findViews(View root) {
        anchorNameTv = root.findViewById(R.id.anchor_name);
        userIcon = root.findViewById(R.id.user_icon);
        rejectTv = root.findViewById(R.id.tv_reject);
        acceptTv = root.findViewById(R.id.tv_accept);
        iconBg = root.findViewById(R.id.iv_icon_bg);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_icon_bg);
        iconBg.startAnimation(animation);
        acceptTv.setOnClickListener(this);
        rejectTv.setOnClickListener(this);


        api = ApiHolder.getInstance().getService(QXApi.class);

        anchorNameTv.setText(opInfo.fromNickName);

        userIcon.setImageURI(Uri.parse(opInfo.fromUserIcon));

        // Runs 30000 ms with 1000 ms ticks; the label shows whole seconds by truncation, for
        // example 28700 ms left shows 28.
        countDown = new CountDownTimer2(30000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Skips the update once the fragment is detached, since getContext and getString
                // need an attached fragment.
                if (!isAdded()) return;
                rejectTv.setText(rejectTv.getContext().getString(R.string.reject_pk, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                if (!isAdded()) return;
                rejectTv.setText(getString(R.string.reject_pk, 0));
                // Set before rejectPk and dismiss so that onDismiss does not send a second reject
                // for the same invitation.
                responded = true;
                rejectPk();
                dismiss();
            }
        };
        countDown.start();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog closes only when the reject call returns, through rejectPk's callback;
        // onDestroy stops the countdown.
        if (id == R.id.tv_reject) {
            responded = true;
            rejectPk();

        } else if (id == R.id.tv_accept) {

            // Marked before the request so that a dismissal while the call is pending does not
            // also send a reject; cancelling the countdown stops the automatic reject.
            responded = true;
            countDown.cancel();
            api.misaNexAccept(opInfo.id).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Runs on any HTTP response while still attached, whatever the body says, and
                    // hands the same opInfo to the waiting dialog in mode 3.
                    if (getContext() == null || !isAdded() || isDetached()) return;
                    WaitingPkDialog.newInviteInstance(opInfo)
                            .show(getFragmentManager(), "AnchorWaitingPKDialog");
                    dismiss();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // On a network failure the dialog stays open; because responded is already
                    // true, closing it afterwards sends no reject.
                    t.printStackTrace();
                }
            });
        }
    }


    /**
     * 拒绝 PK
     */
    public final void rejectPk() {
        // Shared by the reject button, the timeout and onDismiss; when called from onDismiss the
        // fragment may already be gone, and the guard then skips the second dismiss.
        api.misaNexReject(opInfo.id).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (getContext() == null || !isAdded() || isDetached()) return;
                dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Anchors the dialog to the bottom at full width and 270 dp high, entering with the
        // input-method slide animation.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dp2px(getContext(), 270.0f);
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer may be null if findViews never ran, or may have already finished.
        if (countDown != null && countDown.isCountDownning()) {
            countDown.cancel();
        }
        // Stops the looping background animation started in findViews.
        iconBg.clearAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //直接取消弹窗时要触发拒绝行为
        if (responded == false) {
            // Covers every way of closing the dialog other than the buttons and the timeout, all
            // of which set responded first.
            rejectPk();
        }
        super.onDismiss(dialog);

    }
}
