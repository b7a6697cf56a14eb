package app.taldenex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The floating "back to the other app" bubble that TaldeNexLayerManager shows over the anchor's
 * window: the other app's logo and a line of text (tapping them goes back), a close button, and
 * a one-time hint that a swipe to the left closes it. It sits at the screen's left edge and
 * TaldeNexLayerManager moves it as it is dragged.
 */
public class TaldeNexWindow extends PopupWindow {

    private final View anchor;
    private final String packageName;
    private final LinearLayout root;
    private final LinearLayout backArea;
    private final SimpleDraweeView logo;
    private final TextView content;
    private final TextView close;
    private final TextView slideGuide;

    public TaldeNexWindow(View anchor, String packageName) {
        super(anchor.getContext());
        this.anchor = anchor;
        this.packageName = packageName;
        Context context = anchor.getContext();
        int pad = dp(context, 6);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        backArea = new LinearLayout(context);
        backArea.setOrientation(LinearLayout.HORIZONTAL);
        backArea.setGravity(Gravity.CENTER_VERTICAL);
        logo = new SimpleDraweeView(context);
        backArea.addView(logo, new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20)));
        content = new TextView(context);
        content.setTextColor(0xFFFFFFFF);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.setPadding(pad, 0, pad, 0);
        backArea.addView(content);
        root.addView(backArea);

        close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(0xFFFFFFFF);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        close.setPadding(pad, 0, pad, 0);
        root.addView(close);

        slideGuide = new TextView(context);
        slideGuide.setText("\u2190");
        slideGuide.setTextColor(0xFFFFFF00);
        slideGuide.setVisibility(View.GONE);
        root.addView(slideGuide);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public Context getContext() {
        return anchor.getContext();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setLogoUrl(String url) {
        logo.setImageURI(url);
    }

    public void setLogo(Drawable drawable) {
        logo.setImageDrawable(drawable);
    }

    public void setBackground(Drawable drawable) {
        root.setBackground(drawable);
    }

    public void setShowClose(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backArea.setOnClickListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        root.setOnTouchListener(listener);
    }

    /**
     * Shows the bubble at the left edge of the anchor's window, y pixels from the top; a higher
     * priority keeps it above other floating windows (it is raised by that much elevation).
     */
    public void show(int priority, int y) {
        setElevation(priority);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, y);
    }

    /** Shows the arrow that tells a swipe to the left closes the bubble. */
    public void showSlideGuide() {
        slideGuide.setVisibility(View.VISIBLE);
    }

    /** Moves the bubble to x, y (as dragged), keeping its size. */
    @Override
    public void update(int x, int y) {
        update(x, y, -1, -1);
    }
}
