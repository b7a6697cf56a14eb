package audience;

import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;

/**
 * A section header of the audience list (AudienceTitleAdapter): type 1 also shows the noble and
 * guard links. isGuard (the viewer already guards the room) turns the guard link off; the list
 * reply does not carry it, so it stays false unless a caller sets it.
 */
public class AudienceTitle {

    public int type;
    public String iconUrl;
    public String title;
    public String sourceType;
    public boolean isGuard;
    public LiveRoomAudiencePageList.NewAction nobleAction;
    public LiveRoomAudiencePageList.NewAction guardAction;

    public AudienceTitle(int type, String iconUrl, String title, String sourceType,
                         LiveRoomAudiencePageList.NewAction nobleAction, LiveRoomAudiencePageList.NewAction guardAction) {
        this.type = type;
        this.iconUrl = iconUrl;
        this.title = title;
        this.sourceType = sourceType;
        this.nobleAction = nobleAction;
        this.guardAction = guardAction;
    }
}
