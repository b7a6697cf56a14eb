/*
 * A small tip popup with no title sits at the bottom-right of the screen, does not darken what is
 * behind it, bobs its image up and down without end, and closes itself after showTime seconds.
 * onCreate reads the seconds from the arguments, then onCreateView starts the animation and a
 * countdown that dismisses the dialog when it ends. onDestroyView cancels a countdown that is
 * still running. onStart sizes and places the window each time the dialog starts. Both show
 * overloads commit with state loss allowed, so showing after the activity has saved its state does
 * not throw.
 */
package app.gift2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.util4.CountDownTimer2;

public class BagTipsDialog extends DialogFragment {
    public CountDownTimer2 countDownTimer = null;
    public SimpleDraweeView picView;
    public int showTime;

    public static BagTipsDialog newInstance(int showTime) {
        BagTipsDialog bagTipsDialog = new BagTipsDialog();
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer, and getInt in onCreate reads it back.
        bundle.putSerializable("showTime", showTime);
        bagTipsDialog.setArguments(bundle);
        return bagTipsDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);

        Bundle args = getArguments();
        if(args != null) {
            // The default of 2 seconds applies only when the key is absent. newInstance always
            // sets the key.
            showTime = args.getInt("showTime", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_bag_tips, container, false);
        picView = rootView.findViewById(R.id.tips_img);

        // The image moves 15 pixels up and back down. With REVERSE mode and a 1500 ms duration,
        // one full bob takes 3 seconds.
        final ObjectAnimator giftAdvTipAnimation = ObjectAnimator.ofFloat(picView, "translationY", 0.0f, -15.0f);
        giftAdvTipAnimation.setRepeatCount(ValueAnimator.INFINITE);
        giftAdvTipAnimation.setDuration(1500L);
        giftAdvTipAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        giftAdvTipAnimation.start();

        // The total time is showTime seconds in milliseconds, ticking once a second. For example,
        // showTime 2 gives 2000 ms. Nothing happens on each tick; only the finish matters.
        countDownTimer = new CountDownTimer2(showTime * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dismiss runs only while the fragment is visible. dismissAllowingStateLoss
                // avoids a state-loss exception if the finish comes after state is saved.
                if(isVisible()) {
                    dismissAllowingStateLoss();
                }
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a countdown that is still running is cancelled and released.
        if(countDownTimer != null && countDownTimer.isCountDownning()){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the 127x59 dp window
        // sits 55 dp above the bottom-right corner.
        attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        attributes.width = DimenUtils.dp2px(getContext(), 127);
        attributes.height = DimenUtils.dp2px(getContext(), 59);
        attributes.windowAnimations = R.style.giftDialogGuideAnim;
        // A dim amount of zero leaves the content behind the popup undimmed.
        attributes.dimAmount = 0.0f;
        attributes.y = DimenUtils.dp2px(getContext(), 55);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns -1 in place of a back-stack id when there is no transaction.
        if(transaction == null) return -1;

        return transaction.add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if(manager == null) return;

        // The fragment is added without going onto the back stack.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * onCreate reassigns showTime from the arguments when they exist. A value set before onCreate
     * is replaced, while one set after it but before onCreateView is used.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
