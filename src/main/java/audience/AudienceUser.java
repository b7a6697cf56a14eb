package audience;

/**
 * One viewer row of the audience list (AudienceAdapter): the user, the avatar and its frame, the
 * name and the badge and car icons; an empty icon url hides that badge.
 */
public class AudienceUser {

    public int type;
    public String userId;
    public String avatarUrl;
    public String frameUrl;
    public String nickName;
    public String nobleIconUrl;
    public String charmIconUrl;
    public String guardIconUrl;
    public String carIconUrl;
    public String fansIconUrl;
    public String adminIconUrl;

    public AudienceUser(int type, String userId, String avatarUrl, String frameUrl, String nickName, String nobleIconUrl,
                        String charmIconUrl, String guardIconUrl, String carIconUrl, String fansIconUrl, String adminIconUrl) {
        this.type = type;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.frameUrl = frameUrl;
        this.nickName = nickName;
        this.nobleIconUrl = nobleIconUrl;
        this.charmIconUrl = charmIconUrl;
        this.guardIconUrl = guardIconUrl;
        this.carIconUrl = carIconUrl;
        this.fansIconUrl = fansIconUrl;
        this.adminIconUrl = adminIconUrl;
    }
}
