/*
 * Builds and configures a dialog for an Activity. The nested Builder collects the title, message,
 * up to three buttons, colors, margins and listeners in public fields. create() inflates one of
 * two layouts, binds each field to its view and returns the dialog without showing it. A positive
 * top or horizontal margin switches the dialog style, and window gravity applies only when
 * positive. A button click passes the dialog and a DialogInterface BUTTON_* constant to the
 * matching listener, then dismisses while dismissOnClick is true. The message can be colored by
 * regex through highlight(), and a posted TextSizeAdjuster shrinks it if it wraps.
 */
package web.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.webview.container.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain Dialog whose only additions are the gravity-taking constructor and the static highlight
 * helpers; all content is set up by Builder.create().
 */
public class CustomDialog2 extends Dialog {
    public CustomDialog2(Activity activity, int i) {
        super(activity, i);
    }

    /**
     * Fields are public, so they can be set directly as well as through the four setters. create()
     * reads most of them once, but the click handlers read the listener fields and dismissOnClick
     * again at each click.
     */
    public static class Builder {
        public String title;
        public String message;
        public DialogInterface.OnClickListener confirmListener;
        public String confirmText;

        public DialogInterface.OnClickListener cancelListener;
        public DialogInterface.OnClickListener neutralListener;
        public String cancelText;
        public String neutralText;
        public int iconRes;
        /**
         * Used only when cancelText is null: the lone confirm button then gets the green
         * background with white text.
         */
        public boolean greenConfirm = false;
        /**
         * Applied only to the message text. highlightColor must be a string Color.parseColor
         * accepts, and it is parsed only when the regex finds a match.
         */
        public String highlightRegex;
        public String highlightColor;
        public View contentView;
        public Activity activity;
        public DialogInterface.OnCancelListener cancelDismissListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean zeroMessageMargin = false;
        /**
         * -1, or any value of 0 or below, leaves the window gravity as the style sets it (see
         * setWindowGravity).
         */
        public int dialogGravity = -1;
        /**
         * -1 keeps the message gravity from the layout.
         */
        public int messageGravity = -1;
        public boolean dismissOnClick = true;
        public boolean canceledOnTouchOutside = false;
        /**
         * Both are in pixels. When contentWidth > 0, the outer layout and the content area take
         * this width and the content area takes contentHeight. A positive contentHeight also stops
         * the content area from stretching when there is no title.
         */
        public int contentWidth;
        public int contentHeight;
        /**
         * Pixels, used as the right margin of the confirm button and the divider; any positive
         * value also selects the alternate dialog style.
         */
        public int horizontalMargin;
        /**
         * -1 means unset. A positive value selects the alternate style, becomes the content view's
         * top margin after setContentView and swaps the confirm button background.
         */
        public int topMargin = -1;
        public View customView;
        /**
         * A button color equal to this is treated as unset. Picking exactly this color therefore
         * leaves the layout's own button color in place.
         */
        public static final int defaultTextColor = Color.parseColor("#222222");
        public int confirmTextColor = defaultTextColor;
        public int cancelTextColor = defaultTextColor;
        public int neutralTextColor = defaultTextColor;
        public boolean boldConfirm = false;
        public boolean boldCancel = false;
        public boolean boldNeutral = false;
        public boolean notCancelable = false;
        /**
         * Selects the vertical layout, which can show iconRes, and skips adjustTopMargin.
         */
        public boolean verticalLayout = false;
        /**
         * Passed to the dialog window; 0.5 dims the content behind it by half.
         */
        public float dimAmount = 0.5F;

        public Builder(Activity activity) {
            this.activity = activity;
        }


        public Builder setTitle(String paramString) {
            this.title = paramString;
            return this;
        }


        public Builder setMessage(String paramString) {
            this.message = paramString;
            return this;
        }

        public Builder setHighlight(String paramString1, String paramString2) {
            this.highlightRegex = paramString1;
            this.highlightColor = paramString2;
            return this;
        }

        /**
         * Null text hides the confirm button. It also hides the neutral button, which is shown
         * only when all three button texts are set.
         */
        public Builder setConfirmButton(String paramString, DialogInterface.OnClickListener paramOnClickListener) {
            this.confirmText = paramString;
            this.confirmListener = paramOnClickListener;
            return this;
        }

        /**
         * Called only for the horizontal layout, before setContentView. It returns at once when
         * there is no message. With a title, the content area gets a 12.4 dp top margin. Without
         * one, it gets 23 dp top, 20 dp bottom and a larger message font. At density 2.0, 12.4 dp
         * becomes (int)(24.8 + 0.5) = 25 px.
         */
        public final void adjustTopMargin(String title, TextView paramTextView, String message, LinearLayout paramLinearLayout) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (!TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) paramLinearLayout.getLayoutParams();
                this.activity.getResources().getDisplayMetrics();
                localLayoutParams.topMargin = dp2px(this.activity, 12.4F);
                paramLinearLayout.setLayoutParams(localLayoutParams);
                return;
            }
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) paramLinearLayout.getLayoutParams();
            this.activity.getResources().getDisplayMetrics();
            localLayoutParams.topMargin = dp2px(this.activity, 23.0F);
            localLayoutParams.bottomMargin = dp2px(this.activity, 20.0F);
            paramLinearLayout.setLayoutParams(localLayoutParams);

            // setTextSize(float) is in sp. If the message wraps, the posted TextSizeAdjuster later
            // replaces this 18 sp with 15 dp.
            paramTextView.setTextSize(18.0F);
        }

        /**
         * Each call inflates a fresh layout into contentView and builds a new dialog, which is
         * returned unshown.
         */
        public CustomDialog2 create() {
            // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater localLayoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
            int i = R.style.custom_dialog_style;
            // A positive topMargin or a positive horizontalMargin both select the same alternate
            // style.
            if (this.topMargin > 0) {
                i = R.style.age_select_dialog_style;
            }
            if (this.horizontalMargin > 0) {
                i = R.style.age_select_dialog_style;
            }
            // The three-argument constructor applies dialogGravity to the window only when it is
            // positive.
            CustomDialog2 localCustomDialog2 = new CustomDialog2(this.activity, i, this.dialogGravity);
            if (!this.verticalLayout) {
                this.contentView = localLayoutInflater.inflate(R.layout.web_customdialog, null);
            } else {
                this.contentView = localLayoutInflater.inflate(R.layout.customdialog_vertical_layout, null);
                ImageView localObject3 = this.contentView.findViewById(R.id.img);
                // Only the vertical layout has this image; it shows only for a positive resource
                // id.
                if (this.iconRes > 0) {
                    localObject3.setVisibility(View.VISIBLE);
                    localObject3.setBackgroundResource(this.iconRes);
                } else {
                    localObject3.setVisibility(View.GONE);
                }
            }
            localCustomDialog2.getWindow().setDimAmount(this.dimAmount);
            final TextView title = this.contentView.findViewById(R.id.title);
            final Button confirm = this.contentView.findViewById(R.id.confirm_btn);
            // These layout params are changed in place, so the new right margins take effect at
            // the next layout pass.
            if (this.horizontalMargin > 0) {
                Object localLayoutParams2 = (LinearLayout.LayoutParams) ((View) confirm).getLayoutParams();
                ((LinearLayout.LayoutParams) localLayoutParams2).rightMargin = this.horizontalMargin;
                localLayoutParams2 = (LinearLayout.LayoutParams) this.contentView.findViewById(R.id.divider).getLayoutParams();
                ((LinearLayout.LayoutParams) localLayoutParams2).rightMargin = this.horizontalMargin;
            }
            final Button cancelButton = this.contentView.findViewById(R.id.cancel_btn);
            final Button neutralButton = this.contentView.findViewById(R.id.neutral_btn);
            LinearLayout linearLayoutVariable = this.contentView.findViewById(R.id.ll_content);
            final LinearLayout linearLayout = this.contentView.findViewById(R.id.layout);
            // The title params are kept so the no-content branch below can stretch the title.
            LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams) title.getLayoutParams();
            Object localLayoutParams3 = (LinearLayout.LayoutParams) linearLayoutVariable.getLayoutParams();
            // Without a title, the content area takes weight 1 to fill the freed space, unless a
            // fixed contentHeight is asked for.
            if (!TextUtils.isEmpty(this.title)) {
                title.setText(this.title);
                title.getPaint().setFakeBoldText(true);
            } else {
                title.setVisibility(View.GONE);
                if (this.contentHeight <= 0) {
                    ((LinearLayout.LayoutParams) localLayoutParams3).weight = 1.0F;
                }
            }

            // The cast requires the view with id layout to sit in a FrameLayout. The content area
            // drops its vertical margins so that contentHeight is its full height.
            if (this.contentWidth > 0) {
                i = this.contentWidth;
                Object localLayoutParams4 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
                ((FrameLayout.LayoutParams) localLayoutParams4).width = i;
                localLayoutParams4 = (LinearLayout.LayoutParams) linearLayoutVariable.getLayoutParams();
                ((LinearLayout.LayoutParams) localLayoutParams4).width = i;
                ((LinearLayout.LayoutParams) localLayoutParams4).height = this.contentHeight;
                ((LinearLayout.LayoutParams) localLayoutParams4).bottomMargin = 0;
                ((LinearLayout.LayoutParams) localLayoutParams4).topMargin = 0;
            }
            if (this.boldConfirm) {
                ((TextView) confirm).getPaint().setFakeBoldText(true);
            }
            if (this.boldCancel) {
                cancelButton.getPaint().setFakeBoldText(true);
            }
            if (this.boldNeutral) {
                neutralButton.getPaint().setFakeBoldText(true);
            }
            // Only colors that differ from defaultTextColor are applied; the others keep the
            // layout's color.
            if (this.confirmTextColor != defaultTextColor) {
                ((TextView) confirm).setTextColor(this.confirmTextColor);
            }
            if (this.cancelTextColor != defaultTextColor) {
                cancelButton.setTextColor(this.cancelTextColor);
            }
            if (this.neutralTextColor != defaultTextColor) {
                neutralButton.setTextColor(this.neutralTextColor);
            }

            // Defaults to false, so a touch outside does not close the dialog unless this is
            // enabled.
            localCustomDialog2.setCanceledOnTouchOutside(this.canceledOnTouchOutside);

            // The neutral button and its separator appear only when all three texts are non-null.
            // With one or two buttons, neutralText is ignored.
            if ((this.neutralText == null) || (this.confirmText == null) || (this.cancelText == null)) {
                neutralButton.setVisibility(View.GONE);
                this.contentView.findViewById(R.id.single_line).setVisibility(View.GONE);
            } else {
                neutralButton.setText(this.neutralText);
                if (this.neutralListener != null) {
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {
                            // Listeners get the dialog itself and a BUTTON_* constant, the same
                            // arguments a standard AlertDialog passes.
                            Builder.this.neutralListener.onClick(localCustomDialog2, DialogInterface.BUTTON_NEUTRAL);
                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }
                    });
                } else {
                    // Without a listener, the button still dismisses the dialog when
                    // dismissOnClick is true.
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {
                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }

                    });
                }
            }
            if (this.confirmText != null) {
                confirm.setText(this.confirmText);
                if (this.confirmListener != null) {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {
                            Builder.this.confirmListener.onClick(localCustomDialog2, DialogInterface.BUTTON_POSITIVE);

                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }

                    });
                } else {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {

                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }
                    });
                }
            } else {
                // Without confirm text, the confirm button and the second separator are hidden,
                // and the cancel button takes the single-button background.
                confirm.setVisibility(View.GONE);
                this.contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                cancelButton.setBackgroundResource(R.drawable.single_btn_select);
            }
            if (this.cancelText != null) {
                cancelButton.setText(this.cancelText);
                if (this.cancelListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {
                            Builder.this.cancelListener.onClick(localCustomDialog2, DialogInterface.BUTTON_NEGATIVE);
                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }

                    });
                } else {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View localView) {
                            if (Builder.this.dismissOnClick)
                                localCustomDialog2.dismiss();
                        }

                    });
                }
            } else {
                // Without cancel text, the confirm button becomes the single button; -1 as a color
                // is opaque white. If both texts are null, both buttons end up hidden.
                cancelButton.setVisibility(View.GONE);
                this.contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                if (this.greenConfirm) {
                    ((TextView) confirm).setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    ((TextView) confirm).setTextColor(-1);
                } else {
                    ((TextView) confirm).setBackgroundResource(R.drawable.single_btn_select);
                }
            }
            final TextView message = this.contentView.findViewById(R.id.message);
            // Content precedence: a non-empty message wins, then customView, and with neither the
            // content area is hidden.
            if (!TextUtils.isEmpty(this.message)) {
                message.setText(this.message);
                if (this.messageGravity != -1) {
                    message.setGravity(this.messageGravity);
                }

                // Posted, so it runs after layout, when the line count is known. The highlighted
                // text set just below, if any, replaces the plain text before it runs.
                TextSizeAdjuster sizeAdjuster = new TextSizeAdjuster(message);
                sizeAdjuster.step = 1;
                message.post(sizeAdjuster);

                // Replaces the plain text set above with a colored SpannableString of the same
                // characters.
                if (this.highlightRegex != null)
                    message.setText(CustomDialog2.highlight(this.message, this.highlightRegex, this.highlightColor));
                // Lets text longer than the view's height scroll inside the TextView.
                message.setMovementMethod(ScrollingMovementMethod.getInstance());
                // Requested orientation 0 is SCREEN_ORIENTATION_LANDSCAPE; there the message is
                // capped at 200 dp and scrolls beyond that.
                if ((this.activity != null) && (this.activity.getRequestedOrientation() == 0))
                    message.setMaxHeight(dp2px(this.activity, 200.0F));
            } else if (this.customView != null) {
                // Clears the content area's vertical margins so that customView can reach its
                // edges.
                if (this.zeroMessageMargin) {
                    localLayoutParams3 = (LinearLayout.LayoutParams) linearLayoutVariable.getLayoutParams();
                    ((LinearLayout.LayoutParams) localLayoutParams3).bottomMargin = 0;
                    ((LinearLayout.LayoutParams) localLayoutParams3).topMargin = 0;
                }
                // Any views the layout placed in the content area are replaced by customView,
                // which fills it (-1 is MATCH_PARENT).
                linearLayoutVariable.removeAllViews();
                linearLayoutVariable.addView(this.customView, new ViewGroup.LayoutParams(-1, -1));
            } else {
                // With no content, the title takes weight 1 and copies its top margin to the
                // bottom so the spacing is even.
                linearLayoutVariable.setVisibility(View.GONE);
                localLayoutParams1.weight = 1.0F;
                localLayoutParams1.bottomMargin = localLayoutParams1.topMargin;
            }

            if (this.notCancelable) {
                localCustomDialog2.setCancelable(false);
            }
            // Fires only on cancel (back press or outside touch). dismissListener fires on every
            // dismissal, including button clicks.
            if (this.cancelDismissListener != null)
                localCustomDialog2.setOnCancelListener(this.cancelDismissListener);
            if (this.dismissListener != null)
                localCustomDialog2.setOnDismissListener(this.dismissListener);

            if (!this.verticalLayout)
                adjustTopMargin(this.title, message, this.message, linearLayoutVariable);

            // Inflated with a null parent, contentView has no layout params until setContentView
            // attaches it. topMargin is therefore applied afterwards, and the cast requires a
            // FrameLayout parent.
            localCustomDialog2.setContentView(this.contentView);
            if (this.topMargin > 0) {
                FrameLayout.LayoutParams localLayoutParams5 = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
                localLayoutParams5.topMargin = this.topMargin;
                ((Button) this.contentView.findViewById(R.id.confirm_btn)).setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }
            return localCustomDialog2;
        }

        /**
         * Shrinks multi-line text on the first pass, then widens its line spacing on the next one.
         */
        public static class TextSizeAdjuster implements Runnable {
            /**
             * 1 starts the two-step sequence; 0 makes run() do nothing.
             */
            public int step = 0;
            public TextView textView;

            public TextSizeAdjuster(TextView tv) {
                this.textView = tv;
            }

            /**
             * A message that fits on one line is left alone at every step. Step 1 sets 15 dp and
             * re-posts itself, so step 2 reads the line count after relayout. Step 2 applies a 1.2
             * line-spacing multiplier, but only if the text still wraps, then sets step to 0.
             */
            public void run() {
                if (this.textView.getLineCount() <= 1)
                    return;
                if (this.step == 1) {
                    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
                    this.step = 2;
                    this.textView.post(this);
                } else if (this.step == 2) {
                    this.textView.setLineSpacing(0.0F, 1.2F);
                    this.step = 0;
                }
            }
        }

        /**
         * Adding 0.5 before truncation rounds positive values to the nearest pixel: 23 dp at
         * density 1.5 gives (int)(34.5 + 0.5) = 35 px.
         */
        public final int dp2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5);
        }
    }

    public CustomDialog2(Activity activity, int style, int gravity) {
        this(activity, style);
        setWindowGravity(gravity);
    }

    /**
     * Values of 0 or below, including the builder's default -1, leave the window gravity
     * unchanged.
     */
    public final void setWindowGravity(int gravity) {
        if (gravity > 0)
            getWindow().setGravity(gravity);
    }

    /**
     * Each non-overlapping match gets its own ForegroundColorSpan, and the color is parsed once
     * per match. For example, text "a1b22" with regex "\\d+" colors ranges 1–2 and 3–5. With no
     * match, the text is returned without spans.
     */
    public static SpannableString buildHighlight(String text, String regex, String color) {
        SpannableString content = new SpannableString(text);

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            content.setSpan(new ForegroundColorSpan(Color.parseColor(color)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }


    /**
     * Used by Builder.create() for the message highlight.
     */
    public static SpannableString highlight(String text, String regex, String color) {
        return buildHighlight(text, regex, color);
    }
}
