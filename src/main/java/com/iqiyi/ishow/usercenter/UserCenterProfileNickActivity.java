/*
 * Edits the user's nickname and returns it to the caller. parseIntent copies nick_name from the
 * launch intent's UserIntent into originalNick, and setupNickEdit fills the field from it.
 * onTextChanged keeps the save button enabled only for non-blank text that differs from a
 * non-blank original. Saving refuses names whose StringUtils display length exceeds 20 and
 * otherwise returns the text under "name" with RESULT_OK. Debug builds use a layout with its own
 * save button routed to the same handler and a title from resources.
 */
package com.iqiyi.ishow.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.config6.RuntimeUtils;
import app.util4.ToastHelper;

public class UserCenterProfileNickActivity extends BaseTitleActivity implements TextWatcher {
    /**
     * Filled by parseIntent; it can be null until setupNickEdit turns it into an empty string.
     */
    public String originalNick = "";
    public ClearEditText nickEdit;
    public Button saveButton;

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public void setupNickEdit() {
        nickEdit.addTextChangedListener(this);
        // The intent may supply no nickname; turning null into "" lets setText and length() below
        // work.
        originalNick = StringUtils.nullToEmpty(originalNick);
        nickEdit.setText(originalNick);
        nickEdit.setSelection(originalNick.length());
        if (null != saveButton) {
            // Example: original "Tom" with unchanged text leaves save disabled, while any other
            // non-blank text enables it.
            saveButton.setEnabled(StringUtils.isBlank(nickEdit.getText().toString()) ? false : (StringUtils.isBlank(originalNick) ? true :
                    !StringUtils.equalsNullable(originalNick, nickEdit.getText().toString())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RuntimeUtils.getDebugBuild()) {
            setContentView(R.layout.user_center_setting_profile_nickname_minapp);
            saveButton = (Button) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightViewClicked(saveButton);
                }
            });
        } else setContentView(R.layout.user_center_setting_profile_nickname);

        if (RuntimeUtils.getDebugBuild()) setTitle(R.string.update_nickname_text);
        else setTitle("昵称");
        nickEdit = (ClearEditText) findViewById(R.id.profile_nickname);
        setRightText("保存", true);
        setupNickEdit();
    }

    @Override
    public void onLeftButtonClicked(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightViewClicked(View v) {
        Intent intent = new Intent();
        // Over 20 display units keeps the screen open with a toast and focus back on the field.
        if (StringUtils.getDisplayLength(nickEdit.getText().toString()) > 20) {
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "昵称需要在10个字之内");
            nickEdit.requestFocus();
            return;
        }
        intent.putExtra("name", nickEdit.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != saveButton) {
            saveButton.setEnabled(StringUtils.isBlank(nickEdit.getText().toString()) ? false : (StringUtils.isBlank(originalNick) ? true :
                    !StringUtils.equalsNullable(originalNick, nickEdit.getText().toString())));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs the base parsing, then takes nick_name as originalNick; if no UserIntent is parsed,
     * originalNick keeps its empty default.
     */
    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        UserIntent userIntent = parseIntent(intent, UserIntent.class);
        if (userIntent != null) {
            originalNick = userIntent.getNick_name();
        }
    }
}
