/*
 * Receives events from a paged relation list: first or refreshed pages, further pages with their
 * PageInfo, follow changes by position or uid, refresh start and end, errors, empty results and
 * toast messages.
 */
package app.relation;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.UserCenterRelation;

import java.util.List;

public interface RelationListener {
    
    void onListLoaded(boolean isRefresh, List<UserCenterRelation.UserRelationPerson> userRelationPersons, PageInfo pageInfo);
    void onMoreLoaded(List<UserCenterRelation.UserRelationPerson> userRelationPersons, PageInfo pageInfo);
    void onFollowChanged(int position, boolean newFollowStatus);
    void onError(String errorMessage);
    void onEmpty();
    void onRefreshStart(String type);
    void onRefreshFinished();
    void onToast(String message);
    void onRelationUpdated(String uid, boolean followed);
}
