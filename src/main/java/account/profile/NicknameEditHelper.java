/*
 * Connects a nickname EditText to a presenter, a clear icon and a character-count label, and caps
 * input at a count of 32 as NameValidator measures it. The caller must set inputField, clearIcon
 * and countView before calling initInput, because the watcher and filter it attaches use them;
 * errorView may stay null. On each change the watcher reports the new text to the presenter, hides
 * the error label and updates the count. The filter refuses any insertion that would go over the
 * cap.
 */
package account.profile;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import account.profile.edit.EditViewCallback;

import org.velreren.android.video.ui.account.base.PBActivity;

import app.util.PsdkUtils;

public class NicknameEditHelper {

    public PBActivity activity;
    public EditText inputField;
    public ImageView clearIcon;
    public TextView countView;
    public EditViewCallback presenter;
    public boolean overLimit;
    public TextView errorView;

    public NicknameEditHelper(PBActivity activity, EditViewCallback presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * setFilters replaces any filters already on the field, so the length filter becomes the only
     * one. The cursor then moves to the end of any existing text.
     */
    public void initInput() {
        inputField.addTextChangedListener(new NicknameTextWatcher());
        inputField.setFilters(new InputFilter[]{new NicknameLengthFilter()});
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setSelection(inputField.getText().length());
    }

    public class NicknameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Empty text hides the clear icon and shows a count of zero in the hint color. Otherwise a
         * count above 32 turns the label red and shows a toast, and the label displays the count
         * after PsdkUtils.getDisplayCount.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nickname = String.valueOf(s);
            presenter.onInfoChanged(nickname);
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(s)) {
                clearIcon.setVisibility(View.INVISIBLE);
                countView.setVisibility(View.VISIBLE);
                countView.setText(activity.getString(R.string.psdk_half_info_edit_num_count, 0));
                countView.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));
            } else {
                clearIcon.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);

                if (NameValidator.getCharCount(nickname) > 32) {
                    countView.setTextColor(PsdkUtils.parseColor("#d0021b"));
                    ToastUtils2.showToast(activity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    countView.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));
                }
                int displayCount = PsdkUtils.getDisplayCount(NameValidator.getCharCount(nickname));
                countView.setText(activity.getString(R.string.psdk_half_info_edit_num_count, displayCount));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    /**
     * Rejects an insertion when the count of the existing text, less the part it replaces, plus the
     * inserted text would pass 32. Returning "" drops the whole insertion; null keeps it unchanged.
     */
    public static class NicknameLengthFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the existing text without the replaced range from dstart to dend. For
            // example, with an existing count of 30 and nothing selected, pasting text that counts
            // 5 gives 35, which is over 32, so the whole paste is dropped rather than trimmed.
            String destStr = String.valueOf(dest.subSequence(0, dstart)) + dest.subSequence(dend, dest.length());
            String sourceStr = String.valueOf(source);
            int length = NameValidator.getCharCount(destStr) + NameValidator.getCharCount(sourceStr);
            if (length > 32) {
                return "";//空字符串就可以了
            } else {
                return null;
            }
        }
    }

    public static EditViewCallback getPresenter(NicknameEditHelper nicknameEditHelper) {
        return nicknameEditHelper.presenter;
    }

    public static PBActivity getActivity(NicknameEditHelper editHelper) {
        return editHelper.activity;
    }

    public boolean isOverLimit() {
        return overLimit;
    }

    public void setOverLimit(boolean overLimit) {
        this.overLimit = overLimit;
    }
}
