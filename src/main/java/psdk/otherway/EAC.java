package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Passport e-mail input.
 */
public class EAC extends AutoCompleteTextView {

    public EAC(Context context) {
        super(context);
    }

    public EAC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
