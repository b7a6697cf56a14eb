package psdk.otherway;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.android.video.ui.account.R;

import account.ui.helper.UiHelper;

/**
 * Passport relative layout. A layout's bgType has the current sign-in theme paint its ground, as on PLL.
 */
public class PRL extends RelativeLayout {

    public PRL(Context context) {
        super(context);
    }

    public PRL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PRL);
        UiHelper.showBgByType(this, a.getInt(R.styleable.PRL_bgType, 0));
        a.recycle();
    }
}
