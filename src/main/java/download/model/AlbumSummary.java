/*
 * Serializable value object describing one album entry. Equality and hashing depend only on aid
 * and order, so entries that differ in title, tvid or any other field still compare equal when
 * those two match.
 */
package download.model;

import java.io.Serializable;

public class AlbumSummary implements Serializable {
    public String aid;

    public int videoBizType;
    public boolean hidden;

    public String imgUrl;
    public boolean is3DSource;

    public int order;
    public int retryCount;

    public int resType;

    public int videoType;
    public String rates;
    public int reserveType = 0;

    public int sortOrder;

    public String title;

    public String tvid;

    public String varietyLastId;

    public int unlock;
    public int displayMode = 1;

    public AlbumSummary() {
        // A new instance gets -999 as sortOrder, unlike the 0 default of the other int fields.
        this.sortOrder = -999;
        this.retryCount = 0;
        this.hidden = false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two summaries count as equal whenever their aid and order match.
        AlbumSummary other = (AlbumSummary) obj;
        // Two null aids count as a match.
        return this.order == other.order && (this.aid == null ? other.aid == null : this.aid.equals(other.aid));
    }

    public int hashCode() {
        // String.valueOf turns a null aid into "null", so hashing never throws. Equal objects
        // share aid and order and therefore get the same hash.
        return String.valueOf(this.aid).hashCode() + this.order;
    }

    public String toString() {
        // hidden, retryCount, sortOrder and displayMode are left out of this string.
        return "_SD{aid='" + this.aid + "', tvid='" + this.tvid + "', res_type=" + this.resType + ", title='" + this.title + "', imgurl='" + this.imgUrl + "', video_type=" + this.videoType + ", is3DSource=" + this.is3DSource + ", order=" + this.order + ", variety_last_id=" + this.varietyLastId + ", reserveType=" + this.reserveType + ", videoBizType=" + this.videoBizType + ", rates=" + this.rates + ", unlock=" + this.unlock + '}';
    }
}
