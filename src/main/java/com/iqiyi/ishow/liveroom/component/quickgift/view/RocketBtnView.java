/*
 * Shows a combo-send rocket button. Each showGift call with a send result redraws the layered
 * images from the combo count and rocket_level, updates a balance label and restarts a countdown
 * ring. Images are looked up by name inside resDir, which keeps the last non-blank resource id
 * across calls. The countdown ticks into progressView every 100 ms; when it runs out the view
 * hides and reports onClose(true), while reset hides and cancels without notifying. A click
 * forwards the stored entityResult to the listener and plays a bounce.
 */
package com.iqiyi.ishow.liveroom.component.quickgift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.util4.CountDownTimer2;

import app.net3.ShowRequests;

import gift.ui.GiftComboView;

import gift.ui.GiftSendListener;

import app.log10.DrawableUtils;

import app.lanvino.LanviNoLoader;

import image3.ImageHelper;

import image3.ImageOptions;

public class RocketBtnView extends RelativeLayout implements GiftComboView, View.OnClickListener {
    public QuickBtnProgressView progressView;
    public ImageView ivRocket;
    public RelativeLayout rlRocket;
    public ImageView rocketProcess;
    public ImageView rocketLightBottom;
    public ImageView rocket;
    public SimpleDraweeView light10;
    public ImageView numView;
    public SimpleDraweeView rocketLightUp;
    public SimpleDraweeView rocketStar;
    public SimpleDraweeView rocketLightCircle;
    public SimpleDraweeView rocketFrameLight;
    public View root;
    public TextView balanceView;

    public Animation blinkAnimation;
    public GiftSendListener listener;
    /**
     * Created by the first startCountdown and reused after that; reset and finishCountdown cancel
     * it and set it back to null.
     */
    public CountDownTimer2 countDownTimer;

    /**
     * Last result accepted by showGift; a click sends it, and updateRoomInfo patches it.
     */
    public GiftEntityAndResult entityResult;

    /**
     * Folder name used for every image lookup; it starts as "rocket_send" and is replaced only by
     * a non-blank resId.
     */
    public String resDir = "rocket_send";

    public RocketBtnView(Context context) {
        super(context);
        initView(context);
    }

    public RocketBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnSendGiftListener(GiftSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        DrawableUtils.setVisibilityCompat(this, false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    @Override
    public void showGift(GiftEntityAndResult result) {
        // Nothing changes unless the result carries an entity, a send result and combo info; all
        // later steps read comboInfo without checking it again.
        if (result == null) {
            return;
        }

        final IBagEntity entity = result.entity;
        GiftSendResult sendResult = result.sendResult;
        if (entity == null || sendResult == null || sendResult.comboInfo == null) {
            return;
        }

        entityResult = result;

        String resId;
        if (entity instanceof PresentEntity) {
            resId = ((PresentEntity) entity).resId;
        } else if (entity instanceof SkinGiftInfo.SkinProductInfo) {
            resId = ((SkinGiftInfo.SkinProductInfo) entity).resId;
        } else {
            // Any entity that is neither a PresentEntity nor a SkinProductInfo is cast to
            // BagEntity, so any other IBagEntity type throws ClassCastException here.
            resId = ((BagEntity) entity).resId;
        }
        if (!StringUtils.isBlank(resId)) {
            resDir = resId;
        }
        if (StringUtils.isBlank(resDir)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // 更新背景图
            rocket.setImageDrawable(LanviNoLoader.loadDrawable(resDir, "rocket_unclolor.png"));

            final GiftSendResult sendResultAgain = result.sendResult;

            // 钻石{expense}个
            int expense = 0;

            if (result.entity instanceof PresentEntity) {
                PresentEntity presentEntity = (PresentEntity) entity;

                // Only a PresentEntity gets a price here; other entities keep expense 0, so the
                // diamond branch runs and deducts nothing. price() must be a decimal integer
                // string, or parseInt throws NumberFormatException.
                expense = Integer.parseInt(presentEntity.price());
            }
            // 余额足够
            if (ShowRequests.diamondBalance >= expense * result.num) {
                // Diamonds are charged only when the balance is at least price times
                // num (price 10, num 3 deducts 30). Otherwise beans are tried, and if both fall
                // short the label shows the unchanged bean balance.
                ShowRequests.diamondBalance -= expense * result.num;
                // The balances are static fields on ShowRequests, so this local deduction is
                // visible to any other code that reads them.
                balanceView.setText(ShowRequests.diamondBalance + "钻石");

            } else {
                // 钻石不够，使用豆
                long needBean = expense * result.num;

                if (ShowRequests.beanBalance >= needBean) {
                    ShowRequests.beanBalance -= expense * result.num;
                    balanceView.setText(ShowRequests.beanBalance + "奇豆");

                } else {
                    // 余额不足
                    balanceView.setText(ShowRequests.beanBalance + "奇豆");
                }
            }

            if (rocketProcess != null) {
                // Shows the number image for comboCount; counts outside 1 to 10 yield a null
                // drawable, which clears the image.
                rocketProcess.setImageDrawable(getNumDrawable(sendResultAgain.comboInfo.comboCount));
            }

            // 更新等级
            rocketLightBottom.setImageDrawable(getLevelBackground(sendResultAgain.comboInfo.rocket_level));

            // 更新火箭亮化
            final int levelLight = sendResultAgain.comboInfo.rocket_level;

            // Level 3 is loaded without the autoplay options that the other levels get.
            if (levelLight == 3) {

                ImageHelper.displayUrl(rocketLightUp, getLightUpPath(levelLight));
            } else {
                ImageHelper.displayUrlWithOptions(rocketLightUp, getLightUpPath(levelLight),
                        new ImageOptions.ImageOptionsBuilder()
                                .setAutoPlayEnabled(true)
                                .setFadeDirection(false)
                                .build());
            }

            // 更新火箭背景
            Bitmap rocketBmp = BitmapFactory.decodeFile(LanviNoLoader.resolveResourcePath(resDir, "rocket_colorful.png"));

            if (rocketBmp != null) {
                // The factor is comboCount over fullCombo, so 3 of 10 gives 0.3; multiplying by
                // 1.0f avoids integer division, which would give 0.
                ivRocket.setImageBitmap(maskBitmap(rocketBmp, sendResultAgain.comboInfo.comboCount * 1.0f / sendResultAgain.comboInfo.fullCombo));
            }

            // 更新满满
            updateLightCircle(sendResultAgain.comboInfo.rocket_level);

            // 更新边缘亮点
            updateFrameLight(sendResultAgain.comboInfo.rocket_level);

            // 显示暴击
            this.showHitNum(sendResultAgain.comboInfo.comboCount);

            // 显示星星爆炸
            this.showStarBoom(sendResultAgain.comboInfo);

            // 显示第几个圈
            if (sendResultAgain.comboInfo.comboCount == sendResultAgain.comboInfo.fullCombo) {
                // 0 and 8 match View.VISIBLE and View.GONE; the extra ring shows only when
                // comboCount reaches fullCombo.
                DrawableUtils.setVisibility(light10, 0);
                ImageHelper.displayUrl(light10, LanviNoLoader.resolveResourcePath(resDir, "light_circle_10.webp"));
            } else {
                DrawableUtils.setVisibility(light10, 8);
            }

            // 更新progress
            if (progressView != null) {
                progressView.setProgressColor(getProgressColorRes(sendResultAgain.comboInfo.rocket_level));
            }

            // Every accepted send restarts the countdown, so the button stays up while combos keep
            // coming.
            this.startCountdown(result.sendResult);
        }
    }

    @Override
    public void updateRoomInfo(String oldProductId, String productId, String imageUrl) {
        if (entityResult != null) {

            // The stored entity is patched only when its current product id equals oldProductId;
            // SkinProductInfo entities and other types are left as they are.
            if (entityResult.entity != null && StringUtils.equalsNullable(oldProductId, entityResult.entity.productId())) {
                if (entityResult.entity instanceof PresentEntity) {
                    PresentEntity entity = (PresentEntity) entityResult.entity;
                    entity.setProductId(productId);
                    entity.setImageUrl(imageUrl);
                } else if (entityResult.entity instanceof BagEntity) {
                    BagEntity entity = (BagEntity) entityResult.entity;
                    entity.setProductId(productId);
                    entity.setImageUrl(imageUrl);
                }
            }
        }
    }

    /**
     * Returns a new bitmap the size of src. It fills a triangle on an empty canvas, then draws src
     * with SRC_OUT, which keeps source pixels only where nothing was painted.
     */
    public Bitmap maskBitmap(Bitmap src, float factor) {
        // 按 factor 挖去一块多边形区域，只显示区域以外的部分

        int polygonA = src.getWidth();
        int polygonB = src.getHeight();
        float left = 0, right = 0, top = 0, bottom = 0;
        Bitmap maskBitmap = Bitmap.createBitmap(polygonA, polygonB, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        // At exactly 1.0 the path holds only a moveTo, so nothing is filled and all of src shows;
        // the general formula would still cut a triangle at 1.0.
        if (factor == 1.0) {
            path.moveTo(polygonA, 0);
        } else {
            // Above 0.2 the first corner slides right along the top edge; for example, factor 0.5
            // on a 100x200 bitmap gives left 18 and top 0.
            if (factor > 0.2f) {
                top = 0;
                left = polygonA * (factor - 0.2f) * 0.6f;
            } else {
                // Example for factor 0.1 on 100x200: top 20, right 90, bottom 200. Here right is
                // derived from the width.
                top = polygonB * (0.2f - factor);
            }

            // 移动起始点
            path.moveTo(left, top);

            if (factor > 0.2f) {
                right = polygonA;
                // Continuing that example, bottom = (1 - 0.3 + 0.12) * 200 = 164, which gives the
                // triangle (18,0), (100,164), (100,0). At factor 0.2 both branches give (0,0),
                // (100,200), (100,0), so the shape changes without a jump.
                bottom = (1 - factor * 0.6f + 0.120000005f) * polygonB;
            } else {
                right = polygonA * (0.8f + factor);
                bottom = polygonB;
            }
            // 0号点 移动到 1号点
            path.lineTo(right, bottom);
            // 1号点 移动到 2号点
            path.lineTo(polygonA, 0);
        }
        path.close();
        canvas.drawPath(path, paint);
        // Set after the path is drawn, so only the src draw uses SRC_OUT.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(src, 0, 0, paint);
        return maskBitmap;
    }

    /**
     * Runs from the timer's onFinish; unlike reset, it also tells the listener through
     * onClose(true).
     */
    public final void finishCountdown() {
        DrawableUtils.setVisibilityCompat(this, false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (listener != null) {
            listener.onClose(true);
        }
    }

    /**
     * Levels 1 to 3 pick the low, mid or high art; any other level keeps the low default.
     */
    public final Drawable getLevelBackground(int level) {

        Drawable backgrounBitmap = LanviNoLoader.loadDrawable(resDir, "clb_low.png");

        switch (level) {

            case 1: {
                backgrounBitmap = LanviNoLoader.loadDrawable(resDir, "clb_low.png");
                break;
            }
            case 2: {
                backgrounBitmap = LanviNoLoader.loadDrawable(resDir, "clb_mid.png");
                break;
            }
            case 3: {
                backgrounBitmap = LanviNoLoader.loadDrawable(resDir, "clb_high.png");
                break;
            }
        }

        return backgrounBitmap;
    }

    /**
     * Same level mapping as getLevelBackground; unknown levels keep the low animation.
     */
    public final String getLightUpPath(int level) {
        String resId = LanviNoLoader.resolveResourcePath(resDir, "light_up_low.webp");

        switch (level) {

            case 1: {
                resId = LanviNoLoader.resolveResourcePath(resDir, "light_up_low.webp");
                break;
            }
            case 2: {
                resId = LanviNoLoader.resolveResourcePath(resDir, "light_up_mid.webp");
                break;
            }
            case 3: {
                resId = LanviNoLoader.resolveResourcePath(resDir, "light_up_high.webp");
                break;
            }
        }

        return resId;
    }

    /**
     * Unknown levels keep white, the same as level 1.
     */
    public final int getProgressColorRes(int level) {
        int colorRes = R.color.white;
        switch (level) {
            case 1: {
                colorRes = R.color.white;
                break;
            }
            case 2: {
                colorRes = R.color.cl_03f7f7;
                break;
            }
            case 3: {
                colorRes = R.color.cl_ffcc77;
                break;
            }
        }

        return colorRes;
    }

    /**
     * Maps 1 to 10 to hitsN.png; any other number returns null.
     */
    public final Drawable getHitsDrawable(int number) {
        Drawable drawable = null;
        switch (number) {
            case 1:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits1.png");
                break;
            case 2:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits2.png");
                break;
            case 3:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits3.png");
                break;
            case 4:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits4.png");
                break;
            case 5:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits5.png");
                break;
            case 6:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits6.png");
                break;
            case 7:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits7.png");
                break;
            case 8:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits8.png");
                break;
            case 9:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits9.png");
                break;
            case 10:
                drawable = LanviNoLoader.loadDrawable(resDir, "hits10.png");
                break;
        }
        return drawable;
    }

    /**
     * Maps 1 to 10 to numN.png; any other number returns null.
     */
    public final Drawable getNumDrawable(int number) {
        Drawable drawable = null;

        switch (number) {

            case 1:
                drawable = LanviNoLoader.loadDrawable(resDir, "num1.png");
                break;
            case 2:
                drawable = LanviNoLoader.loadDrawable(resDir, "num2.png");
                break;
            case 3:
                drawable = LanviNoLoader.loadDrawable(resDir, "num3.png");
                break;
            case 4:
                drawable = LanviNoLoader.loadDrawable(resDir, "num4.png");
                break;
            case 5:
                drawable = LanviNoLoader.loadDrawable(resDir, "num5.png");
                break;
            case 6:
                drawable = LanviNoLoader.loadDrawable(resDir, "num6.png");
                break;
            case 7:
                drawable = LanviNoLoader.loadDrawable(resDir, "num7.png");
                break;
            case 8:
                drawable = LanviNoLoader.loadDrawable(resDir, "num8.png");
                break;
            case 9:
                drawable = LanviNoLoader.loadDrawable(resDir, "num9.png");
                break;
            case 10:
                drawable = LanviNoLoader.loadDrawable(resDir, "num10.png");
                break;
        }
        return drawable;
    }

    /**
     * 点击btn触发事件
     */
    @Override
    public void onClick(View v) {
        // entityResult is null until showGift accepts a result, and it is passed on as it is.
        if (listener != null) {
            listener.onSendGift(entityResult);
        }
        playBounceAnimation();//设置回弹效果
    }

    /**
     * 星星爆炸
     */
    public final String getStarBoomPath(int count) {
        // Counts 1 to 3 share one animation; counts outside 1 to 10 fall back to the low light-up
        // animation.
        String path = LanviNoLoader.resolveResourcePath(resDir, "light_up_low.webp");

        switch (count) {
            case 1:
            case 2:
            case 3:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom2_3.webp");
                break;
            case 4:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom4.webp");
                break;
            case 5:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom5.webp");
                break;
            case 6:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom6.webp");
                break;
            case 7:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom7.webp");
                break;
            case 8:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom8.webp");
                break;
            case 9:
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom9.webp");
                break;
            case 10: {
                path = LanviNoLoader.resolveResourcePath(resDir, "star_boom10.webp");
                break;
            }
        }

        return path;
    }

    public void initView(Context context) {
        // Inflates the layout into this view so the lookups below find its children; progressView
        // is the QuickBtnProgressView with id countdown.
        LayoutInflater.from(context).inflate(R.layout.view_rocket_btn, this, true);
        root = findViewById(R.id.root);
        progressView = (QuickBtnProgressView) findViewById(R.id.countdown);
        rlRocket = (RelativeLayout) findViewById(R.id.rl_rocket);
        rocketProcess = (ImageView) findViewById(R.id.rocket_process);
        rocketLightBottom = (ImageView) findViewById(R.id.rocket_light_bottom);
        rocket = (ImageView) findViewById(R.id.rocket);
        ivRocket = (ImageView) findViewById(R.id.iv_rocket);
        light10 = (SimpleDraweeView) findViewById(R.id.light_10);
        numView = (ImageView) findViewById(R.id.iv_num);
        rocketLightUp = (SimpleDraweeView) findViewById(R.id.rocket_light_up);
        rocketStar = (SimpleDraweeView) findViewById(R.id.rocket_star);
        balanceView = (TextView) findViewById(R.id.room_upgradeview_balance);
        rocketLightCircle = (SimpleDraweeView) findViewById(R.id.rocket_light_circle);
        rocketFrameLight = (SimpleDraweeView) findViewById(R.id.rocket_frame_light);
        // The hit number stays hidden until showHitNum first runs.
        numView.setVisibility(INVISIBLE);
        root.setOnClickListener(this);

        if (blinkAnimation == null) {
            blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_hide_show);
            blinkAnimation.setRepeatMode(Animation.RESTART);
            // The huge repeat count keeps the bottom glow blinking over and over.
            blinkAnimation.setRepeatCount(Integer.MAX_VALUE); //闪烁的效果
            rocketLightBottom.startAnimation(blinkAnimation);
        }
    }

    /**
     * 更新满满信息
     */
    public final void updateLightCircle(int level) {

        // Level 1 hides the circle, levels 2 and 3 show it with the low or high animation, and
        // other levels leave it as it was.
        if (level == 1) {
            DrawableUtils.setVisibility(rocketLightCircle, 8);
        } else if (level == 2) {
            DrawableUtils.setVisibility(rocketLightCircle, 0);
            String path = LanviNoLoader.resolveResourcePath(resDir, "light_anim_low.webp");
            ImageHelper.displayUrlWithOptions(rocketLightCircle, path,
                    new ImageOptions.ImageOptionsBuilder()
                            .setFadeDirection(false)
                            .setAutoPlayEnabled(true)
                            .build());
        } else if (level == 3) {
            DrawableUtils.setVisibility(rocketLightCircle, 0);
            String path = LanviNoLoader.resolveResourcePath(resDir, "light_anim_high.webp");
            ImageHelper.displayUrl(rocketLightCircle, path);
        }

    }

    /**
     * 更新火箭亮边信息
     */
    public final void updateFrameLight(int level) {

        String path = LanviNoLoader.resolveResourcePath(resDir, "light_loop_low.webp");

        switch (level) {

            case 1: {
                path = LanviNoLoader.resolveResourcePath(resDir, "light_loop_low.webp");
                break;
            }
            case 2: {
                path = LanviNoLoader.resolveResourcePath(resDir, "light_loop_mid.webp");
                break;
            }
            case 3: {
                path = LanviNoLoader.resolveResourcePath(resDir, "light_loop_high.webp");
                break;
            }

        }
        ImageHelper.displayUrl(rocketFrameLight, path);

    }

    /**
     * 点击的回弹效果
     */
    public final void playBounceAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        // root rises 20 px, returns, dips 5 px and settles; rlRocket drops 22 px and lifts 20 px
        // before settling. Both run together for 800 ms.
        ObjectAnimator trans1 = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, -20, 0, 5, 0);
        trans1.setDuration(800);
        trans1.setInterpolator(new DecelerateInterpolator(1.5f));//先快后慢

        ObjectAnimator trans2 = ObjectAnimator.ofFloat(rlRocket, View.TRANSLATION_Y, 22, 0, -20, 0);
        trans2.setDuration(800);
        trans2.setInterpolator(new OvershootInterpolator(0.8f));//弹头

        animatorSet.play(trans1).with(trans2);//两个动画同时开始
        animatorSet.start();
    }

    /**
     * 暴击效果
     */
    public final void showHitNum(int comboCount) {
        numView.setVisibility(VISIBLE);
        // A comboCount outside 1 to 10 gives a null drawable, so the view animates with no image.
        numView.setImageDrawable(getHitsDrawable(comboCount));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_num_anim);
        numView.startAnimation(animation);
    }

    /**
     * 增加星星爆炸效果
     */
    public final void showStarBoom(GiftSendResult.ComboInfo comboInfo) {
        ImageHelper.displayUrlWithOptions(rocketStar, getStarBoomPath(comboInfo.comboCount),
                new ImageOptions.ImageOptionsBuilder()
                        .setFadeDirection(false)
                        .setAutoPlayEnabled(true)
                        .build());

        // On a full combo, the looping animation replaces the boom after 800 ms.
        if (comboInfo.fullCombo == comboInfo.comboCount) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = LanviNoLoader.resolveResourcePath(resDir, "star_loop_boom.webp");
                    ImageHelper.displayUrl(rocketStar, path);
                }
            }, 800);
        }
    }

    /**
     * 滚动条根据返回值开始计时
     */
    public void startCountdown(GiftSendResult result) {
        // comboCd is in seconds; without a positive value the countdown lasts 3000 ms. Dividing by
        // 100 turns milliseconds into progress units of one 100 ms tick each, so comboCd 5 gives
        // 5000 ms and 50 units.
        int totalCountDown = 3000;
        if (result.comboInfo.comboCd > 0) {
            totalCountDown = result.comboInfo.comboCd * 1000;
        }
        totalCountDown /= 100;
        progressView.setTotalProgress(totalCountDown);
        // setTotalProgress does not redraw; setting current to the total fills the ring and
        // invalidates.
        progressView.setCurrentProgress(progressView.getTotalProgress());

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer2(totalCountDown * 100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (progressView != null) {
                        // Example: 2350 ms left gives 23 units through long division, drawn as 23
                        // of 50, about 166 degrees.
                        progressView.setCurrentProgress(millisUntilFinished / 100);
                    }
                    if (listener != null) {
                        // onComboEnd is called on every tick, every 100 ms, not just once.
                        listener.onComboEnd();
                    }
                }

                @Override
                public void onFinish() {
                    finishCountdown();
                }
            };
        } else {
            // An existing timer is cancelled and started again rather than rebuilt.
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }
}
