package provider;

/** One file of an offline bundle, as a bundle provider's query returns it. */
public class BundleItem {
    public final String path;

    public BundleItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
