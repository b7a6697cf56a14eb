/*
 * Shows a full-screen dialog that plays an animated effect image once for a chip conversion, then
 * dismisses itself and opens ChipResultFragment for the same chip. Callers must call setData
 * before the dialog is shown, because the fragment manager, chip and image URL are all read later.
 * onViewCreated sizes the views and starts loadEffectImage. From then on, the Fresco listener
 * switches to the result page near the last frame, at animation stop or on load failure. The
 * resultShown flag lets only one of these three paths open the result. While alive, the fragment
 * also observes the app-to-background notification, removes itself and re-dispatches the chip.
 */
package app.chip;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import app.base2.BaseDialogFragment;

import app.liveroom2.CountedAnimationBackend;

import app.notify.NotificationCenter;

import app.log10.Logger2;

import app.widget.DensityUtils;

public class RocketChipEffectFragment extends BaseDialogFragment implements NotificationCenter.Observer{

    public SimpleDraweeView effectView;

    public String imageUrl;

    public DraweeController controller;

    public AnimatedDrawable2 animatedDrawable;

    public ChipConvert chipConvert;

    public FragmentManager fragmentManager;

    public int screenWidth;

    public int screenHeight;

    public ImageView iconView;

    public RelativeLayout rootLayout;

    /**
     * Set by the first of the frame, stop and failure paths to open the result, so the others
     * return early. The landscape path does not read it.
     */
    private boolean resultShown;

    /**
     * On the app going to background, removes this dialog with a plain commit and dispatches
     * notification 2131 with the chip, instead of showing the result page itself.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if(id == R.id.appToBackground) {
            Logger2.i("debug1111", "appToBackground " + this.toString());
            fragmentManager.beginTransaction().remove(this).commit();
            NotificationCenter.getInstance().dispatch(2131, chipConvert);
        }
    }

    @Override
    public void findViews(View view) {
        this.effectView = (SimpleDraweeView) view.findViewById(R.id.rocket_chip_effect_view);
        this.iconView = view.findViewById(R.id.icon_iv);
        this.rootLayout = view.findViewById(R.id.root_layout);
    }

    /**
     * Stores what the later callbacks read. fragmentManager is used both to remove this dialog and
     * to show the result.
     */
    public void setData(FragmentManager fragmentManager, ChipConvert chipConvert, String imageUrl) {
        this.fragmentManager = fragmentManager;
        this.chipConvert = chipConvert;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Stretches the dialog window to the full screen in both directions.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Acts only when the dialog window exists and the new orientation is landscape. It then skips
     * the rest of the animation and goes straight to the result page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getDialog() != null && getDialog().getWindow() != null) {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dismissAllowingStateLoss();
                Logger2.i("debug1111", "show ChipConvertResultFragment ");
                ChipResultFragment chipConvertResultFragment = new ChipResultFragment();
                chipConvertResultFragment.setChip(chipConvert);
                chipConvertResultFragment.show(fragmentManager, "ChipConvertResultFragment");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.i("debug1111 RocketChipEffectFragment", "onCreate");
        Logger2.i("debug1111", "addObserver appToBackground ");
        // Registered here and removed in onDestroy, so notifications reach only a fragment that
        // has not been destroyed.
        NotificationCenter.getInstance().addObserver(this, R.id.appToBackground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.i("debug1111", "removeObserver appToBackground ");
        NotificationCenter.getInstance().removeObserver(this, R.id.appToBackground);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.i("debug1111 RocketChipEffectFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.i("debug1111 RocketChipEffectFragment", "onStop");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rocket_chip_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        screenWidth = DensityUtils.getScreenWidth(getContext());
        // The effect area has a 3:4 ratio at full width, e.g. a width of 1080 gives a height of
        // 1440.
        screenHeight = 4*screenWidth/3;

        effectView.getLayoutParams().width = screenWidth;
        effectView.getLayoutParams().height = screenHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectView.getLayoutParams();
        // Lifts the effect by a quarter of the navigation bar height, e.g. 144 gives a bottom
        // margin of 36.
        params.setMargins(0,0,0, navigationBarHeight/4);

        RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // Places the chip icon a quarter of the effect's height above the effect's bottom edge,
        // e.g. 36 + 1440/4 = 396.
        paramsIcon.setMargins(0,0,0, navigationBarHeight/4+screenHeight/4);

        if(getDialog() != null) {
            // Consumes the back key, for both down and up events, so back cannot close the dialog
            // during the effect. Other keys fall through.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // Runs after the views are sized, because the controller and icon load target the laid-out
        // views.
        loadEffectImage();
    }

    /**
     * Builds a Fresco controller for imageUrl with autoplay on, and loads the chip picture into
     * the icon view. Only an AnimatedDrawable2 result gets the listener that leads to the result
     * page, so a still image never calls it.
     */
    public final void loadEffectImage() {
        controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(getContext())
                .setUri(imageUrl)
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        if(anim instanceof AnimatedDrawable2) {
                            animatedDrawable = (AnimatedDrawable2)anim;
                            // Wraps the drawable's own animation backend in a
                            // CountedAnimationBackend with a count of 1 before the listener is
                            // attached and playback starts.
                            animatedDrawable.setAnimationBackend(new CountedAnimationBackend(animatedDrawable.getAnimationBackend(), 1));
                            animatedDrawable.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStop(AnimatedDrawable2 animatedDrawable) {
                                    // A stop that follows the early frame trigger returns here, so
                                    // the result is not shown twice.
                                    if(resultShown) {
                                        return;
                                    }
                                    resultShown = true;
                                    dismissAllowingStateLoss();
                                    Logger2.i("debug1111", "show ChipConvertResultFragment ");
                                    ChipResultFragment chipConvertResultFragment = new ChipResultFragment();
                                    chipConvertResultFragment.setChip(chipConvert);
                                    chipConvertResultFragment.show(fragmentManager, "ChipConvertResultFragment");
                                }

                                @Override
                                public void onAnimationStart(AnimatedDrawable2 drawable) {
                                }

                                @Override
                                public void onAnimationReset(AnimatedDrawable2 drawable) {
                                }

                                @Override
                                public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                }

                                // Opens the result when the frame index reaches two before the
                                // frame count. For example, with 30 frames (0 to 29) it fires at
                                // frame 28.
                                @Override
                                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    // 临近最后几帧时提前关闭并显示结果页
                                    if(!resultShown && animatedDrawable.getFrameCount() <= frameNumber + 2) {
                                        resultShown = true;
                                        dismissAllowingStateLoss();
                                        Logger2.i("debug1111", "show ChipConvertResultFragment ");
                                        ChipResultFragment chipConvertResultFragment = new ChipResultFragment();
                                        chipConvertResultFragment.setChip(chipConvert);
                                        chipConvertResultFragment.show(fragmentManager, "ChipConvertResultFragment");
                                    }
                                }
                            });
                            // Starts the animation explicitly after the backend and listener are
                            // in place.
                            animatedDrawable.start();
                        }

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed load still leads to the result page, so the user always sees
                        // the conversion outcome.
                        if(resultShown) {
                            return;
                        }
                        resultShown = true;
                        dismissAllowingStateLoss();
                        ChipResultFragment chipConvertResultFragment = new ChipResultFragment();
                        chipConvertResultFragment.setChip(chipConvert);
                        chipConvertResultFragment.show(fragmentManager, "ChipConvertResultFragment");
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                })
                .build();
        // Attaching the controller starts the request, and its listener callbacks drive the rest
        // of the flow.
        effectView.setController(controller);

        // The chip must have been set through setData, since its picture is read here.
        ImageLoader2.with(getContext()).load(chipConvert.pic).into(iconView);
    }
}
