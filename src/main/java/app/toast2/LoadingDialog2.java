/*
 * Shows a progress dialog whose content is replaced by a custom view: an animated
 * ProgressLoadingDrawable and a message line. onCreate builds the view and drawable on the first
 * show, show starts the drawable, and dismiss stops it and clears the message and view.
 * showLoading moves the drawable to state 1 or 2 and listens to its callbacks. It updates the
 * message and, after a successful type-2 load, closes the dialog 800 ms later and then notifies
 * the caller. updateMessage may run before creation, and the stored text is applied when the view
 * is built.
 */
package app.toast2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import account.ui.helper.UiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import app.util7.ExceptionLogger;
import app.util7.StringUtils2;

import config.AppConfigHolder;

import font.size.FontSizeHelper;

public class LoadingDialog2 extends ProgressDialog {

    public String message;
    public View loadingView;
    public TextView messageView;
    public ProgressLoadingDrawable loadingDrawable;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread
     * called showLoading.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;

    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Needs onCreate to have run, meaning the dialog has been shown once; before that
     * loadingDrawable is null and the call only dismisses. Passing show true sends state 1, and
     * false sends state 2.
     */
    public void showLoading(boolean show, String msg, final ProgressLoadingDrawable.LoadListener listener) {
        if (loadingDrawable == null) {
            this.dismiss();
            return;
        }
        if (show) {
            loadingDrawable.updateLoadingState(1);
        } else {
            loadingDrawable.updateLoadingState(2);
        }
        loadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int state, int type, boolean result) {
                if (state == 1 || state == 2) {
                    if (type == 1) {
                        if (!StringUtils2.isEmpty(msg)) {
                            updateMessage(msg);
                        }
                    }
                    // Only a successful type-2 callback closes the dialog. The caller's listener
                    // then gets onLoad(1, 2, true), and the drawable's listener is cleared only
                    // when a caller listener was given.
                    if (result && type == 2) {
                        //延迟800ms关闭弹窗
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog2.this.dismiss();
                                if (null != listener) {
                                    listener.onLoad(1, 2, true);
                                    loadingDrawable.setLoadListener(null);
                                }
                            }
                        }, 800);
                    }
                }
            }
        });

    }

    public void updateMessage(String msg) {
        if (StringUtils2.isEmpty(msg)) {
            return;
        }
        // Kept even without a view, so onCreate can apply it later.
        message = msg;
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    /**
     * A RuntimeException from closing or from stopping the drawable is logged instead of thrown.
     * The view and message fields are cleared in every case.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (null != loadingDrawable) {
                loadingDrawable.stop();
            }
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
        loadingView = null;
        message = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the dim flag so the screen behind the dialog is not darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
        UiHelper.setBgForLoadingView(loadingView);
        messageView = (TextView) loadingView.findViewById(R.id.phone_custom_toast_text);
        if (FontSizeHelper.isSpecialMode()) {
            if (null != messageView) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(21.0F));
            }
        }
        ImageView loadingImg = (ImageView) loadingView.findViewById(R.id.phone_custom_toast_img);
        loadingDrawable = new ProgressLoadingDrawable();
        // The spinner colour comes from the app's UI config, and its stroke is 2 dp wide.
        int color = StringUtils2.parseColor(AppConfigHolder.getInstance().getUiConfig().loadingColor);
        loadingDrawable.setPaintColor(0, color);
        loadingDrawable.setPaintWidth(StringUtils2.dpToPx(2.0F));
        loadingImg.setImageDrawable(loadingDrawable);
        loadingView.setVisibility(View.VISIBLE);
        // Applies a message set through updateMessage before the dialog was created.
        if (null != messageView) {
            messageView.setText(message);
        }
        // Replaces the ProgressDialog's own content with the custom layout.
        this.setContentView(loadingView);
    }

    /**
     * super.show runs onCreate on the first show, so loadingDrawable exists before start is called
     * here; errors are logged, not thrown.
     */
    @Override
    public void show() {
        try {
            super.show();
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
    }

}
