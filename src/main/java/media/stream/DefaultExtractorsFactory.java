/*
 * Supplies the list of extractors used to probe media, taking that list from DefaultExtractors.
 */
package media.stream;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/** {@link ExtractorsFactory} implementation that delegates to {@link DefaultExtractors}. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();

    /** Constructs an instance. */
    public DefaultExtractorsFactory() {}

    @Override
    public final Extractor[] createExtractors() {
        return DefaultExtractors.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        // The URI-and-headers variant passes this factory, the URI and the response headers to a
        // helper instead of calling DefaultExtractors directly.
        return i7.lpt1.a(this, uri, responseHeaders);
    }
}
