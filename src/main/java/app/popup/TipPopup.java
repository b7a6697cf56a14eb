package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble with one line of note, shown over the tapped view; a touch outside closes it.
 */
public class TipPopup extends PopupWindow {

    public final TextView noteView;

    public TipPopup(Context context, String note) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        noteView = new TextView(context);
        noteView.setText(note);
        noteView.setTextColor(Color.WHITE);
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) (8 * density);
        noteView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(4 * density);
        noteView.setBackground(background);
        setContentView(noteView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Centred over the anchor, just above it. */
    public void showAboveAnchor(View anchor) {
        noteView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - noteView.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + noteView.getMeasuredHeight());
        showAsDropDown(anchor, xOff, yOff);
    }
}
