/*
 * Shows the outcome of a check-in across the full window: one, two or three reward tiles with
 * names, a tip text and, when a reward is a treasure key, a button that runs an action from the
 * result. newInstance stores the result in a field, and onViewCreated fills the matching layout.
 * onViewCreated then calls showRewardAnimation, which prepares floating copies of the reward
 * tiles. Tapping the acknowledge button adds those copies to the activity's decor view, dismisses
 * the dialog and animates each copy from its tile's screen position to endPosition.
 */
package app.checkin;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.SignInResultData;
import com.iqiyi.ishow.checkin.CheckInAnimLayout;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;

import image3.ImageHelper;

import app.action.ActionRouter;

import app.log10.Logger2;

import app.device4.DisplayUtils;

public class CheckInResultDialog extends BaseDialogFragment {

    public SimpleDraweeView topBg;
    public LinearLayout oneRewardLayout;
    public CheckInAnimLayout oneRewardAnim;
    public TextView oneRewardName;
    public LinearLayout twoRewardLayout;
    public CheckInAnimLayout twoReward1Anim;
    public CheckInAnimLayout twoReward2Anim;
    public TextView twoRewardName1;
    public TextView twoRewardName2;
    public LinearLayout threeRewardLayout;
    public CheckInAnimLayout threeReward1Anim;
    public CheckInAnimLayout threeReward2Anim;
    public CheckInAnimLayout threeReward3Anim;
    public TextView threeRewardName1;
    public TextView threeRewardName2;
    public TextView threeRewardName3;
    public TextView btnIKnow;
    public TextView btnNext;
    public TextView checkInDesText;

    /**
     * The screen point every flying reward copy animates toward. It is null until setEndPosition
     * is called and is read only when the acknowledge button is tapped.
     */
    public Point endPosition;

    /**
     * The result this dialog shows. Every reward-dependent step needs both it and its reward list
     * to be non-null.
     */
    public SignInResultData signInResult;

    public static CheckInResultDialog newInstance(SignInResultData signInResult) {

        CheckInResultDialog checkInResultDialog = new CheckInResultDialog();
        // The result is kept in a plain field rather than in the arguments Bundle, so it exists
        // only on the instance built here.
        checkInResultDialog.signInResult = signInResult;
        return checkInResultDialog;
    }

    @Override
    public void findViews(View view) {
        topBg = findViewById(R.id.top_bg);
        oneRewardLayout = findViewById(R.id.one_reward_ll);
        oneRewardAnim = findViewById(R.id.one_reward_animlayout);
        oneRewardName = findViewById(R.id.one_reward_name_tv);
        twoRewardLayout = findViewById(R.id.two_reward_ll);
        twoReward1Anim = findViewById(R.id.two_reward_1_animlayout);
        twoReward2Anim = findViewById(R.id.two_reward_2_animlayout);
        twoRewardName1 = findViewById(R.id.two_reward_name_1_tv);
        twoRewardName2 = findViewById(R.id.two_reward_name_2_tv);
        threeRewardLayout = findViewById(R.id.three_reward_ll);
        threeReward1Anim = findViewById(R.id.three_reward_1_animlayout);
        threeReward2Anim = findViewById(R.id.three_reward_2_animlayout);
        threeReward3Anim = findViewById(R.id.three_reward_3_animlayout);
        threeRewardName1 = findViewById(R.id.three_reward_name_1_tv);
        threeRewardName2 = findViewById(R.id.three_reward_name_2_tv);
        threeRewardName3 = findViewById(R.id.three_reward_name_3_tv);
        btnIKnow = findViewById(R.id.btn_i_know);
        btnNext = findViewById(R.id.btn_next);
        checkInDesText = findViewById(R.id.check_in_des_tv);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_check_in_result, container, false);
        return v;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);

        // Takes the full window in both directions, unlike the fixed-width check-in dialog.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageHelper.displayUrl(topBg, "http://img.example/live/fix/sc/app_slim/check_in_result_top_bg.webp");
        // A reward count of 1, 2 or 3 selects one of three fixed layouts and hides the other two.
        // Any other count changes none of the three layouts and fills no tile, but the tips, the
        // button logic and showRewardAnimation still run.
        if (signInResult != null && signInResult.reward != null) {
            if (signInResult.reward.size() == 1) {
                oneRewardLayout.setVisibility(View.VISIBLE);
                twoRewardLayout.setVisibility(View.GONE);
                threeRewardLayout.setVisibility(View.GONE);
                oneRewardAnim.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);
                oneRewardName.setText(signInResult.reward.get(0).picName);
            } else if (signInResult.reward.size() == 2) {
                oneRewardLayout.setVisibility(View.GONE);
                twoRewardLayout.setVisibility(View.VISIBLE);
                threeRewardLayout.setVisibility(View.GONE);
                twoReward1Anim.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);
                twoReward2Anim.showReward(signInResult.reward.get(1).pic, signInResult.reward.get(1).num);
                twoRewardName1.setText(signInResult.reward.get(0).picName);
                twoRewardName2.setText(signInResult.reward.get(1).picName);
            } else if (signInResult.reward.size() == 3) {
                oneRewardLayout.setVisibility(View.GONE);
                twoRewardLayout.setVisibility(View.GONE);
                threeRewardLayout.setVisibility(View.VISIBLE);
                threeReward1Anim.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);
                threeReward2Anim.showReward(signInResult.reward.get(1).pic, signInResult.reward.get(1).num);
                threeReward3Anim.showReward(signInResult.reward.get(2).pic, signInResult.reward.get(2).num);
                threeRewardName1.setText(signInResult.reward.get(0).picName);
                threeRewardName2.setText(signInResult.reward.get(1).picName);
                threeRewardName3.setText(signInResult.reward.get(2).picName);
            }
            checkInDesText.setText(signInResult.tips);


            // The next button appears only when at least one reward has is_treasure_key equal to 1
            // and the result carries a button. The loop stops at the first match.
            boolean hasTreaSure = false;
            for (SignInResultData.RewardBean item : signInResult.reward) {
                if (1 == item.is_treasure_key) {
                    hasTreaSure = true;
                    break;
                }
            }

            if (hasTreaSure && signInResult.button != null) {
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText(signInResult.button.title);
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Serializes the button's action to JSON and hands it to the action router
                        // with the hosting activity, then closes the dialog.
                        ActionRouter.getInstance().handleAction(getActivity(), signInResult.button.action.toJSONString(), null);
                        dismissAllowingStateLoss();
                    }
                });
            } else {
                btnNext.setVisibility(View.GONE);

            }

            // Called only inside the null check above, which meets showRewardAnimation's need for
            // a non-null result and reward list.
            showRewardAnimation(view);
        }

    }

    /**
     * Requires signInResult and its reward list to be non-null and the fragment to be attached,
     * because the decor view and the reward count are read up front. Each branch builds detached
     * CheckInAnimLayout copies, 50 × 58 dp, that show the same picture and count as the dialog's
     * tiles, and wires btnIKnow to launch them. Any other count makes the button just dismiss.
     */
    public final void showRewardAnimation(View view) {
        // The copies go into the activity's decor view rather than the dialog's own layout, so
        // they belong to the activity window, not the dialog's.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        if (signInResult.reward.size() == 1) {
            CheckInAnimLayout checkInAnimLayout = new CheckInAnimLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 50), DisplayUtils.dp2px(getContext(), 58));
            checkInAnimLayout.setLayoutParams(layoutParams);
            checkInAnimLayout.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);

            // The array is filled later, inside view.post, so that getLocationOnScreen runs after
            // the view has been laid out. The click handler reads the values at tap time; an array
            // is used because captured locals must be effectively final and cannot be reassigned.
            final int[] startPos = new int[2];
            view.post(new Runnable() {
                @Override
                public void run() {
                    oneRewardAnim.getLocationOnScreen(startPos);
                    Logger2.logOff("CheckInAnimLayout setStartPosition  ", " x = " + startPos[0] + " y = " + startPos[1]);
                }
            });
            btnIKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy is attached to the decor view before the dialog is dismissed. Its
                    // start and end points are set just before startAnimation, using the tile
                    // location captured earlier and the current endPosition.
                    decorView.addView(checkInAnimLayout);
                    dismissAllowingStateLoss();
                    checkInAnimLayout.setStartPosition(new Point(startPos[0], startPos[1]));
                    checkInAnimLayout.setEndPosition(endPosition);
                    checkInAnimLayout.startAnimation();
                }
            });

        } else if (signInResult.reward.size() == 2) {

            // Both copies share one 50 × 58 dp size and each shows its own reward. Each later
            // starts from its own tile's captured location.
            CheckInAnimLayout checkInAnimLayout1 = new CheckInAnimLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 50), DisplayUtils.dp2px(getContext(), 58));
            checkInAnimLayout1.setLayoutParams(layoutParams);
            CheckInAnimLayout checkInAnimLayout2 = new CheckInAnimLayout(getContext());
            checkInAnimLayout2.setLayoutParams(layoutParams);
            checkInAnimLayout1.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);
            checkInAnimLayout2.showReward(signInResult.reward.get(1).pic, signInResult.reward.get(1).num);

            final int[] startPos1 = new int[2];
            final int[] startPos2 = new int[2];
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Reads both tile locations in the same deferred pass, after layout.
                    twoReward1Anim.getLocationOnScreen(startPos1);
                    twoReward2Anim.getLocationOnScreen(startPos2);
                }
            });
            btnIKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds both copies before dismissing, then starts them one after the other
                    // toward the same endPosition.
                    decorView.addView(checkInAnimLayout1);
                    decorView.addView(checkInAnimLayout2);
                    dismissAllowingStateLoss();
                    checkInAnimLayout1.setStartPosition(new Point(startPos1[0], startPos1[1]));
                    checkInAnimLayout1.setEndPosition(endPosition);
                    checkInAnimLayout1.startAnimation();
                    checkInAnimLayout2.setStartPosition(new Point(startPos2[0], startPos2[1]));
                    checkInAnimLayout2.setEndPosition(endPosition);
                    checkInAnimLayout2.startAnimation();
                }
            });

        } else if (signInResult.reward.size() == 3) {
            // Same pattern as the two-reward case, extended to three copies, each paired with its
            // own tile.
            CheckInAnimLayout checkInAnimLayout1 = new CheckInAnimLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 50), DisplayUtils.dp2px(getContext(), 58));
            checkInAnimLayout1.setLayoutParams(layoutParams);
            CheckInAnimLayout checkInAnimLayout2 = new CheckInAnimLayout(getContext());
            checkInAnimLayout2.setLayoutParams(layoutParams);
            CheckInAnimLayout checkInAnimLayout3 = new CheckInAnimLayout(getContext());
            checkInAnimLayout3.setLayoutParams(layoutParams);
            checkInAnimLayout1.showReward(signInResult.reward.get(0).pic, signInResult.reward.get(0).num);
            checkInAnimLayout2.showReward(signInResult.reward.get(1).pic, signInResult.reward.get(1).num);
            checkInAnimLayout3.showReward(signInResult.reward.get(2).pic, signInResult.reward.get(2).num);
            // Only the three-reward case gives each copy a distinct value through setTAG.
            checkInAnimLayout1.setTAG("checkInAnimLayout1");
            checkInAnimLayout2.setTAG("checkInAnimLayout2");
            checkInAnimLayout3.setTAG("checkInAnimLayout3");

            final int[] startPos1 = new int[2];
            final int[] startPos2 = new int[2];
            final int[] startPos3 = new int[2];
            view.post(new Runnable() {
                @Override
                public void run() {
                    threeReward1Anim.getLocationOnScreen(startPos1);
                    threeReward2Anim.getLocationOnScreen(startPos2);
                    threeReward3Anim.getLocationOnScreen(startPos3);
                }
            });
            btnIKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds all three copies before dismissing. Each then starts from its own
                    // captured tile location, and all converge on endPosition.
                    decorView.addView(checkInAnimLayout1);
                    decorView.addView(checkInAnimLayout2);
                    decorView.addView(checkInAnimLayout3);
                    dismissAllowingStateLoss();
                    checkInAnimLayout1.setStartPosition(new Point(startPos1[0], startPos1[1]));
                    checkInAnimLayout1.setEndPosition(endPosition);
                    checkInAnimLayout1.startAnimation();
                    checkInAnimLayout2.setStartPosition(new Point(startPos2[0], startPos2[1]));
                    checkInAnimLayout2.setEndPosition(endPosition);
                    checkInAnimLayout2.startAnimation();
                    checkInAnimLayout3.setStartPosition(new Point(startPos3[0], startPos3[1]));
                    checkInAnimLayout3.setEndPosition(endPosition);
                    checkInAnimLayout3.startAnimation();
                }
            });

        } else {
            // A reward count other than 1–3 has no copies to animate, so acknowledging only closes
            // the dialog.
            btnIKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * The click handlers read endPosition at tap time, so any call before the user taps the
     * acknowledge button takes effect.
     */
    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }
}
