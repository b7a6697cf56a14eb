package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Passport skin title bar: a logo (back) button on the left, the title in the middle and a text
 * button on the right.
 */
public class PSTB extends RelativeLayout {

    private final ImageView logoView;
    private final TextView titleView;
    private final TextView rightTv;

    public PSTB(Context context) {
        this(context, null);
    }

    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        logoView = new ImageView(context);
        logoView.setImageResource(android.R.drawable.ic_media_previous);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        logoParams.addRule(ALIGN_PARENT_START);
        addView(logoView, logoParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        rightTv = new TextView(context);
        rightTv.setTextColor(0xFF333333);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightTv, rightParams);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnLogoClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }
}
