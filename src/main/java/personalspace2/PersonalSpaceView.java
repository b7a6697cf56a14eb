/*
 * Callbacks a presenter uses to drive a personal space screen: content, profile, nickname,
 * messages, loading, empty state and refresh completion.
 */
package personalspace2;

import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;

public interface PersonalSpaceView {
    void showPersonalSpace(PersonalSpaceBean bean);

    void showErrorMessage(String msg);

    void showMessage(String msg);

    void hideLoading();

    void showEmptyState();

    void showUserProfile(UserProfileInfo userProfileInfo);

    void showNickname(String nickname);

    void onRefreshComplete();
}
