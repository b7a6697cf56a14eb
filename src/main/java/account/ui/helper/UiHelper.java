/*
 * Static helpers for the passport account screens. They build themed backgrounds and text colors
 * from the shared ThemeConfig held by AppConfigHolder. They read strategy values from the
 * PassportSession client config to choose which login variants to show, and they launch the
 * account, SMS-upload and web verification activities through intents. showBgByType maps an int
 * style code to one of the background setters, and every setter it reaches returns early on a null
 * view. The only mutable state is a static flag that stops the protocol shake from restarting
 * while one is still running.
 */
package account.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import activity.ApiConfig;
import activity.LoginManager;

import app2.PassportSession;

import font.size.FontSizeHelper;

import psdk.otherway.PLL;

import config.AppConfigHolder;
import config.ThemeConfig;

import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

public class UiHelper {
    /**
     * Query fragment appended to the slide verification URL in toSlideInspection when the activity
     * is in dark mode.
     */
    public static final String PSDK_COMMON_DARK_PARAMS = "mode=dark&showHelp=false";
    private static final String TAG = "PBUIHelper--->";
    /**
     * Set when a shake starts and cleared in onAnimationEnd. It is static, so one running shake
     * blocks every other call in the process until it ends.
     */
    private static boolean isProtocolAnimator = false;

    /**
     * 构建默认模版协议文案
     */
    public static void buildDefaultProtocolText(Activity activity,TextView protocolView) {
        // Elder mode swaps in a different string resource; the link color always comes from the
        // theme's protocolColor.
        String defaultProText = activity.getString(R.string.psdk_default_protocol);
        if (FontSizeHelper.isElderMode()){
            defaultProText = activity.getString(R.string.psdk_default_protocol_elder);
        }
        StringUtils2.setProtocolText(protocolView, defaultProText, StringUtils2.parseColor(AppConfigHolder.getInstance().getThemeConfig().protocolColor));
    }

    /**
     * 获取打星处理后的手机号
     */
    public static String getFormatNumber(String phoneNumber,String operator) {
        // Uses "****" as the mask argument; the three-argument overload passes it to
        // StringUtils2.formatNumber unchanged.
        return getFormatNumber(phoneNumber, operator, "****");
    }

    /**
     * 小屏短信页是否展现
     */
    public static boolean isLiteUpSmsPage() {
        // Only the exact values "halfpage" and "halfpage2" give true; a null or any other strategy
        // value gives false, because equals is called on the literal.
        String code = PassportSession.getClient().getClientConfig().getStrategyValue("PHA-ADR_PHA-APL_1_dxsx");
        return "halfpage".equals(code) || "halfpage2".equals(code);
    }

    /**
     * 短信是否展示新页面
     */
    public static boolean isSmsLoginNew(LiteAccountActivity liteAccountActivity) {
        // A transparent-UI activity always gets false whatever the config says; a null activity
        // skips that check and uses the config flag alone.
        if (null != liteAccountActivity) {
            boolean trans = liteAccountActivity.isTransUi();
            if (trans) {
                return false;
            } else {
                return PassportSession.getClient().getClientConfig().isSmsLoginNew();
            }
        }
        return PassportSession.getClient().getClientConfig().isSmsLoginNew();
    }

    /**
     * 判断是否匹配会员引导资源
     */
    public static boolean matchVipResource() {
        // An empty jump type returns false at once; otherwise either of the two matchers, run on
        // the session context, is enough for true.
        if (StringUtils2.isEmpty(JumpToVipManager.jumpType)) {
            return false;
        } else if (StringUtils2.matchesVipPrimary(PassportSession.getContext())
                || StringUtils2.matchesVipSecondary(PassportSession.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * 默认模板协议栏抖动动画
     */
    public static void protocolShakeAnimator(PLL gv) {
        //如果左右抖动动画未展示，则启动动画
        if (!isProtocolAnimator && null != gv) {
            // Set before the animation starts, so a repeated tap during the shake falls through
            // the guard above and does nothing.
            isProtocolAnimator = true;//防止重复点击动画未消失，再次触发
            // The offsets are asymmetric, from 6dp left to 4dp right, and converted to pixels, so
            // the swing is the same visual size on any screen density.
            int fromXDelta = -StringUtils2.dip2px(6);
            int toXDelta = StringUtils2.dip2px(4);
            Animation transAnim = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
            transAnim.setDuration(50);
            // A repeat count of 5 gives six passes in all, and REVERSE alternates their direction,
            // so the shake lasts 6 × 50 ms = 300 ms.
            transAnim.setRepeatCount(5);
            transAnim.setRepeatMode(Animation.REVERSE);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after the last pass and reopens the guard so the next call can shake
                    // again.
                    isProtocolAnimator = false;//取消动画展示
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            transAnim.setAnimationListener(listener);
            gv.startAnimation(transAnim);
        }
    }

    /**
     * Fills a 2dp rounded rectangle and strokes it with the same color, so the 1px stroke does not
     * stand out from the fill; dark theme only swaps the constant.
     */
    public static void setBgForLoadingView(View view) {
        if (view == null) {
            return;
        }
        GradientDrawable gd = new GradientDrawable();
        int radius = StringUtils2.dip2px(2f);
        gd.setCornerRadius(radius);
        int strokeBgColor = 0xF5435570;
        if (StringUtils2.isDarkTheme()) {
            strokeBgColor = 0xFA475366;
        }
        gd.setColor(strokeBgColor);
        // setStroke takes its width in pixels, so this border is 1px at every density.
        gd.setStroke(1, strokeBgColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        view.setBackground(gd);
    }

    /**
     * 上下全圆角编辑框Drawable
     */
    public static void setEditBgWithAllRound(View v) {
        if (v == null) {
            return;
        }
        // Type 12 in showBgByType: all four corners at 12dp, filled with the theme's editBgColor.
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        GradientDrawable gd = new GradientDrawable();
        int radiusPixels = StringUtils2.dip2px(12f);
        gd.setCornerRadius(radiusPixels);
        gd.setColor(StringUtils2.parseColor(config.editBgColor));
        v.setBackground(gd);
    }

    /**
     * 仅左上、右上圆角的编辑弹窗背景Drawable
     */
    public static void setEditDialogBgWithTopRound(View v) {
        if (v == null) {
            return;
        }
        GradientDrawable gd = new GradientDrawable();
        int radiusPixels = StringUtils2.dip2px(12f);
        // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the first four entries are non-zero and only the top corners are
        // rounded.
        float[] radii = {radiusPixels, radiusPixels, radiusPixels, radiusPixels, 0, 0, 0, 0};// 左上、右上圆角
        gd.setCornerRadii(radii);
        // The fill comes from the session context's dark-mode check, not from the theme config.
        gd.setColor(StringUtils2.parseColor(StringUtils2.isDarkMode(PassportSession.getContext())? "#FF1E2126" : "#FFFFFFFF"));
        v.setBackground(gd);
    }

    /**
     * 上下全圆角
     */
    public static void setLiteBgWithAllRound(View v, int radiusPixels) {
        if (v == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radiusPixels);
        // Falls back to opaque white when the configured panel color cannot be used.
        gd.setColor(StringUtils2.parseColorOrDefault(config.panelBgColor, 0xffffffff));
        v.setBackground(gd);
    }

    /**
     * 仅左上、右上圆角的背景Drawable
     */
    public static void setLiteBgWithTopRound(View v, int radiusPixels) {
        // Type 5: rounds only the top two corners, even though showBgByType passes its
        // bottomRadiusPixels argument here.
        if (v == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        GradientDrawable gd = new GradientDrawable();
        float[] radii = {radiusPixels, radiusPixels, radiusPixels, radiusPixels, 0, 0, 0, 0};// 左上、右上圆角
        gd.setCornerRadii(radii);
        gd.setColor(StringUtils2.parseColorOrDefault(config.panelBgColor, 0xffffffff));
        v.setBackground(gd);
    }


    /**
     * Type 3 passes true and gets panelBgColor; type 4 passes false and gets pageBgColor. Both are
     * flat colors with no corners.
     */
    public static void setLoginPageBg(View v, boolean isTopColor) {
        if (v == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();

        int currentBgColor = StringUtils2.parseColorOrDefault(isTopColor ? config.panelBgColor : config.pageBgColor, 0xffffffff);
        v.setBackgroundColor(currentBgColor);
    }

    /**
     * ColorStateList returns the color of the first matching state set. The empty set matches
     * every state, so it must come after state_checked, or the checked color would never show.
     */
    private static void setRadioBtnTextColor(TextView tv) {
        if (tv == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        int[] colors = new int[]{StringUtils2.parseColor(config.checkedTextColor), StringUtils2.parseColor(config.normalTextColor)};//要设置的颜色
        int[][] states = new int[2][];//状态数组
        states[0] = new int[]{android.R.attr.state_checked};//选中状态
        states[1] = new int[]{};//默认状态
        ColorStateList colorStateList = new ColorStateList(states, colors);
        tv.setTextColor(colorStateList);

    }

    /**
     * The pressed entry comes before the empty catch-all for the same first-match reason. The
     * drawable named checkedDrawable is in fact the default look for every unpressed state. The
     * 8dp radii apply only to the top corners and only when isRound is true.
     */
    public static void setRadioButtonBg(RadioButton rb, boolean isRound) {
        if (rb == null) {
            return;
        }
        StateListDrawable bg = new StateListDrawable();
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        GradientDrawable checkedDrawable = new GradientDrawable();
        checkedDrawable.setColor(StringUtils2.parseColor(config.panelBgColor));
        int radiusPixels = StringUtils2.dip2px(8);
        float[] radii = {radiusPixels, radiusPixels, radiusPixels, radiusPixels, 0, 0, 0, 0};// 左上、右上圆角
        if (isRound) {
            checkedDrawable.setCornerRadii(radii);
        }
        GradientDrawable focusDrawable = new GradientDrawable();
        focusDrawable.setColor(StringUtils2.parseColor(config.pressedBgColor));
        if (isRound) {
            focusDrawable.setCornerRadii(radii);
        }
        bg.addState(new int[]{android.R.attr.state_pressed}, focusDrawable);
        bg.addState(new int[]{}, checkedDrawable);
        rb.setBackground(bg);

        // RadioButton extends TextView, so the same button also gets the checked and normal text
        // colors.
        setRadioBtnTextColor(rb);
    }

    /**
     * Type 2: flat underLoginBgColor, with opaque white as the fallback.
     */
    public static void setUnderLoginBg(View v) {
        if (v == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();

        int currentBgColor = StringUtils2.parseColorOrDefault(config.underLoginBgColor, 0xffffffff);
        v.setBackgroundColor(currentBgColor);
    }

    /**
     * Supplies 8dp in pixels as the radius that types 5, 6 and 14 use.
     */
    public static void showBgByType(View v, int type) {
        int bottomRadius = StringUtils2.dip2px(8.0f);
        showBgByType(v, type, bottomRadius);
    }

    /**
     * True only for the exact value "wx12"; the raw value is logged under the "loginGuide" tag.
     */
    public static boolean showLoginWxAll() {
        String result = PassportSession.getClient().getClientConfig().getStrategyValue("PHA-ADR_PHA-APL_1_wxyd");
        LogUtil2.log("loginGuide", "PHA-ADR_PHA-APL_1_wxyd is " + result);
        if ("wx12".equals(result)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the exact value "y_wx".
     */
    public static boolean showNewUserGuideWx() {
        String newDeviceGuideWx = PassportSession.getClient().getClientConfig().getStrategyValue("PHA-ADR_PHA-APL_1_newdevice");
        LogUtil2.log("loginGuide", "PHA-ADR_PHA-APL_1_newdevice is " + newDeviceGuideWx);
        if ("y_wx".equals(newDeviceGuideWx)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the same strategy key as showLoginWxAll but checks for "ecwx", so the two methods can
     * never both return true.
     */
    public static boolean showOnlyWxReLogin() {
        String result = PassportSession.getClient().getClientConfig().getStrategyValue("PHA-ADR_PHA-APL_1_wxyd");
        if ("ecwx".equals(result)) {
            return true;
        }
        return false;
    }

    /**
     * 根据配置列表，一键获取对应背景Drawable
     *
     * @param v    View控件实例
     * @param type 背景类型
     */
    public static void showBgByType(View v, int type, int bottomRadiusPixels) {
        // Types 1 and 7 share the ripple style. Only types 5, 6 and 14 use bottomRadiusPixels; the
        // others use fixed dp radii or none. An unknown type leaves the current background in
        // place. For example, type 9 calls showWithLiteButtonBg(v, 4, 2), which gives the
        // alternate lite button color with 4dp corners.
        switch (type) {
            case 1:
            case 7:
                showWithPress(v);
                break;
            case 2:
                setUnderLoginBg(v);
                break;
            case 3:
                setLoginPageBg(v, true);
                break;
            case 4:
                setLoginPageBg(v, false);
                break;
            case 5:
                setLiteBgWithTopRound(v, bottomRadiusPixels);
                break;
            case 6:
                setLiteBgWithAllRound(v, bottomRadiusPixels);
                break;
            case 8:
                showWithLiteButtonBg(v, 4, 1);
                break;
            case 9:
                showWithLiteButtonBg(v, 4, 2);
                break;
            case 10:
                showWithCornerLineBg(v, 4);
                break;
            case 11:
                // The trailing 0 is ignored here: a non-zero radiusDefault of 4dp takes precedence
                // in the callee.
                showWidthCornerGrayBack(v, 4, 0);
                break;
            case 12:
                setEditBgWithAllRound(v);
                break;
            case 13:
                setEditDialogBgWithTopRound(v);
                break;
            case 14:
                // Passing radiusDefault 0 makes the callee use bottomRadiusPixels directly as a
                // pixel radius.
                showWidthCornerGrayBack(v,0,bottomRadiusPixels);
                break;
            default:
                //default style
                break;
        }
    }

    public static void showSoftKeyboard(final View view,Activity activity) {
        StringUtils2.showSoftKeyboard(view,activity);
    }

    /**
     * 带点击水波纹的背景
     */
    public static void showWithPress(View v) {
        // The content layer is the theme's page color and the ripple uses rippleColor. With a null
        // mask, the ripple is clipped to the content drawable.
        if (v == null) {
            return;
        }
        StateListDrawable bg = new StateListDrawable();
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        ColorDrawable whiteColor = new ColorDrawable(StringUtils2.parseColor(config.pageBgColor));
        int colorInt = StringUtils2.parseColor(config.rippleColor);
        ColorStateList rippleColor = ColorStateList.valueOf(colorInt);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, whiteColor, null);
        v.setBackground(rippleDrawable);
    }

    /**
     * 带圆角带点击背景色
     */
    public static void showWithLiteButtonBg(View v, int radius, int roundOrFrame) {
        // A roundOrFrame of 2 selects liteButtonAltBgColor; any other value selects
        // liteButtonBgColor.
        if (v == null) {
            return;
        }
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        String bgColor = roundOrFrame == 2 ? config.liteButtonAltBgColor : config.liteButtonBgColor;
        GradientDrawable topLayer = new GradientDrawable();
        // radius arrives in dp and is converted once, then used for the base layer and for the
        // pressed layer.
        int radiusPexels = StringUtils2.dip2px(radius);
        float[] radii = {radiusPexels, radiusPexels, radiusPexels, radiusPexels, radiusPexels, radiusPexels, radiusPexels, radiusPexels};// 四角圆角
        topLayer.setCornerRadii(radii);
        topLayer.setColor(StringUtils2.parseColorOrDefault(bgColor, 0xffffffff));
        GradientDrawable bottomLayer = new GradientDrawable();
        bottomLayer.setColor(StringUtils2.parseColor(config.liteButtonPressedColor));
        bottomLayer.setCornerRadius(radiusPexels);//按下态涂层的圆角度
        // The pressed layer is drawn over the base, so a translucent pressed color tints the base
        // rather than replacing it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{topLayer, bottomLayer});

        StateListDrawable bgSelector = new StateListDrawable();
        // There are only two entries. A view that is neither pressed nor enabled matches neither,
        // and StateListDrawable then draws nothing.
        bgSelector.addState(new int[]{android.R.attr.state_pressed},
                layerDrawable);
        // 默认状态 不显示bottomLayer
        bgSelector.addState(new int[]{android.R.attr.state_enabled},
                topLayer);
        v.setBackground(bgSelector);
    }

    /**
     * 基于颜色文件配置Layer-list背景
     *
     * @param v              View控件
     * @param radiusDefault  默认背景的圆角
     */
    public static void showWithCornerLineBg(View v, int radiusDefault) {
        // Draws a gradient rounded rectangle and covers it with a panel-colored one inset by 1dp.
        // The gradient is left visible as a 1dp border, and pressing adds an overlay.
        if (v == null) {
            return;
        }
        // The layer inset below is applied on all four sides, so this value sets the border
        // thickness everywhere, not only at the bottom.
        int bottomCornerPx = StringUtils2.dip2px(1f);
        int radiusPx = StringUtils2.dip2px(radiusDefault);
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        int startColor = StringUtils2.parseColor(config.cornerLineStartColor);
        int centerColor = StringUtils2.parseColor(config.cornerLineEndColor);
        int endColor = StringUtils2.parseColor(config.cornerLineEndColor);
        //最底部边线效果背景Drawable
        GradientDrawable bottomLine = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{startColor, centerColor, endColor});
        // The gradient uses the same radius as the inner layer so the border follows the rounded
        // corners.
        bottomLine.setCornerRadius(radiusPx);
        bottomLine.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        //底部边线圆角矩形背景Drawable
        GradientDrawable cornerRectangleDf = new GradientDrawable();
        cornerRectangleDf.setCornerRadius(radiusPx);
        cornerRectangleDf.setColor(StringUtils2.parseColor(config.panelBgColor));
        // Layer index 1 is the inner panel fill, which the inset below targets; index 0 is the
        // gradient border.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bottomLine, cornerRectangleDf});
        //距离底部间隔（控制底部线条厚度）
        layerDrawable.setLayerInset(1, bottomCornerPx, bottomCornerPx, bottomCornerPx, bottomCornerPx);
        //按下态覆盖层
        GradientDrawable focusDrawable = new GradientDrawable();
        int focusColor = StringUtils2.parseColor(config.cornerLinePressedColor);
        focusDrawable.setColor(focusColor);// focus状态下的背景色
        focusDrawable.setCornerRadius(radiusPx);
        // The pressed color is stacked over the whole bordered drawable, so the border is tinted
        // too.
        LayerDrawable focusLayerDrawable = new LayerDrawable(new Drawable[]{layerDrawable, focusDrawable});
        //封装最终展示背景Selector
        StateListDrawable bgSelector = new StateListDrawable();
        bgSelector.addState(new int[]{android.R.attr.state_pressed},
                focusLayerDrawable);
        bgSelector.addState(new int[]{android.R.attr.state_enabled},
                layerDrawable);
        // The empty catch-all keeps the bordered look for disabled views, which the enabled entry
        // alone would not match.
        bgSelector.addState(new int[]{},
                layerDrawable);
        v.setBackground(bgSelector);
    }


    /**
     * 基于颜色文件配置Layer-list背景
     *
     * @param v              View控件
     * @param radiusDefault  默认背景的圆角(dp)
     * @param bottomCornerPx radiusDefault为0时使用的圆角(px)
     */
    private static void showWidthCornerGrayBack(View v, int radiusDefault, int bottomCornerPx) {
        // Used by types 11 and 14. It fills a rounded shape with editBgColor and adds a
        // translucent black overlay when pressed.
        if (v == null) {
            return;
        }
        // For example, radiusDefault 4 gives dip2px(4). A radiusDefault of 0 uses bottomCornerPx
        // as raw pixels, which for showBgByType(v, 14) is dip2px(8.0f).
        int radiusPx = StringUtils2.dip2px(radiusDefault);
        if (radiusDefault == 0) {
            radiusPx = bottomCornerPx;
        }
        GradientDrawable cornerRectangleDf = new GradientDrawable();
        String color = AppConfigHolder.getInstance().getThemeConfig().editBgColor;
        float[] radii = new float[]{radiusPx, radiusPx, radiusPx, radiusPx,
                radiusPx, radiusPx, radiusPx, radiusPx};
        cornerRectangleDf.setCornerRadii(radii);
        // Falls back to a fixed light color when editBgColor cannot be used.
        cornerRectangleDf.setColor(StringUtils2.parseColorOrDefault(color, 0xFFF2F5FA));
        GradientDrawable focusLayer = new GradientDrawable();
        focusLayer.setColor(StringUtils2.parseColor("#1A000000"));
        focusLayer.setCornerRadius(radiusPx);
        LayerDrawable focusDrawable = new LayerDrawable(new Drawable[]{cornerRectangleDf, focusLayer});
        //封装最终展示背景Selector
        StateListDrawable bgSelector = new StateListDrawable();
        bgSelector.addState(new int[]{android.R.attr.state_pressed},
                focusDrawable);
        // As in showWithLiteButtonBg, a disabled view that is not pressed matches no entry here
        // and shows no background.
        bgSelector.addState(new int[]{android.R.attr.state_enabled},
                cornerRectangleDf);
        v.setBackground(bgSelector);
    }

    /**
     * The overloads chain down to the six-argument version. Their defaults are bundle null,
     * needToast false, loginType -1 and fingerprint check true.
     */
    public static void toAccountActivity(Context context, int actionID) {
        toAccountActivity(context, actionID, false, -1);
    }

    public static void toAccountActivity(Context context, int actionID, Bundle bundle) {
        toAccountActivity(context, actionID, bundle, false, -1);
    }

    public static void toAccountActivity(Context context, int actionID, boolean needToast, int loginType) {
        toAccountActivity(context, actionID, null, needToast, loginType);
    }

    public static void toAccountActivity(Context context, int actionID, Bundle bundle,
                                         boolean needToast, int loginType) {
        toAccountActivity(context, actionID, bundle, needToast, loginType, true);
    }

    /**
     * A null context is replaced by the session context. NEW_TASK is always set because the
     * context may not be an Activity, and setFlags replaces any flags set earlier.
     */
    public static void toAccountActivity(Context context, int actionID, Bundle bundle,
                                         boolean needToast, int loginType, boolean isNeedCheckFinger) {
        if (context == null) {
            context = PassportSession.getContext();
        }
        Intent intent = new Intent();
        // The target is named by class-name string, so only a runtime lookup checks that it
        // exists.
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionID);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", needToast);
        // The caller's bundle travels nested under "key_bundle" instead of being merged into the
        // top-level extras.
        intent.putExtra("key_bundle", bundle);
        intent.putExtra("key_check_finger", isNeedCheckFinger);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The defaults differ by path. Valid JSON that lacks key_check_finger gives true, for example
     * "{}" yields actionid 17, loginType -1, toast false and check true. Unparseable params keep
     * the initial values, so the check becomes false.
     */
    public static void toAccountActivityForMiniProgram(Context context, String params) {
        boolean needToast = false;
        boolean isNeedCheckFinger = false;
        int actionID = 17;
        int loginType = -1;
        try {
            JSONObject data = new JSONObject(params);
            actionID = data.optInt("actionid", 17);
            loginType = data.optInt("loginType", -1);
            needToast = data.optBoolean("toastLoginFailed", false);
            isNeedCheckFinger = data.optBoolean("key_check_finger", true);
        } catch (JSONException e) {
            LogUtil2.log(TAG, "toAccountActivity params error");
        }
        Intent intent = new Intent();
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionID);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", needToast);
        intent.putExtra("key_check_finger", isNeedCheckFinger);
        // An Activity context launches for a result with request code 666. Any other context needs
        // NEW_TASK and receives no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 666);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 滑动安全验证
     */
    public static void toSlideInspection(PBActivity pBActivity, Fragment fragment, int slideRequestCode, String inspectionKey,
                                         int inspectionType) {
        // LiteAccountActivity callers get H5TYPE 5 in landscape or 2 in portrait, plus the nobar
        // query flag. Other activities get H5TYPE 3. Both paths append the dark-mode params when
        // dark mode is on.
        boolean isDarkMode = StringUtils2.isDarkMode(pBActivity);
        Intent intent = new Intent(pBActivity, PWebViewActivity.class);
        String slideUrl;
        if (pBActivity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", pBActivity.isLandscapeMode() ? 5 : 2);
            slideUrl = "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?nobar=1&token=" + inspectionKey;
            if (isDarkMode) {
                slideUrl = StringUtils2.appendParams(slideUrl, UiHelper.PSDK_COMMON_DARK_PARAMS);
            }
            intent.putExtra("H5URL", slideUrl);
            LogUtil2.log("[Passport_SDK] : ", "slide h5 url is " + slideUrl);
        } else {
            intent.putExtra("H5TYPE", 3);
            slideUrl = "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?token=" + inspectionKey;
            if (isDarkMode) {
                slideUrl = StringUtils2.appendParams(slideUrl, UiHelper.PSDK_COMMON_DARK_PARAMS);
            }
            intent.putExtra("H5URL", slideUrl);
            LogUtil2.log("[Passport_SDK] : ", "slide h5 url is " + slideUrl);
        }
        intent.putExtra("H5TITLE", pBActivity.getString(R.string.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type", inspectionType);
        // A non-null fragment receives the result in its own onActivityResult; otherwise the
        // activity does.
        if (fragment != null) {
            fragment.startActivityForResult(intent, slideRequestCode);
        } else {
            pBActivity.startActivityForResult(intent, slideRequestCode);
        }
    }

    @Deprecated
    public static void toSlideVerification(Activity activity, Fragment fragment, int slideRequestCode) {
        // When logged out, uid and uname stay empty strings, so the captcha URL still carries the
        // keys with empty values.
        UserInfo.LoginResponse loginResponse = PassportSession.getUserInfo().getLoginResponse();
        boolean isLogin = PassportSession.isLogin();
        String uid = "";
        String uname = "";

        if (isLogin) {
            uid = loginResponse.getUserId();
            uname = loginResponse.uname;
        }
        String api = ApiConfig.getInstance().getApi();
        String dfp = QXFingerPrintBean.getDfp();
        String deviceId = StringUtils2.getDeviceId();
        String qc005 = LoginManager.getInstance().getRequestId();

        // Request codes strictly between 1500 and 1900 get the nobar page and H5TYPE 2. For
        // example, 1600 takes this branch, while 1500 and 1900 fall to the else branch.
        if (slideRequestCode > 1500
                && slideRequestCode < 1900) {
            Intent intent = new Intent(activity, PWebViewActivity.class);
            // Starts with "&" because the base URL here already has a query string.
            String record = "&uid=" + uid + "&username=" + uname + "&api=" + api + "&dfp=" + dfp
                    + "&device_id=" + deviceId + "&qc5=" + qc005;
            String targetAddress = "https://www.passport.example/login/mobile/captcha?nobar=1" + record;
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL", targetAddress);
            intent.putExtra("H5TITLE", activity.getString(org.velreren.android.video.ui.account.R.string.psdk_slide_to_verify));
            if (fragment != null) {
                fragment.startActivityForResult(intent, slideRequestCode);
            } else {
                activity.startActivityForResult(intent, slideRequestCode);
            }
        } else {
            Intent intent = new Intent(activity, PWebViewActivity.class);
            // Starts with "?" because this base URL has no query string yet.
            String record = "?uid=" + uid + "&username=" + uname + "&api=" + api + "&dfp=" + dfp
                    + "&device_id=" + deviceId + "&qc5=" + qc005;
            String targetAddress = "https://www.passport.example/login/mobile/captcha" + record;
            // H5TYPE 1 marks the full-page form, as opposed to type 2 in the branch above.
            intent.putExtra("H5TYPE", 1);
            intent.putExtra("H5URL", targetAddress);
            intent.putExtra("H5TITLE", activity.getString(org.velreren.android.video.ui.account.R.string.psdk_slide_to_verify));
            if (fragment != null) {
                fragment.startActivityForResult(intent, slideRequestCode);
            } else {
                activity.startActivityForResult(intent, slideRequestCode);
            }
        }
    }

    /**
     * Forwards the bundle under "key_bundle" and adds NEW_TASK only when the context is not an
     * Activity; a null context falls back to the session context.
     */
    public static void toUpSmsSelfActivity(Context context, Bundle pBundle) {
        if (context == null) {
            context = PassportSession.getContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.iqiyi.pui.verify.PhoneUpSmsDirectActivity");
        intent.putExtra("key_bundle", pBundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Passes the mask argument through to StringUtils2.formatNumber.
     */
    public static String getFormatNumber(String phoneNumber, String operator, String step) {
        return StringUtils2.formatNumber(phoneNumber, operator, step);
    }

    /**
     * Passes "*" as the mask character to StringUtils2.formatNumberNew.
     */
    public static String getFormatNumberNew(String phoneNumber) {
        return StringUtils2.formatNumberNew(phoneNumber, "*");
    }

    /**
     * Reads pixels from the given context's display metrics, so the value follows that context's
     * configuration.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideSoftkeyboard(Activity activity) {
        StringUtils2.hideSoftKeyboard(activity);
    }

    /**
     * 第三方登录是否使用绿色样式
     */
    public static boolean isThirdLoginGreenColor() {
        // The config's color type 2 is the green style; any other value is not.
        return PassportSession.getClient().getClientConfig().getThirdLoginColorType() == 2;
    }

    public static boolean showKaiPingWeiXinFirst() {
        // Reads a stored preference flag; it is false when the flag has never been written.
        return SharedPreferencesFactory.get(PassportSession.getContext(), "show_kaiping_weixin_first_login_page", false);
    }
}
