/*
 * A bottom-docked dialog with one comment field and a send button, which hands the typed text to a
 * SendListener. Callers build it with newInstance and set the anchor, listener, reply target and
 * theme before it is created, because onCreate and initViews read those fields once. onCreateView
 * reads the initial text from the arguments, and initViews wires the field, theme colours and
 * listeners. onStart docks the window and forces the soft keyboard open. The dialog closes on
 * pause and, when an anchor view is set, whenever the keyboard hides; onDismiss unhooks the
 * watcher and then forwards to dismissListener.
 */
package comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentTheme;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.util4.KeyboardWatcher;
import app.util4.ToastHelper;

/**
 * 短视频评论对话框
 */
public class CommentInputDialog extends DialogFragment implements TextWatcher, View.OnClickListener {

    /**
     * Assigned in initViews, so null until onCreateView has run.
     */
    public EditText inputField;
    public AppCompatTextView sendButton;
    /**
     * With no listener, the send button does nothing and Enter only hides the keyboard.
     */
    public SendListener sendListener;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Must be set before onCreate; without it no KeyboardWatcher is made and hiding the keyboard
     * does not close the dialog.
     */
    public View anchorView;
    public KeyboardWatcher keyboardHelper;
    /**
     * Only read in initViews, so setTheme after the views exist changes nothing on screen.
     */
    public CommentTheme theme = CommentTheme.THEME_DARK;
    /**
     * Bundle.getString with a default turns a missing or null INPUT_TEXT into "", so null input
     * opens an empty field.
     */
    public static CommentInputDialog newInstance(String inputText) {
        Bundle args = new Bundle();
        args.putString("INPUT_TEXT", inputText);
        CommentInputDialog fragment = new CommentInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained with setSendListener after newInstance.
     */
    public CommentInputDialog setAnchorView(View view) {
        this.anchorView = view;
        return this;
    }

    public CommentInputDialog setSendListener(SendListener listener) {
        sendListener = listener;
        return this;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Null means a new top-level comment; otherwise its nick_name fills the hint and it is passed
     * unchanged to onSend.
     */
    public CommentItem replyTarget;

    public void setReplyTarget(CommentItem replyTarget) {
        this.replyTarget = replyTarget;
    }

    public void setTheme(CommentTheme theme) {
        this.theme = theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.shortvideo_comment_dialog);
        if (anchorView != null) {
            keyboardHelper = new KeyboardWatcher(anchorView);
            keyboardHelper.addListener(new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown(int height) {

                }

                @Override
                public void onKeyboardHidden() {
                    // Uses the state-loss variant so a keyboard hide after the state is saved does
                    // not throw.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with getContext() rather than the supplied inflater, so the dialog's style
        // theme is not applied through it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shortvideo_comment_input, container, false);
        String inputText = "";
        if(getArguments() != null) {
            inputText = getArguments().getString("INPUT_TEXT","");
        }
        initViews(view, inputText);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard first, and removes the watcher listener so this hide cannot call
        // dismiss a second time.
        hideKeyboard();
        if (keyboardHelper != null) {
            keyboardHelper.removeListener();
        }
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the caller sees a dialog that is already dismissed.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 获取输入栏的内容
     */
    public String getInputText() {
        // Returns "" before initViews has run or when the view creation was skipped.
        if (inputField != null && inputField.getText() != null) {
            return inputField.getText().toString();
        }
        return "";
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored, and the dialog is not shown.
        if(manager == null) {
            return;
        }
        final FragmentTransaction transac = manager.beginTransaction();
        transac.add(this, tag);
        // Commits with state loss allowed, so showing after onSaveInstanceState does not throw,
        // but the dialog is not restored later.
        transac.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // The dialog never survives a pause, so it is not left open over another screen.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Quits when there is no window or no context, leaving the default layout and no keyboard.
        if (getDialog().getWindow() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();

        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(windowParams);

        // requestFocus below runs at once, and the forced keyboard is toggled 50 ms later, once
        // the field already has focus.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getContext() == null) {
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager == null) {
                    return;
                }
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
                // hideKeyboard does.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 50);
        inputField.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed blank text disables sending; for example "   " leaves the button off, and " a "
        // turns it on.
        final boolean enable = !StringUtils.isBlank(s.toString().trim());
        sendButton.setEnabled(enable);
        // Shows the toast again on every change while the length is 100 or more.
        if(s.length() >= 100) {
            ToastHelper.showShortRes(R.string.small_video_comment_over_text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public final void hideKeyboard() {
        if (getContext() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Needs inputField, so it assumes initViews has wired the views.
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        inputField.setVisibility(View.VISIBLE);
    }

    public final void initViews(View root, String inputText) {
        // Without a context nothing is wired, and inputField and sendButton stay null.
        if (getContext() == null) {
            return;
        }
        inputField = root.findViewById(R.id.et_edit_comment);
        sendButton = root.findViewById(R.id.btn_comment_send);
        inputField.setText(inputText);
        if (replyTarget != null) {
            inputField.setHint(getContext().getString(R.string.short_video_comment_reply_hint, replyTarget.nick_name));
        }
        // Puts the cursor after the preset text; for "abc" the selection is 3.
        inputField.setSelection(inputField.getText().length());
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是回车键
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Enter arrives as a down and an up event; only the down event sends, and
                        // the up event is consumed so it sends once.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        // 隐藏键盘
                        hideKeyboard();
                        // 发送评论
                        if(sendListener != null) {
                            sendListener.onSend(CommentInputDialog.this, replyTarget, inputField.getText().toString());
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        root.findViewById(R.id.divide_line).setVisibility(theme.isShowDivider() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.rl_send_comment).setBackgroundColor(theme.getBottomColor());
        inputField.setBackgroundResource(theme.getInputDrawable());
        inputField.setTextColor(theme.getCommentColor());
        // Added after setText, so the preset text does not trigger the length toast; the button
        // state is set by hand on the next lines instead.
        inputField.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(inputField.getText() != null && !StringUtils.isBlank(inputField.getText().toString()));
    }

    /**
     * Clears focus before hiding the keyboard; nothing happens without a listener, and the text is
     * sent untrimmed.
     */
    @Override
    public void onClick(View v) {
        if (sendListener != null) {
            inputField.clearFocus();
            hideKeyboard();
            sendListener.onSend(this, replyTarget, inputField.getText().toString());
        }
    }

    /**
     * Gets the dialog itself, so the caller decides when to dismiss it after posting.
     */
    public interface SendListener {
        void onSend(CommentInputDialog dialog, CommentItem replyTarget, String content);
    }
}
