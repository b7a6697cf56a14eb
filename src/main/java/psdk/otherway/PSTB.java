package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.Titlebar;

/**
 * Passport skin title bar: the app's Titlebar (logo as back button, title) with a text button on
 * the right, in the menu area.
 */
public class PSTB extends Titlebar {

    private final TextView rightTv;

    public PSTB(Context context) {
        this(context, null);
    }

    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightTv = new TextView(context);
        rightTv.setTextColor(0xFF333333);
        rightTv.setGravity(Gravity.CENTER_VERTICAL);
        getmMenuContainer().addView(rightTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
