package psdk.otherway;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util7.StringUtils2;
import config.AppConfigHolder;
import config.ThemeConfig;
import org.velreren.android.video.ui.account.R;

/**
 * Passport text view. Its text colour goes by level: 1 primary, 2 secondary, 3 hint (a waiting or
 * disabled action), 4 accent (an action that can be taken). Words whose layout gives them no colour
 * take their level (the layout's textcolorLevel, else 1) in the current sign-in theme, so they read on
 * the panels that theme paints.
 */
public class PTV extends TextView {

    public static final int[] TEXT_COLORS = {0xFF333333, 0xFF333333, 0xFF666666, 0xFFBBBBBB, 0xFF1CC2A8};

    public PTV(Context context) {
        this(context, null);
    }

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PTV);
            setTextcolorLevel(a.getInt(R.styleable.PTV_textcolorLevel, 1));
            a.recycle();
        }
    }

    /** Levels up to 2 take the current theme's text colours, at two fifths of their alpha while disabled. */
    public void setTextcolorLevel(int level) {
        if (level == 3 || level == 4) {
            setTextColor(TEXT_COLORS[level]);
            return;
        }
        ThemeConfig theme = AppConfigHolder.getInstance().getThemeConfig();
        int colour = StringUtils2.parseColor(level == 2 ? theme.sectionTextColor : theme.normalTextColor);
        setTextColor(new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
                new int[] {(colour & 0xFFFFFF) | (colour >>> 24) * 2 / 5 << 24, colour}));
    }
}
