/*
 * A text view that appends a label to its text and draws that label as a rounded badge at a fixed
 * 11dp size. setText(width, text, label) estimates whether the text plus the badge would overflow
 * maxRow lines of the given width. If so, it cuts the text and adds an ellipsis before the label.
 * setMaxRow and setLabelColor only take effect for later setText(width, text, label) calls,
 * because their values are read while the spans are built.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.velreren.baselib.utils.StringCodec;

import device.DisplayUtils;

import org.velreren.context.font.FontSizeTextView;

public class LabelTextView extends FontSizeTextView {
    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int maxRow = 1;
    /**
     * The badge width is estimated as the label's width at 11dp plus a fixed 14dp.
     */
    private float getLabelWidth(String label) {
        Paint tempPaint = new Paint();
        tempPaint.setTextSize(DisplayUtils.dipToPx(11));
        float width = tempPaint.measureText(label);
        return width + DisplayUtils.dipToPx(14);
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    private int labelBgColor = 0xFFFFEFEA;
    private int labelTextColor = 0xFFFF6633;

    public void setLabelColor(int bgColor,int textColor){
        this.labelBgColor = bgColor;
        this.labelTextColor = textColor;
    }

    public void setText(int width, String text,String label) {

        // With an empty label the text is set as-is, and width and maxRow are not used.
        if(StringCodec.isEmpty(label)){
            this.setText(text);
            return;
        }

        float textSize = this.getTextSize();
        float labelWidth = getLabelWidth(label);
        //最大显示宽度
        float maxWidth = width * maxRow - labelWidth;

        float textWidth = StringCodec.getTextWidth(text, (int)textSize);
        String newText;
        if(maxWidth > 0 && textWidth >= maxWidth ){
            // The cut point assumes every character has the average width, so it is an estimate.
            // For example, text width 600 over 20 characters gives 30 each, and with maxWidth 550
            // and dot width 20 the length is floor(530/30) = 17.
            float perWidth= textWidth/ text.length();
            float dotWidth = StringCodec.getTextWidth("...", (int)textSize);
            int length = (int) Math.floor( (maxWidth-dotWidth)/perWidth);
            if(length>0){
                newText = text.substring(0,length-1)+"..." + label;
            }else{
                // When no characters fit before the ellipsis, the full text is kept.
                newText = text + label;
            }
        }else{
            newText = text + label;
        }

        SpannableStringBuilder ss = new SpannableStringBuilder(newText);
        Object what = new RadiusBackgroundSpan(DisplayUtils.dipToPx(24),this.labelBgColor,DisplayUtils.dipToPx(4),DisplayUtils.dipToPx(2), DisplayUtils.dipToPx(6),this.labelTextColor);
        // Both spans cover the last label.length() characters, which are the label in every branch
        // because the label is always appended last.
        ss.setSpan(what, ss.length() - label.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Object textSizeSpan = new AbsoluteSizeSpan(DisplayUtils.dipToPx(11));
        ss.setSpan(textSizeSpan, ss.length() - label.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.setText(ss);

    }

}
