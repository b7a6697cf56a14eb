package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * Passport date picker.
 */
public class PDatePicker extends DatePicker {

    public PDatePicker(Context context) {
        super(context);
    }

    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
