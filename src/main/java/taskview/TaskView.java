/*
 * A FrameLayout widget showing a timed circular progress ring, a login prompt and a gold-coin
 * reward animation, and reporting events to the ShortVideoTaskControl.TaskCallbackAdapter given to
 * setTaskInterface. The constructor inflates the layout and then calls initViews, which wires
 * clicks and sets the ring to a 30 000 ms cycle whose listener calls onTaskFinish when the ring
 * reports 100. showGold plays a five-second coin animation whose last frame calls onTaskRetry
 * while enable is true, and posts delayed scale and fade sequences on the view. Tips appear as a
 * bubble popup on the UI thread only when attachHost is an Activity or a visible, unhidden
 * Fragment.
 */
package taskview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubblePopupBuilder;

import app.widget.DensityUtils;
import app.log10.Logger2;
import app.account2.ServiceConfig;
import app.shorttask.ShortVideoTaskControl;

public class TaskView extends FrameLayout implements View.OnClickListener {

    /**
     * Cached from getContext() in initViews; used to launch login and to convert dp sizes.
     */
    public Context context;
    /**
     * Only an Activity or a Fragment lets displayTip show a popup; the default null, or any other
     * object, suppresses every tip.
     */
    public Object attachHost = null;
    public TextView loginText;
    public FrameLayout circleLayout;
    public TextView goldNumText;
    public TaskCircleProgressbar circleProgress;
    public LottieAnimationView goldAnimation;
    public ShortVideoTaskControl.TaskCallbackAdapter taskInterface;
    /**
     * Gates onTaskRetry at the end of the gold animation; changed through setmEnable.
     */
    public boolean enable = true;
    /**
     * The last popup built; displayTip dismisses it if it is still showing before building
     * another.
     */
    public BubblePopupBuilder dialog;
    /**
     * Fixed at construction; chooses popup gravity 1 over 0 and a shake of 5 instead of -5.
     */
    public boolean top = false;
    public boolean reserved = false;

    public TaskView(Context context, boolean top) {
        super(context);
        this.top = top;
        // Inflation must come before initViews, whose findViewById calls look up children of this
        // layout; in the other order they return null and setOnClickListener throws.
        inflate(context, R.layout.view_time_task_circle, this);
        initViews();
    }

    public final void initViews() {

        context = getContext();

        loginText = (TextView) findViewById(R.id.short_video_task_login_txt);
        loginText.setOnClickListener(this);
        circleLayout = (FrameLayout) findViewById(R.id.short_video_task_circle_layout);
        circleLayout.setOnClickListener(this);
        goldNumText = (TextView) findViewById(R.id.short_video_task_gold_num_txt);
        goldAnimation = (LottieAnimationView) findViewById(R.id.short_video_task_gold_animation);
        goldAnimation.setAnimation("data_gold.json");
        goldAnimation.setImageAssetsFolder("gold");
        circleProgress = (TaskCircleProgressbar) findViewById(R.id.short_video_task_circle_view);
        circleProgress.setProgressType(1);
        circleProgress.setInCircleColor(getResources().getColor(R.color.in_color));
        circleProgress.setOutLineColor(getResources().getColor(R.color.out_color));
        circleProgress.setListener(2, progressListener);
        circleProgress.setOutLineWidth(DensityUtils.dpToPx(getContext(), 3.5f));
        circleProgress.setProgressLineWidth(DensityUtils.dpToPx(getContext(), 3.5f));
        // 30 * 1000 = 30 000 ms per ring cycle; setmCircleTime can replace it later.
        circleProgress.setTimeMillis(30 * 1000);
    }


    public void restart() {
        Logger2.logInfo("ShortVideoTaskControl", "reStart");
        if (circleProgress != null) {
            circleProgress.restart();
        }
    }


    public void startLoginAnimation() {
        if (loginText == null) {
            return;
        }
        // Scales from 100% to 110% around the view's center; with REVERSE and INFINITE repeat it
        // pulses, 500 ms each way, until setLoginTipVisibility(GONE) clears it.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(500);
        loginText.startAnimation(animation);
    }

    /**
     * @param count 金币数
     */
    public void showGold(int count) {
        String num = String.valueOf(count);
        String content = String.format(getContext().getString(R.string.short_video_task_gold_num_txt), num);
        SpannableString ss = new SpannableString(content);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14));
        // Applies 14dp to the first num.length() + 1 characters of the formatted text, e.g. 3
        // characters for count 25; this covers the number only if the format string puts it first.
        ss.setSpan(textSizeSpan, 0, num.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        goldNumText.setText(ss);

        //1.金币动画进度
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1f).setDuration(5000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                goldAnimation.setProgress((Float) animation.getAnimatedValue());
                // The animated value reaches 1 only on the final frame, so the retry callback
                // fires at the end of the 5000 ms run.
                if ((Float) animation.getAnimatedValue() >= 1f) {
                    if (enable && taskInterface != null) {
                        taskInterface.onTaskRetry();
                    }
                }
            }
        });
        anim.start();
        //2.缩放动画
        ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(goldNumText, "scaleX", 0.0f, 1.0f, 1.0f);
        ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(goldNumText, "scaleY", 0.0f, 1.0f, 1.0f);
        scaleX0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The count becomes visible only when its entrance starts, 2200 ms after the call.
                goldNumText.setVisibility(VISIBLE);
            }
        });
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(goldNumText, "scaleX", 1.0f, 0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(goldNumText, "scaleY", 1.0f, 0f);
        scaleX1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden once it has shrunk to zero so it no longer takes layout space.
                goldNumText.setVisibility(GONE);
            }
        });
        //1.入场
        final AnimatorSet animatorSet0 = new AnimatorSet();
        animatorSet0.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet0.setDuration(800);
        animatorSet0.playTogether(scaleX0, scaleY0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet0.start();
            }
        }, 2200);
        //2.退场
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet1.setDuration(500);
        animatorSet1.playTogether(scaleX1, scaleY1);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet1.start();
            }
        }, 3800);
        //3.金币透明度变换
        ObjectAnimator show1 = ObjectAnimator.ofFloat(goldAnimation, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet4.setDuration(700);
        animatorSet4.play(show1);
        ObjectAnimator show0 = ObjectAnimator.ofFloat(goldAnimation, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet5 = new AnimatorSet();
        animatorSet5.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet5.setDuration(700);
        animatorSet5.play(show0);
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet2.setDuration(1400);
        // The fade-out set plays before the fade-in set, so the coin dips to transparent and comes
        // back.
        animatorSet2.play(animatorSet4).before(animatorSet5);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet2.start();
            }
        }, 1800);
    }

    public ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int progress, int progressMax) {
            // Despite its name, the second argument decides completion: only the exact value 100
            // triggers onTaskFinish.
            if (progressMax == 100) {
                if (taskInterface != null) {
                    taskInterface.onTaskFinish();
                }
            }
            // Logs values 0, 10, 20 and so on up to 100, keeping the log to at most eleven lines
            // per cycle.
            if (progressMax % 10 == 0) {
                Logger2.logInfo("ShortVideoTaskControl", "progressListener: " + progressMax);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.short_video_task_login_txt) {
            // The login text only opens login for a logged-out user; when logged in the click does
            // nothing in this branch.
            if (!ServiceConfig.getInstance().getUserInfo().isLoggedIn() && context != null) {
                ServiceConfig.getInstance().getRouter().launchLogin(context);
            }
        } else if (id == R.id.short_video_task_circle_layout) {
            // The ring shows a tip for logged-in users and sends everyone else to login.
            if (ServiceConfig.getInstance().getUserInfo().isLoggedIn()) {
                if (taskInterface != null) {
                    taskInterface.onTaskTip();
                }
            } else {
                if (context != null) {
                    ServiceConfig.getInstance().getRouter().launchLogin(context);
                }
            }
        }
        // Runs after either branch and for any clicked view, so onTaskClick follows every click.
        if (taskInterface != null) {
            taskInterface.onTaskClick();
        }
    }


    public void pause() {
        if (circleProgress != null) {
            // resume below only calls updateStateColor; it never calls restart, so restarting the
            // ring is left to restart().
            circleProgress.stopProgress();
        }
    }

    public void resume() {
        if (circleProgress != null) {
            circleProgress.updateStateColor();
        }
    }

    public void setTaskInterface(ShortVideoTaskControl.TaskCallbackAdapter taskInterface) {
        this.taskInterface = taskInterface;
    }

    public int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getProgress() {
        // Returns 0 when the ring is absent.
        return circleProgress != null ? circleProgress.getProgress() : 0;
    }

    public void setmEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAttachHost(Fragment host) {
        this.attachHost = host;
    }

    public void setAttachHost(Activity host) {
        this.attachHost = host;
    }

    public void setLoginTipVisibility(int visibility) {
        if (this.loginText != null) {
            this.loginText.setVisibility(visibility);
            if (visibility == View.GONE) {
                // Stops the endless pulse started by startLoginAnimation; hiding the view alone
                // leaves it running.
                this.loginText.clearAnimation();
            }
        }
    }

    /**
     * 设置当前进度
     *
     * @param duration 值
     */
    public void setProgress(int duration) {
        if (circleProgress != null) {
            circleProgress.setProgress(duration);
        }
    }

    public void setmCircleTime(int duration) {
        if (circleProgress != null) {
            circleProgress.setTimeMillis(duration);
        }
    }


    public void showTipDelayed(final String tip, int delayMillis) {
        // After the delay, displayTip posts once more, so the popup appears one message-queue turn
        // later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showTip(tip);
            }
        }, delayMillis);
    }

    public void showTip(String tip) {
        displayTip(tip);

    }

    public final void displayTip(final String tip) {
        // Posting runs all popup work on the view's UI thread, whatever thread called.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Blank or null tips are dropped without dismissing the current popup.
                if (getContext() == null || StringUtils.isBlank(tip)) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // only show while the host is visible
                boolean visibility = false;
                if (attachHost instanceof Activity) {
                    visibility = true;
                }
                if (attachHost instanceof Fragment) {
                    // A Fragment needs both its user-visible hint and not being hidden; either one
                    // failing skips the tip.
                    visibility = ((Fragment) attachHost).getUserVisibleHint();
                    visibility = visibility && !((Fragment) attachHost).isHidden();
                }
                if (visibility) {
                    dialog = new BubblePopupBuilder(getContext()).attachTo(TaskView.this)
                            .setLayout(R.layout.easy_dialog_with_btn)
                            .setGravity(top ? 1 : 0)
                            .setBackgroundColor(getContext().getResources().getColor(R.color.c_f9d322))
                            .setCornerRadius(DensityUtils.dpToPx(getContext(), 30))
                            .setEnterAnimation(300, 0.3f, 1.0f)
                            .setExitAnimation(300, 1.0f, 0.0f)
                            .setFocusable(true)
                            .setClippingEnabled(false).setShake(top ? 5.0f : -5.0f, 1)
                            .setWobble(0.0f, 1)
                            .setOffset(DensityUtils.dpToPx(getContext(), 5), DensityUtils.dpToPx(getContext(), 5));


                    TextView textView = (TextView) dialog.getContentView().findViewById(R.id.textview);
                    textView.setTextSize(13);
                    textView.setTextColor(getContext().getResources().getColor(R.color.gray_333));
                    textView.setText(tip);
                    dialog.showFor(3000);
                }
            }
        });
    }
}
