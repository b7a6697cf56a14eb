/*
 * Builds a row of equally wide tab titles. Each view inflates a label with an underline, and the
 * static addTitles adds one view per title to a LinearLayout with zero width and weight 1, so the
 * row splits evenly. selectChild later moves the selected state. The shared click listener can
 * tell tabs apart by the index stored in each label's tag.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;

/**
 * 直播间标题栏
 */

public class LiveRoomMultiAudienceTitleView extends RelativeLayout {
    public static final String TAG = LiveRoomMultiAudienceTitleView.class.getSimpleName();
    public TextView contributionTitle;
    public View  lineView;



    public LiveRoomMultiAudienceTitleView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRoomMultiAudienceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRoomMultiAudienceTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_room_multi_audience_title, this, true);
        contributionTitle = (TextView) findViewById(R.ViewIds.tv_contribution_title);
        lineView = findViewById(R.ViewIds.view_line);

    }

    /**
     * Throws on a null linearLayout. The first title starts selected only when there are two or
     * more.
     */
    public static void addTitles(LinearLayout linearLayout, List<String> titles
        ,  OnClickListener clickListener,float weight){
        if(linearLayout == null){
            throw new IllegalArgumentException("linearLayout can't be null.");
        }
        for(int i=0;i<titles.size();i++){
            LiveRoomMultiAudienceTitleView view = new LiveRoomMultiAudienceTitleView(linearLayout.getContext());
            view.setText(titles.get(i));
            if (i == 0 && titles.size()>1) {
                view.setSelected(true);
            }
            view.getTextView().setTag(i);
            view.getTextView().setOnClickListener(clickListener);


            // Zero width with weight 1 gives each title an equal share; for example, three titles
            // in a 300 px row get 100 px each, before padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0
                    ,  LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);

            linearLayout.addView(view, params);
        }
    }

    /**
     * Empty layouts are ignored; position must be below the child count, or getChildAt returns
     * null and setSelected throws.
     */
    public static void selectChild(LinearLayout linearLayout,int position){
        if(linearLayout.getChildCount()<=0){
            return;
        }
        for(int j=0;j<linearLayout.getChildCount();j++){
            linearLayout.getChildAt(j).setSelected(false);
        }
        linearLayout.getChildAt(position).setSelected(true);
    }

    public TextView getTextView(){
        return contributionTitle;
    }
    public void setText(String title){
        contributionTitle.setText(title);
    }

    public void setTextColor(int color){
        contributionTitle.setTextColor(color);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
