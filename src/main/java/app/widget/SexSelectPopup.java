/*
 * Full-screen popup that lets the user pick one of two sexes, coded 1 and 2 with -1 meaning none,
 * and reports the pick through SexSelectListener. setSelectedSex seeds both the current and the
 * initial value. showSlideIn paints the two options from selectedSex and slides the panel up from
 * the bottom. onClick toggles the options and enables OK only when the pick differs from the
 * initial value. Tapping outside the panel or pressing OK slides the panel down and dismisses the
 * window when that animation ends.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class SexSelectPopup extends PopupWindow implements View.OnClickListener {
    public Context context;
    public View contentView;
    public View containerLayout;
    public View maleLayout;
    public ImageView maleImage;
    public android.widget.TextView maleText;
    public View femaleLayout;
    public ImageView femaleImage;
    public android.widget.TextView femaleText;
    public android.widget.TextView okButton;
    public SexSelectListener listener;
    
    // 当前选择的性别：1-男性，2-女性
    public int selectedSex = -1;
    // 用户进入时的初始性别
    public int initialSex = -1;

    public interface SexSelectListener {
        void onSexSelected(String sex);
    }

    public SexSelectPopup(Context context) {
        this.context = context;
        // Views are inflated in the constructor, so every setter below can touch them before the
        // popup is first shown.
        initViews();
    }

    public final void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_center_sel_sex, null);
        containerLayout = contentView.findViewById(R.id.layout_container);
        maleLayout = contentView.findViewById(R.id.layout_male);
        maleImage = contentView.findViewById(R.id.image_male);
        maleText = contentView.findViewById(R.id.text_male);
        femaleLayout = contentView.findViewById(R.id.layout_female);
        femaleImage = contentView.findViewById(R.id.image_female);
        femaleText = contentView.findViewById(R.id.text_female);
        okButton = contentView.findViewById(R.id.btn_ok);

        // 设置PopupWindow属性
        setContentView(contentView);

        // Matching the parent in both directions makes the root view cover the screen, so taps
        // outside the panel land on contentView and close the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置点击事件
        contentView.setOnClickListener(this);
        // The panel gets its own listener so taps on it are consumed here and do not fall through
        // to contentView, which would close the popup.
        containerLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == contentView) {
            slideOut();
        } else if (v == containerLayout) {
            // 点击面板内部不关闭
        } else if (id == R.id.layout_male) {
            // Tapping the option that is already chosen clears it to -1 and disables OK, since
            // there is nothing to confirm.
            if (selectedSex == 1) {
                //如果已经选了男性，取消选择
                selectedSex = -1;
                setMaleSelected(false);
                setOkEnabled(false);
            } else {

                selectedSex = 1;
                setMaleSelected(true);
                setFemaleSelected(false);
                // Example: after setSelectedSex(1), tapping female and then male gives 2 != 1, so
                // OK turns on, and then 1 != 1, so OK turns off again.
                setOkEnabled(initialSex != selectedSex);
            }
        }  else if (id == R.id.layout_female) {
            if (selectedSex == 2) {
                //如果已经选了女性，取消选择
                selectedSex = -1;
                setFemaleSelected(false);
                setOkEnabled(false);
            } else {
                //如果没有选择女性，选择女性
                selectedSex = 2;
                setFemaleSelected(true);
                setMaleSelected(false);
                setOkEnabled(initialSex != selectedSex);
            }
        }  else if (id == R.id.btn_ok) {
            // 只有在有选择且通过确定按钮才会执行回调
            if (listener != null && selectedSex != -1) {
                listener.onSexSelected(String.valueOf(selectedSex));
            }
            slideOut();
        }
    }

    public final void setMaleSelected(boolean selected) {
        if (selected) {
            maleLayout.setBackgroundResource(R.drawable.bg_85ccff_7287ff_20);
            maleText.setTextColor(Color.WHITE);
            maleImage.setImageResource(R.drawable.ic_boy_select);
        } else {
            maleLayout.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20);
            maleText.setTextColor(Color.BLACK);
            maleImage.setImageResource(R.drawable.ic_boy);
        }
    }

    public final void setFemaleSelected(boolean selected) {
        if (selected) {
            femaleLayout.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_20);
            femaleText.setTextColor(Color.WHITE);
            femaleImage.setImageResource(R.drawable.ic_girl_select);
        } else {
            femaleLayout.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20);
            femaleText.setTextColor(Color.BLACK);
            femaleImage.setImageResource(R.drawable.ic_girl);
        }
    }

    /**
     * The enabled flag changes along with the look, so a disabled OK ignores taps instead of only
     * appearing grey.
     */
    public final void setOkEnabled(boolean enabled) {
        if (enabled) {
            okButton.setTextColor(Color.WHITE);
            okButton.setBackgroundResource(R.drawable.bg_ffa638_corner_30);
            okButton.setEnabled(true);
        } else {
            okButton.setTextColor(Color.BLACK);
            okButton.setBackgroundResource(R.drawable.bg_cccccc_30);
            okButton.setEnabled(false);
        }
    }

    public void showSlideIn(Activity activity) {
        if (activity != null) {
            if (selectedSex == 1) {
                setMaleSelected(true);
                setFemaleSelected(false);
            } else if (selectedSex == 2) {
                setMaleSelected(false);
                setFemaleSelected(true);
            } else {
                setMaleSelected(false);
                setFemaleSelected(false);
            }
            // OK starts disabled on every show, whatever selectedSex holds, until the user taps an
            // option.
            setOkEnabled(false);
            // Moves the panel from one of its own heights below its resting place (Y delta 1.0) up
            // to rest (0.0).
            TranslateAnimation slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            slideIn.setDuration(400);
            slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
            containerLayout.startAnimation(slideIn);
        }
    }

    public void slideOut() {
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideOut.setDuration(400);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the 400ms slide to finish, so the panel is seen leaving
                // before the window goes away.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        containerLayout.startAnimation(slideOut);
    }

    public void setListener(SexSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedSex(int sex) {
        // Values other than 1 and 2 are ignored, which leaves the previous selection and initial
        // value in place.
        if (sex == 1 || sex == 2) {
            selectedSex = sex;
            initialSex = sex;
        }
    }
}
