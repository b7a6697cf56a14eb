/*
 * Shows a full-screen dialog that loads one image from a URL with Fresco. When that image is
 * animated, it plays it a single time and reports each step to a GifListener. Callers configure it
 * through Builder, whose build() hands every setting to the private constructor. The constructor
 * inflates the layout and creates the underlying Dialog at once, but nothing is loaded until
 * show() makes the dialog visible and the resulting onShow callback installs the image controller.
 * Clicks on the image and on the close view, and the dismissal itself, are only forwarded to the
 * caller's listeners. A load failure always dismisses the dialog after the GifListener is
 * notified.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import device.DisplayUtils;
import app.log3.Logger2;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.widget.R;

public class GifDialog implements DialogInterface.OnShowListener, View.OnClickListener, DialogInterface.OnDismissListener {
    public static final String TAG = "GifDialog";
    private Dialog mDialog;

    private GifListener mGifListener;

    /**
     * Default layout, replaced only when the constructor receives a non-null id; any layout used
     * must contain views with the ids image and close, since initView looks both up and wires
     * clicks on them.
     */
    private Integer mLayoutId = R.layout.layout_gif_dialog;

    private String mUrl;

    private QiyiDraweeView mImage;

    private Animatable mAnimatable;

    private OnClickListener mClickListener;

    private Context mContext;

    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * Builds the dialog once per instance. This object becomes the click, show and dismiss
     * listener, which is how every later event reaches the caller.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(mLayoutId, null);
        mImage = (QiyiDraweeView) rootView.findViewById(R.id.image);
        mImage.setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the content fills the dialog
        // in both directions.
        int width = -1;
        int height = -1;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.addContentView(rootView, new ViewGroup.LayoutParams(width, height));
        mDialog.setOnDismissListener(this);
        mDialog.setOnShowListener(this);

    }

    /**
     * Starts the load. It is called from onShow, so a new controller for mUrl is built each time
     * the dialog is shown, passing the view's current controller to the builder as the old one.
     */
    private void setDraweeViewController() {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {

            // The caller hears of the failure before the dialog is dismissed, so a listener such
            // as SimpleGifListener that also dismisses does so while the dialog is still showing.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (mGifListener != null) {
                    mGifListener.onLoadFailure(GifDialog.this);
                }
                // 退出 Dialog
                dismiss();
            }

            // A still image arrives with a null Animatable, so nothing is started and neither
            // animation callback fires; SimpleGifListener then never gets onAnimationEnd and does
            // not close the dialog by itself.
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                Logger2.log(TAG, "load success");
                if (anim != null) {
                    mAnimatable = anim;
                    setGifAnimListener();
                    mAnimatable.start();
                }
            }


            // Limits playback to one loop and attaches the listener before start() runs. An
            // Animatable that is not an AnimatedDrawable2 is started with neither, and a drawable
            // without a backend gets the listener but keeps its own loop count.
            private void setGifAnimListener() {
                if (mAnimatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 animDrawable = (AnimatedDrawable2) mAnimatable;
                    if (animDrawable.getAnimationBackend() != null) {
                        // 只播放一次
                        AnimationBackendDelegate<AnimationBackend> delegate = new AnimationBackendDelegate<AnimationBackend>(animDrawable.getAnimationBackend()) {
                            @Override
                            public int getLoopCount() {
                                return 1;
                            }
                        };
                        // The delegate forwards everything to the original backend except
                        // getLoopCount, which returns 1, so the drawable plays one pass and then
                        // stops, and that stop is reported as onAnimationEnd.
                        animDrawable.setAnimationBackend(delegate);
                    }
                    animDrawable.setAnimationListener(new BaseAnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            super.onAnimationStart(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationStart(GifDialog.this);
                            }
                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationEnd(GifDialog.this);
                            }
                        }
                    });
                }
            }
        };

        // Auto-play is off so the animation cannot begin before onFinalImageSet has installed the
        // loop limit and listener; that method then starts it by hand.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(mImage.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(false)
                .setUri(Uri.parse(mUrl))
                .build();
        mImage.setController(controller);
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * The image and the close view both land here, and nothing is dismissed by default. The
     * listener tells them apart by the view passed in, for example by its id.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(v, this);
        }
    }

    /**
     * Receives the inner Dialog, not this GifDialog, and passes that same object on.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The controller is set before the caller's onShow runs, so the image request may already be
     * under way when the caller is notified.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        setDraweeViewController();
        if (mGifListener != null) {
            mGifListener.onShow(this);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    /**
     * Shows the dialog first so its window exists. It then applies the semi-transparent background
     * color, removes the decor padding and copies the window attributes with full width and the
     * screen height from DisplayUtils. Those copied attributes take effect only in the final
     * setAttributes call.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                // 获得窗口的布局参数
                WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
                attributes.copyFrom(dialogWindow.getAttributes());
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = DisplayUtils.getScreenHeight(mContext);
                mDialog.show();
                // 设置生效
                dialogWindow.setAttributes(attributes);
            }
        }
    }

    /**
     * Private, so instances come only from Builder. A null layoutId keeps the default layout, and
     * the whole view is built here, before show().
     */
    private GifDialog(Context context, Integer layoutId,
                      final String url,
                      GifListener listener,
                      DialogInterface.OnDismissListener dismissListener,
                      OnClickListener clickListener) {
        this.mGifListener = listener;
        this.mUrl = url;
        this.mClickListener = clickListener;
        if (layoutId != null) {
            mLayoutId = layoutId;
        }
        this.mContext = context;
        this.mDismissListener = dismissListener;
        initView(context);

    }

    public interface OnClickListener {

        /**
         * 点击事件
         */
        void onClick(View view, GifDialog dialog);
    }

    public interface GifListener {
        /**
         * 显示Dialog
         */
        void onShow(GifDialog dialog);

        /**
         * 动画开始播放
         */
        void onAnimationStart(GifDialog dialog);

        /**
         * 播放完毕
         */
        void onAnimationEnd(GifDialog dialog);

        /**
         * 图片加载失败
         */
        void onLoadFailure(GifDialog dialog);

    }

    /**
     * Convenience listener that ignores show and start, and dismisses the dialog when the single
     * playback ends or the load fails; subclasses override only what they need.
     */
    public static class SimpleGifListener implements GifListener {
        @Override
        public void onShow(GifDialog dialog) {

        }

        @Override
        public void onAnimationStart(GifDialog dialog) {

        }

        @Override
        public void onAnimationEnd(GifDialog dialog) {
            dialog.dismiss();
        }


        @Override
        public void onLoadFailure(GifDialog dialog) {
            dialog.dismiss();
        }
    }


    /**
     * Collects settings for GifDialog. Any of them may stay unset, and an unset layout id falls
     * back to the default.
     */
    public static class Builder {
        private Context context;
        private String gifUrl;
        private OnClickListener clickListener;
        private Integer layoutId;
        private GifListener gifListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public GifListener getGifListener() {
            return gifListener;
        }

        public String getGifUrl() {
            return gifUrl;
        }


        /**
         * Reports the layout that will be used: the id that was set, or the default when none was,
         * matching what the constructor does with a null id.
         */
        public int getLayoutId() {
            return layoutId != null ? layoutId : R.layout.layout_gif_dialog;
        }


        public Builder setClickListener(OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setGifListener(GifListener listener) {
            this.gifListener = listener;
            return this;
        }

        public Builder setGifUrl(String url) {
            this.gifUrl = url;
            return this;
        }

        public Builder setLayoutId(int id) {
            this.layoutId = id;
            return this;
        }

        /**
         * Each call creates a new dialog with its own inflated view. layoutId is passed still
         * boxed so that null reaches the constructor and selects the default.
         */
        public GifDialog build() {
            return new GifDialog(context, layoutId, gifUrl, gifListener, dismissListener, clickListener);
        }
    }
}
