package psdk.otherway;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Passport button. buildBgAndTextColor styles it by kind: 8 a filled button for an action to take
 * (bind), 9 an outlined one for an action that undoes (unbind); other kinds keep the filled style.
 */
public class PB extends Button {

    public static final int ACCENT = 0xFF1CC2A8;

    public PB(Context context) {
        super(context);
    }

    public PB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildBgAndTextColor(int kind) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 14);
        if (kind == 9) {
            bg.setColor(0x00000000);
            bg.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), 0xFFBBBBBB);
            setTextColor(0xFF666666);
        } else {
            bg.setColor(ACCENT);
            setTextColor(0xFFFFFFFF);
        }
        setBackground(bg);
    }
}
