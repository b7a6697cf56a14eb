package compress;

/** Which of the loaded images are compressed: the others are handed back as they are. */
public interface CompressFilter {
    boolean apply(String path);
}
