/*
 * Full-screen popup with a one-column wheel plus cancel and confirm buttons, built through
 * PickerBuilder. The constructor copies the builder's values, and initViews inflates and styles
 * the views, loads the options and keeps selectedIndex in step with the wheel. showAt shows the
 * popup at the bottom of an activity's decor view and slides the panel up. A tap on the backdrop,
 * cancel or confirm slides it down via animateOut, which dismisses when the animation ends;
 * confirm first reports the index and text to the listener.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.qixiu.ui.view.pickview.LoopView;
import picker.OnLoopItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的选择器弹窗
 */
public class PickerPopup extends PopupWindow implements View.OnClickListener {

    public String cancelText;
    public String confirmText;
    public int initPosition;
    public String title;
    /**
     * Starts at -1, but initViews sets it to initPosition, so confirming without scrolling reports
     * the initial item.
     */
    public int selectedIndex = -1;
    public Context context;
    public int cancelColor;
    public int confirmColor;
    public int titleColor;
    public int textSize;
    public int pickerTextSize;

    public LoopView pickerView;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;
    public List<String> options;
    public OnPickListener listener;
    public View rootView;
    /**
     * This is the panel that slides, and rootView around it is the full-window backdrop.
     */
    public View container;


    /**
     * Builder values are read once here, so later builder changes do not reach this popup.
     */
    public PickerPopup(final PickerBuilder builder) {
        this.cancelText = PickerBuilder.getCancelText(builder);
        this.confirmText = PickerBuilder.getConfirmText(builder);
        this.title = PickerBuilder.getTitle(builder);
        this.context = PickerBuilder.getContext(builder);
        this.listener = PickerBuilder.getListener(builder);
        this.cancelColor = PickerBuilder.getCancelColor(builder);
        this.confirmColor = PickerBuilder.getConfirmColor(builder);
        this.titleColor = PickerBuilder.getTitleColor(builder);
        this.textSize = PickerBuilder.getTextSize(builder);
        this.pickerTextSize = PickerBuilder.getPickerTextSize(builder);
        this.initPosition = PickerBuilder.getInitPosition(builder);
        this.options = PickerBuilder.getOptions(builder);
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_picker_win, null);
        container = rootView.findViewById(R.id.container_picker);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        titleView = (TextView) rootView.findViewById(R.id.picker_title);
        pickerView = (LoopView) rootView.findViewById(R.id.picker_view);

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        // A null or empty title leaves the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        cancelButton.setTextColor(cancelColor);
        confirmButton.setTextColor(confirmColor);
        titleView.setTextColor(titleColor);

        // TextView.setTextSize with a bare number uses scaled pixels, so the default 16 means
        // 16sp.
        cancelButton.setTextSize(textSize);
        confirmButton.setTextSize(textSize);
        titleView.setTextSize(textSize);

        pickerView.setTextSize(pickerTextSize);

        pickerView.setNotLoop();
        // options must be an ArrayList, because any other List fails this cast.
        pickerView.setArrayList((ArrayList<String>) options);
        pickerView.setInitPosition(initPosition);
        selectedIndex = initPosition;
        // The wheel's callback keeps selectedIndex on the item the wheel currently has selected.
        pickerView.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onSelected(int i) {
                selectedIndex = i;
            }
        });
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // Clicks on the panel are taken here and ignored by onClick, so only taps on the backdrop
        // around it close the popup.
        container.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Fills the whole window so the backdrop can catch taps outside the panel.
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void showAt(Activity activity) {
        if(activity == null) return;
        // Slides the panel from one full panel height below its place up to its place. It is
        // started after showAtLocation, runs 400 ms and eases at both ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        View parentView = activity.getWindow().getDecorView();
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as one on the panel, does nothing and leaves the popup open.
        if(v ==  rootView || v == cancelButton || v == confirmButton) {
            if(v ==  rootView || v == cancelButton){

            }else if(v == confirmButton){
                // Reports the wheel's current index and that option's text before the closing
                // slide starts.
                if(listener != null)listener.onPicked(selectedIndex, options.get(selectedIndex));
            }

            animateOut();
        }
    }

    public interface OnPickListener {
        void onPicked(int position, String text);
    }

    /**
     * Only the options, the initial position and the button texts have setters. The title, colors
     * and sizes keep these defaults unless the public fields are assigned directly, and the popup
     * reads every value through the static getters below.
     */
    public static class PickerBuilder {

        public Context context;
        public OnPickListener listener;
        public String cancelText = "取消";
        public String confirmText = "确认";
        public String title;
        public int initPosition;
        public int cancelColor = Color.parseColor("#9b87ed");
        public int confirmColor = Color.parseColor("#9b87ed");
        public int titleColor = Color.parseColor("#333333");
        public int textSize = 16;
        public int pickerTextSize = 20;
        public List<String> options;

        public PickerBuilder(final Context context, final OnPickListener listener) {
            this.context = context;
            this.listener = listener;
            this.initPosition = 0;
        }

        public PickerPopup build(){
            return new PickerPopup(this);
        }

        /**
         * Accepts a raw List, but PickerPopup later needs it to be an ArrayList of strings.
         */
        public PickerBuilder setOptions(final List options){
            this.options = options;
            return this;
        }

        /**
         * Should be a valid index into options. It is both the wheel's start and the index
         * confirmed if the user never scrolls.
         */
        public PickerBuilder setInitPosition(final int initPosition){
            this.initPosition = initPosition;
            return this;
        }

        public PickerBuilder setCancelText(final String cancelText){
            this.cancelText = cancelText;
            return this;
        }

        public PickerBuilder setConfirmText(final String confirmText){
            this.confirmText = confirmText;
            return this;
        }

        public static String getCancelText(PickerBuilder builder) {
            return builder.cancelText;
        }

        public static String getConfirmText(PickerBuilder builder) {
            return builder.confirmText;
        }

        public static int getInitPosition(PickerBuilder builder) {
            return builder.initPosition;
        }

        public static List getOptions(PickerBuilder builder) {
            return builder.options;
        }

        public static String getTitle(PickerBuilder builder) {
            return builder.title;
        }

        public static Context getContext(PickerBuilder builder) {
            return builder.context;
        }

        public static OnPickListener getListener(PickerBuilder builder) {
            return builder.listener;
        }
        public static int getCancelColor(PickerBuilder builder) {
            return builder.cancelColor;
        }

        public static int getConfirmColor(PickerBuilder builder) {
            return builder.confirmColor;
        }

        public static int getTitleColor(PickerBuilder builder) {
            return builder.titleColor;
        }

        public static int getTextSize(PickerBuilder builder) {
            return builder.textSize;
        }

        public static int getPickerTextSize(PickerBuilder builder) {
            return builder.pickerTextSize;
        }
    }

    public void animateOut(){

        // Reverse of showAt: the panel slides down by its own height over 400 ms, accelerating.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismisses only after the slide ends, so the panel stays visible while it moves
                // out.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(animation);
    }
}
