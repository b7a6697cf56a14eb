/*
 * Shows Android toasts in several styles. Most defaultToast and makeText overloads build the toast
 * through NormalToast's chained setters (text, duration, and optionally text size, force dark or
 * location) and then show it. baseToast, makeTextByLocation and the big-background variant instead
 * inflate a layout, fill it in, and place it with setGravity. Those entry points check
 * Looper.myLooper(): on a thread with no looper the work is posted to the main looper's Handler,
 * and otherwise it runs at once. Every hand-built toast comes from newToast, which picks the Toast
 * class by API level.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import device.DisplayUtils;

import org.velreren.basecore.widget.toast.IToastRender;
import org.velreren.basecore.widget.toast.NormalToast;
import org.velreren.widget.toast.R;

import resource.ResourceIdUtils;

@SuppressWarnings("deprecation")
public class ToastUtils {
    /**
     * 75 dp is converted to pixels once, when the class is initialized, and is used as the bottom
     * offset by the named-layout defaultToast.
     */
    private static final int DEFAULT_Y_OFFSET = DisplayUtils.dpToPx(75);
    public static IToastRender.ICssRender sGlobalRender;

    /**
     * Resolves the layout name and both view names to ids through ResourceIdUtils, then follows
     * the same looper rule as the int-id baseToast. When posted, the lookups also run on the main
     * thread.
     */
    @Deprecated
    public static void baseToast(final Context context, final String baseViewName, final int backGroundImageId,
                                 final int centerImageId, final String centerImageName, final Object content,
                                 final String contentResId, final int duration, final int nGravity, final int xOffset,
                                 final int yOffset) {
        // Looper.myLooper() returns null on a plain worker thread, so the toast is built and shown
        // on the main thread instead.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doBaseToast(context, ResourceIdUtils.getLayoutId(baseViewName), backGroundImageId, centerImageId,
                            ResourceIdUtils.getViewId(centerImageName), content, ResourceIdUtils.getViewId(contentResId), duration,
                            nGravity, xOffset, yOffset);
                }
            });
        } else {
            doBaseToast(context, ResourceIdUtils.getLayoutId(baseViewName), backGroundImageId, centerImageId,
                    ResourceIdUtils.getViewId(centerImageName), content, ResourceIdUtils.getViewId(contentResId), duration,
                    nGravity, xOffset, yOffset);
        }
    }

    /**
     * 使用默认样式弹出一个Toast
     *
     * @param context     context
     * @param msgResource 字串资源id
     */
    public static void defaultToast(Context context, int msgResource) {
        if (context != null) {
            try {
                // getText keeps any styling spans in the string resource, which getString would
                // drop.
                makeText(context, context.getText(msgResource), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                // The exception is only printed. No toast is shown and nothing reaches the caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用默认样式弹出一个Toast，弹出位置可精准到像素级别。
     *
     * @param context 上下文对象。
     * @param msg 消息文本内容。
     * @param duration 消息时长，参数可选值：Toast.LENGTH_LONG, Toast.LENGTH_SHORT。
     * @param gravity Toast要显示的位置。参数可选值：Gravity.TOP;  Gravity.CENTER; Gravity.BOTTOM; 和一些其他的位置（请参照Gravity类常量声明）。
     * @param xOffset Toast水平方向位移。
     * @param yOffset Toast垂直方向位移。
     *
     * @return 生成的Toast实例。
     */
    @Deprecated
    public static Toast defaultToastReturnInstance(Context context, String msg, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = makeText(context, msg, duration);
        // Gravity is set after create, so it overrides any placement NormalToast chose.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        // The shown toast is returned so the caller can keep it, for example to call cancel on it.
        return toast;
    }

    /**
     * 显示一个屏幕居中的Toast(背景图片为一张大图)，下方提示信息。
     *
     * @param context 上下文对象。
     * @param tipStrResId 消息文本的字串资源id。
     */
    public static void toastWithBigBackground(final Context context, int tipStrResId) {
        // context.getString runs before any null check, so the context must be non-null here.
        ToastUtils.toastWithBigBackground(context, context.getString(tipStrResId));
    }

    /**
     * 显示一个屏幕居中的Toast(背景图片为一张大图)，下方提示信息。
     *
     * @param context 上下文对象。
     * @param tipStr 消息文本内容。
     */
    public static void toastWithBigBackground(final Context context, final String tipStr) {
        // With no looper, the work is posted to the main thread. A null context shows nothing.
        if (Looper.myLooper() == null) {
            if (context != null) {
                // The Runnable is posted only when the context is non-null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doToastWithBigBackground(context, tipStr);
                    }
                });
            }
        } else {
            doToastWithBigBackground(context, tipStr);
        }
    }

    public static void defaultToast(Context context, String msgResource) {
        if (context != null) {
            try {
                makeText(context, msgResource, Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no null check on the context here. A NullPointerException thrown while building or
     * showing is caught and printed.
     */
    public static void defaultToast(Context context, CharSequence msgResource, int duration) {
        try {
            makeText(context, msgResource, duration).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void defaultToast(Context context, CharSequence msgResource, int duration, float px) {
        try {
            // px is passed unchanged to the builder's setTextSize.
            makeText(context, msgResource, duration, px).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void defaultToast(Context context, CharSequence msgResource, int duration, int gravity, int xOffset, int yOffset) {
        // makeText and setGravity sit outside the try, so only a NullPointerException from show is
        // caught.
        Toast toast = makeText(context, msgResource, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        try {
            toast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void defaultToast(Context context, int msgResource, int duration) {
        if (context != null) {
            try {
                makeText(context, context.getText(msgResource), duration).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, int msgResource, int duration, boolean isForceDark) {
        if (context != null) {
            try {
                // isForceDark is forwarded to NormalToast.setForceDark, the same as in the String
                // overloads below.
                makeText(context, context.getText(msgResource), duration, isForceDark).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // The context must be non-null because its resources are read before the builder is
        // reached.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Most helpers here use this builder chain: text, then duration, then create.
        return new NormalToast(context).setText(text).setDuration(duration).create();
    }

    public static Toast makeText(Context context, CharSequence text, int duration, float px) {
        return new NormalToast(context).setText(text).setDuration(duration).setTextSize(px).create();
    }

    public static void defaultToast(Context context, String msgResource, boolean isForceDark) {
        if (context != null) {
            try {
                makeText(context, msgResource, Toast.LENGTH_SHORT, isForceDark).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, String msgResource, int duration, boolean isForceDark) {
        if (context != null) {
            try {
                makeText(context, msgResource, duration, isForceDark).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, int msgResource, boolean isForceDark) {
        if (context != null) {
            // Unlike the other overloads, there is no catch here, so a NullPointerException from
            // building or showing reaches the caller.
            makeText(context, context.getText(msgResource), Toast.LENGTH_SHORT, isForceDark).show();
        }
    }

    public static Toast makeText(Context context, CharSequence text, int duration, boolean isForceDark) {
        return new NormalToast(context).setText(text).setForceDark(isForceDark).setDuration(duration).create();
    }

    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence text, int duration, int nGravity) {
        // Misspelled alias that only forwards to makeTextByLocation.
        return makeTextByLocation(context, text, duration, nGravity);
    }

    public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int nGravity) {
        // Placement is left to NormalToast.setLocation, with no offset.
        return new NormalToast(context).setText(text).setDuration(duration).setLocation(nGravity).create();
    }

    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence text, int duration, int nGravity, int yOffset) {
        return makeTextByLocation(context, text, duration, nGravity, yOffset);
    }

    @Deprecated
    public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int nGravity, int yOffset) {

        // newToast is used so that API level 25 gets the NougatToast class.
        Toast toast = newToast(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, (ViewGroup) null);
        TextView msgView = (TextView) layout.findViewById(R.id.message);
        msgView.setText(text);
        toast.setView(layout);
        toast.setDuration(duration);
        // The inflated layout has not been laid out yet, so it is measured here for its height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(unspecified, unspecified);
        // Half the measured height is subtracted so the toast's vertical middle, not its edge,
        // lands at yOffset. For example, yOffset 300 and a measured height of 80 give an offset of
        // 260.
        toast.setGravity(nGravity, 0, yOffset - layout.getMeasuredHeight() / 2);
        // Text gravity is settled after layout, once the line count is known.
        adjustTextGravity(msgView);
        return toast;
    }

    public static Toast newToast(Context context) {
        // Only API level 25 (Android 7.1) gets NougatToast; every other level gets a plain Toast.
        return Build.VERSION.SDK_INT == 25 ? new NougatToast(context) : new Toast(context);
    }

    public static void defaultToast(Context context, Object message, int duration, int nGravity, int xOffset, int yOffset) {
        // The message may be a String or a SpannableStringBuilder. Zero ids for the background and
        // the center image mean neither is applied.
        baseToast(context, R.layout.toast_tips_default, 0, 0, 0, message,
                R.id.message, duration, nGravity, xOffset, yOffset);
    }

    //给custom view形式的toast用
    public static void toastCustomView(Context context, int duration) {
        //无中间图
        toastCustomView(context, -1, null, duration);
    }

    //给custom view形式的toast用
    public static void toastCustomView(Context context, int centerImageId, String tipStr, int duration) {
        // A null tipStr makes doBaseToast return without showing anything. A centerImageId that is
        // not positive, such as -1, skips the image.
        baseToast(context, R.layout.phone_custom_view_toast_template, 0, centerImageId,
                R.id.phone_custom_toast_img, tipStr, R.id.phone_custom_toast_text, duration, Gravity.CENTER, 0, 0);
    }

    private static void adjustTextGravity(final TextView tv) {
        // The check is posted so it runs after the TextView has been laid out and getLineCount
        // reflects wrapping. One line is centered; more lines are left-aligned.
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            }
        });
    }
    //下载界面中，vip库toast
    public static void toastCustomViewVipDownload(Context context,int xOffset,int yOffset){
        // A content view id of 0 means no text view is touched, so the layout is shown exactly as
        // inflated.
        baseToast(context,R.layout.qiyi_sdk_player_model_download_vip_toast_layout,0,0,0,"",
                0,Toast.LENGTH_SHORT,Gravity.BOTTOM,xOffset,yOffset);
    }

    /**
     * Inflates the layout, fills in optional text, center image and background, then applies
     * gravity and duration and shows the toast. Ids that are not positive mean that part is
     * skipped.
     */
    private static void doBaseToast(final Context context, final int baseViewResId, final int backGroundImageId,
                            final int centerImageId, final int centerImageViewId,
                            Object contentTxt, final int contentViewResId,
                            final int duration, final int nGravity, final int xOffset, final int yOffset) {
        // A null context or null content shows nothing.
        if (context == null || contentTxt == null) {
            return;
        }
        // The layout and the Toast are built with the application context rather than the context
        // passed in.
        Context useContext = context.getApplicationContext();
        Toast toast = newToast(useContext);
        LayoutInflater inflater = LayoutInflater.from(useContext);
        View baseView = inflater.inflate(baseViewResId, null);

        String msg = "";
        // A SpannableStringBuilder is set directly to keep its spans. msg stays empty, so the
        // String step below is skipped. Content of any other type leaves the text view as
        // inflated.
        if (contentTxt instanceof SpannableStringBuilder) {
            if (contentViewResId > 0) {
                TextView content = (TextView) baseView.findViewById(contentViewResId);
                content.setText((SpannableStringBuilder) contentTxt);
            }
        } else if (contentTxt instanceof String) {
            msg = (String) contentTxt;
        }

        // Plain text needs both a positive view id and non-empty text. An empty String keeps the
        // layout's own text.
        if (contentViewResId > 0 && !TextUtils.isEmpty(msg)) {
            TextView content = (TextView) baseView.findViewById(contentViewResId);
            content.setText(msg);
        }

        // The image is applied as the background of the target view, and only when both ids are
        // positive.
        if (centerImageId > 0) {
            if (centerImageViewId > 0) {
                View view = baseView.findViewById(centerImageViewId);
                view.setBackgroundResource(centerImageId);
            }
        }

        if (backGroundImageId > 0) {
            baseView.setBackgroundResource(backGroundImageId);
        }

        toast.setView(baseView);
        toast.setGravity(nGravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.show();
    }

    public static void defaultToast(Context context, Object message, int duration, String toastViewName, String msgId) {
        // The layout and text view are named rather than given as ids. The toast is placed
        // bottom-centered, DEFAULT_Y_OFFSET pixels up.
        baseToast(context, toastViewName, 0, 0, "", message, msgId, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_Y_OFFSET);
    }

    /**
     * 显示一个Toast，中间图片，下方提示信息
     *
     * @param context        上下文对象。
     * @param baseViewName   toast布局的id。
     * @param backGroundImageId  背景图片的id。
     * @param centerImageId       toast的中间图片id。
     * @param centerImageName   图片显示控件的id。
     * @param content     消息文本内容。
     * @param contentResId  文本显示控件的id。
     * @param duration       消息时长，参数可选值：Toast.LENGTH_LONG, Toast.LENGTH_SHORT。
     * @param nGravity       Toast要显示的位置，参数可选值：Gravity.TOP,  Gravity.CENTER, Gravity.BOTTOM等位置（请参见Gravity内预定义好的常量）。
     * @param xOffset        Toast水平方向位移。
     * @param yOffset        Toast垂直方向位移。
     */
    public static void baseToast(final Context context, final int baseViewName, final int backGroundImageId,
                                 final int centerImageId, final int centerImageName, final Object content,
                                 final int contentResId, final int duration, final int nGravity, final int xOffset,
                                 final int yOffset) {

        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doBaseToast(context, baseViewName, backGroundImageId, centerImageId,
                            centerImageName, content, contentResId, duration, nGravity, xOffset, yOffset);
                }
            });
        } else {
            doBaseToast(context, baseViewName, backGroundImageId, centerImageId,
                    centerImageName, content, contentResId, duration, nGravity, xOffset, yOffset);
        }
    }

    private static void doToastWithBigBackground(final Context context, final String tipStr) {
        Context useContext = context.getApplicationContext();
        // The layout is looked up by name at run time. Its root view is cast to TextView below, so
        // the root must be a TextView.
        View customView = View.inflate(useContext, ResourceIdUtils.getLayoutId("phone_custom_view_toast_big_bg"), null);
        TextView textView = (TextView) customView;
        textView.setText(tipStr);
        // The view is inflated with the application context, but the Toast itself is created from
        // the caller's context.
        Toast toast = newToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(customView);
        toast.show();
    }
}
