package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util7.StringUtils2;
import config.AppConfigHolder;

/**
 * Passport text view. Its text colour goes by level: 1 primary, 2 secondary, 3 hint (a waiting or
 * disabled action), 4 accent (an action that can be taken). Words whose layout gives them no colour
 * take the current sign-in theme's text colour, so they read on the panels that theme paints.
 */
public class PTV extends TextView {

    public static final int[] TEXT_COLORS = {0xFF333333, 0xFF333333, 0xFF666666, 0xFFBBBBBB, 0xFF1CC2A8};

    public PTV(Context context) {
        this(context, null);
    }

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(StringUtils2.parseColor(AppConfigHolder.getInstance().getThemeConfig().normalTextColor));
        }
    }

    public void setTextcolorLevel(int level) {
        setTextColor(TEXT_COLORS[level >= 0 && level < TEXT_COLORS.length ? level : 0]);
    }
}
