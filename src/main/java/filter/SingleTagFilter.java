/*
 * Matches one exact tag against a comma separated tag string. Equality, hash code, copy and
 * toString all use the single value, which the constructor requires to be non-null.
 */
package filter;

public class SingleTagFilter implements TagFilter {
    public final String value;

    public SingleTagFilter(String s) {
        if (s == null) {
            throw new IllegalArgumentException();
        }
        this.value = s;
    }

    @Override
    public boolean matches(String tags) {
        // Spaces are removed before splitting, so "a, b" gives the tags "a" and "b", and a value
        // that contains a space never matches. An empty tags string gives one empty tag, which
        // matches only an empty value. tags must not be null.
        String[] split = tags.replaceAll(" ", "").split(",");
        for (String tag : split) {
            if (value.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SingleTagFilter that = (SingleTagFilter) o;

        return value.equals(that.value);
    }

    @Override
    public TagFilter copy() {
        return new SingleTagFilter(getValue());
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
