/*
 * A dialog that shows a ProgressLoadingDrawable animation with a line of text, then animates into
 * a success or failure state before closing. show() starts the drawable. loadSuccess and loadFail
 * switch the drawable's state and register a listener: on frame 1 it swaps in the new text, and
 * once the animation is fully loaded it schedules a dismissal 800 ms later. A 5000 ms fallback
 * dismissal is queued at the same time. Both delays go through InnerHandler on the main looper,
 * and dismiss() stops the drawable and clears every pending message.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.widget.toast.R;

public class LoadingDialog extends Dialog {

    private final String TAG = "LoadingDialog";
    private static final int MSG_DISMISS_LOADING = 100;
    public ImageView mLoadingImage;
    public TextView mTintView;
    /**
     * This holds the text until onCreate inflates mTintView; the empty default leaves the layout's
     * own text in place.
     */
    private CharSequence mLoadingText = "";
    private View mContentView;
    private boolean mIsAnimating = false;
    /**
     * The handler is bound to the main looper, so delayed dismissals run on the UI thread
     * whichever thread schedules them.
     */
    private Handler mHandler = new InnerHandler(this);
    /**
     * The drawable may come from the constructor or setLoadingDrawable. If it is still null,
     * onCreate creates a default one.
     */
    private ProgressLoadingDrawable mLoadingDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.TipsLoadingDialog);
        init();
    }

    public LoadingDialog(Context context, String loadingTint) {
        super(context, R.style.TipsLoadingDialog);
        mLoadingText = loadingTint;
        init();
    }

    public LoadingDialog(Context context, ProgressLoadingDrawable drawable) {
        super(context, R.style.TipsLoadingDialog);
        mLoadingDrawable = drawable;
        init();
    }

    /**
     * Runs from every constructor, before any show. It removes the background dim, sizes the
     * window to wrap its content, and centres it.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, so repeated or late dismiss
        // messages are harmless.
        if (!isShowing()) {
            return;
        }
        try {
            if (mLoadingDrawable != null) {
                // The animation is stopped and the flag cleared before the window is removed.
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
        } finally {
            // Runs even when removal fails, so a queued 800 ms or 5000 ms dismissal cannot fire
            // after this dialog has closed.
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
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.tips_loading_dialog, null);
        mLoadingImage = mContentView.findViewById(R.id.loading_dialog_image);
        mTintView = mContentView.findViewById(R.id.loading_dialog_tint);
        // Only non-empty text overrides the layout's default text.
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTintView.setText(mLoadingText);
        }
        if (mLoadingDrawable == null) {
            mLoadingDrawable = new ProgressLoadingDrawable();
        }
        mLoadingImage.setImageDrawable(mLoadingDrawable);
        setContentView(mContentView);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        if (mTintView != null) {
            mTintView.setText(message);
        } else {
            // Before onCreate has run the view does not exist yet, so the text is stored and
            // applied when the view is inflated.
            mLoadingText = message;
        }
    }

    @Override
    public void show() {
        // On the first show, Dialog runs onCreate inside super.show(), so the default drawable
        // exists by the time start() is called here.
        super.show();
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    public void loadFail(final CharSequence failedTint) {
        loadFail(failedTint, true);
    }

    public void loadSuccess(final CharSequence successTint) {
        loadSuccess(successTint, true);
    }

    /**
     * This does nothing while mLoadingDrawable is null. State 2 is the failure state that the
     * listener checks for.
     */
    public void loadFail(final CharSequence failedTint, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(2);
            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int frame, boolean fullLoaded) {
                    // The new text is applied on frame 1 of the state animation, not immediately.
                    if (frame == 1) {
                        mTintView.setText(failedTint);
                    }
                    if (fullLoaded && state == 2) {
                        mIsAnimating = false;
                        if (autoDismiss) {
                            // The earlier 5000 ms fallback is removed and replaced with an 800 ms
                            // dismissal. For example, if the animation completes at 1200 ms, the
                            // dialog closes at about 2000 ms.
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });
            if (autoDismiss) {
                // The fallback closes the dialog at 5000 ms if fullLoaded with state 2 is never
                // reported before then.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 5000);
            }
        }
    }

    /**
     * This mirrors loadFail but uses state 1, and the listener reacts only when state 1 is fully
     * loaded.
     */
    public void loadSuccess(final CharSequence successTint, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(1);
            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int frame, boolean fullLoaded) {
                    if (frame == 1) {
                        mTintView.setText(successTint);
                    }
                    if (fullLoaded && state == 1) {
                        mIsAnimating = false;
                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });
            if (autoDismiss) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 5000);
            }
        }
    }

    public void show(CharSequence text) {
        // After show() the view has been inflated, so mTintView can be written directly.
        show();
        mTintView.setText(text);
    }

    public boolean isAnimationRunning() {
        return mIsAnimating;
    }

    public ProgressLoadingDrawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    public LoadingDialog setLoadingDrawable(ProgressLoadingDrawable drawable) {
        // Only the field changes. Once onCreate has run, the image view keeps showing the drawable
        // it was given.
        mLoadingDrawable = drawable;
        return this;
    }

    public static class InnerHandler extends Handler {
        /**
         * The dialog is held weakly, so a pending delayed message does not keep it reachable. If
         * it has been collected, the message does nothing.
         */
        private WeakReference<LoadingDialog> mRef;

        public InnerHandler(LoadingDialog dialog) {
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
