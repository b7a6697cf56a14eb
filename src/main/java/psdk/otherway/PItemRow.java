package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Passport settings row: a title on the left, a sub-title and an arrow on the right.
 */
public class PItemRow extends LinearLayout {

    private final TextView titleTv;
    private final TextView subTitleTv;
    private final ImageView rightIcon;

    public PItemRow(Context context) {
        this(context, null);
    }

    public PItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTv.setTextColor(0xFF333333);
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subTitleTv = new TextView(context);
        subTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleTv.setTextColor(0xFF999999);
        addView(subTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIcon = new ImageView(context);
        rightIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(rightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setSubTitleTv(String subTitle) {
        subTitleTv.setText(subTitle);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }
}
