/*
 * Field set for action pingbacks, whose getParams picks a signature subset by type.
 */
package pingback3;

import android.text.TextUtils;

@Deprecated
public abstract class ActionPingbackParams extends BasePingback {

    /**
     * t
     */
    public String type = null;

    /**
     * rpage
     */
    public String rpage = null;

    /**
     * block
     */
    public String bstp = null;

    /**
     * rseat
     */
    public String seat = null;

    /**
     * bstp
     */
    public String extraS = null;

    /**
     * position
     */
    public String block = null;

    /**
     * purl
     */
    public String extraU = null;

    /**
     * s2
     */
    public String extraV = null;

    /**
     * s3
     */
    public String extraW = null;

    /**
     * s4
     */
    public String extraX = null;

    /**
     * p2
     */
    public String extraY = null;

    /**
     * qpid
     */
    public String extraZ = null;

    /**
     * mcnt
     */
    public String extraA = null;

    /**
     * c1
     */
    public String extraB = null;

    /**
     * aid
     */
    public String extraC = null;

    /**
     * Type decides which fields form the signature: "20" gives type, rpage, bstp and seat; "21"
     * drops seat; "22" keeps only type and rpage. An empty or any other type gives an empty array,
     * which joinParams turns into "". For example, type "21", rpage "home" and bstp "top" join to
     * "21||home||top".
     */
    @Override
    public String[] getParams() {
        if (TextUtils.isEmpty(type)) {
            return new String[0];
        }
        if ("20".equals(type)) {
            return new String[]{type, rpage, bstp, seat};
        }
        if ("21".equals(type)) {
            return new String[]{type, rpage, bstp};
        }
        if ("22".equals(type)) {
            return new String[]{type, rpage};
        }
        return new String[0];
    }
}
