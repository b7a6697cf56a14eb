/*
 * View callbacks for showing a paged relation list, empty and error states, follow state and
 * follow results, and a user's removal.
 */
package app.widget;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.UserCenterRelation;

import java.util.ArrayList;

public interface UserRelationView {
    void showRelationList(ArrayList<UserCenterRelation.UserRelationPerson> arrayList, PageInfo pageInfo);

    void showEmpty();

    void showError(String str);

    void setFollowState(String str, boolean z);

    void onFollowResult(String str, int i);

    void onUserRemoved(String str);
}
