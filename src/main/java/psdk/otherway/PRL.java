package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Passport relative layout.
 */
public class PRL extends RelativeLayout {

    public PRL(Context context) {
        super(context);
    }

    public PRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
