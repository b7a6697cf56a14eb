/*
 * Provides a centred vertical profile-card cell with a number line, a description line and an
 * icon. The constructor reads both texts from ProfileCardView XML attributes, inflates the item
 * layout, and then binds the views and applies any non-empty text. The setters update the bound
 * views later.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

/**
 * 用户信息内容
 */
public class ProfileCardInfoLlt extends LinearLayout {
    public TextView numDescribeView;
    public TextView describeView;

    public CharSequence numText ;
    public CharSequence describeText ;
    public ImageView numIcon;

    public ProfileCardInfoLlt(Context context) {
        this(context,null);
    }
    public ProfileCardInfoLlt(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public ProfileCardInfoLlt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileCardView);
        // Both fields are still null at this point, so the XML attribute values are always the
        // ones read.
        if(TextUtils.isEmpty(numText))
            numText = typedArray.getText(R.styleable.ProfileCardView_numDescribeText);
        if(TextUtils.isEmpty(describeText))
            describeText = typedArray.getText(R.styleable.ProfileCardView_textDescribeText);
        typedArray.recycle();
        inflateLayout();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        initViews();
    }

    public final void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.profile_card_info_item,this,true);
    }



    public final void initViews(){
        numDescribeView = findViewById(R.id.num_describe);
        describeView = findViewById(R.id.text_describe);
        numIcon = findViewById(R.id.num_icon);
        // An empty attribute leaves the text defined in the inflated layout.
        if(!TextUtils.isEmpty(numText))
            numDescribeView.setText(numText);
        if(!TextUtils.isEmpty(describeText))
            describeView.setText(describeText);
    }

    public void setDescribeText(CharSequence describeText) {
        this.describeText = describeText;
        // Empty text is stored in the field but does not change what is shown, and before
        // initViews only the field is set.
        if(!TextUtils.isEmpty(describeText)&&describeView!=null)
            describeView.setText(describeText);
    }

    public void setNumText(CharSequence numText) {
        // Unlike setDescribeText, this leaves the numText field unchanged, and empty input keeps
        // the current text.
        if(!TextUtils.isEmpty(numText) && numDescribeView != null)
            numDescribeView.setText(numText);
    }

    public TextView getNumDescribeTextView(){
        return numDescribeView;
    }
}
