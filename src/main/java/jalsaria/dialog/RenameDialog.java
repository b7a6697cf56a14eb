/*
 * Shows a dialog that cannot be cancelled by touch or Back, where the user names a group, keeps
 * the name within a weighted length while typing, and submits it through JalsaRiaApi.rename.
 * findViews binds the views and wires the click handler and nameWatcher. The commit button passes
 * the text to commitRename, which shows a loading state and then either closes through
 * closeAndNotify or shows the server's message through showCommitTips. groupId and the
 * DetachListener come in through the chaining setters.
 */
package jalsaria.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import scheduler2.AndroidSchedulers;
import app.function.ThrowingConsumer;
import image3.ImageHelper;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.util4.InputMethodUtil;
import app.util4.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Matches exactly one ASCII letter or digit; nameWatcher applies it to one character at a
     * time.
     */
    public Pattern alnumPattern = Pattern.compile("[a-zA-Z0-9]");
    /**
     * Rebuilt for every character checked, so it only holds the last character's match.
     */
    public Matcher charMatcher;

    public ImageView closeBtn;
    public ImageView helpBtn;
    public EditText nameEdit;
    public TextView commitBtn;
    public TextView commitTips;
    public TextView cleanBtn;
    public CommonPageStatusView statusView;

    public SimpleDraweeView topBg;

    /**
     * Passed to the help page; when empty or null the help button does nothing.
     */
    public String groupId;

    /**
     * Called at most once: onDetach clears it after calling it.
     */
    public DetachListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_jalsaria_rename, viewGroup, false);
    }

    @Override
    public void findViews(View view) {
        closeBtn = (ImageView) findViewById(R.ViewIds.close_btn);
        helpBtn = (ImageView) findViewById(R.ViewIds.help_btn);
        nameEdit = (EditText) findViewById(R.ViewIds.name_edt);
        commitBtn = (TextView) findViewById(R.ViewIds.commit_btn);
        commitTips = (TextView) findViewById(R.ViewIds.commit_tips);
        cleanBtn = (TextView) findViewById(R.ViewIds.clean_btn);
        statusView = (CommonPageStatusView) findViewById(R.ViewIds.rename_statusview);
        topBg = (SimpleDraweeView) findViewById(R.ViewIds.top_bg);

        closeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
        nameEdit.addTextChangedListener(nameWatcher);
        ImageHelper.displayUrl(topBg, "http://img.example/app_slim/popup_truelove_img_redbaby.png");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.ViewIds.close_btn) {
            // Closing without a successful commit dismisses the dialog and shows a toast that the
            // naming failed and the broadcast must be restarted to name again.
            dismissAllowingStateLoss();
            ToastHelper.showText("真爱团命名失败，若需再次命名请重新开播");
        } else if (id == R.ViewIds.help_btn) {
            // Needs both a groupId and a live activity to open the help page.
            if (!StringUtils.isEmpty(groupId) && getActivity() != null) {
                ServiceConfig.getInstance().getAuxSource().openWebPage(getActivity(), groupId, "");
            }
        } else if (id == R.ViewIds.commit_btn) {
            commitRename(nameEdit.getText().toString());
        } else if (id == R.ViewIds.clean_btn) {
            nameEdit.setText("");
        }
    }

    public final void showCommitTips(String tips) {
        if (commitTips != null || statusView != null) {
            statusView.hide();
            commitTips.setText(tips);
            commitTips.setTextColor(Color.parseColor("#FF3B30"));
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onDetach();
            listener = null;
        }
        InputMethodUtil.clearInputMethodFields(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the dialog's cancel behaviour is set once the view exists.
        disableOutsideCancel();
    }

    public final void commitRename(String name) {
        if (StringUtils.isEmpty(name)) {
            ToastHelper.showText("名称不能为空");
            return;
        }

        // The loading indicator covers the request. It is hidden when the request completes.
        statusView.showLoading();
        ApiHolder.getInstance().getService(JalsaRiaApi.class)
                .rename(name).E(xj0.aux.c())
                .r(AndroidSchedulers.a())
                .B(new ThrowingConsumer<ApiResponse<JsonObject>>() {
                    @Override
                    public void accept(ApiResponse<JsonObject> jsonObjectApiResponse) throws Exception {

                        // The response can arrive after the fragment is gone, so nothing touches
                        // views once it is removed or detached.
                        if (getContext() == null || isRemoving() || !isAdded()) return;

                        // A null response is treated like a network error: loading hidden, retry
                        // toast shown.
                        if (jsonObjectApiResponse == null) {
                            if (statusView != null) statusView.hide();
                            ToastHelper.showText("网络异常，请稍后重试");
                            return;
                        }

                        // A refused name keeps the dialog open and shows the server's message in
                        // red below the input.
                        if (!jsonObjectApiResponse.isSuccessful()) {
                            showCommitTips(jsonObjectApiResponse.getMsg());
                        } else {
                            closeAndNotify();
                        }
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (statusView != null) statusView.hide();
                        ToastHelper.showText("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * Hides loading before dismissing, then posts notification 2033 to NotificationCenter
     * observers.
     */
    public final void closeAndNotify() {
        if (statusView != null) {
            statusView.hide();
        }
        dismissAllowingStateLoss();
        NotificationCenter.getInstance().notifyObservers(2033);
    }

    public final void disableOutsideCancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touches outside the dialog do not cancel it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for Back consumes the key, so Back does not dismiss the
                    // dialog; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    /**
     * Limits the name to a weighted length of 6, where a letter or digit counts 1 and any other
     * character counts 2.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        int alnumCount = 0;
        int otherCount = 0;
        int weightedLength = 0;
        int selectionStart;
        int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts restart on each change because the whole text is rescanned, not just the
            // changed range.
            alnumCount = 0;
            otherCount = 0;
            for (char c : s.toString().toCharArray()) {
                charMatcher = alnumPattern.matcher("" + c);
                if (charMatcher.matches()) {
                    alnumCount++;
                } else {
                    otherCount++;
                }
            }
            // Doubles the other-character count with a shift: "ab" plus two Chinese characters
            // gives 2 + 2*2 = 6, allowed; one more letter makes 7.
            weightedLength = alnumCount + (otherCount << 1);
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = nameEdit.getSelectionStart();
            selectionEnd = nameEdit.getSelectionEnd();

            // When over the limit, removes the character just before the cursor; deleting and
            // setText both re-run this watcher, which recounts the shorter text.
            if (weightedLength > 6) {
                s.delete(selectionStart - 1, selectionEnd);
                nameEdit.setText(s);
                // Moves the cursor to the end because setText resets it.
                nameEdit.setSelection(nameEdit.getText().length());
            }

            // The clear button shows only while there is text.
            if (s.length() > 0) {
                cleanBtn.setVisibility(View.VISIBLE);
            } else {
                cleanBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns this so the setters can be chained.
     */
    public RenameDialog setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public RenameDialog setListener(DetachListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Lets the owner react once the dialog leaves its activity.
     */
    public interface DetachListener {
        /**
         * Triggered when the dialog is detached.
         */
        void onDetach();
    }

}
