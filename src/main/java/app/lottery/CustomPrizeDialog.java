package app.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;
import com.iqiyi.ishow.liveroom.R;

import ui.dialog3.BaseBottomDialog;

/**
 * Asks for the name of a custom lottery prize; a confirmed, non-blank name goes to the listener
 * and closes the dialog.
 */
public class CustomPrizeDialog extends BaseBottomDialog {

    public interface CustomPrizeListener {
        void onPrizeNameConfirmed(String prizeName);
    }

    public LotteryGiftItem giftItem;
    public CustomPrizeListener listener;

    public static CustomPrizeDialog newInstance(LotteryGiftItem giftItem) {
        CustomPrizeDialog dialog = new CustomPrizeDialog();
        dialog.giftItem = giftItem;
        return dialog;
    }

    public CustomPrizeDialog setListener(CustomPrizeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_lottery_custom_prize, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        final EditText nameInput = contentView.findViewById(R.id.et_prize_name);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (listener != null) {
                listener.onPrizeNameConfirmed(name);
            }
            dismissAllowingStateLoss();
        });
    }
}
