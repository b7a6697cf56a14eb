/*
 * Shows one gift effect animation in a full-screen dialog, picked by the resource key given to
 * showEffect. showEffect stores the key and shows the fragment. findViews then posts loadRunnable,
 * which looks the key up in LanviNoManager, builds an EffectInfo and gives the file's URI to a
 * Fresco controller that has this dialog as its listener. When the final image arrives, the view
 * is sized from the image's aspect ratio, and hideRunnable is scheduled for the longer of the loop
 * length and the configured duration. A missing key, resource or file, or a load failure,
 * dismisses the dialog; a 15-second timer dismisses it in any case, and onDestroy cancels all
 * three posted runnables.
 */
package effect;

import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;

import app.liveroom2.CountedAnimationBackend;

import app.lanvino.LanviNoManager;

import app.download4.DownloadUtils;

import app.notify.AppHelper;

import app.widget.DensityUtils;

import app.log10.Logger2;

import java.io.File;

/**
 * Implements ControllerListener so that loadEffectImage can register this dialog itself as the
 * Fresco controller listener.
 */
public class EffectShowFullDialog extends BaseDialogFragment implements ControllerListener<ImageInfo> {

    private static final String TAG = "EffectShowFullDialog";

    /**
     * Null until findViews runs, so dismiss, hideEffect and the load path all check it before use.
     */
    public SimpleDraweeView effectView;

    /**
     * Must be set by showEffect before the dialog is shown; loadEffectByKey dismisses when it is
     * empty.
     */
    public String effectKey;

    /**
     * Rebuilt in loadEffectImage from effectKey; onFinalImageSet dismisses and scheduleAutoDismiss
     * does nothing while it is null.
     */
    public EffectInfo effectInfo;

    public static EffectShowFullDialog newInstance() {
        return new EffectShowFullDialog();
    }

    /**
     * @param key item's resId
     */
    public static EffectInfo buildEffectInfo(final String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        QYLanviNo qy = LanviNoManager.getInstance().findResource(key);
        if(qy == null){
            return null;
        }
        if (!qy.isGiftEffect()) {
            return null;
        }
        EffectInfo result = new EffectInfo();
        result.setNickname("");
        result.setDesc("");
        result.setRemovable(false);
        result.setType(1);
        result.setResId(key);
        result.setWebp(qy.isWebpRes());
        result.setPriority(qy.getPriority());
        result.setPlayNum(qy.getPlay_num());
        // Marked local when DownloadUtils.hasFlag matches either mask on the resource flag;
        // looping is set only when the 0b110 mask matches.
        if(DownloadUtils.hasFlag(qy.getFlag(), 0b1000) || DownloadUtils.hasFlag(qy.getFlag(),0b110)){
            result.setLocal(true);
            if(DownloadUtils.hasFlag(qy.getFlag(), 0b110)){
                result.setLooping(true);
            }
        } else {
            result.setLocal(false);
        }
        // Any non-zero is_shock value turns shaking on.
        if(qy.getIs_shock() != 0){
            result.setShake(true);
        } else {
            result.setShake(false);
        }
        return result;
    }

    @Override
    public void dismiss() {
        // Every failure path calls dismiss, sometimes before effectView exists, so each link of
        // the chain is null-checked before a running animation is stopped.
        if (effectView != null && effectView.getController() != null
                && effectView.getController().getAnimatable() != null && effectView.getController().getAnimatable().isRunning()) {
            effectView.getController().getAnimatable().stop();
        }
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_effect_full_screen,container,false);
    }

    @Override
    public void findViews(View view) {
        if(view == null){
            return;
        }
        effectView = view.findViewById(R.id.sdv_effect);
        // Cancelling first means repeated findViews calls leave at most one pending load. Posting
        // through AppHelper defers the load instead of running it inline.
        AppHelper.cancel(loadRunnable);
        AppHelper.post(loadRunnable);
    }

    /**
     * Kept as fields so that the same instance can be cancelled before it is reposted and in
     * onDestroy.
     */
    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadEffectByKey();
        }
    };

    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideEffect();
        }
    };

    /**
     * Reached through hideRunnable once the scheduled duration ends. It stops the animation,
     * collapses the view to zero aspect ratio and GONE, then dismisses.
     */
    public final void hideEffect(){
        if(effectView != null){
            if (effectView.getController() != null
                    && effectView.getController().getAnimatable() != null && effectView.getController().getAnimatable().isRunning()) {
                effectView.getController().getAnimatable().stop();
            }
            effectView.setAspectRatio(0.0f);
            effectView.setVisibility(View.GONE);
        }
        dismiss();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        // Sizes the window to the whole screen, centred, so the effect view can span it.
        lp.width = DensityUtils.getScreenWidth();
        lp.height = DensityUtils.getScreenHeight();
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        //横屏的情况, 直接取消dialog
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending load, hide and fallback callbacks from reaching this fragment after it is
        // destroyed.
        AppHelper.cancel(hideRunnable);
        AppHelper.cancel(loadRunnable);
        AppHelper.cancel(dismissRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        // Fallback: dismiss after 15 seconds in any case
        AppHelper.postWithDelay(dismissRunnable, 15000);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        if (effectView == null || effectInfo == null) {
            dismiss();
            return;
        }
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) effectView.getLayoutParams();
        // Resizes only when both image dimensions are positive, which also keeps the division by
        // width safe. Example with full screen off on a 1080x2340 screen and a 750x1334 image: w =
        // 1080, height = 1080*1334/750 = 1920 after integer division.
        if (effectView != null && imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0) {
            if (effectInfo.isFullScreen()) {
                rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                int w = DensityUtils.getScreenWidth();
                // When fullScreenEnabled is off, the shorter screen side is used; a 2340x1080
                // screen gives w = 1080.
                if (!EffectShowManager.fullScreenEnabled) {
                    w = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
                }
                rl.width = w;
                rl.height = w * imageInfo.getHeight() / imageInfo.getWidth();
            }
            effectView.setLayoutParams(rl);
        }
        // For a still image anim is null, so no listener is attached and only the 15-second
        // fallback dismisses the dialog.
        AnimatedDrawable2 webp = (AnimatedDrawable2) anim;
        if (webp != null) {
            webp.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    if (effectInfo != null) {
                        // Example: a loop of 3000 ms with a configured 5000 ms schedules the hide
                        // after 5000 ms.
                        long duration = Math.max(drawable.getLoopDurationMs(), effectInfo.getDurationMs());
                        Logger2.logVerbose(TAG, "the effect:" + effectInfo.getEffectId() + ",duration:" + duration);
                        scheduleAutoDismiss(duration);
                    }
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    // Stopping the animation dismisses the dialog at once, even if hideRunnable
                    // has not fired yet.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationReset(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

                }
            });
            // Wraps the drawable's existing backend in CountedAnimationBackend with a count of 1.
            webp.setAnimationBackend(new CountedAnimationBackend(webp.getAnimationBackend(), 1));
        }

    }

    /**
     * Needs a non-null view and resource. If the target file is missing, it starts a download and
     * dismisses, so this showing is dropped and does not wait for the file.
     */
    public final void loadEffectImage(QYLanviNo qy) {
        if (effectView == null || qy == null) {
            dismiss();
            return;
        }
        effectInfo = buildEffectInfo(effectKey);
        if(effectInfo == null){
            dismiss();
            return;
        }
        String path = qy.getResTargetFile();
        if (TextUtils.isEmpty(path)) {
            //Not exist
            dismiss();
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            effectView.setVisibility(View.VISIBLE);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(effectView.getContext())
                    .setUri(Uri.fromFile(new File(path == null ? "" : path)))
                    .setAutoPlayAnimations(true)
                    .setControllerListener(this)
                    .build();
            effectView.setController(controller);
        } else {
            LanviNoManager.getInstance().startDownload(qy);
            dismiss();
        }

    }

    /**
     * A null FragmentManager or an empty key returns without showing anything.
     */
    public void showEffect(FragmentManager fm, String key) {
        if (fm == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        effectKey = key;
        show(fm, "EffectShowFullDialog");
    }

    /**
     * Only resources of type 1 are loaded as images; any other type dismisses straight away.
     */
    public final void loadEffectByKey() {
        if (TextUtils.isEmpty(effectKey)) {
            dismiss();
            return;
        }
        QYLanviNo qy = LanviNoManager.getInstance().findResource(effectKey);
        if (qy == null) {
            //Not Exist
            dismiss();
            return;
        }
        if (qy.getType() == 1) {
            loadEffectImage(qy);
        } else {
            dismiss();
        }
    }

    /**
     * Cancelling before reposting keeps a single hide timer, using the latest duration, if the
     * animation start is reported more than once.
     */
    public final void scheduleAutoDismiss(long duration) {
        if (effectInfo != null) {
            AppHelper.cancel(hideRunnable);
            AppHelper.postWithDelay(hideRunnable, duration);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        dismiss();
        if(throwable != null){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }
}
