package com.iqiyi.ishow.profile.mark;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.iqiyi.ishow.liveroom.R;

/**
 * The status button of a live-card log row: a marked day shows as marked and takes no taps; any
 * other status offers the make-up mark, which the row's click listener sends.
 */
public class MarkBtnView extends AppCompatTextView {

    public static final int TYPE_MARKED = 1;

    public MarkBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkType(int type) {
        boolean marked = type == TYPE_MARKED;
        setText(marked ? R.string.mark_btn_marked : R.string.mark_btn_make_up);
        setTextColor(ContextCompat.getColor(getContext(), marked ? R.color.mark_btn_marked : R.color.mark_btn_make_up));
        setEnabled(!marked);
    }
}
