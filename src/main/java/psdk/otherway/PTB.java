package psdk.otherway;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * Passport title bar: a back arrow and a text button on the left, the title in the middle.
 */
public class PTB extends RelativeLayout {

    private final ImageView leftBackImgView;
    private final TextView leftTextTv;
    private final TextView titleTv;

    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftBackImgView = new ImageView(context);
        leftBackImgView.setImageResource(R.drawable.drawable_widget_navigation_back);
        leftBackImgView.setId(generateViewId());
        leftBackImgView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed(); // the page it stands on goes back; callers may set their own
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_START);
        addView(leftBackImgView, backParams);
        leftTextTv = new TextView(context);
        leftTextTv.setGravity(Gravity.CENTER_VERTICAL);
        leftTextTv.setTextColor(0xFF333333);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(END_OF, leftBackImgView.getId()); // the words beside the arrow, not over it
        addView(leftTextTv, textParams);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text, android.R.attr.title});
        leftTextTv.setText(a.getText(0)); // the layout's words for the left text button
        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(0xFF333333);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleTv.setText(a.getText(1)); // the layout's title
        a.recycle();
        addView(titleTv, titleParams);
    }

    public ImageView getLeftBackImgView() {
        return leftBackImgView;
    }

    public TextView getLeftTextTv() {
        return leftTextTv;
    }
}
