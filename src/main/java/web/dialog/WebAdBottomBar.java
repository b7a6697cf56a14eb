/*
 * Builds, entirely in code, a white vertical bar meant to dock at the bottom of a RelativeLayout.
 * It holds a fixed-height row with a hidden WebTextView and a WebDownloadButtonView, above a
 * content block with title, message and price rows. The constructor creates every view in
 * initViews and then colors the button views in initTheme, so the public setters can rely on the
 * views existing. The content block and each row start hidden. setTitleInfo, setPriceInfo and
 * addMessage each fill one row and make that row, the content block and the bar visible. Only the
 * WebTextView and the download button take theme values; all text colors are fixed.
 */
package web.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webview.biz.ad.view.WebDownloadButtonView;
import com.iqiyi.webview.biz.ad.view.WebTextView;
import com.velreren.baselib.utils.StringCodec;

import color.ColorUtils;
import webconfig.ConfigManager;
import webdelegate.ThemeConfig;
import app.webview.DimenUtils;
import app.webview.download.ThemeColors;

public class WebAdBottomBar extends LinearLayout {
    public TextView priceLabel;
    public TextView valueView;
    public TextView tagView;
    public TextView suffixView;
    public LinearLayout priceRow;
    public LinearLayout valueRow;
    public LinearLayout messageRow;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout titleRow;
    public LinearLayout contentLayout;
    public Activity activity;
    public LinearLayout buttonRow;
    public WebTextView adText;
    public WebDownloadButtonView downloadButton;
    /**
     * Horizontal padding in dp, used by the constructor; setPaddingLR does not update it.
     */
    public int paddingDp = 18;

    public WebAdBottomBar(Activity paramActivity) {
        super(paramActivity);
        this.activity = paramActivity;
        // addRule(12, -1) is ALIGN_PARENT_BOTTOM set to TRUE. These params have that effect only
        // when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        localLayoutParams.addRule(12, -1);
        setLayoutParams(localLayoutParams);
        setOrientation(LinearLayout.VERTICAL);
        // 18 dp left and right, 5 dp top and bottom; setPaddingLR can later change only the
        // horizontal part.
        setPadding(DimenUtils.dpToPx(paramActivity, paddingDp), DimenUtils.dpToPx(paramActivity, 5.0F), DimenUtils.dpToPx(paramActivity, paddingDp), DimenUtils.dpToPx(paramActivity, 5.0F));
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // initViews must run first, because initTheme styles downloadButton and adText.
        initViews(paramActivity);
        initTheme();
    }

    /**
     * Builds buttonRow(adText, downloadButton) and contentLayout(titleRow, messageRow, priceRow).
     * priceRow holds priceLabel and valueRow(valueView, tagView, suffixView). Row order follows
     * addView order, so messages appear between the title and the price.
     */
    public final void initViews(Context paramContext) {
        this.buttonRow = new LinearLayout(paramContext);
        // Full width, 32 dp tall; both children match this height.
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, DimenUtils.dpToPx(paramContext, 32.0F));
        this.buttonRow.setLayoutParams(localLayoutParams);
        this.buttonRow.setOrientation(HORIZONTAL);
        this.adText = new WebTextView(paramContext);
        // adText and downloadButton each have zero width and weight 1, so they split the row
        // evenly when both show. adText starts GONE, so the download button takes the whole row.
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(0, -1);
        localLayoutParams1.weight = 1.0F;
        this.adText.setVisibility(View.GONE);
        this.adText.setLayoutParams(localLayoutParams1);
        this.buttonRow.addView(this.adText);
        localLayoutParams1.rightMargin = 30;
        this.downloadButton = new WebDownloadButtonView(paramContext);
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(0, -1);
        localLayoutParams2.weight = 1.0F;
        this.downloadButton.setLayoutParams(localLayoutParams2);
        this.buttonRow.addView(this.downloadButton);

        addView(this.buttonRow);
        this.contentLayout = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(localLayoutParams3);
        this.titleRow = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        this.titleRow.setOrientation(HORIZONTAL);
        this.titleRow.setLayoutParams(localLayoutParams4);
        // Row paddings are raw pixels, not dp.
        this.titleRow.setPadding(5, 10, 5, 2);
        this.titleRow.setVisibility(View.GONE);
        this.contentLayout.addView(this.titleRow);
        this.titleView = new TextView(paramContext);
        // 26 is converted with pxToSp because setTextSize(float) expects sp.
        this.titleView.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        this.titleView.setTextColor(Color.parseColor("#666666"));
        // Title and subtitle each have weight 1, so they split the row. Both are single-line and
        // end-ellipsized, and the subtitle is right-aligned.
        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(0, -2);
        localLayoutParams5.weight = 1.0F;
        this.titleView.setLayoutParams(localLayoutParams5);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView = new TextView(paramContext);
        this.subtitleView.setGravity(Gravity.RIGHT);
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        this.subtitleView.setSingleLine();
        this.subtitleView.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(0, -2);
        localLayoutParams6.weight = 1.0F;
        this.subtitleView.setLayoutParams(localLayoutParams6);
        this.titleRow.addView(this.titleView);
        this.titleRow.addView(this.subtitleView);
        this.priceRow = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-1, -2);
        this.priceRow.setPadding(5, 2, 5, 10);
        this.priceRow.setOrientation(HORIZONTAL);
        this.priceRow.setLayoutParams(localLayoutParams7);
        this.priceRow.setVisibility(View.GONE);
        this.messageRow = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, -2);
        this.messageRow.setOrientation(VERTICAL);
        this.messageRow.setLayoutParams(localLayoutParams8);
        this.messageRow.setPadding(5, 2, 5, 2);
        this.messageRow.setVisibility(View.GONE);
        this.contentLayout.addView(this.messageRow);

        this.priceLabel = new TextView(paramContext);
        this.priceLabel.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        this.priceLabel.setTextColor(Color.parseColor("#666666"));
        this.priceLabel.setSingleLine();
        this.priceLabel.setEllipsize(TextUtils.TruncateAt.END);
        // priceLabel takes all width left over after valueRow, which wraps its content, so the
        // value group sits at the right edge.
        LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(0, -2);
        localLayoutParams9.weight = 1.0F;
        this.priceLabel.setLayoutParams(localLayoutParams9);

        this.valueRow = new LinearLayout(paramContext);
        // Wraps its content and right-aligns valueView, tagView and suffixView.
        LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-2, -2);
        this.valueRow.setOrientation(HORIZONTAL);
        this.valueRow.setLayoutParams(localLayoutParams10);
        this.valueRow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.valueRow.setPadding(5, 0, 0, 0);

        this.suffixView = new TextView(paramContext);
        this.suffixView.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        this.suffixView.setTextColor(Color.parseColor("#666666"));

        this.priceRow.setGravity(Gravity.CENTER_VERTICAL);

        // tagView has a fixed 12 dp height with 12 sp text; no method in this class sets its text.
        this.tagView = new TextView(paramContext);
        new LinearLayout.LayoutParams(1, DimenUtils.dpToPx(paramContext, 8.0F));
        this.tagView.setGravity(Gravity.CENTER);
        this.tagView.setTextSize(12.0F);
        this.tagView.setPadding(0, 0, 0, 4);
        this.tagView.setTextColor(Color.parseColor("#333333"));
        this.tagView.setHeight(DimenUtils.dpToPx(paramContext, 12.0F));

        this.valueView = new TextView(paramContext);
        this.valueView.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        this.valueView.setTextColor(Color.parseColor("#666666"));

        this.priceRow.addView(this.priceLabel);
        this.valueRow.addView(this.valueView);
        this.valueRow.addView(this.tagView);
        this.valueRow.addView(this.suffixView);
        this.priceRow.addView(this.valueRow);

        this.contentLayout.addView(this.priceRow);

        addView(this.contentLayout);

        // Hidden until one of the setters shows it together with its row.
        this.contentLayout.setVisibility(View.GONE);
    }

    /**
     * Button colors come from the theme config when it yields colors, otherwise from
     * ThemeColors.getDefault(). initShareStyle() runs on every call before the colors are read. buttonRadius
     * is in dp and converted to px for both views.
     */
    public final void initTheme() {
        ThemeColors localThemeColors = null;
        if (ConfigManager.getInstance().themeConfig != null) {
            ThemeConfig localThemeConfig = ConfigManager.getInstance().themeConfig;
            localThemeConfig.initShareStyle();
            localThemeColors = localThemeConfig.getShareStyle();
        }
        ThemeColors localObject = localThemeColors;
        if (localThemeColors == null) {
            ThemeColors localObject2 = ThemeColors.getDefault();
            localObject = localObject2;
        }
        // The download button gets a base color and a cover color for both its background and its
        // text.
        this.downloadButton.setBackgroundColor(ColorUtils.parseColor(localObject.backgroundColor));
        this.downloadButton.setBackgroundCoverColor(ColorUtils.parseColor(localObject.backgroundCoverColor));
        this.downloadButton.setTextColor(ColorUtils.parseColor(localObject.textColor));
        this.downloadButton.setTextCoverColor(ColorUtils.parseColor(localObject.textCoverColor));
        this.downloadButton.setButtonRadius(DimenUtils.dpToPx(getContext(), localObject.buttonRadius));
        this.adText.setButtonRadius(DimenUtils.dpToPx(getContext(), localObject.buttonRadius));
    }

    /**
     * Arguments map to priceLabel, valueView and suffixView. An argument that StringCodec.isEmpty
     * rejects leaves that view's earlier text, so a value cannot be cleared this way. The bar,
     * content block and price row are shown even if all three arguments are empty.
     */
    public void setPriceInfo(String paramString1, String paramString2, String paramString3) {
        if ((this.priceRow == null) || (this.priceLabel == null) || (this.suffixView == null) || (this.valueView == null)) {
            return;
        }
        if (!StringCodec.isEmpty(paramString1)) {
            this.priceLabel.setText(paramString1);
        }
        if (!StringCodec.isEmpty(paramString2)) {
            this.valueView.setText(paramString2);
        }
        if (!StringCodec.isEmpty(paramString3)) {
            this.suffixView.setText(paramString3);
        }
        setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.priceRow.setVisibility(View.VISIBLE);
    }

    /**
     * The first argument goes to titleView and the second to subtitleView. Empty arguments keep
     * the earlier text, and the title row is shown regardless.
     */
    public void setTitleInfo(String paramString1, String paramString2) {
        if ((this.titleRow == null) || (this.titleView == null) || (this.subtitleView == null)) {
            return;
        }
        if (!StringCodec.isEmpty(paramString1)) {
            this.titleView.setText(paramString1);
        }
        if (!StringCodec.isEmpty(paramString2)) {
            this.subtitleView.setText(paramString2);
        }
        setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.titleRow.setVisibility(View.VISIBLE);
    }

    /**
     * Each call appends a new TextView, so repeated calls stack lines, and this class never
     * removes them. Returns without change when the context is null or the text is empty. The
     * second argument's text is never displayed. When it is non-empty, the line turns green and
     * gets the click listener, which may be null.
     */
    public void addMessage(Context paramContext, String paramString1, String paramString2, View.OnClickListener paramOnClickListener) {
        if ((paramContext == null) || (StringCodec.isEmpty(paramString1))) {
            return;
        }
        TextView localTextView = new TextView(paramContext);
        localTextView.setTextSize(DimenUtils.pxToSp(paramContext, 26.0F));
        localTextView.setText(paramString1);
        localTextView.setTextColor(Color.parseColor("#666666"));
        if (!StringCodec.isEmpty(paramString2)) {
            localTextView.setTextColor(Color.parseColor("#00B32D"));
            localTextView.setOnClickListener(paramOnClickListener);
        }
        this.messageRow.addView(localTextView);
        setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.messageRow.setVisibility(View.VISIBLE);
    }

    /**
     * paramInt is in dp, and vertical padding is reset to 5 dp. Returns without change if activity
     * is null.
     */
    public void setPaddingLR(int paramInt) {
        if (this.activity == null) {
            return;
        }
        setPadding(DimenUtils.dpToPx(this.activity, paramInt), DimenUtils.dpToPx(this.activity, 5.0F), DimenUtils.dpToPx(this.activity, paramInt), DimenUtils.dpToPx(this.activity, 5.0F));
    }

    public Activity getActivity() {
        return activity;
    }
}
