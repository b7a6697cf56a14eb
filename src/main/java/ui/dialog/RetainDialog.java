/*
 * Dialog presenting a retention offer with an image, title, copy and two buttons. Its views are
 * inflated on the first showWithData call and reused afterwards. Each call restyles the views,
 * fills them from the activity data, reattaches click handlers and shows the dialog. Both buttons
 * dismiss first and then notify the listener, if one is set.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import config.CashierConfig;
import app.cashier2.CashierResponse;
import theme.CashierThemeStore;
import app.cache.ImageLoader2;
import payutils.ButtonStyler;
import util.IntUtils;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;

public class RetainDialog extends Dialog {

    public interface RetainListener {
        void onGiveUp();
        void onContinue();
    }

    /**
     * May be null; click handlers read it at click time, so a listener set after showWithData
     * still receives the events.
     */
    public RetainListener listener;
    public ImageView retainImage;
    public View retainImageBg;
    public TextView retainTitle;
    public TextView retainContent;
    public TextView giveUpButton;
    public TextView continueButton;

    public RetainDialog(Context context) {
        super(context);
    }

    /**
     * The no-title feature must be requested before setContentView, which Android requires. The
     * transparent decor background lets the layout's own rounded container show through.
     */
    public final void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.p_common_retain_dialog);

        retainImageBg = findViewById(R.id.retain_img_bg);
        retainImage = (ImageView) findViewById(R.id.retain_img);
        retainTitle = (TextView) findViewById(R.id.retain_title);
        retainContent = (TextView) findViewById(R.id.retain_content);
        giveUpButton = (TextView) findViewById(R.id.btn_give_up);
        continueButton = (TextView) findViewById(R.id.btn_continue);

        CashierThemeStore.apply(getContext(), CashierConfig.getThemeMode(getContext()));
    }

    public void showWithData(CashierResponse.CashierActivity data) {
        // Views are inflated and looked up on the first call only, so all fields are null until this runs.
        if (retainImage == null) {
            initViews();
        }

        // The container and image background are restyled on every show, not only on the first.
        ViewStyleUtils.setCornerBackground(findViewById(R.id.retain_container),
                R.color.p_color_ffffff, R.color.p_color_fa444d5c, 0, 0, 10, 10);
        ViewStyleUtils.setBackgroundColors(retainImageBg,
                R.color.p_color_ffffff, R.color.p_color_fa444d5c);

        // The image URL is stored as the view's tag before ImageLoader2.clear is called on the
        // view.
        retainImage.setTag(data.activityImg);
        ImageLoader2.clear(retainImage);

        retainTitle.setText(data.activityTitle);
        ViewStyleUtils.setTextColors(retainTitle, 0xff333e53, 0xdbffffff);

        retainContent.setText(data.activityCopy);
        ViewStyleUtils.setTextColors(retainContent, 0xff333e53, 0xdbffffff);

        giveUpButton.setText(data.activityGiveUpCopy);
        continueButton.setText(data.activityContinueCopy);

        ViewStyleUtils.setTextColors(giveUpButton, 0xff79808e, 0xa8ffffff);
        ViewStyleUtils.setTextColors(continueButton, 0xffffffff, 0xdbffffff);

        // Handlers are reassigned on each show, replacing those from any earlier call.
        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onGiveUp();
                }
            }
        });
        ViewStyleUtils.setStrokeBackground(giveUpButton, 1,
                R.color.p_color_e6e7ea, R.color.p_color_26ffffff,
                R.color.transparent, R.color.transparent,
                StringUtils2.dip2px(getContext(), 25.0F));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        // The theme's accent color is passed as the fallback to IntUtils.parseColor when styling
        // the continue button from data.buttonColor.
        int defColor = ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13");
        int themeColor = IntUtils.parseColor(data.buttonColor, defColor);
        ButtonStyler.setRoundBackground(continueButton, themeColor, 25.0F);

        show();
    }

    public void setListener(RetainListener listener) {
         this.listener = listener;
    }
}
