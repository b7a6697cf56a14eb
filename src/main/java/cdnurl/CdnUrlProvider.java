package cdnurl;

import android.content.Context;

/**
 * The direct (origin) address of a CDN file, which a download whose checks keep failing on the CDN
 * tries instead. No service in the tree hands out direct addresses, so every id gives null and the
 * download keeps its URL.
 */
public final class CdnUrlProvider {

    private static final CdnUrlProvider INSTANCE = new CdnUrlProvider();

    public static CdnUrlProvider getInstance() {
        return INSTANCE;
    }

    public String getDirectUrl(Context context, String fileId) {
        return null;
    }

    private CdnUrlProvider() {
    }
}
