/*
 * Field set for legacy act pingbacks, whose getParams picks a signature subset by type.
 */
package pingback3;

import android.text.TextUtils;

@Deprecated
public abstract class LegacyPingbackParams extends BasePingback {
    /**
     * t
     */
    public String type = null;

    /**
     * rpage
     */
    public String rpage = null;

    /**
     * bstp
     */
    public String extraQ = null;

    /**
     * ce
     */
    public String extraR = null;

    /**
     * hu
     */
    public String extraS = null;

    /**
     * block
     */
    public String block = null;

    /**
     * position
     */
    public String extraU = null;

    /**
     * rseat
     */
    public String seat = null;

    /**
     * r
     */
    public String extraW = null;

    /**
     * s2
     */
    public String extraX = null;

    /**
     * s3
     */
    public String extraY = null;

    /**
     * s4
     */
    public String extraZ = null;

    /**
     * itemlist
     */
    public String extraA = null;

    /**
     * tm
     */
    public String extraB = null;

    /**
     * Signature fields depend on type: "20" uses type, rpage, block and seat; "21" drops seat;
     * "22" and "30" keep type and rpage. An empty or other type yields an empty array and so an
     * empty key. For example, type "30" with rpage "home" joins to "30||home".
     */
    @Override
    public String[] getParams() {
        if (TextUtils.isEmpty(this.type)) {
            return new String[0];
        }
        if ("20".equals(this.type)) {
            return new String[]{this.type, this.rpage, this.block, this.seat};
        }
        if ("21".equals(this.type)) {
            return new String[]{this.type, this.rpage, this.block};
        }
        if ("22".equals(this.type) || "30".equals(this.type)) {
            return new String[]{this.type, this.rpage};
        }
        return new String[0];
    }
}
