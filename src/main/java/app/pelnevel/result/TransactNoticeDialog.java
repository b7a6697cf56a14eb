package app.pelnevel.result;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TransactParams;

import app.notify.NotificationCenter;

/**
 * The voice room's notice: title, message and the buttons that its TransactParams asks for.
 * Confirm posts notification 2024 and cancel 2023, each with the action and its extra value, to
 * the observers that carry the action out (create, invite, accept or close a private voice room).
 * A countdown, when given, counts on the cancel button and cancels when it runs out.
 */
public class TransactNoticeDialog extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TransactParams params;
    private int secondsLeft;

    public static TransactNoticeDialog newInstance(TransactParams params) {
        TransactNoticeDialog dialog = new TransactNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("transactParams", params);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        params = (TransactParams) requireArguments().getSerializable("transactParams");
        setCancelable(params.cancelable);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(params.title)
                .setMessage(params.message);
        if (params.showConfirm) {
            builder.setPositiveButton(params.confirmText, (dialog, which) -> post(2024));
        }
        if (params.showCancel) {
            builder.setNegativeButton(params.cancelText, (dialog, which) -> post(2023));
        }
        secondsLeft = params.countDownSeconds;
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (secondsLeft > 0) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                post(2023);
                dismissAllowingStateLoss();
                return;
            }
            Dialog dialog = getDialog();
            if (dialog instanceof AlertDialog) {
                Button cancel = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (cancel != null) {
                    cancel.setText(params.cancelText + "(" + secondsLeft + "s)");
                }
            }
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    private void post(int id) {
        handler.removeCallbacks(tick);
        NotificationCenter.getInstance().notifyObservers(id, params.action, params.extra);
    }
}
