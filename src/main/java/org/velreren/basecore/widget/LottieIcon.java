/*
 * A Lottie view set up from XML attributes, where lottieIconName picks a raw animation and
 * lottieIconColor tints it. Without those attributes the view is left empty.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.StringCodec;

import lottie.LottieEffects;

import org.velreren.widget.R;

public class LottieIcon extends LottieAnimationView {
    public LottieIcon(Context context) {
        this(context, null, 0);
    }

    public LottieIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

    }

    /**
     * With null attrs, as passed by the one-argument constructor, nothing is loaded or tinted.
     */
    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LottieIcon);

            String name = array.getString(R.styleable.LottieIcon_lottieIconName);

            if(!StringCodec.isEmpty(name)){
                // The lottie_ prefix is added unless the name already has it, so check and
                // lottie_check load the same raw name.
                if(!name.startsWith("lottie_"))
                    name = "lottie_" + name;
                LottieEffects.setAnimationFromRawName(this,name);
            }
            // The tint is applied only when the attribute is present, so the black fallback in
            // getColor is never what gets used.
            if (array.hasValue(R.styleable.LottieIcon_lottieIconColor)) {
                int color = array.getColor(R.styleable.LottieIcon_lottieIconColor, 0xFF000000);
                LottieEffects.setColorFilter(this,color);
            }

            array.recycle();

        }

    }

}
