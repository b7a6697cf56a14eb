/*
 * Holds the sex chosen in a selector: 1 for male, 2 for female, and -1 for not yet chosen.
 * initSelectedSex fills the value once from PreferenceStore or a default, and setCurSelSex writes
 * changes back under sexKey. setSexSelectView and getSexIndex turn the value into a label, an
 * arrow direction and a 0 or 1 index. initSelectedSex should run before the display methods;
 * otherwise -1 shows as female and as index 1.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import device.util.PreferenceStore;

import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;

public class CallSexView extends FrameLayout {
    public static String sexKey = "KEY_CALL_SEX";
    public Context context;
    public ImageView arrowIcon;
    public TextView sexText;
    public final int sexMale =1;
    public final int sexFemale =2;
    public int curSex =-1;

    public CallSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CallSexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public int getLayoutId() {
        return R.layout.view_call_sex;
    }

    /**
     * Runs only while the value is unset. A stored value wins. Otherwise the default is the
     * opposite of the user's gender string: "1" gives 2, any other number gives 1, and an empty
     * string gives 2. A non-numeric gender makes Integer.valueOf throw. The default is not written
     * to preferences here.
     */
    public void initSelectedSex() {
        if (getCurSelSex() != -1) {
            return;
        }
        PreferenceStore spf = PreferenceStore.getInstance(context);
        int sex = spf.getInt(sexKey, -1);
        if (sex == -1) {
            // Default to the sex opposite to the user's own
            String gender = ServiceConfig.getInstance().getUserProvider().getGenderValue();
            if (!TextUtils.isEmpty(gender)) {
                int g = Integer.valueOf(gender);
                sex = g != 1 ? 1 : 2;
            } else {
                sex = 2;
            }
        }
        curSex = sex;
    }

    public final void initViews(Context context) {
        View.inflate(context, getLayoutId(), this);
        this.context = context;
        sexText = (TextView) findViewById(R.id.tv_sex);
        arrowIcon = (ImageView) findViewById(R.id.image_sex_arrow);
    }

    /**
     * Writes only when the value changes, so choosing the current value again skips the preference
     * write.
     */
    public void setCurSelSex(int sex) {
        if (sex == curSex) {
            return;
        }
        PreferenceStore spf = PreferenceStore.getInstance(context);
        spf.putInt(sexKey, sex);
        this.curSex = sex;
    }

    public int getCurSelSex() {
        return curSex;
    }

    /**
     * Any value except 1, including -1, shows the female label. isUp picks the up or down arrow.
     */
    public void setSexSelectView(boolean isUp) {
        if (getCurSelSex() == sexMale) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }
        if (isUp) {
            arrowIcon.setImageResource(R.drawable.ic_arrow2_up);
        } else {
            arrowIcon.setImageResource(R.drawable.ic_arrow2_down);
        }
    }

    /**
     * Male maps to 0 and every other value to 1.
     */
    public int getSexIndex() {
        if (getCurSelSex() == sexMale) {
            return 0;
        } else {
            return 1;
        }
    }

}
