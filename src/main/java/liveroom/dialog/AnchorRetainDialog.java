/*
 * Full-screen dialog that shows an anchor's name and avatar and counts down to an automatic
 * confirm. onViewCreated reads the name, avatar URL and remaining seconds from the fragment
 * arguments, fills the views found by findViews and starts the countdown. When the countdown
 * finishes, the callback gets onConfirm and the dialog closes; tapping the retain view sends
 * onCancel and closes it instead.
 */
package liveroom.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import imageloader.ImageLoader2;

import app.base2.BaseDialogFragment;

import app.util4.CountDownTimer2;

public class AnchorRetainDialog extends BaseDialogFragment {

    /**
     * Only one timer is kept at a time; startCountDown cancels the previous one before replacing
     * it.
     */
    public CountDownTimer2 countDownTimer;
    public DialogCallback callback;

    public View retainView;
    public TextView anchorNameView;
    public ImageView anchorAvatarView;
    public TextView countDownView;

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here and in the other two dismiss paths stops the countdown whichever way the
        // dialog closes, so cancel may run more than once.
        cancelCountDownTimer();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        cancelCountDownTimer();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        cancelCountDownTimer();
    }

    public final void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_public_act_will_end, container, false);
    }

    @Override
    public void findViews(View root) {
        retainView = root.findViewById(R.id.act_anchor_retain);
        anchorNameView = root.findViewById(R.id.act_anchor_name);
        anchorAvatarView = root.findViewById(R.id.act_anchor_avatar);
        countDownView = root.findViewById(R.id.act_will_end_count_down);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // Fills the whole window, and a dimAmount of zero leaves nothing dimmed behind it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the dialog is shown; a missing remain-seconds key reads as
        // 0, which starts a zero-length countdown.
        Bundle args = getArguments();
        final String anchorName = args.getString("argument_anchor_name");
        final String anchorAvatar = args.getString("argument_anchor_avatar");
        final long remainSeconds = args.getLong("argument_remain_seconds");

        setAnchorName(anchorName);
        ImageLoader2.with(view.getContext()).load(anchorAvatar).placeholder(R.drawable.default_user_photo_man).into(anchorAvatarView);
        startCountDown(remainSeconds);

        retainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported first, and the dismiss override then stops the timer.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    public final void setAnchorName(String name) {
        // A blank name becomes empty, so the coloured span below covers no characters.
        if (StringUtils.isBlank(name)) {
            name = "";
        }
        String anchorText = String.format("%s 的直播间", name);
        SpannableString stringBuilder = new SpannableString(anchorText);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xffa77dff);
        // Only the leading name is coloured: for "Ann" the span runs from 0 to 3, and the fixed
        // suffix keeps the default colour.
        stringBuilder.setSpan(nameSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        anchorNameView.setText(stringBuilder);
    }

    public final void startCountDown(long remainSeconds) {
        cancelCountDownTimer();
        // Total time is in milliseconds with one-second ticks: 5 remaining seconds gives 5000 ms.
        countDownTimer = new CountDownTimer2(remainSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                // The stored timer is stopped before the confirm callback and dismiss run.
                cancelCountDownTimer();
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4980 ms left displays as 4.
                long count = millisUntilFinished / 1000;
                String text = String.format("%ss 后进入", count);
                countDownView.setText(text);
            }
        };
        countDownTimer.start();
    }

    public static AnchorRetainDialog newInstance() {
        return new AnchorRetainDialog();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }
}
