/*
 * Edits a personal signature limited to 30 units, where each Latin letter costs half a unit and
 * every other character one unit, and returns it to the caller. setupViews seeds the field from
 * the "json_param" extra, which Gson parses into a UserIntent. SignTextWatcher then keeps the
 * remaining-count label, the save button and the length limit in step with each edit. Saving puts
 * the text under "prosign" with RESULT_OK and finishes, and empty text is refused with a toast.
 * Debug builds use a layout with an on-screen save button that calls the same save handler.
 */
package com.iqiyi.ishow.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config6.RuntimeUtils;
import app.util4.AppUtils;
import app.util4.ToastHelper;

public class UserCenterProSignActivity extends BaseTitleActivity implements View.OnClickListener {
    public Button saveButton;
    public EditText signEdit;
    public ImageView clearButton;
    public TextView assistText;
    public TextView toastText;
    public Pattern letterPattern = Pattern.compile("[a-zA-Z]");
    public Matcher matcher;
    public String originalSign = "";
    /**
     * Unit budget; a double so that half-unit letters can be subtracted.
     */
    public double maxLength = 30;
    /**
     * Written by onTextChanged and read by afterTextChanged; below zero means the text is over the
     * limit.
     */
    public double remainingCount = 0;

    /**
     * Blank json or a null parse result gives a fresh UserIntent, so the caller gets an object
     * even without data.
     */
    public final UserIntent parseUserIntent(String json) {
        if (StringUtils.isBlank(json)) {
            return new UserIntent();
        }
        UserIntent userIntent = AppUtils.gson.fromJson(json, UserIntent.class);
        if (userIntent == null) {
            return new UserIntent();
        }
        return userIntent;
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public void setupViews() {
        clearButton.setOnClickListener(this);
        signEdit.requestFocus();
        // Attached before setText below, so seeding the original signature already updates the
        // counter and enables the title-bar save view.
        signEdit.addTextChangedListener(new SignTextWatcher());
        setRightViewEnabled(false);
        if (getIntent() != null && getIntent().getExtras() != null) {
            UserIntent userIntent = parseUserIntent(getIntent().getStringExtra("json_param"));
            originalSign = userIntent.getProsign();
            if (!TextUtils.isEmpty(originalSign)) {
                signEdit.setText(originalSign);
                signEdit.setSelection(originalSign.length());
            } else {
                // With no original text no change event fires, so the counter is set to the full
                // 30 here.
                toastText.setText(String.valueOf(30));
            }
            if (null != saveButton) {
                // Save needs non-blank text that differs from the original when there is one:
                // original "hi" with text "hi" stays disabled.
                saveButton.setEnabled(!StringUtils.isBlank(signEdit.getText().toString()) && (StringUtils.isBlank(originalSign) ? true : !StringUtils.equalsNullable(originalSign, signEdit.getText().toString())));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clean) {
            signEdit.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RuntimeUtils.getDebugBuild()) {
            setContentView(R.layout.fragment_usercenter_prosign_minapp);
            saveButton = (Button) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightViewClicked(saveButton);
                }
            });
        } else setContentView(R.layout.fragment_usercenter_prosign);

        clearButton = (ImageView) findViewById(R.id.btn_clean);
        signEdit = (EditText) findViewById(R.id.edit_tx);
        assistText = (TextView) findViewById(R.id.assist_tx);
        toastText = (TextView) findViewById(R.id.toast_tx);
        setTitle(R.string.setting_profile_cprosign);
        setRightText("保存", true);
        setupViews();
    }

    @Override
    public void onLeftButtonClicked(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only empty text is refused; anything else is returned under "prosign" with RESULT_OK.
     */
    @Override
    public void onRightViewClicked(View v) {
        if (TextUtils.isEmpty(signEdit.getText().toString())) {
            ToastHelper.showText("个性签名不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("prosign", signEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Recounts the whole text on every change, trims input that goes over the limit or contains a
     * newline, and updates the save controls.
     */
    public class SignTextWatcher implements TextWatcher {
        public int selectionStart;
        public int selectionEnd;
        public CharSequence temp;
        public int letterNum = 0;
        public int othersNum = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            letterNum = 0;
            othersNum = 0;
            char[] strChar = s.toString().toCharArray();
            for (int i = 0; i < strChar.length; i++) {
                // Each character is matched alone against [a-zA-Z]; digits and all other
                // characters count as others.
                matcher = letterPattern.matcher("" + strChar[i]);
                if (matcher.matches()) {
                    letterNum++;
                } else {
                    othersNum++;
                }
            }
            // Latin letters count as half a character
            remainingCount = maxLength - letterNum * 0.5 - othersNum;
            // Only the integer part is shown: "abc12" has 3 letters and 2 others, giving 30 - 1.5
            // - 2 = 26.5, displayed as 26.
            toastText.setText(String.valueOf(remainingCount).split("\\.")[0]);
            assistText.setText(s + "_+");
            if (null != saveButton) {
                saveButton.setEnabled(StringUtils.isBlank(signEdit.getText().toString()) ? false : StringUtils.isBlank(originalSign) ? true : !StringUtils.equalsNullable(originalSign, signEdit.getText().toString()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = signEdit.getSelectionStart();
            selectionEnd = signEdit.getSelectionEnd();
            // Removes the character before the cursor, or the selected span, starting from 0 at
            // the text start. setText then runs the watcher again on the shorter text and
            // recomputes the count.
            if (remainingCount < 0 || s.toString().contains("\n")) {
                try {
                    s.delete(selectionStart - 1 > 0 ? selectionStart - 1 : 0, selectionEnd);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                signEdit.setText(s);
                //光标移到最后
                signEdit.setSelection(s.length());
            }
            // Every edit enables the title-bar save view, apart from the saveButton rule above.
            setRightViewEnabled(true);
        }
    }
}
