/*
 * Shows a centred tip dialog with a title, a message and one confirm button, built through
 * CommonTipBuilder, whose build() copies its collected CommonTipParams into the new dialog's own
 * params. onContentViewCreated binds the texts, substituting fixed fallbacks for a blank title and
 * button text. It also wires the button to run the caller's listener and then close. The back key
 * is swallowed, so in this code the confirm button is what closes the dialog.
 */
package ui.dialog3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import app.widget.DensityUtils;

import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.utils.StringUtils;

/**
 * 通用的弹窗
 */
public class CommonTipDialog extends BaseBottomDialog {
    public AppCompatTextView titleView;
    public AppCompatTextView contentView;
    public AppCompatTextView okButton;
    /**
     * Initialised here so a dialog created without the builder still binds, falling back to the
     * default title and button text and an empty message.
     */
    public CommonTipParams params = new CommonTipParams();

    @Override
    public void onContentViewCreated(final View root) {
        super.onContentViewCreated(root);
        titleView = root.findViewById(R.id.tv_title);
        contentView = root.findViewById(R.id.tv_content);
        okButton = root.findViewById(R.id.btn_ok);

        titleView.setText(StringUtils.isBlank(params.title) ? "提示" : params.title);
        contentView.setText(StringUtils.isBlank(params.content) ? "" : params.content);
        okButton.setText(StringUtils.isBlank(params.okText) ? "我知道了" : params.okText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The caller's listener runs first, and the dialog closes whether or not one was
                // set.
                if(params.okListener != null) {
                    params.okListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Returning true for every back-key event, down and up alike, consumes it, so back
                // never closes the dialog. Other keys pass through.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        // Leaves 100dp of width in total. For example, if getScreenWidth gives 1080 and dpToPx
        // gives 300, the dialog is 780 wide.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 100f);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_tip, container, false);
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
    }

    public static class CommonTipParams {
        /**
         * the title of tip dialog
         */
        public String title;
        /**
         * the content of tip dialog
         */
        public String content;
        /**
         * 确认按钮的文字 默认是 "我知道了"
         */
        public String okText;
        /**
         * 确认按钮点击事件监听
         */
        public View.OnClickListener okListener;

        /**
         * The target must be non-null. The listener reference is shared, not wrapped, so both
         * objects call the same instance.
         */
        public final void copyTo(CommonTipParams params) {
            params.title = this.title;
            params.content = this.content;
            params.okText = this.okText;
            params.okListener = this.okListener;
        }

        /**
         * Argument order is source then target, matching the direction of copyTo.
         */
        public static void copyParams(CommonTipParams source, CommonTipParams target) {
            source.copyTo(target);
        }
    }

    public static class CommonTipBuilder {
        public CommonTipParams params = new CommonTipParams();

        public CommonTipBuilder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        /**
         * 设置tip
         */
        public CommonTipBuilder setContent(String content) {
            this.params.content = content;
            return this;
        }

        /**
         * 设置确认按钮文字
         */
        public CommonTipBuilder setOkText(String okText) {
            this.params.okText = okText;
            return this;
        }

        /**
         * 添加确认按钮的点击事件
         */
        public CommonTipBuilder setOkClickListener(View.OnClickListener okListener) {
            this.params.okListener = okListener;
            return this;
        }

        /**
         * Shows the dialog under the fixed tag "CommonTipsDialog".
         */
        public CommonTipDialog show(FragmentManager manager) {
            return show(manager, "CommonTipsDialog");
        }

        public CommonTipDialog show(FragmentManager manager, String tag) {
            CommonTipDialog dialog = build();
            dialog.show(manager, tag);
            return dialog;
        }

        /**
         * Copies rather than shares the params object, so builder calls after build() leave this
         * dialog unchanged.
         */
        public CommonTipDialog build() {
            CommonTipDialog dialog = new CommonTipDialog();
            CommonTipParams.copyParams(this.params, dialog.params);
            return dialog;
        }
    }
}
