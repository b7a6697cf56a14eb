/*
 * Maps color and drawable resource ids to night variants while the static nightMode flag is set,
 * and paints the payment widgets with them: title bars, code input boxes, keyboards, loading,
 * password and SMS screens. getColor and getDrawable look up a map from day id to night id. An id
 * with no entry resolves to itself, so that resource keeps its day look. The apply methods resolve
 * through these lookups when they run, so they must run again after setNightMode to change views
 * already on screen. All of them except applyTitleTheme catch and drop exceptions, so a missing
 * view or a wrong type stops the rest of that method without any error.
 */
package ui.theme2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.widget.CodeInputItemView;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import ui.loading.LoadingState;

import java.util.HashMap;
import java.util.Map;

public class ThemeResolver {

    /**
     * A single flag for the whole process, changed only by setNightMode.
     */
    public static boolean nightMode = false;

    /**
     * Keys are day color ids and values are night color ids. Some keys share a target:
     * p_color_FE7E00 and p_color_FF7E00 both resolve to p_color_FF7E00_night. p_color_000000
     * resolves to a translucent white.
     */
    public static final Map<Integer, Integer> colorNightMap = new HashMap<Integer, Integer>() {
        {
            put(R.color.p_color_333333, R.color.p_color_333333_night);
            put(R.color.p_color_666666, R.color.p_color_666666_night);
            put(R.color.p_color_e6e6e6, R.color.p_color_e6e6e6_night);
            put(R.color.p_color_999999, R.color.p_color_999999_night);
            put(R.color.p_color_000000, R.color.f_color_trans_86_ffffff);
            put(R.color.p_color_FF7E00, R.color.p_color_FF7E00_night);
            put(R.color.f_title_color, R.color.f_title_color_night);
            put(R.color.p_color_ebebeb, R.color.p_color_ebebeb_night);
            put(R.color.p_color_f9f9f9, R.color.p_color_f9f9f9_night);
            put(R.color.f_assist_text_color_primary, R.color.f_assist_text_color_primary_night);
            put(R.color.white, R.color.white_night);
            put(R.color.f_divider_line_color, R.color.f_divider_line_color_night);
            put(R.color.f_code_input_bottom_line_active_color, R.color.f_code_input_bottom_line_active_color_night);
            put(R.color.f_hint_color_grey, R.color.f_hint_color_grey_night);
            put(R.color.f_color_sms_resend, R.color.f_color_sms_resend_night);
            put(R.color.f_assist_text_color_secondary, R.color.f_assist_text_color_secondary_night);
            put(R.color.f_color_default_loading_color, R.color.f_color_default_loading_color_night);
            put(R.color.p_color_cccccc, R.color.p_color_cccccc_night);
            put(R.color.p_color_EDEDED, R.color.p_color_EDEDED_night);
            put(R.color.f_plus_security_text_color, R.color.f_plus_security_text_color_night);
            put(R.color.p_color_191919, R.color.p_color_191919_night);
            put(R.color.p_color_FF6100, R.color.p_color_FF6100_night);
            put(R.color.black, R.color.black_night);
            put(R.color.f_w_black, R.color.f_w_black_night);
            put(R.color.p_color_8b8b8b, R.color.p_color_8b8b8b_night);
            put(R.color.p_color_d7d7d7, R.color.p_color_d7d7d7_night);
            put(R.color.f_p_common_divider_view, R.color.f_p_common_divider_view_night);
            put(R.color.p_color_FE7E00, R.color.p_color_FF7E00_night);
        }
    };

    /**
     * Day drawable ids mapped to night ones. p_close_3 and f_icon_close both resolve to
     * p_close_3_night, so the title close icon matches that icon in night mode.
     */
    public static final Map<Integer, Integer> drawableNightMap = new HashMap<Integer, Integer>() {
        {
            put(R.drawable.p_close_3, R.drawable.p_close_3_night);
            put(R.drawable.f_icon_close, R.drawable.p_close_3_night);
            put(R.drawable.f_bg_top_corner_dialog, R.drawable.f_bg_top_corner_dialog_night);
            put(R.drawable.f_code_input_start_bg_box, R.drawable.f_code_input_start_bg_box_night);
            put(R.drawable.f_code_input_end_bg_box, R.drawable.f_code_input_end_bg_box_night);
            put(R.drawable.f_code_input_bg_box, R.drawable.f_code_input_bg_box_night);
            put(R.drawable.f_code_input_bg_bottom_line, R.drawable.f_code_input_bg_bottom_line_night);
            put(R.drawable.w_keyboard_op_bg, R.drawable.w_keyboard_op_bg_night);
            put(R.drawable.w_keyboard_d_bg, R.drawable.w_keyboard_d_bg_night);
            put(R.drawable.p_w_kb_dele_icon, R.drawable.p_w_kb_dele_icon_night);
            put(R.drawable.c_p_close_1, R.drawable.p_close_1_night);
            put(R.drawable.f_c_ic_security, R.drawable.f_c_ic_security_night);
            put(R.drawable.p_w_bankcardscan_icon, R.drawable.p_w_bankcardscan_icon_night);
            put(R.drawable.p_w_info_1, R.drawable.p_w_info_1_night);
            put(R.drawable.p_draw_10dp_ff7e00_plus, R.drawable.p_draw_10dp_ff7e00_plus_night);
            put(R.drawable.p_draw_10dp_one_button_white, R.drawable.p_draw_10dp_ff7e00_night);
        }
    };

    /**
     * An anonymous HashMap subclass with no entries. Only getColorStateList looks it up.
     */
    public static final Map<Integer, Integer> pendingColorMap = new HashMap<Integer, Integer>() {
    };

    /**
     * Example: with nightMode true, R.color.white resolves to white_night. A color missing from
     * colorNightMap resolves to itself. With nightMode false the map is never consulted.
     */
    public static int getColor(Context context, int resId) {
        if (!nightMode) {
            return ContextCompat.getColor(context, resId);
        }
        Integer nightResId = colorNightMap.get(resId);
        if (nightResId == null) {
            return ContextCompat.getColor(context, resId);
        }
        return ContextCompat.getColor(context, nightResId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (!nightMode) {
            return ContextCompat.getColorStateList(context, resId);
        }
        Integer nightResId = pendingColorMap.get(resId);
        if (nightResId == null) {
            return ContextCompat.getColorStateList(context, resId);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Works like getColor, but looks up drawableNightMap.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (!nightMode) {
            return ContextCompat.getDrawable(context, resId);
        }

        Integer nightResId = drawableNightMap.get(resId);
        if (nightResId == null) {
            return ContextCompat.getDrawable(context, resId);
        }
        return ContextCompat.getDrawable(context, nightResId);
    }

    /**
     * Every child gets the same text color and bottom-line background. A child that is not a
     * CodeInputItemView fails the cast and silently ends the loop.
     */
    public static void applyCodeInputColors(Context context, CodeInputLayout codeInputLayout) {
        try {
            int codeSize = codeInputLayout.getChildCount();
            for (int i = 0; i < codeSize; i++) {
                CodeInputItemView childAt = (CodeInputItemView) codeInputLayout.getChildAt(i);
                childAt.setTextColor(
                        getColor(context, R.color.f_code_input_bottom_line_active_color));
                childAt.setBackground(
                        getDrawable(context, R.drawable.f_code_input_bg_bottom_line));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The first box gets the start shape, the last box the end shape and the rest the middle
     * shape. Example: with 6 boxes, index 0 is start, 5 is end and 1 to 4 are middle. With a
     * single box, the i == 0 branch wins, so it gets the start shape.
     */
    public static void applyCodeInputBackgrounds(Context context, CodeInputLayout codeInputLayout) {
        try {
            int codeSize = codeInputLayout.getChildCount();
            for (int i = 0; i < codeSize; i++) {
                CodeInputItemView childAt = (CodeInputItemView) codeInputLayout.getChildAt(i);
                childAt.setTextColor(
                        getColor(context, R.color.f_code_input_bottom_line_active_color));
                if (i == 0) {
                    childAt.setBackground(
                            getDrawable(context, R.drawable.f_code_input_start_bg_box));
                } else if (i == codeSize - 1) {
                    childAt.setBackground(
                            getDrawable(context, R.drawable.f_code_input_end_bg_box));
                } else {
                    childAt.setBackground(
                            getDrawable(context, R.drawable.f_code_input_bg_box));
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Expects a title layout that holds top_left_img, title_tv, top_right_tv and title_divider. If
     * one is missing, the NullPointerException reaches the caller because the catch rethrows it.
     * The callers here catch it in their own try blocks.
     */
    public static void applyTitleTheme(Context context, View titleRel) {
        try {
            ImageView closeIcon = (ImageView) titleRel.findViewById(R.id.top_left_img);
            closeIcon.setImageDrawable(getDrawable(context, R.drawable.f_icon_close));
            TextView titleTv = (TextView) titleRel.findViewById(R.id.title_tv);
            titleTv.setTextColor(getColor(context, R.color.f_title_color));

            TextView topRightTv = (TextView) titleRel.findViewById(R.id.top_right_tv);
            topRightTv.setTextColor(getColor(context, R.color.f_hint_color_grey));
            View dividerView = titleRel.findViewById(R.id.title_divider);
            dividerView.setBackgroundColor(
                    getColor(context, R.color.f_divider_line_color));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Depends on the keyboard's public digitViews, dividers, leftFunctionKey and deleteKey. The
     * delete icon is the first child of deleteKey, so deleteKey must be a ViewGroup or the cast
     * fails and the icon stays as it was.
     */
    public static void applyKeyboardTheme(Context context, FinanceKeyboard keyboard) {
        try {
            keyboard.findViewById(R.id.w_keyb_layout)
                    .setBackgroundColor(getColor(context, R.color.white));

            View dividerLine = keyboard.findViewById(R.id.divider_line_first_line);
            dividerLine.setBackgroundColor(getColor(context, R.color.p_color_8b8b8b));

            for (TextView digitView : keyboard.digitViews) {
                digitView.setTextColor(getColor(context, R.color.p_color_000000));
                digitView.setBackground(getDrawable(context, R.drawable.w_keyboard_op_bg));
            }

            for (View divider : keyboard.dividers) {
                divider.setBackgroundColor(getColor(context, R.color.p_color_8b8b8b));
            }

            keyboard.leftFunctionKey.setBackground(
                    getDrawable(context, R.drawable.w_keyboard_d_bg));
            keyboard.deleteKey.setBackground(
                    getDrawable(context, R.drawable.w_keyboard_d_bg));

            ((ViewGroup) keyboard.deleteKey).getChildAt(0).setBackground(
                    getDrawable(context, R.drawable.p_w_kb_dele_icon));

        } catch (Exception ignore) {
        }
    }

    /**
     * loadingColor is a color resource id, not a color value, so it goes through getColor and
     * picks up its night variant too.
     */
    public static void applyLoadingTheme(Context context, LoadingState loadingState,
                                         int loadingColor) {
        try {
			// With no root view built yet there is nothing to theme, so the method returns before
			// any lookup.
			if(loadingState.getRootView() == null) {
				return;
            }
            FrameLayout rootView = loadingState.getRootView();
            ThemeResolver.applyTitleTheme(context, rootView.findViewById(R.id.title_rel));
            loadingState.setLoadingColor(getColor(context, loadingColor));
            TextView loadingTv = (TextView) rootView.findViewById(R.id.tv_loading);
            loadingTv.setTextColor(getColor(context, R.color.f_title_color));
        } catch (Exception ignore) {
        }
    }

    /**
     * Steps run in order: title, text colors, boxed code input, keyboard. A failure in
     * applyTitleTheme or in a text lookup skips every later step. applyCodeInputBackgrounds
     * catches its own errors, so the keyboard is still themed after a failure there.
     */
    public static void applyPasswordTheme(Context context, PasswordLayout passwordLayout) {
        try {
            View titleRel = passwordLayout.findViewById(R.id.title_rel);
            applyTitleTheme(context, titleRel);

            TextView tipContentTv = (TextView) passwordLayout.findViewById(R.id.tip_content_tv);
            tipContentTv.setTextColor(getColor(context, R.color.f_title_color));
            TextView pwdForTv = (TextView) passwordLayout.findViewById(R.id.password_forget_tv);
            pwdForTv.setTextColor(getColor(context, R.color.f_title_color));

            CodeInputLayout codeInputLayout2 =
                    (CodeInputLayout) passwordLayout.findViewById(R.id.password_layout);
            applyCodeInputBackgrounds(context, codeInputLayout2);

            applyKeyboardTheme(context, passwordLayout.getKeyboard());
        } catch (Exception ignore) {
        }
    }

    /**
     * borderColor is a color resource id. It colors the time tip only when no countdown is
     * running; during a countdown the tip uses the title color. The SMS code boxes get the uniform
     * bottom-line style, not the boxed shapes used for passwords.
     */
    public static void applySmsTheme(Context context, SmsLayout smsLayout, int borderColor) {
        try {
            View titleRel = smsLayout.findViewById(R.id.title_rel);
            applyTitleTheme(context, titleRel);

            TextView smsTipTv = (TextView) smsLayout.findViewById(R.id.sms_tip_tv);
            smsTipTv.setTextColor(getColor(context, R.color.f_title_color));
            smsLayout.setTimeTipInCountDownColor(getColor(context, R.color.f_title_color));
            if (smsLayout.isCounting()) {
                TextView timeTipTv = (TextView) smsLayout.findViewById(R.id.time_tip_tv);
                timeTipTv.setTextColor(getColor(context, R.color.f_title_color));
            } else {
                TextView timeTipTv = (TextView) smsLayout.findViewById(R.id.time_tip_tv);
                timeTipTv.setTextColor(getColor(context, borderColor));
            }
            CodeInputLayout smsInputLayout =
                    (CodeInputLayout) smsLayout.findViewById(R.id.sms_code_layout);
            applyCodeInputColors(context, smsInputLayout);

            applyKeyboardTheme(context, smsLayout.getKeyboard());
        } catch (Exception ignore) {
        }
    }

    /**
     * Only sets the flag. Views themed earlier keep their colors until an apply method runs again.
     */
    public static void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
    }
}
