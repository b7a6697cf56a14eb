package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.Titlebar;

import account.ui.helper.UiHelper;
import app.util7.StringUtils2;
import config.AppConfigHolder;
import config.ThemeConfig;

/**
 * Passport skin title bar: the app's Titlebar (logo as back button, title) with a text button on
 * the right, in the menu area. Its ground and words take the current sign-in theme's page and
 * text colours.
 */
public class PSTB extends Titlebar {

    private final TextView rightTv;

    public PSTB(Context context) {
        this(context, null);
    }

    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeConfig theme = AppConfigHolder.getInstance().getThemeConfig();
        UiHelper.setLoginPageBg(this, false);
        mTitleView.setTextColor(StringUtils2.parseColor(theme.normalTextColor));
        rightTv = new TextView(context);
        rightTv.setTextColor(StringUtils2.parseColor(theme.rightTextColor));
        rightTv.setGravity(Gravity.CENTER_VERTICAL);
        getmMenuContainer().addView(rightTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
