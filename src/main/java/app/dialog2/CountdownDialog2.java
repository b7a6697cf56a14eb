/*
 * Shows a loading dialog that the user cannot cancel, whose text counts down once per second and
 * which dismisses itself when the count runs out. Callers set the message and total seconds, then
 * call show(), which resets the count and schedules a TimerTask. The task runs on the Timer's
 * thread and posts message codes to CountdownHandler, which refreshes the text or dismisses the
 * dialog on the thread that built it. dismiss() stops the animation and cancels the Timer, and
 * show() creates a new Timer if the old one was cancelled.
 */
package app.dialog2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import app.util7.StringUtils2;
import app2.PassportSession;
import config.AppConfigHolder;
import font.size.FontSizeHelper;

public class CountdownDialog2 extends ProgressDialog {
	public ProgressLoadingDrawable loadingDrawable;
	public Context context;
	public Timer timer;
	/**
	 * Rebuilt on every show(), because a cancelled TimerTask cannot be scheduled again.
	 */
	public TimerTask tickTask;
	public CountdownHandler handler;
	public int totalSeconds;
	/**
	 * Counts down from totalSeconds; it is lowered on the Timer thread and read on the handler's
	 * thread when the text is rebuilt.
	 */
	public int remainingSeconds;
	public String message;
	public TextView countdownText;
    /**
     * Holds the dialog through a WeakReference so queued messages do not keep it reachable; code 0
     * refreshes the text, -1 dismisses, and other codes are ignored.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<CountdownDialog2> dialogRef;
        public CountdownDialog2 dialog;

        public CountdownHandler(CountdownDialog2 dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Returns once the dialog has been collected, so late ticks are dropped.
            dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                	dialog.updateCountdownText();
                    break;
                    
                case -1:
                	dialog.dismiss();
                    break;
            }

        }
    }    
	/**
	 * The Handler binds to the Looper of the calling thread, so the dialog must be built on a
	 * thread that has a Looper, normally the main thread.
	 */
	public CountdownDialog2(Context context) {
		super(context);
		this.context = context;
		timer = new Timer();
		handler = new CountdownHandler(this);
		initDialog();
	}

	@Override
	public void dismiss() {
		// super.dismiss() is skipped when the dialog is not showing, but the cleanup below still
		// runs; a second call finds timer null and only stops the drawable again.
		if (isShowing()) {
			super.dismiss();
		}
		if (loadingDrawable != null) {
			loadingDrawable.stop();
		}
		if (timer != null) {
			// A cancelled Timer accepts no new tasks, so it is nulled here and show() creates a
			// fresh one.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public final void initDialog() {
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}
		setProgressStyle(android.R.attr.progressBarStyleSmall);
		setIndeterminate(true);
		// With the key listener below consuming every key, Back included, the user cannot close
		// the dialog; only the countdown or a dismiss() call ends it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Must run after onCreate has set countdownText; show() keeps this order by calling
	 * super.show() first.
	 */
	public final void updateCountdownText() {
		StringBuilder sb = new StringBuilder();
		// The message is appended as given, so a null message shows as the text null; message
		// "Wait " with 5 seconds left gives "Wait 5s".
		sb.append(message);
		sb.append(remainingSeconds);
		sb.append("s");
		countdownText.setText(sb.toString());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			// Removes the dimmed backdrop the dialog window would otherwise draw behind itself.
			dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_countdown, null);
		countdownText = view.findViewById(R.ViewIds.countdown_tips);
		if (FontSizeHelper.isSpecialMode() && countdownText != null) {
			countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(21.0F));
		}
		ImageView imageToast = view.findViewById(R.ViewIds.phone_custom_toast_img);

		loadingDrawable = new ProgressLoadingDrawable();
		loadingDrawable.setPaintWidth(StringUtils2.dpToPx(4.0F));
    	int appSkinColor = StringUtils2.parseColor(AppConfigHolder.getInstance().getConfig().skinColor);
    	// Uses the profile's uniform color when it is non-zero, otherwise the configured skin
    	// color.
    	int actionUniformColor = (PassportSession.getProfileApi().getUniformColor() != 0) ? PassportSession.getProfileApi().getUniformColor() : appSkinColor;
		loadingDrawable.setPaintColor(0, actionUniformColor);
		imageToast.setImageDrawable(loadingDrawable);
		setContentView(view);
	}

	@Override
	public void show() {
		// Ignored while already showing, so a second show() neither resets the count nor schedules
		// a second task.
		if (!isShowing()) {
			super.show();
			if (loadingDrawable != null) {
				loadingDrawable.start();
			}
			remainingSeconds = totalSeconds;
			updateCountdownText();
			createTickTask();
			if (timer == null) {
				timer = new Timer();
			}
			// The first tick comes after one second, then one every second; until then the text
			// shows totalSeconds.
			timer.schedule(tickTask, 1000L, 1000L);
		}
	}
	    
    public final void createTickTask() {
        tickTask = new TimerTask() {
            @Override
            public void run() {
                // context must be an Activity, or this cast throws on the timer thread.
                // A finishing activity cancels the Timer with the task, so its thread ends too.
                if (context == null || ((Activity) context).isFinishing()) {
                    this.cancel();
                    Timer ended = timer;
                    if (ended != null) {
                        ended.cancel();
                    }
                    return;
                }                
                
                // Post-decrement tests the value before lowering it: with totalSeconds 3 the text
                // goes 3, 2, 1, 0 over three ticks and the fourth tick dismisses, about four
                // seconds in all, while 0 or a negative total dismisses on the first tick.
                if (remainingSeconds-- <= 0) {
                    handler.sendEmptyMessage(-1);
                    this.cancel();
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        };
    }
	/**
	 * Read only in show(), so a new value takes effect on the next show.
	 */
	public void setTotalSeconds(int timeout) {
		totalSeconds = timeout;
	}
	
	public void setCountdownMessage(String message) {
		this.message = message;
	}
}
