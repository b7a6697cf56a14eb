/*
 * A reward tip dialog sits at the bottom right of the window and does not take focus. Its text is
 * a fixed prefix string, then the reward description in red, then a second string, which is added
 * only when the tip is not for the current user. setRewardInfo must run before the views are
 * built, because findViews reads toSelf and rewardDesc to pick the text and the arrow position.
 * onConfigWindow sets the window geometry. It also adds a layout listener that widens the window
 * to fit the measured text and pulls the arrow's right margin back so it stays inside the window.
 */
package belrilor;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;

public class BelriLorRewardTipDialog extends BaseDialogFragment {

    public boolean toSelf = false;
    public String rewardDesc = ""; // 奖励描述

    public TextView contentView;
    public ImageView angleView;
    /**
     * Extra width in px (50dp) added to the measured text width to get the window width.
     */
    public int sideOffset;
    /**
     * Reference width in px used only to clamp the arrow's right margin; it differs between debug
     * and release builds.
     */
    public int dialogWidth;

    public void setRewardInfo(boolean toSelf, String rewardDesc) {
        this.toSelf = toSelf;
        this.rewardDesc = rewardDesc;
    }

    @Override
    public void findViews(View v) {
        sideOffset = DensityUtils.dpToPx(getContext(), 50);
        contentView = v.findViewById(R.id.tv_tip_content);
        angleView = v.findViewById(R.id.iv_tip_angle);

        // Debug builds use 201+50+46 = 297dp and others 156+50+46 = 252dp, converted to px for the
        // current density.
        if (RuntimeUtils.getDebugBuild()) {
            dialogWidth = DensityUtils.dpToPx(getContext(), 201 + 50 + 46);
        } else {
            dialogWidth = DensityUtils.dpToPx(getContext(), 156 + 50 + 46);
        }

        // 获取文案
        String rewardText = getString(R.string.lucky_gift_reward);

        SpannableStringBuilder builder = new SpannableStringBuilder(rewardText);
        SpannableString rewardDescSpanned = new SpannableString(rewardDesc);
        // The red span covers the whole description; SPAN_INCLUSIVE_EXCLUSIVE leaves text appended
        // after it uncolored, so the suffix added below keeps the default color.
        rewardDescSpanned.setSpan(new ForegroundColorSpan(0xFFFF3B30), 0, rewardDesc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(rewardDescSpanned);

        if (toSelf) {
            int screenWidth = DensityUtils.getScreenWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) angleView.getLayoutParams();
            // Self tips put the arrow half a screen from the right, e.g. 540px on a 1080px-wide
            // screen; the layout listener may reduce this later.
            params.rightMargin = screenWidth / 2;

        } else {
            // Only tips for another user get the extra suffix string.
            builder.append(getString(R.string.lucky_gift_to_you));
        }

        contentView.setText(builder);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The height is fixed at 24+20+32 = 76dp, whatever the text length.
        params.height = DensityUtils.dpToPx(getContext(), 24 + 20 + 32);
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // Assignment replaces any flags the base class set, so the window never gets key focus and
        // key events go to the window behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With BOTTOM gravity, y lifts the window 38dp above the bottom edge.
        params.y = DensityUtils.dpToPx(getContext(), 38);

        if (toSelf) {
            // With RIGHT gravity, x moves self tips 70dp in from the right edge; other tips stay
            // flush right.
            params.x = DensityUtils.dpToPx(getContext(), 70);
        }

        // 根据文案重设宽度
        try {
            // getView() can be null or throw this early; the catch below swallows that and leaves
            // the window at WRAP_CONTENT width. The listener is never removed and runs on every
            // layout pass.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int contentWidth = contentView.getWidth();

                    final ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                    // The width check stops the listener from requesting layout again once the
                    // width matches. Example: 400px of text plus a 150px sideOffset (50dp at 3x)
                    // gives 550px.
                    if (layoutParams.width != contentWidth + sideOffset) {
                        layoutParams.width = contentWidth + sideOffset;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) angleView.getLayoutParams();

                        // Clamps the arrow margin to the window width minus dialogWidth. For
                        // example, with a 550px window and a 756px dialogWidth, any margin above
                        // -206 becomes -206.
                        if (params.rightMargin > layoutParams.width - dialogWidth) {
                            params.rightMargin = (layoutParams.width - dialogWidth);
                        }

                        getView().requestLayout();
                    }
                }
            });
        } catch (NullPointerException | IllegalStateException e) {
            // ignore
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, so no default frame or title is drawn around
        // the custom layout.
        setStyle(2, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentContainer, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_luck_gift_reward_tip, contentContainer, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
