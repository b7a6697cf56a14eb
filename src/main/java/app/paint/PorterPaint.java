/*
 * Paint that can be built with a Porter-Duff transfer mode already set. Its setTextLocales does
 * nothing, so the locales the Paint already has stay in place.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class PorterPaint extends Paint {
    public PorterPaint() {
        super();
    }

    public PorterPaint(int flags) {
        super(flags);
    }

    public PorterPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public PorterPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }


    // 忽略文本区域设置
    @Override
    public void setTextLocales(LocaleList locales) {

    }


}
