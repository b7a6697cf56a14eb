package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Passport divider line: a thin grey view.
 */
public class PLV extends View {

    public PLV(Context context) {
        super(context);
        setBackgroundColor(0xFFEEEEEE);
    }

    public PLV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
    }
}
