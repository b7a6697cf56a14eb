/*
 * Builds a custom dialog body by inflating a fixed layout into this RelativeLayout and keeping
 * references to its title, content, checkbox and button views. Callers configure it with chained
 * setters that each return this. Empty text hides the matching view, and in two cases swaps in or
 * hides a related view (the no-title placeholder and the split line). The child views are looked
 * up only by the single-argument constructor.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.bankcardscan.R;

public class PluginCustormerDialogView extends RelativeLayout {

    public View contentArea;
    public View contentButtonSplit;
    public ImageView cartoonIcon;
    public View noTitleView;
    public View splitLine;
    public TextView contentView;
    public TextView subContentView;
    public TextView titleView;
    public TextView leftButton;
    public TextView rightButton;
    public CheckBox contentCheckbox;
    public TextView contentCheckboxTitle;
    public RelativeLayout contentCheckPanel;
    /**
     * No code shown here reads or writes this field.
     */
    public boolean flag = false;


    public PluginCustormerDialogView(Context context) {
        super(context);
        // The views must be bound here, because every setter uses them without a null check.
        initViews(context);
    }


    public void initViews(Context context) {
        // Passing this as the root attaches the inflated layout as a child of this view. The
        // lookups below then search under that root.
        View root = View.inflate(context, R.layout.f_bank_card_scan_dialog, this);
        if (root != null) {

            contentArea = root.findViewById(R.id.content_area);
            contentButtonSplit = root.findViewById(R.id.splite_content_btn);
            cartoonIcon = (ImageView) root.findViewById(R.id.cartoon_icon);
            noTitleView = root.findViewById(R.id.no_title_view);
            splitLine = root.findViewById(R.id.splite_line);

            contentView = (TextView) root.findViewById(R.id.dialog_content);

            titleView = (TextView) root.findViewById(R.id.dialog_title);
            leftButton = (TextView) root.findViewById(R.id.left_button);
            rightButton = (TextView) root.findViewById(R.id.right_button);
            contentCheckbox = (CheckBox) root.findViewById(R.id.content_checkbox);
            contentCheckPanel = (RelativeLayout) root.findViewById(R.id.content_check_pannel);
            contentCheckboxTitle = (TextView) root.findViewById(R.id.content_checkbox_title);
            subContentView = (TextView) root.findViewById(R.id.dialog_sub_content);
        }
    }


    /**
     * Only the left button gets a listener setter here, and it returns this for chaining.
     */
    public PluginCustormerDialogView setLeftButtonListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }


    public PluginCustormerDialogView setContent(SpannableString spContent) {

        // Null or empty content hides the view. Otherwise LinkMovementMethod makes any
        // ClickableSpan in the text respond to taps.
        if (TextUtils.isEmpty(spContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(spContent);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public PluginCustormerDialogView setLeftButtonText(String content) {
        // The split line is shown or hidden together with the left button, so no divider is left
        // beside a missing button.
        if (TextUtils.isEmpty(content)) {
            leftButton.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(content);
            splitLine.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public PluginCustormerDialogView setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public PluginCustormerDialogView setTitle(String title) {
        // An empty title shows the noTitleView placeholder in place of the title, so exactly one
        // of the two is visible after this call.
        if (TextUtils.isEmpty(title)) {
            noTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            noTitleView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Only calls the superclass constructor; initViews is not run, so the view fields stay unset.
     */
    public PluginCustormerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginCustormerDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
