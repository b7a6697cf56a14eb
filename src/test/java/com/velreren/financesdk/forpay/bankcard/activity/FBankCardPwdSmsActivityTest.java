package com.velreren.financesdk.forpay.bankcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;

import com.velreren.financesdk.forpay.R;

import entry.PayActivityNames;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.Ground;
import testing.InWindow;
import ui.theme2.ThemeResolver;

/** The bank card SMS page, opened as the card info page opens it (page type 1 with the request as JSON). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FBankCardPwdSmsActivityTest {

    private final boolean nightMode = ThemeResolver.nightMode;

    @After
    public void dayAgain() {
        ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
    }

    @Test
    public void showsWhereTheCodeWentMasked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\"}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView tip = activity.findViewById(R.id.sms_tip_tv);
        assertEquals(activity.getString(R.string.f_p_sms_tip_prefix) + "138****5678", tip.getText().toString());
    }

    @Test
    public void anotherPageTypeShowsNoPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(2, 0, "{}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * The SMS step as the user-info page's 下一步 opens it, in light and dark mode: the sheet lies at the window's foot,
     * its close picture a finger's size whose tap goes back, its title centred, and the tip, the countdown, 重新发送
     * and the typed digits (in the colours the code paints them) read at 4.5 or more on what lies under them.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSheetLiesAtTheWindowsFootWithAFingerSizedCloseACentredTitleAndWordsThatRead() {
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                    .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"cardId\":\"c9\"}"));
            FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            View window = activity.getWindow().getDecorView();
            SmsLayout sheet = activity.findViewById(R.id.smsLayout);
            assertEquals(mode + " the sheet's foot", window.getHeight(), Ground.at(InWindow.check(sheet)).bottom);
            ImageView close = InWindow.finger(activity.findViewById(R.id.top_left_img));
            assertTrue(mode + " close is " + close.getWidth() + " wide", close.getWidth() >= close.getHeight() && close.getDrawable() != null);
            View title = activity.findViewById(R.id.title_tv);
            assertEquals(mode + " the title's centre", Ground.at(sheet).centerX(), Ground.at(title).centerX(), 1);

            List<String> unread = new ArrayList<>();
            read(unread, activity.findViewById(R.id.sms_tip_tv));
            read(unread, sheet.getTimeTip());
            for (int key = 0; key < 3; key++) {
                InWindow.tap(sheet.getKeyboard().digitViews.get(key));
            }
            CodeInputLayout code = activity.findViewById(R.id.sms_code_layout);
            assertEquals("123", code.getCode());
            for (int box = 0; box < 3; box++) {
                read(unread, (TextView) InWindow.check(code.getChildAt(box)));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(activity.getString(R.string.f_string_sms_resend), sheet.getTimeTip().getText().toString());
            read(unread, InWindow.finger(sheet.getTimeTip()));
            assertTrue(mode + " " + unread, unread.isEmpty());

            Rect at = Ground.at(close);
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(mode + " a finger on close goes back", activity.isFinishing());
        }
    }

    /** Adds the words with their colour, ground and contrast where the colour that paints them reads under 4.5 on the first opaque ground under them. */
    private static void read(List<String> unread, TextView words) {
        int colour = words.getCurrentTextColor();
        if (words.getText() instanceof Spanned) {
            for (ForegroundColorSpan span : ((Spanned) words.getText()).getSpans(0, words.length(), ForegroundColorSpan.class)) {
                colour = span.getForegroundColor();
            }
        }
        int ground = 0;
        for (View under = words; under != null && Color.alpha(ground) < 255; under = under.getParent() instanceof View ? (View) under.getParent() : null) {
            ground = ColorUtils.compositeColors(ground, Ground.colour(under));
        }
        if (Color.alpha(ground) < 255) {
            unread.add(words.getText() + " has no ground");
            return;
        }
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, ground), ground);
        if (words.length() == 0 || contrast < 4.5) {
            unread.add(words.getText() + " " + Integer.toHexString(colour) + " on " + Integer.toHexString(ground) + " " + String.format("%.2f", contrast));
        }
    }
}
