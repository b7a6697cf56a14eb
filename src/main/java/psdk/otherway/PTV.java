package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Passport text view. Its text colour goes by level: 1 primary, 2 secondary, 3 hint (a waiting or
 * disabled action), 4 accent (an action that can be taken).
 */
public class PTV extends TextView {

    public static final int[] TEXT_COLORS = {0xFF333333, 0xFF333333, 0xFF666666, 0xFFBBBBBB, 0xFF1CC2A8};

    public PTV(Context context) {
        super(context);
    }

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextcolorLevel(int level) {
        setTextColor(TEXT_COLORS[level >= 0 && level < TEXT_COLORS.length ? level : 0]);
    }
}
