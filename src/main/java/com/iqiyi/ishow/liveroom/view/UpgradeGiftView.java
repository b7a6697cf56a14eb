/*
 * Shows a level-up banner for the signed-in user: a greeting containing their nickname, the new
 * level, a gift image and a preloaded animated webp. When the animation starts, the name label
 * rises 90dp over 400 ms. A runnable built in that callback, handed to the WeakHandler together
 * with the animation's single-loop duration, slides the label back and hides the whole view. The
 * view makes itself visible in showUpgrade.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.cache2.PreloadManager;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import app.account2.ServiceConfig;

public class UpgradeGiftView extends RelativeLayout {
    public WeakHandler handler = new WeakHandler();
    public TextView nameView;
    public TextView levelView;
    public SimpleDraweeView giftView;
    public SimpleDraweeView animView;

    public UpgradeGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The nickname is read once from the account config here, and showUpgrade does not refresh it.
     */
    public final void initViews() {
        this.bringToFront();
        LayoutInflater.from(getContext()).inflate(R.layout.upgrade_gift_view, this, true);
        this.animView = (SimpleDraweeView) findViewById(R.id.sdv_upgrade_anim);
        this.giftView = (SimpleDraweeView) findViewById(R.id.sdv_upgrade_gift);
        nameView = (TextView) findViewById(R.id.upgrade_name_tv);
        levelView = (TextView) findViewById(R.id.upgrade_level_tv);
        // The nickname sits inside font tags, with the greeting and suffix text in white and the
        // name in its own color.
        nameView.setText(Html.fromHtml("<font color='#ffffff' >恭喜 </font>"+"<font color='#ffe0ab'>"+ServiceConfig.getInstance().getConSource().getNickName()+"</font>"+"<font color='#ffffff'> 升级了</font>"));
    }

    /**
     * Level 12 shows as "Lv12". If the preloaded animation path is empty, the method returns with
     * the view visible and nothing in this method hides it again.
     */
    public void showUpgrade(String giftUrl, int level){
        UpgradeGiftView.this.setVisibility(VISIBLE);
        levelView.setText("Lv"+level);
        ImageHelper.displayUrl(giftView, giftUrl);
        String animUrl = PreloadManager.INSTANCE.getImagePath("upgrade_001.webp");
        if(TextUtils.isEmpty(animUrl)){
            return;
        }
        // Remote paths keep their https scheme, anything else is a local file
        String scheme;
        // Only an "https" prefix, in any letter case, is treated as remote and parsed directly.
        // Any other string, such as "/data/cache/upgrade_001.webp", is built into a file-scheme
        // Uri with that path.
        if(animUrl.toLowerCase().startsWith("https")){
            scheme = "https";
        }else{
            scheme = "file";
        }
        Uri animUri = "https".equals(scheme) ? Uri.parse(animUrl) : new Uri.Builder().scheme(scheme).path(animUrl).build();
        ImageHelper.displayUriWithOptions(animView, animUri, new ImageOptions.ImageOptionsBuilder().setFadeDirection(false)
                .setAutoPlayEnabled(true)
                .setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                    @Override
                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                        super.onAnimationStart(drawable);
                        // With a null drawable, the label does not move and nothing is scheduled
                        // to hide the view.
                        if(drawable == null){
                            return;
                        }
                        // Lift the name label for one animation loop, then restore it and hide the view
                        ObjectAnimator.ofFloat(nameView, View.TRANSLATION_Y, -DimenUtils.dpToPx(UpgradeGiftView.this.getContext(), 90F)).setDuration(400).start();
                        // The delay passed along is one loop of the animation, so a loop of 2000
                        // ms gives 2000.
                        handler.c(new Runnable() {
                            @Override
                            public void run() {
                                // Returns the label to its rest offset over 400 ms and sets the
                                // whole view to GONE in the same step.
                                ObjectAnimator.ofFloat(nameView, View.TRANSLATION_Y, 0f).setDuration(400).start();
                                setVisibility(GONE);
                            }
                        }, drawable.getLoopDurationMs());
                    }
                }))
                .build());
    }
}
