package filter;

/**
 * Checks whether a comma separated list of tags contains a tag.
 */
public interface TagFilter {

    /**
     * Check if the filter matches a comma separated string of tags.
     */
    boolean matches(String tags);

    /**
     * Returns a string representation of the filter.
     */
    @Override
    String toString();

    /**
     * Returns the tag value of this filter.
     */
    String getValue();

    /**
     * Creates a copy of this filter.
     */
    TagFilter copy();
}
