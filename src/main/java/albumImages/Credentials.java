package albumImages;

import android.util.Pair;

/** An app id and its key (a carrier login SDK's), read as appId / appKey or as the pair. */
public class Credentials<A, B> extends Pair<A, B> {
    public final A appId;
    public final B appKey;

    public Credentials(A appId, B appKey) {
        super(appId, appKey);
        this.appId = appId;
        this.appKey = appKey;
    }
}
