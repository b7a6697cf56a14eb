/*
 * An image view for a selection icon. When the view has no drawable after construction, it falls
 * back to the icon_select_view_selector drawable shown centre-inside, and a drawable that is
 * already set is kept as it is.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.velreren.widget.R;

public class IconSelectImageView extends AppCompatImageView {

    public IconSelectImageView(Context context) {
        this(context, null);
    }

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The fallback and its scale type apply only when getDrawable returns null after the
        // superclass constructor.
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(R.drawable.icon_select_view_selector));
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}
