package psdk.otherway;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.android.video.ui.account.R;

import account.ui.helper.UiHelper;

/**
 * Passport linear layout. A layout's bgType has the current sign-in theme paint its ground
 * (UiHelper.showBgByType: 3 a panel, 4 a page); without one it keeps its own background.
 */
public class PLL extends LinearLayout {

    public PLL(Context context) {
        super(context);
    }

    public PLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PLL);
        UiHelper.showBgByType(this, a.getInt(R.styleable.PLL_bgType, 0));
        a.recycle();
    }
}
