package provider;

import java.util.List;

/** A source of offline bundles that app.bundle.BundleManager queries. */
public interface BundleProvider {
    List<BundleItem> query(String count, String id);
}
