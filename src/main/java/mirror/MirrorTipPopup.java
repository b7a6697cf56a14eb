package mirror;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The short tip over the anchor's page that says whether the camera mirror is on; it hides itself after two seconds. */
public class MirrorTipPopup extends PopupWindow {

    public static final long SHOW_MILLIS = 2000;

    public final Activity activity;
    public final TextView textView;

    public MirrorTipPopup(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad);
        textView.setBackground(bg);
        setContentView(textView);
    }

    /** Whether the tip can be shown now: the page is alive and the tip is not already up. */
    public boolean getPopStatus() {
        return activity != null && !activity.isFinishing() && !isShowing();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void show() {
        View anchor = activity.getWindow().getDecorView();
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
