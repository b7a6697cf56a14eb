package app.session2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.LuckyBagBean;

/**
 * The lucky bag's claim dialog that LuckyBagController opens once the countdown is over: it lists
 * the bag's gifts and, on 领取, hands the bag's stage to the listener (which sends the claim)
 * and closes.
 */
public class BaseCashierFragment extends DialogFragment {

    public interface TextEventListener {
        void onSelected(int stage);
    }

    private LuckyBagBean bagInfo;
    private TextEventListener listener;

    public static BaseCashierFragment newInstance(LuckyBagBean bagInfo) {
        BaseCashierFragment fragment = new BaseCashierFragment();
        fragment.bagInfo = bagInfo;
        return fragment;
    }

    public void setTextEventListener(TextEventListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "LuckyBagClaimDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        if (bagInfo != null && bagInfo.giftInfoList != null) {
            for (LuckyBagBean.GiftInfo gift : bagInfo.giftInfoList) {
                TextView item = new TextView(inflater.getContext());
                item.setTextColor(0xFF333333);
                item.setText(gift.name + " x" + gift.num);
                root.addView(item);
            }
        }
        TextView open = new TextView(inflater.getContext());
        open.setText("领取");
        open.setTextColor(0xFFFFFFFF);
        open.setBackgroundColor(0xFFFF00AE);
        open.setGravity(Gravity.CENTER);
        open.setPadding(pad, pad / 2, pad, pad / 2);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && bagInfo != null) {
                    listener.onSelected(bagInfo.giftStage);
                }
                dismissAllowingStateLoss();
            }
        });
        root.addView(open);
        return root;
    }
}
