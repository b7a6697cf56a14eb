/*
 * Provides a vertical privilege label with its own background. It reads description,
 * descriptionDetail and a required lineSeparator from PropsIntroLabel attributes into the inflated
 * layout's two text views. Each occurrence of the separator in the detail is shown as a line
 * break.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class PropsNoblePrevilegeLable extends LinearLayout {

    public String description, descriptionDetail, lineSeparator;

    public TextView descriptionView, descriptionDetailView;

    public PropsNoblePrevilegeLable(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PropsNoblePrevilegeLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr){
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.shape_noble_previlege_label);
        LayoutInflater.from(context).inflate(R.layout.layout_noble_privilege_label,this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PropsIntroLabel,defStyleAttr,0);
        if(null != typedArray){
            lineSeparator = typedArray.getString(R.styleable.PropsIntroLabel_lineSeparator);
            // A missing or empty separator makes inflation fail; the attributes are recycled
            // before the exception is thrown.
            if(TextUtils.isEmpty(lineSeparator)){
                typedArray.recycle();
                throw new IllegalArgumentException("lineSeparator is empty");
            }
            description = typedArray.getString(R.styleable.PropsIntroLabel_description);
            descriptionDetail = typedArray.getString(R.styleable.PropsIntroLabel_descriptionDetail);
        }

        typedArray.recycle();
        descriptionView = findViewById(R.id.props_label_decription);
        descriptionDetailView = findViewById(R.id.props_label_decription_detail);
        if(!TextUtils.isEmpty(descriptionDetail))
            descriptionDetailView.setText(descriptionDetail.replace(lineSeparator,"\n"));
        // Set even when null, which replaces any text defined in the layout.
        descriptionView.setText(description);

    }
}
