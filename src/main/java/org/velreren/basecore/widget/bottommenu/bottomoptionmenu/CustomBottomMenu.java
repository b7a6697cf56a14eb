/*
 * Builds a bottom-anchored dialog that lists BottomMenu options in a RecyclerView, with an
 * optional title and a confirm button below the list. Builder collects the settings, and create()
 * switches the activity's style when dark or light is forced, then inflates and styles the views
 * in createMenu, then restores the saved style. createMenu pins the window to the bottom at full
 * width and colors each part through StyleTheme classes named from COMPONENT_NAME.
 * CustomBottomAdapter is an inner class of Builder, so it reads the options, selected position,
 * listeners and force flags from the builder each time a row binds, and repeats the same style
 * switch around its own render calls.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import device.DisplayUtils;

import app.theme2.ThemeStore;

import app.theme.StyleTheme;

import java.util.ArrayList;
import java.util.List;

import org.velreren.widget.R;

import app.theme4.ThemeUtils;

/**
 * 底部菜单构造器
 */

public class CustomBottomMenu extends Dialog {

    /**
     * Prefix for every style class applied through the render manager; suffixes such as "_bg",
     * "_title" or "_item_disable" pick the rule for each part of the menu.
     */
    private static final String COMPONENT_NAME = "base_view_menu_1";

    /**
     * res is the dialog theme; Builder always passes R.style.custom_dialog_style.
     */
    public CustomBottomMenu(Context context, int res) {
        super(context, res);
    }

    public static class Builder {
        private String mTitle;
        private Activity mActivity;
        /**
         * Starts as an empty list so setContent(int...) can append to it; setContent(List)
         * replaces it with the caller's list itself, which later varargs calls then add to.
         */
        private List<BottomMenu> mContent = new ArrayList<>();
        //底部一行的按钮的文字描述
        private String mConfirmBtnText;
        //底部一行的按钮的点击事件监听
        private View.OnClickListener mConfirmBtnClickListener;
        //当前选中的
        private int mSelectedPosition = 0;
        /**
         * Only enabled rows get a click handler, so this is never called for a disabled option.
         */
        private OnItemClickListener mOnItemClickListener;
        //点击按钮后是否自动关闭
        private boolean mAutoDismiss = true;

        /**
         * Each force flag only causes a style switch when the current mode differs from the forced
         * one; otherwise create and bind leave the style alone.
         */
        private boolean isForceDark = false;
        private boolean isForceLight = false;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * 设置底部菜单标题
         *
         * @param title 标题
         * @return 构造器
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * 设置底部菜单标题
         *
         * @param resId 标题文字
         * @return 构造器
         */
        public Builder setTitle(@StringRes int resId) {
            // Resolves the string at once, so the builder's activity must already be non-null
            // here.
            mTitle = mActivity.getString(resId);
            return this;
        }

        /**
         * 设置选项内容
         *
         * @param content 选项
         * @return 构造器
         */
        public Builder setContent(List<BottomMenu> content) {
            // The list must be non-null, because getItemCount and onBindViewHolder use it
            // directly.
            mContent = content;
            return this;
        }

        /**
         * 追加选项内容
         *
         * @param contents 选项
         * @return 构造器
         */
        public Builder setContent(@StringRes int ... contents) {
            // Each resource becomes a plain option with no icon, description, mark view or color;
            // calling setContent(a, b) after two existing entries gives four rows.
            for (@StringRes int res : contents) {
                mContent.add(new BottomMenu(mActivity.getString(res)));
            }
            return this;
        }

        /**
         * 设置确认按钮文字
         * @param btnText           确认按钮文字
         * @param clickListener     默认点击后关闭弹窗
         * @return 构造器
         */
        public Builder setConfirmBtn(String btnText, View.OnClickListener clickListener) {
            // The listener may be null; the button then only closes the dialog, and only when
            // auto-dismiss is on.
            mConfirmBtnText = btnText;
            mConfirmBtnClickListener = clickListener;
            return this;
        }

        /**
         * 设置确认按钮
         * @param resId             确认按钮文字
         * @param clickListener     默认点击后关闭弹窗
         * @return 构造器
         */
        public Builder setConfirmBtn(@StringRes int resId, View.OnClickListener clickListener) {
            mConfirmBtnText = mActivity.getString(resId);
            mConfirmBtnClickListener = clickListener;
            return this;
        }

        /**
         * 设置弹窗默认的被选中项目
         *
         * @param position 坐标
         * @return 构造器
         */
        public Builder setSelectedPosition(int position) {
            // Compared with the adapter position in onBindViewHolder, so only that row's name view
            // gets the selected state; with the default 0 the first row is selected, and a
            // position outside the list selects none.
            mSelectedPosition = position;
            return this;
        }

        /**
         * 设置选项的点击监听
         *
         * @param onItemClickListener 点击监听
         * @return 构造器
         */
        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * 设置点击后是否自动关闭弹窗
         *
         * @param autoDismiss true 关闭 false 不关闭
         * @return 构造器
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            // Applies to the confirm button and to every enabled row.
            this.mAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * 是否强制显示成夜间模式
         *
         * @return 构造器
         */
        public Builder setForceDark(boolean isForceDark) {
            this.isForceDark = isForceDark;
            return this;
        }

        public boolean isForceDark() {
            return this.isForceDark;
        }

        /**
         * 是否强制显示成亮主题
         *
         * @return 构造器
         */
        public Builder setForceLight(boolean isForceLight) {
            this.isForceLight = isForceLight;
            return this;
        }

        public boolean isForceLight() {
            return this.isForceLight;
        }

        /**
         * 显示弹窗
         *
         * @return 弹出的弹窗实例
         */
        public CustomBottomMenu showMenu() {
            CustomBottomMenu customBottomMenu = create();
            customBottomMenu.show();
            return customBottomMenu;
        }

        public CustomBottomMenu create() {
            // Saved before any switch so the original style can be put back once the views are
            // built.
            String currentStyleName = StyleTheme.getCurrentStyleName(mActivity);
            // Dark is forced only when the app is not already in night mode, so nothing is
            // switched or restored in the other case.
            boolean switchedDark = isForceDark && !ThemeUtils.shouldUseNightMode(mActivity);
            if (switchedDark) {
                StyleTheme.setStyle(mActivity, ThemeStore.darkTheme);
            }

            // Checked after the possible dark switch, so it sees whatever mode that switch left
            // behind.
            boolean switchedLight = isForceLight && ThemeUtils.shouldUseNightMode(mActivity);
            if (switchedLight) {
                StyleTheme.setStyle(mActivity, ThemeStore.lightTheme);
            }

            // Inflation and every render class in createMenu run while the forced style is active,
            // which is how the views pick up the forced colors.
            CustomBottomMenu customBottomMenu = createMenu();

            // Restores only when one of the switches above happened, leaving the activity's style
            // as it was before create.
            if (switchedDark || switchedLight) {
                StyleTheme.setStyle(mActivity, currentStyleName);
            }
            return customBottomMenu;
        }

        private CustomBottomMenu createMenu() {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomBottomMenu popup = new CustomBottomMenu(mActivity, R.style.custom_dialog_style);
            View view = inflater.inflate(R.layout.custom_bottom_menu, null);
            popup.setContentView(view);

            // When the dialog has no window, the bottom placement and transparent background are
            // skipped.
            Window win = popup.getWindow();
            if (win != null) {
                //设置具体的位置信息,这里是屏幕底部
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;  //设置对话框位置为屏幕底部
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A transparent window background lets the container's own "_bg" render class show
                // as the visible surface.
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //设置弹窗的背景透明
            }

            View container = view.findViewById(R.id.container);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildDefaultRender(container).applyClass(COMPONENT_NAME + "_bg");

            //标题，有标题时才显示
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(titleTv).applyClass(COMPONENT_NAME + "_title");
            // With a null or empty title the view's visibility is left as the layout defines it.
            if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
            }

            View divider = view.findViewById(R.id.divider);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildDefaultRender(divider).applyClass(COMPONENT_NAME + "_line");

            TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
            StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(confirmBtn).applyClass(COMPONENT_NAME + "_cancel");

            // A null text from a builder without setConfirmBtn shows an empty button.
            confirmBtn.setText(mConfirmBtnText);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, so the listener
                    // runs with the dialog already closing.
                    if (mAutoDismiss) {
                        popup.dismiss();
                    }
                    if (mConfirmBtnClickListener != null) {
                        mConfirmBtnClickListener.onClick(v);
                    }
                }
            });

            RecyclerView mContentRv = (RecyclerView) view.findViewById(R.id.content_rv);

            mContentRv.setLayoutManager(new LinearLayoutManager(mActivity));
            CustomBottomAdapter customBottomAdapter = new CustomBottomAdapter();
            // The adapter needs the dialog so that clicking a row can dismiss it.
            customBottomAdapter.setPopup(popup);
            mContentRv.setAdapter(customBottomAdapter);

            return popup;
        }

        /**
         * Rows are recycled, so every branch below sets both the shown and the hidden state;
         * otherwise a reused row would keep the previous option's description, icon, alpha or
         * click handler.
         */
        public class CustomBottomAdapter extends RecyclerView.Adapter<CustomBottomAdapter.BottomMenuViewHolder> {

            private CustomBottomMenu mPopup;

            @Override
            public BottomMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BottomMenuViewHolder viewHolder = new BottomMenuViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bootom_menu_item, parent, false));

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final BottomMenuViewHolder holder, final int position) {
                // The list is read live from the builder, so options changed after create show up
                // when rows are bound again.
                BottomMenu bean = mContent.get(position);
                holder.mOperName.setText(bean.getOperName());

                if (!TextUtils.isEmpty(bean.getOperDes())) {
                    holder.mOperDes.setVisibility(View.VISIBLE);
                    holder.mOperDes.setText(bean.getOperDes());
                } else {
                    holder.mOperDes.setVisibility(View.GONE);
                }

                if (bean.getOperMark() != null) {
                    holder.mOperMark.setVisibility(View.VISIBLE);
                    holder.mOperMark.setImageDrawable(bean.getOperMark());
                } else {
                    holder.mOperMark.setVisibility(View.GONE);
                }

                //标记选中项
                if (position == mSelectedPosition) {
                    holder.mOperName.setSelected(true);
                } else {
                    holder.mOperName.setSelected(false);
                }

                // The option's own View instance is moved into this row, so one mark view can
                // appear in only one row at a time.
                if (bean.getRightMarkView() != null) {
                    View rightMarkView = bean.getRightMarkView();
                    ViewGroup.LayoutParams viewLp = rightMarkView.getLayoutParams();
                    ViewGroup parent = (ViewGroup) holder.itemView;
                    RelativeLayout.LayoutParams rightParams;
                    // With no layout params, the mark is wrap-content, centered vertically, 9dp
                    // from the name and right of it; with existing params, these must be
                    // RelativeLayout.LayoutParams and the verb rule is added against the name's
                    // id, so verb 0 means RelativeLayout.LEFT_OF.
                    if (rightMarkView.getLayoutParams() == null) {
                        rightParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        rightParams.leftMargin = DisplayUtils.dp2px(9);
                        //默认放在操作名称右侧
                        rightParams.addRule(RelativeLayout.RIGHT_OF, holder.mOperName.getId());
                    } else {
                        rightParams = (RelativeLayout.LayoutParams) viewLp;
                        //按 verb 指定的方向绑定到操作名称
                        rightParams.addRule(bean.getVerb(), holder.mOperName.getId());
                    }
                    // A view can have only one parent and addView throws if it still has one, so
                    // the mark is detached from its previous row first.
                    if (rightMarkView.getParent() != null) {
                        ((ViewGroup) rightMarkView.getParent()).removeView(rightMarkView);
                    }
                    parent.addView(rightMarkView, rightParams);
                }

                // Same temporary switch as create, so the classes applied below resolve to the
                // forced theme's colors and the style is restored afterwards.
                String originStyle = StyleTheme.getCurrentStyleName(mActivity);
                boolean switchedDark = isForceDark && !ThemeUtils.shouldUseNightMode(mActivity);
                if (switchedDark) {
                    StyleTheme.setStyle(mActivity, ThemeStore.darkTheme);
                }

                boolean switchedLight = isForceLight && ThemeUtils.shouldUseNightMode(mActivity);
                if (switchedLight) {
                    StyleTheme.setStyle(mActivity, ThemeStore.lightTheme);
                }

                int selectColor = bean.getSelectColor();
                // 1 and 2 equal BottomMenu.COLOR_GREEN and COLOR_GOLD; any other value, including
                // the default 0, uses the default class.
                if (selectColor == 1) {
                    StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(holder.mOperName).applyClass(COMPONENT_NAME + "_item_select_green");
                } else if (selectColor == 2) {
                    StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(holder.mOperName).applyClass(COMPONENT_NAME + "_item_select_gold");
                } else {
                    StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(holder.mOperName).applyClass(COMPONENT_NAME + "_item_select_default");
                }

                if (!bean.getEnable()) {
                    // A disabled row is drawn at 40% opacity and gets the disable class after its
                    // color class; an enabled row is reset to full opacity because its holder may
                    // have shown a disabled option.
                    holder.mOperName.setAlpha(0.4f);
                    StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(holder.mOperName).applyClass(COMPONENT_NAME + "_item_disable");
                } else {
                    holder.mOperName.setAlpha(1f);
                }

                StyleTheme.getRenderManager(mActivity.getApplicationContext()).buildTextRender(holder.mOperDes).applyClass(COMPONENT_NAME + "_item_oper_des");

                if (switchedDark || switchedLight) {
                    StyleTheme.setStyle(mActivity, originStyle);
                }

                // Disabled rows get a null listener so a recycled row does not keep the handler of
                // an earlier enabled option.
                if (bean.getEnable()) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isShowing keeps a second tap from dismissing a dialog that is
                            // already closed.
                            if (mAutoDismiss && mPopup != null && mPopup.isShowing()) {
                                mPopup.dismiss();
                            }
                            if (mOnItemClickListener != null) {
                                // The position is read at click time from the holder rather than
                                // captured at bind time, so it matches the row's current layout
                                // position.
                                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }

            @Override
            public int getItemCount() {
                return mContent.size();
            }

            public class BottomMenuViewHolder extends RecyclerView.ViewHolder {

                public TextView mOperName;
                public TextView mOperDes;
                public ImageView mOperMark;

                /**
                 * The child views are looked up once per holder and reused for each option bound
                 * to it.
                 */
                public BottomMenuViewHolder(View itemView) {
                    super(itemView);
                    mOperName = (TextView) itemView.findViewById(R.id.oper_name);
                    mOperDes = (TextView) itemView.findViewById(R.id.oper_des);
                    mOperMark = (ImageView) itemView.findViewById(R.id.oper_mark);
                }
            }

            private void setPopup(CustomBottomMenu popup) {
                mPopup = popup;
            }

        }

        /**
         * Draws a 0.5dp line above each child from mDividerStartPosition onwards; the index counts
         * attached child views, not adapter positions, so it depends on which rows are on screen.
         */
        public class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint;
            private int mDividerStartPosition;

            public DividerItemDecoration(int dividerStartPosition, Context context) {
                mPaint = new Paint();
                // Falls back to a fixed light gray when no context or resources are available.
                mPaint.setColor(context == null || context.getResources() == null
                        ? 0xFFEEEEEE : context.getResources().getColor(R.color.base_line_CLR));
                mDividerStartPosition = dividerStartPosition;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                c.save();
                final int left;
                final int right;
                // With clip-to-padding on, lines run between the side paddings and the canvas is
                // clipped to the padded area, which save and restore undo afterwards.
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
                for (int i = mDividerStartPosition; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    // The rectangle spans from 0.5dp above the child's top to its top, which is
                    // the gap that getItemOffsets reserves.
                    c.drawRect(left, child.getTop() - DisplayUtils.dp2px(0.5f), right, child.getTop(), mPaint);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the 0.5dp top gap, including items before the start position,
                // which get the space without a line.
                outRect.top = DisplayUtils.dp2px(0.5f);
            }

        }
    }

    /**
     * 选项点击回调
     */
    public interface OnItemClickListener {
        /**
         * position is the row's layout position when it was clicked.
         */
        void onItemClick(View clickView, int position);
    }
}
