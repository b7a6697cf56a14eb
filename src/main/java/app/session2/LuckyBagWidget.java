/*
 * Floating lucky bag view: an image inside a circular countdown ring, with a status text and a
 * stage dot, all built by initViews and driven by the view's own LuckyBagController. Attaching to
 * a window starts the controller's fetch. Detaching saves ring progress and tears the controller
 * down. The controller pushes state in through the setters. The ring listener and the click
 * listener report back through the BasePlugin that applyState installs. Tips appear in a
 * short-lived bubble popup posted to the view's message queue.
 */
package app.session2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubblePopupBuilder;
import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.pendant.utils.PendantUtil;

import app.device4.DisplayUtils.DensityUtils;
import image3.ImageHelper;
import taskview.ProgressListener;
import app.log10.Logger2;

public class LuckyBagWidget extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public TextView statusText;
    public TaskCircleProgressbar progressBar;

    public View circleView;
    public RelativeLayout taskCircleLayout;
    public SimpleDraweeView widgetImage;

    public TextView timesDot;
    public BasePlugin taskInterface;
    public BubblePopupBuilder dialog;

    /**
     * Seconds of the ring time already covered, set by the progress listener; showStageTip
     * subtracts it from the gift time.
     */
    public int remainingSeconds;
    /**
     * Created in initViews before inflation; the controller's constructor touches no views.
     */
    public LuckyBagController controller;

    public ProgressListener progressListener = new ProgressListener() {
        // Example: a 30000 ms ring at 50 percent gives 30000*50/100000 = 15 seconds in the status
        // text.
        @Override
        public void onProgress(int what, int percent) {
            // A full ring hands over to onTaskRefresh, which may enable the bag.
            if (percent == 100 && taskInterface != null) {
                taskInterface.onTaskRefresh();
            }
            // circle time is in milliseconds and percent runs 0..100
            remainingSeconds = (int) getmCircleTime() * percent / 100000;
            statusText.setText(remainingSeconds + "s");

            // At completion the seconds text just set is replaced by an empty one.
            if (percent == 100) {
                statusText.setText("");
            }
        }
    };


    private void setLuckyBagTimesDotVisibility(boolean visible) {

        if (timesDot != null) {
            timesDot.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public LuckyBagWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Clears the image's animation, which is where startShakeAnimation runs, not the layout's own.
     */
    @Override
    public void clearAnimation() {
        if (widgetImage != null) {
            widgetImage.clearAnimation();
        }
    }

    /**
     * Nothing is added if any argument is null. Adding the widget to the layout triggers
     * onAttachedToWindow and so the controller's fetch.
     */
    public static void addToLayout(Context context, QXPluginEntity entity, RelativeLayout layout) {
        if (context == null || entity == null || layout == null) {
            return;
        }

        LuckyBagWidget widget = new LuckyBagWidget(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        PendantUtil.setPosition(context, entity.getPositions().getDefaultPos(), params);
        layout.addView(widget, params);
    }

    public final void initViews() {
        controller = new LuckyBagController(this, getContext());
        // Inflating with this widget as root attaches the layout to it and returns the widget
        // itself, so circleView is this view.
        circleView = RelativeLayout.inflate(context, R.layout.view_lucky_bag_time_task_circle, this);
        statusText = findViewById(R.id.lucky_bag_status);
        timesDot = findViewById(R.id.lucky_bag_dot);
        taskCircleLayout = findViewById(R.id.lucky_bag_task_circle_layout);
        taskCircleLayout.setOnClickListener(this);
        widgetImage = findViewById(R.id.lucky_bag_sdv);
        progressBar = findViewById(R.id.lucky_bag_task_circle_progressbar);

        progressBar.setProgressType(1);
        progressBar.setInCircleColor(getResources().getColor(R.color.in_lucky_color));
        progressBar.setOutLineColor(getResources().getColor(R.color.out_lucky_color));
        progressBar.setProgressColor(new int[]{
                Color.parseColor("#FDEF7D"),
                Color.parseColor("#FDEF7D"),
                Color.parseColor("#FFC838"),
                Color.parseColor("#FFC838")
        });

        progressBar.setProgressListener(2, progressListener);
        progressBar.setOutLineWidth(DensityUtils.dpToPx(getContext(), 3.0F));
        progressBar.setProgressLineWidth(DensityUtils.dpToPx(getContext(), 3.0F));
        // Default ring length; refreshWidget replaces it with giftTime in milliseconds.
        progressBar.setTimeMillis(30000L);
    }


    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return 0;
    }

    public long getmCircleTime() {
        if (progressBar != null) {
            return progressBar.getTimeMillis();
        }
        return 0;
    }

    public void resetStatus() {
        if (progressBar != null) {
            progressBar.reset();
        }

        if (statusText != null) {
            statusText.setBackgroundResource(R.drawable.lucky_bag_background_gradient);
        }
    }

    /**
     * Only partial progress (1 to 99) is stored. The controller reads it back in onAttach and
     * refreshWidget restores it.
     */
    public final void saveProgress() {
        int progress = getProgress();
        if (progress > 0 && progress < 100) {
            LuckyBagPrefs.saveLoginProgress(progress);
        }
    }

    /**
     * Used for a negative stage: only the image stays visible, and it shakes.
     */
    public void hideViews() {
        if (widgetImage != null) {
            startShakeAnimation();
        }
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
        if (statusText != null) {
            statusText.setVisibility(INVISIBLE);
        }
        if (timesDot != null) {
            timesDot.setVisibility(INVISIBLE);
        }
    }

    /**
     * Negative stages get the generic tip. Stages 1 to 3 pick their own text filled with the
     * remaining seconds, and stage 0 shows nothing. Example: time 60 with remainingSeconds 20
     * formats 40.
     */
    public void showStageTip(int stage, int time) {
        if (stage < 0) {
            showDialog(getContext().getResources().getString(R.string.tip_stage4));
            return;
        }

        int[] stages = {R.string.tip_stage1, R.string.tip_stage2, R.string.tip_stage3};
        int remaining = time - remainingSeconds;
        if (stage >= 1) {
            String format = getResources().getString(stages[stage - 1], remaining);
            showDialog(String.format(format));
        }
    }

    /**
     * Rotates between 0 and 10 degrees about the image centre, with 2.5 oscillations per 600 ms
     * cycle, repeating until clearAnimation.
     */
    public final void startShakeAnimation() {
        Animation rotateAnimation = new RotateAnimation(
                0.0f, 10.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new CycleInterpolator(2.5f));
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(600);
        rotateAnimation.setStartOffset(500);
        widgetImage.startAnimation(rotateAnimation);
    }

    public void stopProgress() {
        if (progressBar != null) {
            progressBar.stopProgress();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.onAttach();
        Logger2.logWarn("ssss", "onAttachedToWindow");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lucky_bag_task_circle_layout) {
            if (taskInterface != null) {
                taskInterface.onTaskClick();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // controller.onDetach runs first and saves the counted seconds. saveProgress then reads
        // the ring before stopProgress halts it.
        controller.onDetach();
        Logger2.logWarn("ssss", "onDetachedFromWindow");
        saveProgress();
        clearAnimation();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        stopProgress();
        super.onDetachedFromWindow();
    }

    public void setCircleViewVisibility(boolean visible) {
        if (circleView != null) {
            circleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Both true and false fill the ring to 100, set the claim background and start the shake; only
     * the stage dot follows the flag.
     */
    public void setLuckyBagEnable(boolean enable) {
        setLuckyBagTimesDotVisibility(enable);
        if (statusText != null) {
            statusText.setBackgroundResource(R.drawable.btn_lingqu);
        }

        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (widgetImage != null) {
            startShakeAnimation();
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setTaskInterface(BasePlugin taskInterface) {
        this.taskInterface = taskInterface;
    }

    /**
     * Shows the stage number in the dot.
     */
    public void setTimesSign(int times) {
        if (timesDot != null) {
            timesDot.setText("" + times);
        }
    }

    public void setWidgetUrl(String url) {
        if (widgetImage != null) {
            GenericDraweeHierarchy hierarchy = widgetImage.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

            ImageHelper.displayUrl(widgetImage, url);
        }
    }

    public void setmCircleTime(int time) {
        if (progressBar != null) {
            progressBar.setTimeMillis(time);
        }
    }

    /**
     * Posting defers the popup to a later pass of the UI thread. A detached view (no window token)
     * or a blank message shows nothing. Any open popup is replaced, and the new one closes after
     * 3000 ms.
     */
    public final void showDialog(final String message) {

        post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null || getWindowToken() == null || StringUtils.isBlank(message)) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                dialog = new BubblePopupBuilder(getContext())
                        .setAnchor(LuckyBagWidget.this)
                        .setLayout(R.layout.easy_dialog_with_btn)
                        .setArrowPosition(1)
                        .setBackgroundColor(getContext().getResources().getColor(R.color.white))
                        .setWidth(DensityUtils.dpToPx(getContext(), 50.0F))
                        .setEnterAnimation(300, 0.3f, 1.0f)
                        .setExitAnimation(300, 1.0f, 0.0f)
                        .setFocusable(true)
                        .setOutsideTouchable(false)
                        .setCornerRadius(5.0f, 1)
                        .setShadow(0.0f, 1)
                        .setOffset(DensityUtils.dpToPx(getContext(), 5.0F), DensityUtils.dpToPx(getContext(), 5.0F));

                TextView textView = dialog.getContentView().findViewById(R.id.textview);
                textView.setTextSize(14.0f);
                textView.setTextColor(getResources().getColor(R.color.app_text_secondary_color));
                textView.setText(message);
                dialog.showForDuration(3000);
            }
        });
    }

}
