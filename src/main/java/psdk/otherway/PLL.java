package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Passport linear layout.
 */
public class PLL extends LinearLayout {

    public PLL(Context context) {
        super(context);
    }

    public PLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
