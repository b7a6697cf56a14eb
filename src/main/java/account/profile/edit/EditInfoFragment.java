/*
 * Base fragment for editing nickname, gender and birthday. saveUserInfo sends the values to
 * PassportExtraApi.updatePersonalInfo while the host activity shows a saving tip. On a "success"
 * reply it writes the non-empty values into a copy of the current user, which is saved through
 * PassportSession. Subclasses react in onSaveFinished, which runs once the success progress
 * listener reports it has finished.
 */
package account.profile.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

import app.callback4.HttpCallback;
import app2.PassportSession;
import app.toast2.DialogHelper;

/**
 * 编辑昵称、性别、生日界面fragment
 *
 */
public abstract class EditInfoFragment extends Fragment {

    public MultiEditInfoActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MultiEditInfoActivity; any other context makes this cast throw.
        activity = (MultiEditInfoActivity)context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract void onSaveFinished();

    public void saveUserInfo(String nickname, String birthday, String gender) {
        activity.showLoadingBar(R.string.psdk_tips_saving, false);
        // Arguments are passed as nickname, gender, birthday, which swaps this method's last two
        // parameters, followed by three empty strings.
        PassportExtraApi.updatePersonalInfo(nickname, gender, birthday, "", "", "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Replies can arrive after the fragment is detached; returning here keeps the
                // callback away from the activity and resources.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(result) && result.equals("success")) {
                    activity.dismissLoadingBar(true, "保存成功", new ProgressLoadingDrawable.LoadListener() {
                        @Override
                        public void onLoad(int pro, int state, boolean finish) {
                            if (finish & state == 2) {
                                // Runs only when the listener reports finish together with state
                                // 2.
                                onSaveFinished();
                            }
                        }
                    });
                    UserInfo userInfo = PassportSession.copyCurrentUser();
                    // Empty values leave the stored field unchanged, so a save that edits only the
                    // nickname keeps the stored birthday and gender.
                    if (!TextUtils.isEmpty(nickname)) {
                        userInfo.getLoginResponse().uname = nickname;
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        userInfo.getLoginResponse().birthday = birthday;
                    }
                    if (!TextUtils.isEmpty(gender)) {
                        userInfo.getLoginResponse().gender = gender;
                    }
                    PassportSession.saveUserInfo(userInfo);
                } else {
                    if (result.startsWith("P00181")) {
                        // The alert shows the text after the first '#'. For "P00181#msg", pos is
                        // 6, ++pos makes it 7, and the alert gets "msg". With no '#', pos is -1
                        // and becomes 0, so the whole reply is shown.
                        int pos = result.indexOf('#');
                        activity.dismissLoadingBar();
                        DialogHelper.showErrorAlert(activity, result.substring(++pos), null);
                    } else {
                        activity.dismissLoadingBar(false, result, null);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }
}
