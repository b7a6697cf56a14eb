package dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageFeedProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * The treasure chest of a feed in the live room, opened: the feeder's picture, each reward with
 * its count, and a button in the colour the message gives that closes it.
 */
public class FeedTreasureChestDialog extends DialogFragment {

    public List<ChatMessageFeedProgress.Reward> rewards = new ArrayList<>();
    public String headPic;
    public String buttonColor;

    public static FeedTreasureChestDialog newInstance(List<ChatMessageFeedProgress.Reward> rewards, String headPic, String buttonColor) {
        FeedTreasureChestDialog dialog = new FeedTreasureChestDialog();
        if (rewards != null) {
            dialog.rewards.addAll(rewards);
        }
        dialog.headPic = headPic;
        dialog.buttonColor = buttonColor;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        SimpleDraweeView head = new SimpleDraweeView(inflater.getContext());
        if (!TextUtils.isEmpty(headPic)) {
            head.setImageURI(headPic);
        }
        root.addView(head, new LinearLayout.LayoutParams(dp(64), dp(64)));

        for (ChatMessageFeedProgress.Reward reward : rewards) {
            TextView line = new TextView(inflater.getContext());
            line.setTextColor(Color.DKGRAY);
            line.setText(reward.name + " x" + reward.num);
            line.setPadding(0, dp(8), 0, 0);
            root.addView(line);
        }

        TextView ok = new TextView(inflater.getContext());
        ok.setText("确定");
        ok.setTextColor(Color.WHITE);
        ok.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(20));
        bg.setColor(parseColor(buttonColor));
        ok.setBackground(bg);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(dp(160), dp(48));
        okParams.topMargin = dp(16);
        root.addView(ok, okParams);
        return root;
    }

    /** The message's colour ("#rrggbb"), or a dark orange that the white word reads on (4.83) when it gives none or an unreadable one. */
    public static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // falls through to the default
            }
        }
        return Color.parseColor("#B35900");
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
