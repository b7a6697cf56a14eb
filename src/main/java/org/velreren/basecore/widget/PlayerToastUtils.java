/*
 * Builds and shows player toasts from one inflated layout whose message TextView gets the text.
 * makeText and makeTextByLocation return a configured Toast for the caller to show. The
 * defaultToast overloads build through makeText and show at once, and the six-argument overload
 * replaces the default bottom position. baseToast takes a caller-supplied layout, background, icon
 * and text and shows the toast itself, posting to the main looper when the calling thread has
 * none. Every toast is created by newToast, and text alignment is settled after layout by
 * adjustTextGravity.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import device.DisplayUtils;

import org.velreren.widget.toast.R;

public class PlayerToastUtils {

	/**
	 * Shared by makeText, and so by every defaultToast overload that keeps the default position;
	 * it is computed once when the class loads.
	 */
	private static final int DEFAULT_Y_OFFSET = DisplayUtils.dp(75.0F); //默认距离底部的偏移，如需自定义位置请用makeTextByLocation

    /**
     * toast统一样式
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        final Toast toast = newToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_player_default, null);
        final TextView message = ((TextView) v.findViewById(R.id.message));
        message.setText(text);
        toast.setView(v);
        toast.setDuration(duration);
        // Bottom-centred and lifted DEFAULT_Y_OFFSET above the bottom edge; callers can override
        // this with setGravity on the returned toast, as the six-argument defaultToast does.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DEFAULT_Y_OFFSET);
        adjustTextGravity(message);
        return toast;
    }

    public static void defaultToast(Context context, int resId, int duration) {
        if (context != null) {
            makeText(context, context.getText(resId), duration).show();
        }
    }

    public static void defaultToast(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void defaultToast(Context context, int resId) {
        if (context != null) {
			makeText(context, context.getText(resId), Toast.LENGTH_SHORT).show();
		}
    }

    public static void defaultToast(Context context, String text) {
        if (context != null) {
			makeText(context, text, Toast.LENGTH_SHORT).show();
		}
    }

    public static void defaultToast(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = makeText(context, text, duration);
        // Replaces the bottom-centred gravity that makeText set, so DEFAULT_Y_OFFSET no longer
        // applies to this toast.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * 自定义toast的text，上下左右四个区域自定义,由宿主调用show显示
     */
    public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int gravity, int yOffset) {
        final Toast toast = newToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_player_default, null);
        final TextView message = ((TextView) v.findViewById(R.id.message));
        message.setText(text);
        toast.setView(v);
        toast.setDuration(duration);
        // Measuring with UNSPECIFIED specs gives the view's natural size before it is shown, so
        // half its height can be subtracted and yOffset marks the toast's middle rather than its
        // edge; e.g. yOffset 300 and an 80 px tall view give an offset of 260.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(unspecified, unspecified);
        toast.setGravity(gravity, 0, yOffset - v.getMeasuredHeight() / 2);
        adjustTextGravity(message);
        return toast;
    }

    /**
     * 自定义toast的文案、背景图、图片，上下左右四个区域自定义
     */
    public static void baseToast(final Context context, final int toast_layout, final int tip_bg_id, final int tip_icon_id,
				final int tip_icon_view_id, final Object charSequence,final int tip_text_id, final int duration, final int gravity,
				final int xOffset, final int yOffset) {
        // Looper.myLooper() is null on a thread without a looper, where creating a Toast fails, so
        // the work is posted to the main thread; otherwise it runs inline on the current thread.
        if (Looper.myLooper() == null) {
            /*当前线程没有Looper，切换到主线程中显示*/
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doBaseToast(context,toast_layout, tip_bg_id, tip_icon_id, tip_icon_view_id, charSequence, tip_text_id,duration, gravity, xOffset, yOffset);
                }
            });
        } else {
            doBaseToast(context, toast_layout, tip_bg_id, tip_icon_id, tip_icon_view_id, charSequence, tip_text_id, duration, gravity, xOffset, yOffset);
        }
    }

    /**
     * The text object arrives here as tip_text_id and the text view id as tip_text_view_id; a null
     * context or null text returns without showing anything.
     */
    private static void doBaseToast(Context context, int tip_layout, int tip_bg_id, int tip_icon_id, int tip_icon_view_id, Object tip_text_id, int tip_text_view_id, int duration, int gravity, int xOffset, int yOffset){
        if (context == null || tip_text_id == null) return;
        // The application context is used for both the toast and the inflater, so the toast does
        // not hold the caller's context.
        context = context.getApplicationContext();
        Toast t = newToast(context);
        View v = LayoutInflater.from(context).inflate(tip_layout, null);
        CharSequence text= "";
        // A SpannableStringBuilder is set directly and keeps its spans; a String goes through
        // text; any other type leaves text empty, so no text is set and the layout's own text
        // shows.
        if (tip_text_id instanceof SpannableStringBuilder) {
            if (tip_text_view_id > 0) {
                ((TextView) v.findViewById(tip_text_view_id)).setText((SpannableStringBuilder) tip_text_id);
            }
        }else if(tip_text_id instanceof String){
            text = (String) tip_text_id;
        }
        // An empty String is skipped here, and a text view id of 0 or below means no view is
        // filled.
        if (tip_text_view_id > 0 && !TextUtils.isEmpty(text)){
            ((TextView) v.findViewById(tip_text_view_id)).setText(text);
        }
        // The icon needs both a positive drawable id and a positive view id; either one at 0
        // leaves the layout's icon untouched.
        if (tip_icon_id > 0 && tip_icon_view_id > 0) {
            v.findViewById(tip_icon_view_id).setBackgroundResource(tip_icon_id);
        }
        if (tip_bg_id > 0) {
            v.setBackgroundResource(tip_bg_id);
        }
        t.setView(v);
        t.setGravity(gravity, xOffset, yOffset);
        t.setDuration(duration);
        t.show();
    }


	/**
	 * 单行文字居中显示，多行文字居左显示
	 */
	private static void adjustTextGravity(final TextView tv) {
		// Line count is only known after layout, so the check is posted to the view's queue and
		// runs once the toast view has been laid out; until then the layout's own gravity applies.
		tv.post(new Runnable() {
            @Override
			public void run() {
				if (tv.getLineCount() <= 1) {
					tv.setGravity(Gravity.CENTER);
				}else {
					tv.setGravity(Gravity.LEFT);
				}
			}
		});
	}


	public static Toast newToast(Context context) {
        // API level 25 gets NougatToast and every other level a plain Toast; every toast in this
        // class is created here.
        if (Build.VERSION.SDK_INT == 25) {
            return new NougatToast(context);
        } else {
            return new Toast(context);
        }
    }

}
