/*
 * Builds and shows a bottom-anchored multiple-choice menu dialog from settings gathered by a
 * fluent Builder. Builder.create() inflates the layout, pins the window to the bottom at full
 * width, applies themed style classes, and wires the title, the optional right-hand title action,
 * the confirm button and a RecyclerView of MultipleChoiceMenu rows. The adapter keeps a running
 * count of selected rows, and each tap changes that count and the confirm button's label through
 * updateConfrimBtnText. The Builder keeps the confirm view from the last create() call, so label
 * updates target the most recently built dialog.
 */
package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import device.DisplayUtils;

import java.util.List;

import org.velreren.widget.R;

import androidx.core.content.ContextCompat;

import app.theme.StyleTheme;

import app.theme4.ThemeUtils;

public class CustomMultipleChoiceMenu extends Dialog {

    /**
     * Prefix for every style class applied in create(): the suffixes "_bg", "_line", "_title" and
     * "_cancel" select the container, divider, title and confirm-button styles.
     */
    private static final String COMPONENT_NAME = "base_view_menu_2";

    public CustomMultipleChoiceMenu(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Receives the tapped row view and its current layout position, not the position captured when
     * the row was bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    /**
     * Collects all settings first; nothing is inflated until create() runs, so setters may be
     * called in any order before that.
     */
    public static class Builder {
        private Activity mActivity;
        private Drawable mTitleRightIcon;
        private String mTitleRightText;
        private String mConfirmBtnText;
        private View.OnClickListener mTitleRightClickListener;
        private View.OnClickListener mConfirmBtnClickListener;
        private String mTitle;
        private List<MultipleChoiceMenu> mContent;
        private OnItemClickListener mOnItenClickListener;
        private String mSelectConfirmBtnText;
        private String mUnSelectConfirmBtnText;
        /**
         * When true, rows show no checkbox, and taps neither toggle selection nor change the count
         * or the confirm label.
         */
        private boolean mHideCheckBox;

        private int mAnimationStyle;
        private View mAddView;
        private RelativeLayout.LayoutParams mAddViewLp;
        /**
         * Assigned only inside create(), so updateConfrimBtnText must not run before a dialog has
         * been built.
         */
        private TextView mConfirmView;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setTitle(String text) {
            this.mTitle = text;
            return this;
        }

        public Builder setContent (List<MultipleChoiceMenu> content) {
            this.mContent = content;
            return this;
        }

        public Builder setTitleRightText(String text) {
            this.mTitleRightText = text;
            return this;
        }

        public Builder setTitleRightIcon(int id) {
            // The drawable is resolved immediately against the activity, so the resource id must
            // be valid at call time.
            this.mTitleRightIcon = ContextCompat.getDrawable(mActivity, id);
            return this;
        }

        public Builder setHideCheckBox(boolean isHidden) {
            this.mHideCheckBox = isHidden;
            return this;
        }

        public Builder setTitleRight(String text, int iconId, View.OnClickListener listener) {
            setTitleRightText(text);
            setTitleRightIcon(iconId);
            this.mTitleRightClickListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text,
                                                    View.OnClickListener listener) {
            this.mConfirmBtnText = text;
            this.mConfirmBtnClickListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItenClickListener = listener;
            return this;
        }

        public Builder setSelectConfirmBtnText(String text) {
            this.mSelectConfirmBtnText = text;
            return this;
        }

        public Builder setUnSelectConfirmBtnText(String text) {
            this.mUnSelectConfirmBtnText = text;
            return this;
        }

        /**
         * Chooses the label from the current count: any positive count uses the "select" text, and
         * zero or below uses the "unselect" text. An empty or null candidate leaves the current
         * label unchanged. For example, going from one selected row to zero switches to the
         * unselect text if one was set.
         */
        private void updateConfrimBtnText(int selectNum){
            if (selectNum > 0) {
                if (!TextUtils.isEmpty(mSelectConfirmBtnText)) {
                    mConfirmView.setText(mSelectConfirmBtnText);
                }
            } else {
                if (!TextUtils.isEmpty(mUnSelectConfirmBtnText)) {
                    mConfirmView.setText(mUnSelectConfirmBtnText);
                }
            }
        }

        public Builder setAnimations(int animationStyle) {
            this.mAnimationStyle = animationStyle;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(int titleRes) {
            this.mTitle = mActivity.getString(titleRes);
            return this;
        }

        public Builder setTitleRight(int textRes, int iconRes,
                                                 View.OnClickListener listener) {
            setTitleRightText(mActivity.getString(textRes));
            setTitleRightIcon(iconRes);
            this.mTitleRightClickListener = listener;
            return this;
        }

        /**
         * The view is added to the themed container in create(), together with these params.
         */
        public Builder setContentView(View contentView, RelativeLayout.LayoutParams params) {
            mAddView = contentView;
            mAddViewLp = params;
            return this;
        }

        /**
         * Convenience wrapper that builds a fresh dialog and shows it right away. Each call
         * creates a new dialog.
         */
        public CustomMultipleChoiceMenu showMenu() {
            CustomMultipleChoiceMenu customMenu = create();
            customMenu.show();
            return customMenu;
        }

        public CustomMultipleChoiceMenu create() {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final CustomMultipleChoiceMenu customMenu = new CustomMultipleChoiceMenu(mActivity, R.style.custom_dialog_style);
            View layout = inflater.inflate(R.layout.custom_bottom_multiplechoice_menu, null);
            customMenu.setContentView(layout);
            // Window settings are skipped if the dialog has no window; the transparent background
            // lets the layout's own themed background show through.
            final Window window = customMenu.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // set the animations to use on showing and hiding the dialog
                if (mAnimationStyle != 0) {
                    window.setWindowAnimations(mAnimationStyle);
                }
            }
            RelativeLayout containerView = layout.findViewById(R.ViewIds.container);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildDefaultRender(containerView).applyClass(COMPONENT_NAME + "_bg");
            if (mAddView != null) {
                containerView.addView(mAddView, mAddViewLp);
            }
            View dividerView = layout.findViewById(R.ViewIds.divider);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildDefaultRender(dividerView).applyClass(COMPONENT_NAME + "_line");
            TextView titileView = layout.findViewById(R.ViewIds.title);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(titileView).applyClass(COMPONENT_NAME + "_title");
            TextView titileRightOperateView = layout.findViewById(R.ViewIds.title_right_operate);
            // The right-hand title action is set only when a title is present. Its text needs a
            // non-empty title and right text, and the icon is placed on its start side with 4 dp
            // padding only when a click listener was also supplied.
            if (!TextUtils.isEmpty(mTitle)) {
                titileView.setText(mTitle);
                if (!TextUtils.isEmpty(mTitleRightText)) {
                    titileRightOperateView.setText(mTitleRightText);
                    if (mTitleRightClickListener != null) {
                        titileRightOperateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTitleRightClickListener.onClick(v);
                            }
                        });

                        if (mTitleRightIcon != null) {
                            titileRightOperateView.setCompoundDrawablePadding(DisplayUtils.dipToPx(mActivity, 4));
                            titileRightOperateView.setCompoundDrawablesWithIntrinsicBounds(mTitleRightIcon, null, null, null);
                        }
                    }
                }
            }

            mConfirmView = layout.findViewById(R.ViewIds.confirm_btn);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(mConfirmView).applyClass(COMPONENT_NAME + "_cancel");
            // Text is applied even when null; setSelectConfirmBtnText and
            // setUnSelectConfirmBtnText replace it later only after rows are tapped.
            mConfirmView.setText(mConfirmBtnText);
            if (mConfirmBtnClickListener != null) {
                mConfirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmBtnClickListener.onClick(v);
                    }
                });
            }
            RecyclerView rv = layout.findViewById(R.ViewIds.content_rv);
            rv.setLayoutManager(new LinearLayoutManager(mActivity));
            // The adapter counts checked items from mContent while it is being constructed, so
            // setContent must be called before create().
            rv.setAdapter(new MultipleChoiceMenuAdapter());
            rv.addItemDecoration(new DividerItemDecoration());
            ViewGroup.LayoutParams contentViewLayoutParams = rv.getLayoutParams();
            // Up to five rows keep the layout's own height. Above five, the list is capped at five
            // and a half rows of 50 dp, with the half row hinting that it scrolls. For example, if
            // DisplayUtils.dpToPx(50) returns 100, the height becomes 550 px.
            if (mContent != null && mContent.size() > 5) {
                contentViewLayoutParams.height = (int) (DisplayUtils.dpToPx(50) * 5.5);
                rv.setLayoutParams(contentViewLayoutParams);
            }
            return customMenu;
        }

        /**
         * Binds each MultipleChoiceMenu to a row, and tracks selection in selectNum rather than
         * writing it back into the items.
         */
        public class MultipleChoiceMenuAdapter extends RecyclerView.Adapter<MultipleChoiceMenuAdapter.MultipleChoiceMenuViewHolder> {

            /**
             * Starts from the items that report isChecked() and is then adjusted by taps. It
             * counts across the whole list, not only the rows that are visible.
             */
            public int selectNum = getSelectNum();


                private int getSelectNum () {
                int selectNum = 0 ;
                for (MultipleChoiceMenu multipleChoiceMenu :mContent) {
                    if (multipleChoiceMenu.isChecked()) {
                        selectNum++;
                    }
                }
                return selectNum;
            }

            @Override
            public CustomMultipleChoiceMenu.Builder.MultipleChoiceMenuAdapter.MultipleChoiceMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MultipleChoiceMenuViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bottom_multiplechoice_menu_item, parent, false));
            }

            @Override
            public void onBindViewHolder(CustomMultipleChoiceMenu.Builder.MultipleChoiceMenuAdapter.MultipleChoiceMenuViewHolder holder, int position) {
                MultipleChoiceMenuViewHolder mMultipleChoiceMenuViewHolder = holder;
                MultipleChoiceMenu mMultipleChoiceMenu = mContent.get(position);
                mMultipleChoiceMenuViewHolder.mOperName.setText(mMultipleChoiceMenu.getOperName());
                // The checkbox is shown as the item's checked state through setSelected, because
                // it is an ImageView and not a real CheckBox.
                if (mHideCheckBox) {
                    mMultipleChoiceMenuViewHolder.mCheckBox.setVisibility(View.GONE);
                } else {
                    mMultipleChoiceMenuViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                    mMultipleChoiceMenuViewHolder.mCheckBox.setSelected(mMultipleChoiceMenu.isChecked());
                }
                mMultipleChoiceMenuViewHolder.mOperName.setAlpha(mMultipleChoiceMenu.getAlpha());
                mMultipleChoiceMenuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mHideCheckBox) {
                                    mMultipleChoiceMenuViewHolder.mCheckBox.setSelected(!mMultipleChoiceMenuViewHolder.mCheckBox.isSelected());
                                    if (mMultipleChoiceMenuViewHolder.mCheckBox.isSelected()) {
                                        selectNum++;
                                    } else {
                                        selectNum--;
                                    }
                                    updateConfrimBtnText(selectNum);
                                }
                                if (mOnItenClickListener != null) {
                                    // getLayoutPosition is read at click time, so the reported
                                    // index follows the row if the list has shifted since binding.
                                    mOnItenClickListener.onItemClick(v, mMultipleChoiceMenuViewHolder.getLayoutPosition());
                                }
                            }
                        }
                );
                // This must come after setOnClickListener, which makes the view clickable again.
                // Placed here, items that report isClickable() false stay unclickable.
                mMultipleChoiceMenuViewHolder.itemView.setClickable(mMultipleChoiceMenu.isClickable());
            }

            @Override
            public int getItemCount() {
                // Reads the list on every call, so mContent must not be null while the adapter is
                // attached.
                return mContent.size();
            }

            public class MultipleChoiceMenuViewHolder extends RecyclerView.ViewHolder {
                public ImageView mCheckBox;
                public TextView mOperName;

                public MultipleChoiceMenuViewHolder(View itemView) {
                    super(itemView);
                    mCheckBox = itemView.findViewById(R.ViewIds.item_checkbox);
                    mOperName = itemView.findViewById(R.ViewIds.oper_name);
                }
            }

        }

        /**
         * Draws a thin line above each visible row, and reserves one pixel of spacing above every
         * row through getItemOffsets.
         */
        public class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The save and restore pair undoes the padding clip below, so later drawing on
                // this canvas is not clipped.
                c.save();
                final int left;
                final int right;
                //noinspection AndroidLintNewApi
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View view = parent.getChildAt(i);
                    final int top = view.getTop();
                    // The color is chosen on every row from the current night-mode setting, so a
                    // theme switch takes effect on the next redraw.
                    mPaint.setColor(ThemeUtils.shouldUseNightMode(parent.getContext())?0x0affffff:0xffeeeeee);
                    // The strip runs from DisplayUtils.dpToPx(1) above the row's top edge down to
                    // that edge, so it falls in the gap above the row.
                    c.drawRect(left, top - DisplayUtils.dpToPx(1), right, view.getTop(), mPaint);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // One raw pixel of offset above every row, including the first, leaves space for
                // the strip drawn in onDraw.
                outRect.top = 1;
            }
        }

    }

}
