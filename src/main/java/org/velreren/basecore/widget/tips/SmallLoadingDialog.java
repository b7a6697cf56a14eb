/*
 * A smaller loading dialog that shows a SmallProgressLoadingDrawable with text, then animates into
 * a success or failure state before closing. The drawable is always created in onCreate, so it
 * exists only after the first show(). Until then, loadSuccess and loadFail do nothing. Each result
 * call registers a listener that swaps the text on frame 1 and, once the animation is fully
 * loaded, schedules a dismissal 800 ms later. A fallback dismissal is also queued: 1500 ms for
 * success, and clickTime for failure (1500 by default). InnerHandler posts these on the main
 * looper, and dismiss() stops the drawable and clears every pending message.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.widget.toast.R;

public class SmallLoadingDialog extends Dialog {

    private final String TAG = "LoadingDialog";
    private static final int MSG_DISMISS_LOADING = 100;
    public ImageView mLoadingImage;
    public TextView mTintView;
    private CharSequence mLoadingText = "";

    /**
     * Set true by show() and false when a result animation fully loads or the dialog is dismissed.
     */
    private boolean mIsAnimating = false;
    private Handler mHandler = new InnerHandler(this);
    /**
     * This stays null until onCreate creates it; no constructor or setter supplies one.
     */
    private SmallProgressLoadingDrawable mLoadingDrawable;

    public SmallLoadingDialog(Context context) {
        super(context, R.style.SmallLoadingDialog);
    }

    public SmallLoadingDialog(Context context, String loadingTint) {
        super(context, R.style.SmallLoadingDialog);
        mLoadingText = loadingTint;
    }

    @Override
    public void dismiss() {
        // A dialog that is not showing is left alone, so late handler messages and repeated calls
        // do nothing.
        if (!isShowing()) {
            return;
        }
        try {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
        } finally {
            // Runs even when removal fails, so no queued dismissal fires after the dialog has
            // closed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void loadFail(int resId) {
        loadFail(getContext().getString(resId));
    }

    public void loadSuccess(int resId) {
        loadSuccess(getContext().getString(resId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.small_loading_dialog, null);
        mLoadingImage = view.findViewById(R.id.small_loading_dialog_image);
        mTintView = view.findViewById(R.id.small_loading_dialog_tint);
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTintView.setText(mLoadingText);
        }
        // A new drawable is created on each onCreate, replacing any earlier instance.
        mLoadingDrawable = new SmallProgressLoadingDrawable();
        mLoadingImage.setImageDrawable(mLoadingDrawable);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        if (mTintView != null) {
            mTintView.setText(message);
        } else {
            // Before onCreate the view does not exist, so the text is kept and applied when the
            // view is inflated.
            mLoadingText = message;
        }
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so the drawable exists when start() is called.
        super.show();
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    public void loadFail(final CharSequence failedTint) {
        // Failure uses a fixed 1500 ms fallback with auto-dismiss on.
        loadFail(failedTint, true, 1500);
    }


    public void loadSuccess(final CharSequence successTint) {
        loadSuccess(successTint, true);
    }

    public void loadFail(final CharSequence failedTint, long clickTime) {
        // Auto-dismiss is always on here; only the fallback delay is chosen by the caller.
        loadFail(failedTint, true, clickTime);
    }

    public void loadSuccess(final CharSequence successTint, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            // State 1 is the success state that the listener below checks for.
            mLoadingDrawable.updateLoadingState(1);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int frame, boolean fullLoaded) {
                    if (frame == 1) {
                        mTintView.setText(successTint);
                    }
                    if (fullLoaded && state == 1) {
                        mIsAnimating = false;
                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            // The pending fallback is cancelled and replaced by an 800 ms
                            // dismissal after the animation completes.
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });
            if (autoDismiss) {
                // The success fallback is 1500 ms. For example, if the animation finishes at 500
                // ms, the fallback is removed and the dialog closes at about 1300 ms.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 1500);
            }
        }
    }


    public void loadFail(final CharSequence failedTint, final boolean autoDismiss) {
        loadFail(failedTint, autoDismiss, 1500);
    }

    /**
     * @param clickTime 设置失败多久之后去销毁,固定时间
     */
    public void loadFail(final CharSequence failedTint, final boolean autoDismiss, long clickTime) {
        // If the drawable has not been created yet, no state change, listener or dismissal
        // happens.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(2);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int frame, boolean fullLoaded) {
                    if (frame == 1) {
                        mTintView.setText(failedTint);
                    }
                    if (fullLoaded && state == 2) {
                        mIsAnimating = false;
                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            // When state 2 fully loads, the clickTime fallback is replaced by an
                            // 800 ms dismissal.
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });
            if (autoDismiss) {
                // For example, with clickTime 1500 and an animation that never reports fullLoaded,
                // the dialog closes at 1500 ms. If it finishes at 400 ms instead, the dialog
                // closes at about 1200 ms.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, clickTime);
            }
        }
    }

    public void show(CharSequence text) {
        show();
        // show() has run onCreate, so mTintView is set by this point.
        mTintView.setText(text);
    }

    public boolean isAnimationRunning() {
        return mIsAnimating;
    }

    public static class InnerHandler extends Handler {
        /**
         * The dialog is held weakly so queued messages do not keep it reachable. If it has been
         * collected, the message is ignored.
         */
        private WeakReference<SmallLoadingDialog> mRef;

        public InnerHandler(SmallLoadingDialog dialog) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(dialog);
        }

        private void dismissDialog() {
            if (mRef != null && mRef.get() != null) {
                mRef.get().dismiss();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_LOADING: {
                    dismissDialog();
                    break;
                }
            }
        }
    }
}
