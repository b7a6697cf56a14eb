/*
 * Shows a non-focusable bubble above an anchor view holding a tip text, a progress bar and a
 * "value/max" label whose value part is colored. The constructor inflates and measures the content
 * once, so the show methods can center the bubble over the anchor before it appears. Each show
 * method then hands a DismissRunnable and 3000 ms to the weak handler, and dismiss passes the same
 * runnable to it again after closing. A click anywhere on the content is forwarded to the optional
 * TipsClickListener.
 */
package gift.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;

/**
 * 显示一个形似「气泡」的悬浮提示窗，包含提示文本和进度条，位于目标控件上方，用于引导用户进行礼物合成等操作。
 * 弹窗自动定位并在一定时间后消失。
 *
 */
public class GiftSynthesisTipsPopup extends PopupWindow implements View.OnClickListener {

    public TextView tipsView;
    public TextView progressTextView;
    public ProgressBar progressBar;
    public View arrowView;

    public int popupWidth;
    public int popupHeight;

    public WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    public Runnable dismissTask;

    public GiftSynthesisTipsPopup(Context context, String tips, int value, int maxValue) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_gift_synthesis_tips, null);
        this.tipsView = contentView.findViewById(R.id.tv_tips);
        this.progressTextView = contentView.findViewById(R.id.tv_progress);
        this.progressBar = contentView.findViewById(R.id.progress);
        this.arrowView = contentView.findViewById(R.id.iv_arrow);

        this.tipsView.setText(tips);
        this.progressBar.setMax(maxValue);
        this.progressBar.setProgress(value);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Only the current value is colored. With value 3 and maxValue 10 the label reads "3/10"
        // with just "3" in the secondary text color.
        spannableStringBuilder.append(createColoredText(context, "" + value));
        spannableStringBuilder.append("/" + maxValue);
        this.progressTextView.setText(spannableStringBuilder);

        contentView.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        update();
        // A fully transparent ColorDrawable, so only the inflated bubble is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        // Measuring with UNSPECIFIED specs gives the content's natural size, which the show
        // methods need before the popup has been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();
    }

    public void showAtAnchor(View anchor) {
        // A null anchor or an already visible popup makes this call dismiss and return, so calling
        // it twice acts as a toggle instead of a reposition.
        if (anchor == null || isShowing()) {
            dismiss();
            return;
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the bubble over the anchor. For example, an anchor at x 100 and 40 wide with a
        // 200-wide bubble gives x = 100 - 80 = 20.
        int x = location[0] - (popupWidth - anchor.getWidth()) / 2;
        int screenWidth = anchor.getContext().getResources().getDisplayMetrics().widthPixels;
        if (x < 0) {
            // For a left overflow the arrow gets right padding of twice the overflow, so x = -15
            // gives 30 px.
            arrowView.setPadding(0, 0, Math.abs(x) * 2, 0);
        } else if (x + popupWidth > screenWidth) {
            // For a right overflow with a 200-wide bubble at x 900 on a 1080-wide screen, the
            // overflow is 20 and the arrow gets 40 px of left padding.
            arrowView.setPadding((popupWidth + x - screenWidth) * 2, 0, 0, 0);
        } else {
            arrowView.setPadding(0, 0, 0, 0);
        }
        // The 10 px gap above the anchor is in raw pixels, not dp.
        int y = location[1] - popupHeight - 10;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // The runnable is created once and reused, so dismiss can pass the same instance that the
        // show call handed over.
        if (dismissTask == null) {
            dismissTask = new DismissRunnable();
        }
        handler.c(dismissTask, 3000L);
    }

    public void setClickListener(TipsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TipsClickListener clickListener;

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public SpannableString createColoredText(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, from 0 to its length, and is exclusive at both ends.
        spannableString.setSpan(new ForegroundColorSpan(app.restrictions.con.b(context, R.color.app_text_secondary_color)),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissTask != null && handler != null) {
            handler.d(dismissTask);
        }
    }

    public class DismissRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }

    /**
     * Unlike showAtAnchor, this version keeps any earlier arrow padding when there is no overflow.
     * It also places y relative to the anchor's vertical center: an anchor top of 500, a height of
     * 60 and a subTop of 100 give y 370.
     */
    public void showAtAnchorOffset(View view, int subTop) {
        if (view == null || isShowing()) {
            dismiss();
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0] - (popupWidth - view.getWidth()) / 2;
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        if (x < 0) {
            arrowView.setPadding(0, 0, Math.abs(x) * 2, 0);
        } else if (x + popupWidth > screenWidth) {
            arrowView.setPadding((popupWidth + x - screenWidth) * 2, 0, 0, 0);
        }
        int y = location[1] - view.getHeight() / 2 - subTop;
        showAtLocation(view, Gravity.TOP, x, y);
        if (dismissTask == null) {
            dismissTask = new DismissRunnable();
        }
        handler.c(dismissTask, 3000L);
    }

    public interface TipsClickListener {
        void onClick();
    }
}
