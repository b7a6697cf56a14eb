/*
 * A Dialog subclass plus a fluent Builder that assembles a title, a message or custom view, and up
 * to three buttons into one of two inflated layouts. The setters only record values in Builder
 * fields, and nothing touches views until create(). create() picks a style, builds the dialog,
 * inflates the horizontal or vertical layout, and mutates LayoutParams objects in place. It then
 * wires the buttons, chooses the content, and calls setContentView. The click handlers read
 * Builder fields such as mAutoDismiss when a button is clicked, not when create() runs. A posted
 * AdjustTextViewRunnable can later shrink and respace a message that wraps.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

@Deprecated
public class CustomDialog extends Dialog {

    public CustomDialog(Activity context) {
        super(context);
    }

    public CustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * Used by create() with the builder's mGravity, which defaults to -1, so the window keeps its
     * theme gravity unless a positive gravity was set.
     */
    public CustomDialog(Activity context, int theme, int gravity) {
        this(context, theme);
        init(gravity);
    }

    /**
     * Only positive values are applied. Gravity.NO_GRAVITY (0) and the builder default -1 leave
     * the window gravity untouched.
     */
    private void init(int gravity) {
        Window window = this.getWindow();
        if (gravity > 0) {
            window.setGravity(gravity);
        }
    }

    /**
     * Each create() call builds a new dialog and inflates a fresh layout, and it replaces
     * dialogLayout with that layout. Setters may be called in any order before create().
     */
    public static class Builder {
        private String message;
        /**
         * Used only when no negative button text is set. The lone confirm button then gets a green
         * background and white text instead of the single-button background.
         */
        private boolean reversButtonColor;
        private String title;
        private String cancel_btnText;
        private String neutral_btnText;
        private String confirm_btnText;
        /**
         * When true and a content view is shown, the top and bottom margins of the content
         * container are set to zero.
         */
        private boolean isContentViewFullScreen;
        private View contentView;
        private Activity mActivity;
        /**
         * Read only for the vertical layout. A value of 0 or less hides its image.
         */
        private int mDrawableResId;
        /**
         * Pixels. A value above zero switches the dialog style and sets the right margin of both
         * the confirm button and the divider.
         */
        private int mRightMargin;
        /**
         * Pixels, with -1 meaning unset. A value above zero switches the style, sets the root
         * view's top margin after setContentView, and gives the confirm button a rect background.
         */
        private int mMaringTop;
        /**
         * Read inside each button's click handler at click time, so it decides whether a click
         * also dismisses the dialog.
         */
        private boolean mAutoDismiss;
        private boolean mDismissTouchOutside;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private DialogInterface.OnClickListener neutral_btnClickListener;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnCancelListener cancel_OutClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Root view of the layout inflated by the latest create() call.
         */
        private View dialogLayout;
        /**
         * Width in pixels. It gates both width and mContentHeight, which is only applied when the
         * width is above zero.
         */
        private int mContentWidth;
        private int mContentHeight;
        /**
         * -1 means keep the message gravity set by the layout.
         */
        private int mTextGravity;
        private boolean mDialogVertical;
        private int mGravity;
        /**
         * The button colors are compared against DEFAULT_BTN_COLOR, and a match leaves the
         * layout's own color in place. Explicitly passing #222222 therefore behaves like not
         * setting a color at all.
         */
        private int confirm_txt_Color;
        private int cancel_txt_Color;
        private int neutral_txt_Color;
        //默认黑色
        private static final int DEFAULT_BTN_COLOR = Color.parseColor("#222222");
        private boolean isBtnConfirmBlod;
        private boolean isBtnCancelBlod;
        private boolean isBtnNeutralBlod;
        /**
         * True makes create() call setCancelable(false).
         */
        private boolean isModeDialog;
        /**
         * Passed to Window.setDimAmount: 0 gives no dimming behind the dialog and 1 gives fully
         * opaque dimming.
         */
        private float mDimValue;

        /**
         * The activity resolves string resources, provides the inflater and display metrics, and
         * serves as the dialog's context. All other fields start at their "unset" defaults.
         */
        public Builder(Activity activity) {
            reversButtonColor = false;
            isContentViewFullScreen = false;
            mGravity = -1;
            mMaringTop = -1;
            mAutoDismiss = true;
            mDismissTouchOutside = false;
            mTextGravity = -1;
            mDialogVertical = false;//default horizontal
            confirm_txt_Color = cancel_txt_Color = neutral_txt_Color = DEFAULT_BTN_COLOR;
            isBtnConfirmBlod = isBtnCancelBlod = isBtnNeutralBlod = false;
            isModeDialog = false;
            //默认的DimAmount
            mDimValue = 0.5f;

            mActivity = activity;
        }

        /**
         * Set the content of the dialog
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource is resolved immediately, so the activity must be usable when this is
            // called. A non-empty message takes priority over any content view.
            this.message = mActivity.getString(message);
            return this;
        }

        /**
         * Shown only when the message is empty. create() detaches the view from any current parent
         * before adding it.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setContentViewFullScreen(boolean isFullScreen) {
            this.isContentViewFullScreen = isFullScreen;
            return this;
        }

        /**
         * Passed to the CustomDialog constructor. Values of 0 or less are ignored.
         */
        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public Builder setMarginTop(int top) {
            this.mMaringTop = top;
            return this;
        }

        /**
         * 设置message的对齐方式
         *
         * <pre>
         * setTextGravity(Gravity.LEFT | Gravity.CENTER)
         * setTextGravity(Gravity.RIGHT | Gravity.CENTER)
         * </pre>
         *
         * @param gravity
         * @return
         */
        public Builder setTextGravity(int gravity) {
            // The -1 default is the sentinel for "leave unchanged", and it is only applied when a
            // message is shown.
            this.mTextGravity = gravity;
            return this;
        }


        /**
         * @param width  大于0时生效
         * @param height 与width一起生效
         * @return
         */
        public Builder setContentViewSize(int width, int height) {
            // The height is copied unchanged, so a layout constant such as MATCH_PARENT (-1) works
            // as well as a pixel size.
            this.mContentHeight = height;
            this.mContentWidth = width;
            return this;
        }

        /**
         * @param autoDismiss 按钮点击后，Dialog是否自动消失
         * @return
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setDimValue(float value) {
            this.mDimValue = value;
            return this;
        }

        /**
         * set dialog is modal
         *
         * @param isModeDialog 模态窗口，不可取消，默认false
         * @return
         */
        public Builder setModeDialog(boolean isModeDialog) {
            // A non-cancelable dialog ignores the back key and outside touches. The
            // OnCancelListener is then not fired from those actions, and only the buttons or code
            // can close it.
            this.isModeDialog = isModeDialog;
            return this;
        }

        /**
         * @param outside 点击外部区域时dialog是否消失
         * @return
         */
        public Builder setDismissOutside(Boolean outside) {
            // The Boolean is unboxed when stored, so it must not be null. create() applies this
            // flag before the modal setting, and setCancelable(false) then overrides it.
            this.mDismissTouchOutside = outside;
            return this;
        }

        /**
         * dialog dismiss listener
         *
         * @param listener
         * @return
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Called on every dismissal, including the automatic dismiss after a button click.
            dismissListener = listener;
            return this;
        }

        /**
         * @param listener only for cancel out side and dismiss by return
         * @return
         */
        public Builder setOnOutClickListener(DialogInterface.OnCancelListener listener) {
            // Attached as the dialog's OnCancelListener. Button clicks call dismiss() rather than
            // cancel(), so they do not trigger it.
            cancel_OutClickListener = listener;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = mActivity.getString(title);
            return this;
        }

        public Builder setButtonMarginRight(int width) {
            // Pixels. Any value above zero also switches the dialog to the alternate style, the
            // same as setMarginTop.
            this.mRightMargin = width;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A convenience wrapper for create() followed by show(). It returns the shown dialog so
         * the caller can dismiss it later.
         */
        public CustomDialog showDialog() {
            CustomDialog dialog = this.create();
            dialog.show();
            return dialog;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int dialog_style = R.style.custom_dialog_style;
            // Either a top margin or a right margin selects the same alternate style. Setting both
            // still yields that one style.
            if (mMaringTop > 0) {
                dialog_style = R.style.age_select_dialog_style;
            }

            if (mRightMargin > 0) {
                dialog_style = R.style.age_select_dialog_style;
            }

            // Declared final because the anonymous click handlers below capture it and pass it to
            // the listeners.
            final CustomDialog dialog = new CustomDialog(mActivity, dialog_style, mGravity);
            //if not select by dialogOriention
            if (!mDialogVertical) {
                // set the custom dialog components - title, button left, button right
                dialogLayout = inflater.inflate(R.layout.customdialog, null);
            } else {
                // Only this vertical layout has an image slot. The horizontal branch never reads
                // mDrawableResId.
                dialogLayout = inflater.inflate(R.layout.customdialog_vertical_layout, null);
                ImageView imageView = (ImageView) dialogLayout
                        .findViewById(R.id.img);
                if (mDrawableResId > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(mDrawableResId);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            dialog.getWindow().setDimAmount(mDimValue);

            TextView tv_title = (TextView) dialogLayout
                    .findViewById(R.id.title);
            Button confirm_btn = (Button) dialogLayout
                    .findViewById(R.id.confirm_btn);
            if (mRightMargin > 0) {
                // This mutates the existing LayoutParams objects in place, and the change takes
                // effect at the next layout. The casts rely on the button and divider sitting
                // inside LinearLayouts in this layout.
                LinearLayout.LayoutParams btntRight = (LinearLayout.LayoutParams) confirm_btn.getLayoutParams();
                btntRight.rightMargin = mRightMargin;
                View viewDivider = dialogLayout.findViewById(R.id.divider);
                LinearLayout.LayoutParams dividerParam = (LinearLayout.LayoutParams) viewDivider.getLayoutParams();
                dividerParam.rightMargin = mRightMargin;

            }
            Button cancel_btn = (Button) dialogLayout
                    .findViewById(R.id.cancel_btn);
            Button neutral_btn = (Button) dialogLayout
                    .findViewById(R.id.neutral_btn);

            LinearLayout contentLayout = (LinearLayout) dialogLayout
                    .findViewById(R.id.ll_content);

            LinearLayout dialogContentLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout);

            // Both params objects are fetched once here and mutated in the branches below, before
            // the view is attached.
            LinearLayout.LayoutParams glTitle = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            LinearLayout.LayoutParams glContent = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

            // set the title
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
                tv_title.getPaint().setFakeBoldText(true);
            } else {
                tv_title.setVisibility(View.GONE);
                // With the title hidden and no explicit content height, weight 1 lets the content
                // area take the freed vertical space.
                if (mContentHeight <= 0) {
                    glContent.weight = 1;
                }
            }
            //Content Width
            if (mContentWidth > 0) {
                // The outer container and the content area get the same width. The content area's
                // top and bottom margins are zeroed so the given size is the whole area.
                FrameLayout.LayoutParams glDialogContent = (FrameLayout.LayoutParams) dialogContentLayout.getLayoutParams();
                glDialogContent.width = mContentWidth;

                LinearLayout.LayoutParams glcontent = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                glcontent.width = mContentWidth;
                glcontent.height = mContentHeight;
                glcontent.bottomMargin = 0;
                glcontent.topMargin = 0;
            }

            //Bold button text
            if (isBtnConfirmBlod) {
                confirm_btn.getPaint().setFakeBoldText(true);
            }
            if (isBtnCancelBlod) {
                cancel_btn.getPaint().setFakeBoldText(true);
            }
            if (isBtnNeutralBlod) {
                neutral_btn.getPaint().setFakeBoldText(true);
            }

            //Button Text color, only applied when not the default
            if (confirm_txt_Color != DEFAULT_BTN_COLOR) {
                confirm_btn.setTextColor(confirm_txt_Color);
            }
            if (cancel_txt_Color != DEFAULT_BTN_COLOR) {
                cancel_btn.setTextColor(cancel_txt_Color);
            }
            if (neutral_txt_Color != DEFAULT_BTN_COLOR) {
                neutral_btn.setTextColor(neutral_txt_Color);
            }

            // Applied before the modal flag, so a later setCancelable(false) wins over it.
            dialog.setCanceledOnTouchOutside(mDismissTouchOutside);

            // if neutralButton and cancel and confirm button are all set the text
            if (neutral_btnText != null && confirm_btnText != null && cancel_btnText != null) {
                neutral_btn.setText(neutral_btnText);
                if (neutral_btnClickListener != null) {
                    neutral_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener receives the dialog itself and BUTTON_NEUTRAL,
                                    // so one DialogInterface.OnClickListener can serve all three
                                    // buttons by checking the "which" value.
                                    neutral_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEUTRAL);
                                    if (mAutoDismiss) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else {
                    // Without a listener the button is still shown, and a click only dismisses
                    // when mAutoDismiss is true.
                    neutral_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mAutoDismiss) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            } else {
                // if no neutral button just set VISIBLE to GONE and if
                // cancelButton do alike
                neutral_btn.setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.single_line)
                        .setVisibility(View.GONE);
            }

            // set the confirm button
            if (confirm_btnText != null) {
                // if there is confirm button text set it
                confirm_btn.setText(confirm_btnText);

                if (confirm_btnClickListener != null) {
                    confirm_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener runs before the optional dismiss, so it can
                                    // still read views in the dialog while it is showing.
                                    confirm_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    if (mAutoDismiss) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else {
                    confirm_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mAutoDismiss) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                confirm_btn.setVisibility(View.GONE);

                dialogLayout.findViewById(R.id.second_line)
                        .setVisibility(View.GONE);
                cancel_btn.setBackgroundResource(R.drawable.single_btn_select);
            }
            // set the cancel button
            if (cancel_btnText != null) {

                cancel_btn.setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    cancel_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    if (mAutoDismiss) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else {
                    cancel_btn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mAutoDismiss) {

                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                cancel_btn.setVisibility(View.GONE);

                // With no cancel button, the confirm button stands alone and gets either the green
                // background with white text or the single-button background. If neither text is
                // set, both buttons end up hidden.
                dialogLayout.findViewById(R.id.second_line)
                        .setVisibility(View.GONE);
                if (reversButtonColor) {
                    confirm_btn
                            .setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    confirm_btn.setTextColor(Color.WHITE);
                } else {
                    confirm_btn.setBackgroundResource(R.drawable.single_btn_select);
                }
            }
            // Set the dialog content
            TextView tv_message = (TextView) dialogLayout
                    .findViewById(R.id.message);
            // Content priority is message first, then contentView, then neither. A message
            // therefore hides a custom view that was also set.
            if (!TextUtils.isEmpty(message)) {
                tv_message.setText(message);
                if (mTextGravity != -1) {
                    // 修改message的对齐方式
                    tv_message.setGravity(mTextGravity);
                }
                // The runnable is posted rather than run directly, so it executes later on the
                // view's queue. It only acts when the view then reports more than one line.
                AdjustTextViewRunnable textRunnable = new AdjustTextViewRunnable(tv_message);
                textRunnable.msgType = AdjustTextViewRunnable.ADJUST_TEXT_SIZE;
                tv_message.post(textRunnable);
            } else if (contentView != null) {
                //需要做动态添加的子view时，width和height都是-1
                if (isContentViewFullScreen) {
                    LinearLayout.LayoutParams glcontent = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    glcontent.bottomMargin = 0;
                    glcontent.topMargin = 0;
                }
                // Clears the layout's own children from the content area so the custom view
                // replaces them. The view is detached from an old parent first because a View
                // cannot be added while it already has a parent.
                contentLayout.removeAllViews();
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentLayout
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // With neither a message nor a content view, the title takes the weight. Its
                // bottom margin copies its top margin so it sits evenly in the space.
                contentLayout.setVisibility(View.GONE);
                glTitle.weight = 1;
                glTitle.bottomMargin = glTitle.topMargin;
            }


            if (isModeDialog) {
                dialog.setCancelable(false);
            }
            if (cancel_OutClickListener != null) {
                dialog.setOnCancelListener(cancel_OutClickListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            //默认的样式，需要重新画title和message的大小、位置
            if (!mDialogVertical) {
                // Only the horizontal layout gets these size and margin adjustments. The vertical
                // layout keeps its XML values.
                changeUIProperties(title, tv_message, message, contentLayout);
            }
            // Must precede the top-margin step below: the inflated root has no LayoutParams until
            // the dialog attaches it to the window's frame.
            dialog.setContentView(dialogLayout);

            //自定义顶部距离（用在年龄选择框上）
            if (mMaringTop > 0) {
                // The cast relies on the root's params coming from a FrameLayout parent after
                // setContentView. The rect background replaces any confirm background chosen
                // earlier.
                FrameLayout.LayoutParams glDialogContent = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
                glDialogContent.topMargin = mMaringTop;
                //更改（年龄选择框的）确定按钮的背景色
                Button button = (Button) dialogLayout
                        .findViewById(R.id.confirm_btn);
                button.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }


            return dialog;
        }

        /***
         * 针对不同的情况调整标题和message的字号、间距、和位置
         *
         * @param title
         * @param tv_message
         * @param message
         * @param contentLayout
         */
        private void changeUIProperties(String title, TextView tv_message, String message, LinearLayout contentLayout) {
            // Does nothing without a message, so custom-view and title-only dialogs keep their
            // layout margins. With a title, the message area gets a 12.4dp top margin. Without a
            // title, it gets 23dp top, 20dp bottom and 18sp text.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (!TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams glcontent = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                mActivity.getResources().getDisplayMetrics();
                glcontent.topMargin = dp2px(mActivity, 12.4f);
                contentLayout.setLayoutParams(glcontent);
            } else {
                LinearLayout.LayoutParams glcontent = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                mActivity.getResources().getDisplayMetrics();
                glcontent.topMargin = dp2px(mActivity, 23f);
                glcontent.bottomMargin = dp2px(mActivity, 20f);
                contentLayout.setLayoutParams(glcontent);
                // The int overload sets the size in scaled pixels. A later AdjustTextViewRunnable
                // pass may replace it with 15dip if the message wraps.
                tv_message.setTextSize(18);
            }

        }

        /**
         * dp to  px
         *
         * @param context
         * @param dpValue
         * @return
         */
        private int dp2px(Context context, float dpValue) {
            // Converts dp to pixels with half-up rounding for positive values. For example, at
            // density 1.5, 12.4dp becomes 18.6 + 0.5 = 19.1, which truncates to 19px.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5);
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param confirmTextId
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int confirmTextId,
                                         DialogInterface.OnClickListener listener) {
            // getText returns a CharSequence that is cast to String, so the resource must be plain
            // text without styling markup. A null listener is allowed and gives a button that only
            // auto-dismisses.
            this.confirm_btnText = (String) mActivity
                    .getText(confirmTextId);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirmText,
                                         DialogInterface.OnClickListener listener) {
            // Any non-null text, including an empty string, makes the button visible.
            this.confirm_btnText = confirmText;
            this.confirm_btnClickListener = listener;
            return this;

        }

        /**
         * Set the Negative button resource and it's listener
         *
         * @return
         */
        public Builder setNegativeButton(int cancelTextId,
                                         DialogInterface.OnClickListener listener) {
            // Same plain-text requirement as setPositiveButton's resource overload.
            this.cancel_btnText = (String) mActivity
                    .getText(cancelTextId);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelText,
                                         DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancelText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Set the Neutral button resource and its listener
         *
         * @return
         */
        public Builder setNeutralButton(int neutralTextId,
                                        DialogInterface.OnClickListener listener) {
            // The neutral text only takes effect when the positive and negative texts are also
            // set.
            this.neutral_btnText = (String) mActivity
                    .getText(neutralTextId);
            this.neutral_btnClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralText,
                                        DialogInterface.OnClickListener listener) {
            this.neutral_btnText = neutralText;
            this.neutral_btnClickListener = listener;
            return this;

        }

        /***
         * 设置对话框的方向是横向或者纵向，纵向时可显示图片
         *
         * @param isVertical true是纵向
         * @param imgResId   不大于0代表不设置图片
         * @return
         */
        public Builder setDialogOriention(boolean isVertical, int imgResId) {
            // Vertical mode uses the other layout and skips changeUIProperties. The image resource
            // only matters when isVertical is true.
            mDialogVertical = isVertical;
            mDrawableResId = imgResId;
            return this;
        }

        public Builder setReverseButtonColor(boolean reverse) {
            this.reversButtonColor = reverse;
            return this;
        }

        /**
         * 自定义右边按钮的字体颜色
         *
         * @param color
         * @return
         */
        public Builder setPositiveButtonTxtColor(int color) {
            // Passing DEFAULT_BTN_COLOR counts as "not set" and leaves the layout color.
            confirm_txt_Color = color;
            return this;
        }

        public Builder setNegativeButtonTxtColor(int color) {
            cancel_txt_Color = color;
            return this;
        }

        public Builder setNeutralButtonTxtColor(int color) {
            neutral_txt_Color = color;
            return this;

        }

        /**
         * Uses fake bold on the button's paint rather than a bold typeface.
         */
        public Builder setBtnConfirmBlod(boolean isBlod) {
            isBtnConfirmBlod = isBlod;
            return this;
        }

        public Builder setBtnCancelBlod(boolean isBlod) {
            isBtnCancelBlod = isBlod;
            return this;
        }

        public Builder setBtnNeutralBlod(boolean isBlod) {
            isBtnNeutralBlod = isBlod;
            return this;
        }

        /**
         * A two-pass adjuster driven by msgType. In state 1 it shrinks multi-line text to 15dip,
         * switches to state 2 and reposts itself. In state 2, if the text still wraps, it sets a
         * 1.2 line-spacing multiplier and returns to 0. For example, a message wrapping to three
         * lines shrinks first; if it then fits on one line, the second pass returns early.
         */
        public static class AdjustTextViewRunnable implements Runnable {
            public TextView textView;
            public int msgType;

            public static final int ADJUST_TEXT_SIZE = 1;
            public static final int ADJUST_LINE_SPACING = 2;

            public AdjustTextViewRunnable(TextView textView) {
                // State 0 makes run() a no-op, so a caller must set msgType, as create() does,
                // before posting.
                this.msgType = 0;
                this.textView = textView;
            }

            @Override
            public void run() {
                // Returns early for single-line text, and also when no layout exists yet, since
                // getLineCount() is then 0. In those cases msgType stays as it was.
                if (textView.getLineCount() <= 1) {
                    return;
                }
                if (msgType == ADJUST_TEXT_SIZE) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = ADJUST_LINE_SPACING;
                    // Reposting lets the second pass read the line count after the new text size
                    // has been laid out.
                    textView.post(this);
                } else if (msgType == ADJUST_LINE_SPACING) {
                    textView.setLineSpacing(0f, 1.2f);
                    msgType = 0;
                }
            }
        }
    }
}
