/*
 * Shows a centred dialog offering two recharge choices, a card amount and an account balance, and
 * reports a tap to a RechargeListener. The constructor sets the layout, sizes the content and
 * wires the clicks in bindViews. setAmounts fills both labels and remembers the card value, which
 * onClick later passes to onCardClick.
 */
package extension;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

public class RechargeDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView balanceView;
    public TextView cardView;
    public ImageView closeButton;
    public RechargeListener listener;
    /**
     * Holds the last card value from setAmounts, raw as given (it may be blank), and is what
     * onCardClick receives; it stays "0" until setAmounts is called.
     */
    public String card="0";

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public interface RechargeListener {
        void onCardClick(String cardValue);

        void onBalanceClick();
    }

    public RechargeDialog(Context context) {
        super(context, R.style.PopupDialogStyle);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_extension_recharge_layout);
        View view= findViewById(R.id.extension_recharge_content);
        ViewGroup.LayoutParams layoutParams=  view.getLayoutParams();
        // The content width is 70% of the screen, truncated to int; for example, 1080 px gives 756
        // px.
        layoutParams.width= (int) (DensityUtils.getScreenWidth()*0.7);
        view.setLayoutParams(layoutParams);
        bindViews();
    }

    public void bindViews() {
        closeButton = findViewById(R.id.dialog_recharge_close);
        cardView = findViewById(R.id.dialog_recharge_card);
        balanceView = findViewById(R.id.dialog_recharge_balance);
        balanceView.setOnClickListener(this);
        cardView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * A blank or "0" amount is shown as "0" in the formatted label, while card keeps the raw
     * argument.
     */
    public void setAmounts(String cardValue,String balanceValue) {
        if(getContext()==null)return;
        card = cardValue;

        if (StringUtils.isBlank(cardValue)||StringUtils.equalsNullable("0",cardValue)) {
            cardView.setText(String.format(context.getString(R.string.extension_recharge_dialog_card), "0"));
        }else{
            cardView.setText(String.format(context.getString(R.string.extension_recharge_dialog_card), cardValue));
        }

        if (StringUtils.isBlank(balanceValue)||StringUtils.equalsNullable("0",balanceValue)) {
            balanceView.setText(String.format(context.getString(R.string.extension_recharge_dialog_balance), "0"));
        }else{
            balanceView.setText(String.format(context.getString(R.string.extension_recharge_dialog_balance), balanceValue));
        }
    }



    /**
     * Card and balance taps report and close the dialog only when a listener is set; without one
     * the tap does nothing. Close always dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_recharge_close) {
            dismiss();
        } else if (v.getId() == R.id.dialog_recharge_card) {
            if (null != listener) {
                listener.onCardClick(card);
                dismiss();
            }
        } else if (v.getId() == R.id.dialog_recharge_balance) {
            if (null != listener) {
                listener.onBalanceClick();
                dismiss();
            }
        }
    }

    /**
     * Window attributes are set once the dialog is shown, making the window full width and
     * centred, while the content keeps the 70% width set in the constructor.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
