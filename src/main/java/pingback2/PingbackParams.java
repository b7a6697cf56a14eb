/*
 * Lists the getters a pingback needs; PingbackParamsBase gives fallback values and
 * DelegatingPingbackParams forwards most of them to a PingbackParamsSource.
 */
package pingback2;

import android.content.Context;

public interface PingbackParams {
    Context getContext();

    String de();

    String dfp();

    String v();

    String grayv();

    String p1();

    String huMirror();

    String hu();

    String mkey();

    String mod();

    String platformId();

    String pu();

    String hwt();

    String qyidv2();

    String u();
}
