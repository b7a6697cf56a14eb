package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.util7.StringUtils2;
import config.AppConfigHolder;
import config.ThemeConfig;

/**
 * Passport text input. The copy type says what a long press may do: 0 copy and paste, 1 paste only
 * (a code that is typed or pasted, never copied out). Its text and hint, where its layout gives them no
 * colour, take the current sign-in theme's, so they read on the panels that theme paints.
 */
public class PE extends EditText {

    public int copyType;

    public PE(Context context) {
        this(context, null);
    }

    public PE(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeConfig theme = AppConfigHolder.getInstance().getThemeConfig();
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(StringUtils2.parseColor(theme.normalTextColor));
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColorHint") == null) {
            setHintTextColor(StringUtils2.parseColor(theme.hintTextColor));
        }
    }

    public void setCopyType(int copyType) {
        this.copyType = copyType;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (copyType == 1 && (id == android.R.id.copy || id == android.R.id.cut)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
